/*
 * Banner image loader that loads any path Glide accepts as a bitmap, center-crops it into the
 * given view, and shows the bg_qywk drawable when the load fails.
 */
package com.lorvora.data_lib.widget;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.youth.banner.loader.ImageLoader;
import com.lorvora.data_lib.R;

public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .error(R.drawable.bg_qywk);
        Glide.with(context).asBitmap().load(path).apply(options).into(imageView);
    }
}
