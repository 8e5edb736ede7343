/*
 * Holds the three inputs of one image load; ImageLoaderUtil builds it and passes it to the
 * provider, and nothing changes it after construction.
 */
package com.garsavex.libcommon.utils.imageloader;

import android.widget.ImageView;

/**
 * What to load, where, and the placeholder drawable id (-1 for none).
 */
public class ImageLoaderParameter {
    private final String url;
    /**
     * ImageLoaderUtil's three-argument loadImage fills this with -1.
     */
    private final int placeHolder;
    private final ImageView imgView;

    public ImageLoaderParameter(String url, int placeHolder, ImageView imgView) {
        this.url = url;
        this.placeHolder = placeHolder;
        this.imgView = imgView;
    }

    public String getUrl() {
        return url;
    }

    public int getPlaceHolder() {
        return placeHolder;
    }

    public ImageView getImgView() {
        return imgView;
    }
}
