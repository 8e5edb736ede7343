/*
 * Loads an image from the parameter's URL into its ImageView with Glide, without animation.
 * loadImage delegates to loadNormal. loadRoundImage also applies a circle crop. Both first ask
 * checkContext, and they skip the load when the context is null or belongs to a finishing
 * Activity. A placeholder is added unless getPlaceHolder returns -1.
 */
package com.garsavex.libcommon.utils.imageloader;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

public class GlideImageLoaderProvider extends BaseImageLoaderProvider {
    @Override
    public void loadImage(Context context, ImageLoaderParameter parameter) {
        loadNormal(context, parameter);
    }

    @Override
    public void loadRoundImage(Context context, ImageLoaderParameter parameter) {
        if (checkContext(context)) {
            return;
        }
        RequestBuilder<Drawable> requestBuilder = Glide.with(context)
                .load(parameter.getUrl())
                .transform(new CircleCrop()).dontAnimate();
        // A value of -1 means no placeholder; any other value is passed to Glide as a drawable
        // resource id.
        if (parameter.getPlaceHolder() == -1) {
            requestBuilder.into(parameter.getImgView());
        } else {
            requestBuilder.placeholder(parameter.getPlaceHolder()).into(parameter.getImgView());
        }

    }

    private void loadNormal(Context context, ImageLoaderParameter parameter) {
        if (checkContext(context)) {
            return;
        }
        RequestBuilder<Drawable> requestBuilder = Glide.with(context)
                .load(parameter.getUrl()).dontAnimate();
        if (parameter.getPlaceHolder() == -1) {
            requestBuilder.into(parameter.getImgView());
        } else {
            requestBuilder.placeholder(parameter.getPlaceHolder()).into(parameter.getImgView());
        }
    }

    // 上下文为空或Activity正在结束时不加载
    private boolean checkContext(Context context) {
        // A true result tells the callers to skip the load.
        if (context == null) {
            return true;
        }
        if (context instanceof Activity) {
            return ((Activity) context).isFinishing();
        }
        return false;
    }
}
