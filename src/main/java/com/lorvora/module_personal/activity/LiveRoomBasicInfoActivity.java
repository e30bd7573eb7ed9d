/*
 * Edits the live room's name, introduction and head image. The cached head image is shown as a
 * circle immediately, then the room data is requested to fill both text fields and reload the head
 * image. Picking a head image uploads it and stores only the returned value locally, so nothing
 * reaches the room until save is tapped. Save validates the trimmed fields and sends the name, the
 * intro and the stored head image in a single room update, closing the screen on success. The
 * chooser dialog is built once and reused.
 */
package com.lorvora.module_personal.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.jakewharton.rxbinding2.view.RxView;
import com.lorvora.data_lib.bean.app.RoomInfoBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.NetRequest;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.api_net.dialog.imp.LoadingDialog;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.picture.ChoosePicDialog;
import com.lorvora.lib.picture.PicConfig;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.ImageLoaderUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.module_personal.R;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Description  直播间基础信息修改
 */

public class LiveRoomBasicInfoActivity extends BaseActivity {
    private ImageView auiIvHp;
    private Button btnSave;
    private EditText edLiveIntroduction;
    private EditText edLiveName;
    private ImageView ivHead;
    private ChoosePicDialog mChoosePicDialog;
    /**
     * Local path of the chosen head image, used only for the circular preview.
     */
    private String portrait;
    /**
     * Tapping this row opens the head image chooser.
     */
    private RelativeLayout rlHeadImg;

    @Override
    public int getLayoutId() {
        return R.layout.activity_live_room_basic_info;
    }


    @Override
    public void start() {
        // Views are bound before the listeners and the data request, since both use them.
        setToolTitle("基础信息");
        initView();
        setListen();
        initData();
    }

    private void initView() {
        rlHeadImg = findViewById(R.id.rl_headImg);
        auiIvHp = findViewById(R.id.aui_iv_hp);
        ivHead = findViewById(R.id.ivHead);
        edLiveName = findViewById(R.id.edLiveName);
        edLiveIntroduction = findViewById(R.id.edLiveIntroduction);
        btnSave = findViewById(R.id.btnSave);
        // Shows the cached head image before the room request returns; the request may replace it
        // later.
        if (TasksLocalDataSource.getLiveHeadeImage() != null)
            ImageLoaderUtil.displayCircleImage(ivHead, TasksLocalDataSource.getImageDomain() + TasksLocalDataSource.getLiveHeadeImage());
    }

