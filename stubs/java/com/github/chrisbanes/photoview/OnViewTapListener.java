package com.github.chrisbanes.photoview;

import android.view.View;

/**
 * Stand-in for PhotoView's OnViewTapListener; not the real library.
 */
public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
