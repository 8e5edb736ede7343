package com.garsavex.znhldrv.dvr.net;

import com.garsavex.libcommon.global.AppGlobals;
import com.garsavex.znhldrv.dvr.data.bean.CameraVersionBean;
import com.garsavex.znhldrv.dvr.data.bean.LicenseBean;
import com.garsavex.znhldrv.dvr.net.httputils.HttpUtil;
import com.garsavex.znhldrv.dvr.net.httputils.OkhttpProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Requests to the vendor server, whose base url is the system property "dvr.server.url".
 */
public class RequestMethods {

    public interface CameraInfoCallback {
        void callback(CameraVersionBean response);
    }

    static String serverUrl() {
        return System.getProperty("dvr.server.url", "http://127.0.0.1:8090");
    }

    /**
     * Asks for firmware newer than the camera's ";"-separated version string. The callback runs on
     * the main thread; a failed request answers ret -1 without data.
     */
    public static void getCameraInfo(String version, final CameraInfoCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("version", version);
        HttpUtil.getInstance().requestGet(serverUrl() + "/firmware/version", params, CameraVersionBean.class,
                new HttpUtil.HttpCallback<CameraVersionBean>() {
                    @Override
                    public void onSuccess(CameraVersionBean result) {
                        callback.callback(result);
                    }

                    @Override
                    public void onFailed(Exception e) {
                        CameraVersionBean bean = new CameraVersionBean();
                        bean.ret = -1;
                        callback.callback(bean);
                    }
                });
    }

    /**
     * Blocking licence request over the default network, sending the app's package name. Never
     * returns null, see NetWorkClient4G.
     */
    public static LicenseBean getLicenseSync(String ssid, String bssid) {
        return NetWorkClient4G.getLicenseSync(OkhttpProvider.getOkHttpClient(), ssid, bssid,
                AppGlobals.getApplication().getPackageName());
    }

}
