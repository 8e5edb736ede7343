package com.garsavex.znhldrv.dvr.data.bean;

/**
 * The firmware server's reply (filled by fastjson). ret -1 = no network; data null = nothing newer.
 */
public class CameraVersionBean {
    public int ret;
    public CameraVersionData data;

    public static class CameraVersionData {
        /** ";"-separated fields, field 7 the version number */
        public String cam_version;
        public String factory_name;
        public String cam_md5;
        public String cam_url;
    }
}
