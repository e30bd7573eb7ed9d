/*
 * Hub screen for live room management. It opens the basic info and background editors and routes
 * to a certification page chosen by the room's gradeStatus. The personal and wallet data is
 * requested in start and again in every onResume, and only its room part is kept. roomData stays
 * null until a response arrives, and certification taps do nothing until then.
 */
package com.lorvora.module_personal.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.jakewharton.rxbinding2.view.RxView;
import com.lorvora.data_lib.bean.app.PersonalAndWalletBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.ARouterUtil;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.module_personal.R;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Description  直播间管理
 */

public class LiveRoomManagementActivity extends BaseActivity {
    private ImageView auiIvHp2;
    private ImageView auiIvHp3;
    private RelativeLayout rlBackground;
    private RelativeLayout rlCertification;
    private RelativeLayout rlInfo;
    /**
     * Room part of the latest personalAndWallet response, read by the certification click.
     */
    private PersonalAndWalletBean.RoomBean roomData;
    private TextView tvNickName;
    private TextView tvTel;

    @Override
    public int getLayoutId() {
        return R.layout.activity_live_room_management;
    }


    @Override
    public void start() {
        setToolTitle("直播间管理");
        initView();
        // Also requested again in onResume.
        personalAndWallet();
        setListen();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on each return to this screen, so roomData is refreshed after coming back from
        // the editors or certification pages.
        personalAndWallet();
    }

    private void initView() {
        rlInfo = findViewById(R.id.rl_info);
        auiIvHp2 = findViewById(R.id.aui_iv_hp2);
        tvNickName = findViewById(R.id.tv_nickName);
        rlBackground = findViewById(R.id.rl_background);
        auiIvHp3 = findViewById(R.id.aui_iv_hp3);
        tvTel = findViewById(R.id.tv_tel);
        rlCertification = findViewById(R.id.rl_certification);
    }


    @SuppressLint("CheckResult")
    private void setListen() {
        // Each row is throttled to one handled tap per second, so a double tap starts one
        // activity.
        RxView.clicks(rlInfo).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                Intent intent = new Intent(LiveRoomManagementActivity.this, LiveRoomBasicInfoActivity.class);
                startActivity(intent);
            }
        });
        RxView.clicks(rlBackground).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                Intent intent = new Intent(LiveRoomManagementActivity.this, LiveRoomBackgroundActivity.class);
                startActivity(intent);
            }
        });
        // The route comes from gradeStatus: 1 opens the instructor certification path, 2, 3 or 4
        // open the general certification path, and any other value does nothing.
        RxView.clicks(rlCertification).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // 直播间信息尚未加载
                if (roomData == null) {
                    return;
                }
                if (1 == roomData.getGradeStatus()) {
                    ARouterUtil.goActivity("/personal/instructorcertification");
                } else if (2 == roomData.getGradeStatus()
                        || 3 == roomData.getGradeStatus()
                        || 4 == roomData.getGradeStatus()) {
                    ARouterUtil.goActivity("/personal/certification");
                }
            }
        });
    }

    /**
     * 获取个人信息
     */
    private void personalAndWallet() {
        // The request is skipped entirely when the network check fails, leaving roomData
        // unchanged.
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            Map map = new HashMap<>();
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getToken());
            map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
            // headImage is sent only when the stored user has a non-empty one.
            if (!TextUtils.isEmpty(TasksLocalDataSource.getPersonalInfo().getUser().getHeadImage()))
                map.put("headImage", TasksLocalDataSource.getPersonalInfo().getUser().getHeadImage());
            String req = JSON.toJSONString(map);
            // Unlike the room editors, errors here show the server message as a toast.
            mRequest.requestWithDialog(ServiceInject.appService.personalAndWallet(FormUtil.transitionRequest(req)), new OnResponseErrorListener<PersonalAndWalletBean>() {
                @Override
                public void onError(int errCode, String errMsg) {
                    ToastUtils.showShort(errMsg);
                }

                @Override
                public void onResponse(PersonalAndWalletBean bean) {
                    // Only the room part is kept; if it is null, certification taps keep being
                    // ignored.
                    roomData = bean.getRoom();
                }
            }, false);
        }
    }


}
