package com.github.chrisbanes.photoview;

/**
 * Stand-in for PhotoView's OnViewDragListener; not the real library.
 */
public interface OnViewDragListener {
    void onDrag(float dx, float dy);
}
