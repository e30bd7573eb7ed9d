/*
 * Handles the reply to the cover upload: on success it stores the returned path in the activity's
 * headImg and shows the image, and on failure it shows the server's message in the center of the
 * screen.
 */
package com.lorvora.module_personal.activity;

import android.view.Gravity;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.module_personal.R;

class HeadImageUploadCallback implements OnResponseErrorListener<String> {
    private final DraftBoxEditCurriculumInformationActivity activity;

    HeadImageUploadCallback(DraftBoxEditCurriculumInformationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String url) {
        // Every "#" is removed from the returned path. headImg stays without the domain, which is
        // added only for display, the same way the draft prefill builds its URL.
        activity.headImg = url.replace("#", "");
        RequestOptions requestOptions = new RequestOptions().centerCrop()
        .error(R.drawable.bg_qywk);
        Glide.with(activity).asBitmap()
        .load(TasksLocalDataSource.getImageDomain() + activity.headImg).apply(requestOptions).into(activity.mIvUpload);

    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        ToastUtils.setGravity(Gravity.CENTER, 0, 0);
        ToastUtils.showShort(errorMsg);
    }
}
