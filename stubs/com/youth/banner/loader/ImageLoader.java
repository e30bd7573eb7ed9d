/*
 * Stand-in for youth Banner v1 (com.youth.banner), which no Maven registry serves: the loader
 * that fills each banner page. Banner creates one ImageView per image and hands it here with
 * that image's entry from setImages.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    /** Shows path (whatever the banner's image list holds) in imageView. */
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
