package com.garsavex.znhldrv.dvr.ui.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.TextView;

import com.garsavex.znhldrv.dvr.DvrModule;
import com.garsavex.znhldrv.dvr.R;

/**
 * One loading dialog (spinner and message) at a time, shown over the current activity. Call on
 * the main thread.
 */
public class DialogManager {
    private static Dialog sLoading;
    private static TextView sMessage;

    /**
     * Replaces any loading dialog still shown. Does nothing without a live current activity.
     */
    public static void showLoading(int resId) {
        hideDialog();
        Activity activity = DvrModule.getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Dialog dialog = new Dialog(activity);
        dialog.setOwnerActivity(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_loading);
        dialog.setCanceledOnTouchOutside(false);
        sMessage = dialog.findViewById(R.id.dialog_message);
        sMessage.setText(resId);
        dialog.show();
        sLoading = dialog;
    }

    /**
     * Changes the shown loading dialog's message; nothing when none is shown.
     */
    public static void setMessage(int resId) {
        if (sLoading != null) {
            sMessage.setText(resId);
        }
    }

    /**
     * Dismisses the loading dialog; one whose activity is already destroyed is only forgotten.
     */
    public static void hideDialog() {
        if (sLoading != null) {
            Activity owner = sLoading.getOwnerActivity();
            if (sLoading.isShowing() && owner != null && !owner.isDestroyed()) {
                sLoading.dismiss();
            }
            sLoading = null;
            sMessage = null;
        }
    }
}