    /**
     * 获取直播间信息
     */
    private void initData() {
        // The room request is skipped entirely when the network check fails.
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            Map map = new HashMap<>();
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            // Same request fields as the background screen; userId and qywkUserId both carry the
            // stored user id.
            map.put("tokenId", TasksLocalDataSource.getToken());
            map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
            map.put("name", TasksLocalDataSource.getPersonalInfo().getUser().getNickname());
            // headImage is included only when the stored user has a non-empty one.
            if (!TextUtils.isEmpty(TasksLocalDataSource.getPersonalInfo().getUser().getHeadImage()))
                map.put("headImage", TasksLocalDataSource.getPersonalInfo().getUser().getHeadImage());
            String req = JSON.toJSONString(map);
            mRequest.requestWithDialog(ServiceInject.appService.roomData(FormUtil.transitionRequest(req)), new OnResponseErrorListener<RoomInfoBean>() {
                @Override
                public void onResponse(RoomInfoBean bean) {
                    // The intro field is overwritten only by a non-empty intro, with the cursor
                    // placed at its end.
                    if (!TextUtils.isEmpty(bean.getRoom().getIntro())) {
                        edLiveIntroduction.setText(bean.getRoom().getIntro());
                        edLiveIntroduction.setSelection(bean.getRoom().getIntro().length());
                    }
                    if (!TextUtils.isEmpty(bean.getRoom().getName())) {
                        // 名称最多显示10个字符
                        if (bean.getRoom().getName().length() > 10) {
                            // Names longer than 10 characters are cut to the first 10. For
                            // example, a 12-character name keeps indices 0 to 9 and the cursor
                            // sits at 10.
                            String name = bean.getRoom().getName().substring(0, 10);
                            edLiveName.setText(name);
                            edLiveName.setSelection(10);
                        } else {
                            edLiveName.setText(bean.getRoom().getName());
                            // Shorter names are shown whole with the cursor at the end.
                            edLiveName.setSelection(bean.getRoom().getName().length());
                        }
                    }
                    // ic_app_head_image is shown if the head image URL fails to load.
                    RequestOptions options = new RequestOptions().centerCrop().error(R.drawable.ic_app_head_image);
                    // Loaded as a bitmap so the custom target can wrap it in a circular drawable
                    // instead of setting it directly.
                    Glide.with(LiveRoomBasicInfoActivity.this).asBitmap().
                            load(TasksLocalDataSource.getImageDomain() + bean.getRoom().getHeadImage()).apply(options).into(new BitmapImageViewTarget(ivHead) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            // setCircular crops the bitmap to a circle for display.
                            RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            ivHead.setImageDrawable(circularBitmapDrawable);
                        }
                    });
                }

                // Errors are ignored, and the fields keep what they held.
                @Override
                public void onError(int errCode, String errMsg) {
                }
            }, false);
        }
    }


    @SuppressLint("CheckResult")
    private void setListen() {
        // throttleFirst lets only one tap per second through, so a double tap opens the chooser
        // once.
        RxView.clicks(rlHeadImg).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                onChoosePortraitListener();
            }
        });
        RxView.clicks(btnSave).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Checks run in order and stop at the first failure: empty name, name under 3,
                // empty intro, intro under 5. All use trimmed text, so a name of "  ab " counts as
                // 2 characters and is rejected.
                if (edLiveName.getText().toString().trim().isEmpty()) {
                    ToastUtils.showShort("请输入直播间名称");
                } else if (edLiveName.getText().toString().trim().length() < 3) {
                    ToastUtils.showShort("直播间名称不得低于3个字符");
                } else if (edLiveIntroduction.getText().toString().trim().isEmpty()) {
                    ToastUtils.showShort("请输入直播间简介");
                } else if (edLiveIntroduction.getText().toString().trim().length() < 5) {
                    ToastUtils.showShort("直播间简介不得低于5个字符");
                } else {
                    showLoadingDialog();
                    Map map = new HashMap<>();
                    map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                    // The token comes from the personal info, whereas initData uses getToken.
                    map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
                    map.put("id", TasksLocalDataSource.getLiveId());
                    // Values are sent trimmed, matching the lengths checked above.
                    map.put("name", edLiveName.getText().toString().trim());
                    map.put("intro", edLiveIntroduction.getText().toString().trim());
                    // headImage is whatever the latest successful upload stored locally, or the
                    // value cached before this screen opened.
                    if (!TasksLocalDataSource.getLiveHeadeImage().isEmpty())
                        map.put("headImage", TasksLocalDataSource.getLiveHeadeImage());
                    String req = JSON.toJSONString(map);
                    mRequest.requestWithDialog(ServiceInject.personalService.updateRoom(FormUtil.transitionRequest(req)), new OnResponseErrorListener<String>() {
                        @Override
                        public void onResponse(String bean) {
                            // On success a toast is shown and the screen closes.
                            closeLoadingDialog();
                            Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
                            LiveRoomBasicInfoActivity.this.finish();
                        }

                        @Override
                        public void onError(int errCode, String errMsg) {
                            // On failure the screen stays open with the edits intact.
                            closeLoadingDialog();
                        }
                    }, false);
                }
            }
        });
    }

    /**
     * 头像修改
     */
    public void onChoosePortraitListener() {
        // Build the chooser once; later taps reuse the same dialog and callback.
        if (mChoosePicDialog == null) {
            mChoosePicDialog = new ChoosePicDialog.Builder(new PicConfig.OnChooseSuccessListener() {
                @Override
                public void onChooseSuccess(List<String> paths) {
                    LoadingDialog dialog = new LoadingDialog(LiveRoomBasicInfoActivity.this);
                    dialog.show();
                    // Only the first chosen path is used.
                    portrait = paths.get(0);
                    // Preview the local file before the upload finishes.
                    ImageLoaderUtil.displayCircleImage(ivHead, portrait);
                    NetRequest.uploadMultiPic(paths.get(0), new NetRequest.OnGetDataListener<String>() {
                        @Override
                        public void onGetDataSuccess(String data) {
                            // Only local storage is updated here, and the server receives this
                            // value on the next save.
                            TasksLocalDataSource.setLiveHeadeImage(data);
                            dialog.dismiss();
                        }

                        @Override
                        public void onGetDataFailed() {
                            // On failure the stored value stays as it was, so a later save sends
                            // the earlier head image.
                            dialog.dismiss();
                        }
                    });
                }
            }).setNeedCrop(true).setCompress(true).create();
        }
        // Shown on every tap, whether just built or reused.
        mChoosePicDialog.show(LiveRoomBasicInfoActivity.this);
    }


}
