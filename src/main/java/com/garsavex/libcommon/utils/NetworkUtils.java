/*
 * Answers whether the phone is online, reading the ConnectivityManager through the process's
 * Application so callers need no Context.
 */
package com.garsavex.libcommon.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.garsavex.libcommon.global.AppGlobals;

public class NetworkUtils {

    /**
     * @return true when the phone has a connected default network
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) AppGlobals.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as offline instead of throwing.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
