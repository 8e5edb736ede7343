/*
 * Uses NoticeDialog's dialog_notice layout with the cancel button hidden, so the user acknowledges
 * with the one remaining button. The setters chain to fill the title, message and that button
 * before show().
 */
package com.garsavex.znhldrv.dvr.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.garsavex.znhldrv.dvr.R;

/**
 * Message with one OK button, which dismisses the dialog and then runs its listener if set.
 */
public class SingleBtnDialog extends Dialog {
    private final TextView mTitle;
    private final TextView mMessage;
    private final Button mPositive;
    private CustomOnClickListener mPositiveListener;

    public SingleBtnDialog(Context context) {
        // setCancelable is left at its default, so back or an outside touch can still close this
        // dialog without running the positive listener.
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_notice);
        mTitle = findViewById(R.id.dialog_title);
        mMessage = findViewById(R.id.dialog_message);
        mPositive = findViewById(R.id.dialog_positive);
        findViewById(R.id.dialog_negative).setVisibility(View.GONE);
        // The listener field is read at click time, so setPositiveClickListener can come after
        // construction. With none set, the button only dismisses.
        mPositive.setOnClickListener(v -> {
            dismiss();
            if (mPositiveListener != null) {
                mPositiveListener.onClick();
            }
        });
    }

    public SingleBtnDialog setTitle(String title) {
        mTitle.setText(title);
        // Made visible explicitly. Without a setTitle call, the title keeps the visibility the
        // layout gives it.
        mTitle.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Takes only a string resource id. Unlike NoticeDialog, there is no String overload.
     */
    public SingleBtnDialog setMessage(int resId) {
        mMessage.setText(resId);
        return this;
    }

    public SingleBtnDialog setPositiveClickListener(String text, CustomOnClickListener listener) {
        mPositive.setText(text);
        mPositiveListener = listener;
        return this;
    }
}
