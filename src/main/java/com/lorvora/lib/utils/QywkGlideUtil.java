package com.lorvora.lib.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;

/**
 * Glide helpers; the loading itself is ImageLoaderUtil's.
 */
public class QywkGlideUtil {

    /** Loads the image cropped to a circle (avatars). */
    public static void roundImage(Context context, String url, ImageView imageView) {
        ImageLoaderUtil.display(context, url, imageView, RequestOptions.circleCropTransform());
    }
}
