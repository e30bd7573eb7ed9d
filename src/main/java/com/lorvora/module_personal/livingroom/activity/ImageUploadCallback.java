/*
 * Handles the result of uploading a cover image for the column-creation screen. On success it
 * removes every '#' from the returned path and stores the result in the activity's headImg, which
 * lets the create button's cover check pass. It then loads the image domain plus that path into
 * the activity's upload ImageView, center-cropped, with a fallback drawable on load error. On
 * failure it shows the server message in a centered toast.
 */
package com.lorvora.module_personal.livingroom.activity;

import android.view.Gravity;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.module_personal.R;

class ImageUploadCallback implements OnResponseErrorListener<String>{
    final  LivingDraftBoxCreateColumnActivity activity;

    ImageUploadCallback(LivingDraftBoxCreateColumnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String imagePath) {
        activity.headImg = imagePath.replace("#","");
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .error(R.drawable.bg_qywk);
        Glide.with(activity).asBitmap().load(TasksLocalDataSource.getImageDomain() +activity. headImg)
                .apply(requestOptions).into(activity.mIvUploadColumn);
    }

    @Override
    public void onError(int code, String msg) {
        ToastUtils.setGravity(Gravity.CENTER, 0, 0);
        ToastUtils.showShort(msg);
    }


}
