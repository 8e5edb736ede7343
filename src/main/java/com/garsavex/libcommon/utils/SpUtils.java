package com.garsavex.libcommon.utils;

import android.content.Context;

import com.garsavex.libcommon.global.AppGlobals;

/**
 * 存取文件工具
 */
public final class SpUtils {

    /**
     * Every key shares this one private file, so equal keys from different callers overwrite each
     * other.
     */
    private final static String SP_NAME = "sp_ligo";

    private SpUtils() {

    }

    /**
     * 获取int
     *
     * @param key key
     * @param def 默认值
     * @return 返回值
     */
    public static int getInt(String key, int def) {
        // If the stored value under this key is not an int, SharedPreferences throws
        // ClassCastException instead of returning def. The same holds for the other getters.
        return AppGlobals.getApplication().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(key, def);
    }

    /**
     * 存储int
     *
     * @param key key
     * @param val value
     */
    public static void putInt(String key, int val) {
        // apply() updates memory at once and writes to disk in the background. Later reads see the
        // value, but no success result is returned.
        AppGlobals.getApplication().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .edit().putInt(key, val).apply();
    }

    /**
     * 获取Long
     *
     * @param key key
     * @param def def
     * @return v
     */
    public static long getLong(String key, long def) {
        return AppGlobals.getApplication().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getLong(key, def);
    }

    /**
     * 存储Long
     *
     * @param key key
     * @param val val
     */
    public static void putLong(String key, long val) {
        AppGlobals.getApplication().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .edit().putLong(key, val).apply();
    }


    /**
     * 获取String
     *
     * @param key key
     * @param def def
     * @return v
     */
    public static String getString(String key, String def) {
        return AppGlobals.getApplication().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(key, def);
    }

    /**
     * 存储String
     *
     * @param key key
     * @param val val
     */
    public static void putString(String key, String val) {
        // A null val removes the key, the same as remove(key).
        AppGlobals.getApplication().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .edit().putString(key, val).apply();
    }

    /**
     * 获取boolean
     *
     * @param key key
     * @param def def
     * @return v
     */
    public static boolean getBoolean(String key, boolean def) {
        return AppGlobals.getApplication().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(key, def);
    }

    /**
     * 存储boolean
     *
     * @param key key
     * @param val val
     */
    public static void putBoolean(String key, boolean val) {
        AppGlobals.getApplication().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean(key, val).apply();
    }

    /**
     * 根据key删除
     *
     * @param key key
     */
    public static void remove(String key) {
        // Removing a key that is not present does nothing.
        AppGlobals.getApplication().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .edit().remove(key).apply();
    }
}
