package com.garsavex.libcommon.global;

import android.app.Application;

/**
 * Gives the process's Application to code that holds no Context.
 */
public class AppGlobals {
    /**
     * Read through ActivityThread.currentApplication(), which is set before any component of the
     * app runs.
     */
    public static Application getApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no application", e);
        }
    }
}
