package com.lorvora.lib.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide loading into image views. QywkGlideUtil and ImageUtils hand on to this class.
 */
public class ImageLoaderUtil {

    /** Loads the image cropped to a circle (avatars). */
    public static void displayCircleImage(ImageView imageView, String url) {
        display(imageView.getContext(), url, imageView, RequestOptions.circleCropTransform());
    }

    /** Loads a goods / course cover, centre-cropped to fill the view. */
    public static void displayGoods(ImageView imageView, String url) {
        display(imageView.getContext(), url, imageView, RequestOptions.centerCropTransform());
    }

    /** Loads an article / list picture, centre-cropped to fill the view. */
    public static void displayArticle(ImageView imageView, String url) {
        display(imageView.getContext(), url, imageView, RequestOptions.centerCropTransform());
    }

    /**
     * Loads url into the view with the given options, tied to the context's lifecycle. Nothing is
     * started for an activity that is already finishing or destroyed.
     */
    static void display(Context context, String url, ImageView imageView, RequestOptions options) {
        if (context instanceof android.app.Activity) {
            android.app.Activity activity = (android.app.Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }
        Glide.with(context).load(url).apply(options).into(imageView);
    }
}
