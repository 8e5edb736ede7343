/*
 * Single shared entry for loading an image into an ImageView: each call wraps the url, placeholder
 * and view in an ImageLoaderParameter and hands it to the one GlideImageLoaderProvider created
 * with the instance.
 */
package com.garsavex.libcommon.utils.imageloader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Image loading entry point; the work is done by a Glide provider.
 */
public class ImageLoaderUtil {
    private static final ImageLoaderUtil INSTANCE = new ImageLoaderUtil();

    private final BaseImageLoaderProvider mProvider = new GlideImageLoaderProvider();

    private ImageLoaderUtil() {
    }

    public static ImageLoaderUtil getInstance() {
        return INSTANCE;
    }

    public void loadImage(Context context, String url, int placeHolder, ImageView imageView) {
        mProvider.loadImage(context, new ImageLoaderParameter(url, placeHolder, imageView));
    }

    public void loadImage(Context context, String url, ImageView imageView) {
        // Passing -1 asks for no placeholder drawable.
        loadImage(context, url, -1, imageView);
    }
}
