/*
 * Reuses the shared progress layout with the title, counter and cancel button hidden, so only the
 * bar and the text remain. The caller writes to them through the two setters.
 */
package com.garsavex.znhldrv.dvr.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garsavex.znhldrv.dvr.R;

/**
 * Firmware download or upload progress: a 0-100 bar and a text. The user cannot close it; the
 * caller dismisses it when the step ends.
 */
public class FirmwareProgressDialog extends Dialog {
    private final ProgressBar mProgressBar;
    private final TextView mProgressText;

    public FirmwareProgressDialog(Context context) {
        super(context);
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_progress);
        // dialog_progress is shared with ProgressDialog. Hiding the negative button here leaves
        // the user no button that could close the dialog.
        findViewById(R.id.dialog_title).setVisibility(View.GONE);
        findViewById(R.id.dialog_index).setVisibility(View.GONE);
        findViewById(R.id.dialog_negative).setVisibility(View.GONE);
        mProgressBar = findViewById(R.id.dialog_progress_bar);
        mProgressText = findViewById(R.id.dialog_progress_text);
        // Blocks the back key and outside touches too, so only a dismiss() call from code ends it.
        setCancelable(false);
    }

    public void setProgress(int progress) {
        mProgressBar.setProgress(progress);
    }

    public void setProgressText(String text) {
        mProgressText.setText(text);
    }
}
