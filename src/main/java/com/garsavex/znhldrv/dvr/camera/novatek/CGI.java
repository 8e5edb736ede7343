package com.garsavex.znhldrv.dvr.camera.novatek;

import com.garsavex.znhldrv.dvr.data.Constant;

/**
 * The camera's CGI addresses: http://<host>/?custom=1&cmd=NNNN[&par=..|&str=..]. The host is the
 * Java system property "dvr.camera.host" (a bare host: port 80 serves the CGI, 3333 the events),
 * by default Constant.Camera.CAMERA_IP.
 */
public class CGI {

    public static final String BASE_IP = System.getProperty("dvr.camera.host", Constant.Camera.CAMERA_IP);

    /**
     * Prefix of every command; the command number follows.
     */
    static final String CMD = "http://" + BASE_IP + "/?custom=1&cmd=";

    /**
     * Live stream links; NovatekPreviewVm replaces them with the camera's answer to 2019.
     */
    public static String BASE_MOVIE_LIVE = "http://" + BASE_IP + ":8192";
    public static String BASE_PHOTO_LIVE = "http://" + BASE_IP + ":8192";

    public static final String URL_QUERY_MENUITEM = CMD + "3031&str=all";

    /**
     * The file's camera path (FileDomain.fpath) is appended.
     */
    public static final String URL_DELETE_ONE_FILE = CMD + "4003&str=";

    /**
     * The new name or passphrase is appended.
     */
    public static final String URL_SET_SSID = CMD + "3003&str=";
    public static final String URL_SET_PASSPHRASE = CMD + "3004&str=";

    public static final String URL_RECONNECT_WIFI = CMD + "3018";

    /**
     * Applies the uploaded firmware and restarts the camera.
     */
    public static final String URL_DEVICE_REBOOT = CMD + "3013";
}
