/*
 * Shows a short toast through DToast. A string resource id is resolved to text first. The text
 * goes into tv_content_default, centred horizontally and 48dp up from the bottom.
 */
package com.garsavex.libcommon.utils;

import android.content.Context;
import android.view.Gravity;

import com.dovar.dtoast.DToast;
import com.garsavex.libcommon.R;

/**
 * 提示信息
 */

public class ToastUtil {
    public static void showShortToast(Context context, int textId) {
        showShortToast(context, context.getResources().getString(textId));
    }

    public static void showShortToast(Context context, String text) {
        DToast.make(context)
                .setText(R.id.tv_content_default, text)
                .setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, PixUtils.dp2px(48))
                .show();
    }
}
