package com.lorvora.lib.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;

/**
 * Image helpers; the loading itself is ImageLoaderUtil's.
 */
public class ImageUtils {

    /** Loads the image as it is, scaled as the view's scaleType says. */
    public static void loadImage(Context context, String url, ImageView imageView) {
        ImageLoaderUtil.display(context, url, imageView, new RequestOptions());
    }
}
