/*
 * Converts dp to pixels using the Application's screen density.
 */
package com.garsavex.libcommon.utils;

import com.garsavex.libcommon.global.AppGlobals;

public class PixUtils {

    public static int dp2px(int dp) {
        float density = AppGlobals.getApplication().getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to nearest: 3dp at density 2.75 is 8.25 + 0.5 = 8.75, which truncates
        // to 8.
        return (int) (dp * density + 0.5f);
    }
}
