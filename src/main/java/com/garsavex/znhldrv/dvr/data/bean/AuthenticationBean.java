package com.garsavex.znhldrv.dvr.data.bean;

/**
 * A device's licence record: its Wi-Fi name, BSSID and STATUS (0 none, 1 valid, 2 expired).
 */
public class AuthenticationBean {
    public String SSID;
    public String BSSID;
    public int STATUS;

    public AuthenticationBean(String SSID, String BSSID, int STATUS) {
        this.SSID = SSID;
        this.BSSID = BSSID;
        this.STATUS = STATUS;
    }
}
