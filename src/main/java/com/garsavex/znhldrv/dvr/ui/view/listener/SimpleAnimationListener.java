package com.garsavex.znhldrv.dvr.ui.view.listener;

import android.view.animation.Animation;

/**
 * AnimationListener that does nothing, so users override only the callbacks they need.
 */
public class SimpleAnimationListener implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
