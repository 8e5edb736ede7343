/*
 * Base for image loaders: subclasses must implement loadImage, while loadRoundImage does nothing
 * by default.
 */
package com.garsavex.libcommon.utils.imageloader;

import android.content.Context;

public abstract class BaseImageLoaderProvider {
    public abstract void loadImage(Context context, ImageLoaderParameter parameter);

    public void loadRoundImage(Context context, ImageLoaderParameter parameter) {

    }

}
