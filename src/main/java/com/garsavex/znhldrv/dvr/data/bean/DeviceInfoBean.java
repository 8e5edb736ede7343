package com.garsavex.znhldrv.dvr.data.bean;

/**
 * Camera firmware version and formatted SD card space.
 */
public class DeviceInfoBean {
    public String version;
    public String freeSpace;
    public String total;
}
