package com.garsavex.znhldrv.dvr.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.garsavex.libcommon.global.AppGlobals;
import com.garsavex.znhldrv.dvr.camera.novatek.CGI;
import com.garsavex.znhldrv.dvr.net.httputils.OkhttpProvider;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;

/**
 * The Wi-Fi the phone is on (the camera's, when connected to it) and the network the app uses.
 */
public class WifiUtil {

    private static final WifiUtil INSTANCE = new WifiUtil();

    private WifiUtil() {
    }

    public static WifiUtil getInstance() {
        return INSTANCE;
    }

    /**
     * @return the Wi-Fi's name without quotes ("<unknown ssid>" off Wi-Fi), or "" when there is none
     */
    public String currentSSid(Context context) {
        String ssid = wifiInfo(context).getSSID();
        if (ssid == null) {
            return "";
        }
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * @return the Wi-Fi access point's address (the camera's, on its Wi-Fi), or "" when not known
     */
    public String getBSSID(Context context) {
        String bssid = wifiInfo(context).getBSSID();
        return bssid == null ? "" : bssid;
    }

    public void gotoWifiSetting(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    /**
     * @return the Wi-Fi's gateway, which is the camera on its Wi-Fi, or CGI.BASE_IP when not known
     */
    public String getCameraIp() {
        DhcpInfo dhcp = wifiManager(AppGlobals.getApplication()).getDhcpInfo();
        if (dhcp == null || dhcp.gateway == 0) {
            return CGI.BASE_IP;
        }
        int ip = dhcp.gateway;
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >>> 24);
    }

    /**
     * true binds the app's connections to the Wi-Fi network, so they reach the camera although its
     * Wi-Fi has no internet; false (or no Wi-Fi network) leaves the choice to the system again.
     */
    public static void setDefaultNetwork(boolean wifi) {
        ConnectivityManager cm = (ConnectivityManager) AppGlobals.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        Network target = null;
        if (wifi) {
            for (Network network : cm.getAllNetworks()) {
                NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
                if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    target = network;
                    break;
                }
            }
        }
        cm.bindProcessToNetwork(target);
    }

    /**
     * @return whether the vendor server (the system property "dvr.server.url", the setting
     * RequestMethods reads) takes a connection within 3 s, over the 4G network when there is one
     */
    public static boolean pingNet() {
        try {
            URL url = new URL(System.getProperty("dvr.server.url", "http://127.0.0.1:8090"));
            try (Socket socket = OkhttpProvider.getOkHttp4g().socketFactory().createSocket()) {
                socket.connect(new InetSocketAddress(url.getHost(),
                        url.getPort() < 0 ? url.getDefaultPort() : url.getPort()), 3000);
                return true;
            }
        } catch (IOException e) {
            return false;
        }
    }

    private static WifiManager wifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    private static WifiInfo wifiInfo(Context context) {
        return wifiManager(context).getConnectionInfo();
    }
}
