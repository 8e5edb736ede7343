package com.garsavex.znhldrv.dvr.camera.novatek.entity;

/**
 * The space reply (3017, or 8105 on MEI_TONG): version, free and total bytes, and Value (free bytes
 * on 3017). A missing tag gives null.
 */
public class MovieRecordValue {

    private final String dvrVer;
    private final String free;
    private final String total;
    private final String value;

    public MovieRecordValue(String dvrVer, String free, String total, String value) {
        this.dvrVer = dvrVer;
        this.free = free;
        this.total = total;
        this.value = value;
    }

    public String getDVRVer() {
        return dvrVer;
    }

    public String getFree() {
        return free;
    }

    public String getTotal() {
        return total;
    }

    public String getValue() {
        return value;
    }
}
