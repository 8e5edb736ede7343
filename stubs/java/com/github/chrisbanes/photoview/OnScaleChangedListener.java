package com.github.chrisbanes.photoview;

/**
 * Stand-in for PhotoView's OnScaleChangedListener; not the real library.
 */
public interface OnScaleChangedListener {
    void onScaleChange(float scaleFactor, float focusX, float focusY);
}
