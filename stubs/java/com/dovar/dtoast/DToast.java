package com.dovar.dtoast;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the DToast library's DToast; not the real library. It shows the host's own
 * android.widget.Toast. The library fills the text view named by id in its own toast layout; here
 * the text goes into the host toast's text view.
 */
public class DToast {
    private final Toast toast;

    private DToast(Context context) {
        toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
    }

    public static DToast make(Context context) {
        return new DToast(context);
    }

    public DToast setText(int id, String text) {
        toast.setText(text);
        return this;
    }

    public DToast setGravity(int gravity, int xOffset, int yOffset) {
        toast.setGravity(gravity, xOffset, yOffset);
        return this;
    }

    public void show() {
        toast.show();
    }
}
