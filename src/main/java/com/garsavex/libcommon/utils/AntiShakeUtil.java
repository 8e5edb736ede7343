package com.garsavex.libcommon.utils;

import android.os.SystemClock;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells whether a click comes too soon after the last accepted click on the same view id.
 * Calls without a view share one slot.
 */
public class AntiShakeUtil {
    private static final long DEFAULT_INTERVAL = 1000L;

    private static final Map<Integer, Long> sLastTimes = new HashMap<>();

    public static boolean antiShake() {
        return antiShake(null, DEFAULT_INTERVAL);
    }

    public static boolean antiShake(View view) {
        return antiShake(view, DEFAULT_INTERVAL);
    }

    /**
     * @return true when less than interval ms passed since the last accepted click; a refused
     * click does not restart the interval
     */
    public static boolean antiShake(View view, long interval) {
        int key = view == null ? View.NO_ID : view.getId();
        long now = SystemClock.elapsedRealtime();
        Long last = sLastTimes.get(key);
        if (last != null && now - last < interval) {
            return true;
        }
        sLastTimes.put(key, now);
        return false;
    }
}
