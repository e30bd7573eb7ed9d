/*
 * Lets the user view and replace the live room's background image. On start it requests the room
 * data using the stored user's details, then loads the current background into the image view,
 * building the URL from the stored image domain. Tapping change opens a picture chooser that crops
 * and compresses the image. The picked file is shown at once, then uploaded, and the value
 * returned by the upload is sent as backImage in a room update that closes the screen on success.
 * The chooser is built once and reused, and cancel just finishes the activity.
 */
package com.lorvora.module_personal.activity;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jakewharton.rxbinding2.view.RxView;
import com.lorvora.data_lib.bean.app.RoomInfoBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.NetRequest;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.api_net.dialog.imp.LoadingDialog;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.picture.ChoosePicDialog;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.lib.utils.StatusColorUtil;
import com.lorvora.module_personal.R;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Description  主播背景更改介绍
 */

public class LiveRoomBackgroundActivity extends BaseActivity {
    /**
     * Shows the room background, first as loaded from the server and then as the locally picked
     * preview.
     */
    private ImageView llbackground;
    private Button btnChange, btnCancel;
    /**
     * Created on the first change tap and kept, so later taps reuse the same dialog and callback.
     */
    private ChoosePicDialog mChoosePicDialog;
    /**
     * Local path of the most recently picked image, used for the immediate preview.
     */
    private String portrait;

    @Override
    public int getLayoutId() {
        return R.layout.activity_live_room_background;
    }


    @Override
    public void start() {
        // Views are bound first because initData's callback writes into llbackground and setListen
        // subscribes to the buttons.
        initView();
        initData();
        setListen();
    }

    @Override
    protected void setStatusColor() {
        // Overrides the base status bar handling so the bar is transparent.
        StatusColorUtil.transparentStatus(this);
    }

    private void initView() {
        llbackground = findViewById(R.id.llbackground);
        btnChange = findViewById(R.id.btnChange);
        btnCancel = findViewById(R.id.btnCancel);
    }

    /**
     * 获取直播间信息
     */
    private void initData() {
        // The room request is skipped entirely when the network check fails.
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            // Raw map serialised to JSON by fastjson; userId and qywkUserId both carry the stored
            // user id.
            Map map = new HashMap<>();
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getToken());
            map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
            map.put("name", TasksLocalDataSource.getPersonalInfo().getUser().getNickname());
            // headImage is sent only when the stored user has a non-empty one.
            if (!TextUtils.isEmpty(TasksLocalDataSource.getPersonalInfo().getUser().getHeadImage()))
                map.put("headImage", TasksLocalDataSource.getPersonalInfo().getUser().getHeadImage());
            String req = JSON.toJSONString(map);
            // The JSON is wrapped by FormUtil before the roomData call, and the parsed
            // RoomInfoBean arrives in onResponse.
            mRequest.requestWithDialog(ServiceInject.appService.roomData(FormUtil.transitionRequest(req)), new OnResponseErrorListener<RoomInfoBean>() {
                @Override
                public void onResponse(RoomInfoBean bean) {
                    // centerCrop fills the view, and bg_qywk is shown if the URL fails to load.
                    RequestOptions options = new RequestOptions().centerCrop().error(R.drawable.bg_qywk);
                    // The room's backImage is appended to the stored image domain to form the load
                    // URL.
                    Glide.with(LiveRoomBackgroundActivity.this).
                            load(TasksLocalDataSource.getImageDomain() + bean.getRoom().getBackImage()).apply(options).into(llbackground);

                }

                // Errors are ignored, so the view keeps whatever it showed before.
                @Override
                public void onError(int errCode, String errMsg) {
                }
            }, false);
        }
    }


    @SuppressLint("CheckResult")
    private void setListen() {
        // throttleFirst drops further taps within one second of a handled one, so a quick double
        // tap opens the chooser once.
        RxView.clicks(btnChange).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                onChoosePortraitListener();
            }
        });
        RxView.clicks(btnCancel).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                finish();
            }
        });
    }

    /**
     * 背景修改
     */
    public void onChoosePortraitListener() {
        if (mChoosePicDialog == null) {
            // Only the first chosen path is used.
            mChoosePicDialog = new ChoosePicDialog.Builder(paths -> {
               // Separate loading dialog for the upload, distinct from the base class dialog shown
               // for the update request.
               LoadingDialog dialog = new LoadingDialog(LiveRoomBackgroundActivity.this);
               dialog.show();
               portrait = paths.get(0);
               RequestOptions options = new RequestOptions().centerCrop().error(R.drawable.bg_qywk);
               // Preview the local file right away, before the upload finishes.
               Glide.with(LiveRoomBackgroundActivity.this).load(portrait).apply(options).into(llbackground);
                // On success, data is the value then sent as the room's backImage.
                NetRequest.uploadMultiPic(paths.get(0), new NetRequest.OnGetDataListener<String>() {
                    @Override
                    public void onGetDataSuccess(String data) {
                        showLoadingDialog();
                        Map map = new HashMap<>();
                        map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                        // The token is taken from the personal info here, whereas initData uses
                        // getToken.
                        map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
                        // The room to update is identified by the stored live id.
                        map.put("id", TasksLocalDataSource.getLiveId());
                        map.put("backImage", data);
                        // The stored live head image is resent when non-empty, alongside the new
                        // background.
                        if (!TasksLocalDataSource.getLiveHeadeImage().isEmpty())
                            map.put("headImage", TasksLocalDataSource.getLiveHeadeImage());
                        String req = JSON.toJSONString(map);
                        mRequest.requestWithDialog(ServiceInject.personalService.updateRoom(FormUtil.transitionRequest(req)), new OnResponseErrorListener<String>() {
                            @Override
                            public void onResponse(String bean) {
                                closeLoadingDialog();
                                // On success a toast is shown and this screen closes.
                                Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
                                LiveRoomBackgroundActivity.this.finish();
                            }

                            @Override
                            public void onError(int errCode, String errMsg) {
                                // On failure only the loading dialog closes, and the preview still
                                // shows the local file.
                                closeLoadingDialog();
                            }
                        }, false);
                        // The upload dialog is dismissed as soon as the update request is
                        // dispatched, not when it completes.
                        dialog.dismiss();
                    }
                });
            }).setNeedCrop(true).setCompress(true).create();
        }
        // Shown on every tap, whether the dialog was just built or reused.
        mChoosePicDialog.show(LiveRoomBackgroundActivity.this);
    }


}
