package com.garsavex.znhldrv.dvr.data.bean;

/**
 * The licence server's reply; data.statusCode "101" = valid, "102" = expired.
 */
public class LicenseBean {
    public LicenseData data;

    public static class LicenseData {
        public String statusCode;
    }
}
