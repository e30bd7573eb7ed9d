/*
 * Banner image loader that loads the path as a bitmap, applies GlideRoundTransform with argument
 * 10 instead of a center-crop, and shows bg_qywk when the load fails.
 */
package com.lorvora.data_lib.widget;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.youth.banner.loader.ImageLoader;
import com.lorvora.data_lib.R;

public class GlideImageRoundLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .transform(new GlideRoundTransform(context, 10))
                .error(R.drawable.bg_qywk);
        Glide.with(context).asBitmap().load(path).apply(options).into(imageView);
    }
}
