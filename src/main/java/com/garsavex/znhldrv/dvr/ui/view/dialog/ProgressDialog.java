/*
 * Shares dialog_progress with FirmwareProgressDialog but keeps the file counter and the cancel
 * button. The caller updates the index, bar and text as each file goes, and the cancel button is
 * the user's way to stop.
 */
package com.garsavex.znhldrv.dvr.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garsavex.znhldrv.dvr.R;

/**
 * Download progress: file counter ("1/3"), a 0-100 bar, a text, and a cancel button that
 * dismisses the dialog and then runs the cancel listener.
 */
public class ProgressDialog extends Dialog {
    private final TextView mIndex;
    private final ProgressBar mProgressBar;
    private final TextView mProgressText;
    private CustomOnClickListener mCancelListener;

    public ProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_progress);
        mIndex = findViewById(R.id.dialog_index);
        mProgressBar = findViewById(R.id.dialog_progress_bar);
        mProgressText = findViewById(R.id.dialog_progress_text);
        // mCancelListener is read at click time, so setOnCancelListener may be called after
        // construction. With no listener, the button only dismisses.
        findViewById(R.id.dialog_negative).setOnClickListener(v -> {
            dismiss();
            if (mCancelListener != null) {
                mCancelListener.onClick();
            }
        });
    }

    /**
     * Overloads Dialog.setOnCancelListener with a CustomOnClickListener. Only the cancel button
     * runs it. Back or an outside touch still cancel the dialog, since it stays cancelable, and
     * they skip this listener.
     */
    public void setOnCancelListener(CustomOnClickListener listener) {
        mCancelListener = listener;
    }

    public void setIndex(String index) {
        mIndex.setText(index);
    }

    public void setProgress(int progress) {
        mProgressBar.setProgress(progress);
    }

    public void setProgressText(String text) {
        mProgressText.setText(text);
    }
}
