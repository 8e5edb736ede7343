/*
 * A two-button confirmation on the dialog_notice layout. Callers chain the setters to fill the
 * title, message and button labels, then call show(). Each click goes through onButton, which
 * receives the listener stored for that button at the moment of the click.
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
 * Message with a cancel and an OK button. Either button dismisses the dialog, then runs its
 * listener if one was set.
 */
public class NoticeDialog extends Dialog {
    private final TextView mTitle;
    private final TextView mMessage;
    private final Button mNegative;
    private final Button mPositive;
    private CustomOnClickListener mNegativeListener;
    private CustomOnClickListener mPositiveListener;

    public NoticeDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_notice);
        mTitle = findViewById(R.id.dialog_title);
        mMessage = findViewById(R.id.dialog_message);
        mNegative = findViewById(R.id.dialog_negative);
        mPositive = findViewById(R.id.dialog_positive);
        // The lambdas read the listener fields when clicked, not when they are created, so
        // listeners set or replaced after construction still apply. A button with no listener only
        // dismisses.
        mNegative.setOnClickListener(v -> onButton(mNegativeListener));
        mPositive.setOnClickListener(v -> onButton(mPositiveListener));
    }

    public NoticeDialog setTitle(String title) {
        mTitle.setText(title);
        // The title is made visible explicitly, so a dialog that never gets a title keeps the
        // visibility the layout gives that view.
        mTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public NoticeDialog setMessage(int resId) {
        mMessage.setText(resId);
        return this;
    }

    public NoticeDialog setMessage(String message) {
        mMessage.setText(message);
        return this;
    }

    /**
     * Sets the label and the listener together. A null listener keeps the button but leaves it
     * only dismissing.
     */
    public NoticeDialog setNegativeClickListener(String text, CustomOnClickListener listener) {
        mNegative.setText(text);
        mNegativeListener = listener;
        return this;
    }

    public NoticeDialog setPositiveClickListener(String text, CustomOnClickListener listener) {
        mPositive.setText(text);
        mPositiveListener = listener;
        return this;
    }

    private void onButton(CustomOnClickListener listener) {
        // The dialog is dismissed before the listener runs, so a listener that opens another
        // dialog or finishes the activity does so with this one already gone.
        dismiss();
        if (listener != null) {
            listener.onClick();
        }
    }
}
