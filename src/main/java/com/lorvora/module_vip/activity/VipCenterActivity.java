/*
 * Shows the member-center screen for the logged-in user. `roomData` is fetched first, and only its
 * success callback calls `isVip`, which reads the stored room data. When the membership answer
 * arrives, it fills either the member card or the non-member card with an avatar, a verification
 * badge and a display name, and it binds the buttons that lead to `RechargeVipActivity`. The
 * benefit rows and the share entry are bound once in `setListener`, independent of both requests.
 */
package com.lorvora.module_vip.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.jakewharton.rxbinding2.view.RxView;
import com.lorvora.data_lib.bean.app.IsVipBean;
import com.lorvora.data_lib.bean.app.RoomInfoBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.ARouterUtil;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.module_vip.R;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 会员中心
 */

@Route(path = "/vip/center")
public class VipCenterActivity extends BaseActivity {

    private LinearLayout mLineTop;
    private LinearLayout mLineTopTwo;
    private LinearLayout mLlShareGiveMoney;
    private ImageView mIvShareGiveMoney;
    private ImageView mIvUnvipHead;
    private ImageView mIvUnvipOpen;
    private ImageView mIvVipHead;
    private ImageView mIvOne;
    private ImageView mIvVerified;
    private ImageView mIvUnvipVerified;
    private TextView mTvLeft;
    private TextView mTvUnvipName;
    private TextView mTvVipName;
    private TextView mTvVipTime;
    private RelativeLayout mRlUnvip;
    private RelativeLayout mRlVip;
    private RelativeLayout mRlMaterial;
    private RelativeLayout mRlListen;
    private RelativeLayout mRlDiscount;
    private RelativeLayout mRlEvent;
    private RelativeLayout mRlWatch;
    private RelativeLayout mRlAll;
    private Button mBtnOpenVip;
    private Button mBtnRenewalFee;


    /**
     * Set only in the room-info success callback. `isVip` reads its room's head image, grade and
     * name, so it must be non-null before `isVip` runs.
     */
    private RoomInfoBean roomData;

    @Override
    public int getLayoutId() {
        return R.layout.activity_vip_center;
    }

    /**
     * `initView` must run before `setListener`, because the click streams subscribe to the view
     * fields it assigns. The response handlers in `isVip` also write to those fields.
     */
    @Override
    public void start() {
        setToolTitle("会员中心");
        mTvLeft = findViewById(R.id.tv_left);
        mTvLeft.setText("返回");
        initView();
        roomData();
        setListener();
    }

    private void initView() {
        mRlUnvip = findViewById(R.id.rl_unvip);
        mLineTop = findViewById(R.id.line_top);
        mIvUnvipHead = findViewById(R.id.iv_unvip_head);
        mTvUnvipName = findViewById(R.id.tv_unvip_name);
        mIvUnvipOpen = findViewById(R.id.iv_unvip_open);
        mRlVip = findViewById(R.id.rl_vip);
        mLineTopTwo = findViewById(R.id.line_top_two);
        mIvVipHead = findViewById(R.id.iv_vip_head);
        mTvVipName = findViewById(R.id.tv_vip_name);
        mTvVipTime = findViewById(R.id.tv_vip_time);
        mBtnRenewalFee = findViewById(R.id.btn_renewal_fee);
        mLlShareGiveMoney = findViewById(R.id.ll_share_give_money);
        mIvShareGiveMoney = findViewById(R.id.iv_share_give_money);
        mRlMaterial = findViewById(R.id.rl_material);
        mIvOne = findViewById(R.id.iv_one);
        mRlListen = findViewById(R.id.rl_listen);
        mRlDiscount = findViewById(R.id.rl_discount);
        mRlEvent = findViewById(R.id.rl_event);
        mRlWatch = findViewById(R.id.rl_watch);
        mRlAll = findViewById(R.id.rl_all);
        mBtnOpenVip = findViewById(R.id.btn_open_vip);
        mIvVerified = findViewById(R.id.iv_verified);
        mIvUnvipVerified = findViewById(R.id.iv_unvip_verified);

        // Only the share banner is loaded while binding; both avatars wait until the two requests
        // have answered.
        Glide.with(this).load(R.drawable.ic_vip_share_money).into(mIvShareGiveMoney);

    }

    /**
     * 获取房间信息
     */
    private void roomData() {
        // When no network is reported, the request is skipped entirely, so `isVip` never runs and
        // neither card is switched or filled from data.
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            Map<String, Object> map = new HashMap<>();
            // `userId` and `qywkUserId` carry the same user id.
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getToken());
            map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            // The brand id here comes from the user object, while `isVip` reads it from
            // `TasksLocalDataSource.getQywkBrandId()`.
            map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
            map.put("name", TasksLocalDataSource.getPersonalInfo().getUser().getNickname());
            // The `headImage` key is left out, rather than sent empty, when the stored avatar is
            // null or an empty string.
            if (!TextUtils.isEmpty(TasksLocalDataSource.getPersonalInfo().getUser().getHeadImage()))
                map.put("headImage", TasksLocalDataSource.getPersonalInfo().getUser().getHeadImage());
            // The map is serialized with fastjson and passed through `FormUtil.transitionRequest`
            // to form the request body.
            String json = JSON.toJSONString(map);

            mRequest.requestWithDialog(ServiceInject.appService.roomData(FormUtil.transitionRequest(json)), new OnResponseErrorListener<RoomInfoBean>() {

                @Override
                public void onResponse(RoomInfoBean data) {
                    // The response must be stored before `isVip` is called, because every branch
                    // of `isVip` dereferences `roomData.getRoom()`.
                    roomData = data;
                    isVip();
                }

                // Failures are ignored. `roomData` stays null and `isVip` is not called, so no
                // membership card is populated.
                @Override
                public void onError(int errorCode, String errorMsg) {

                }
            }, false);
        }

    }

    /**
     * Asks whether the current user is a member and switches the screen to the member or the
     * non-member card. Each branch loads the circular avatar, sets the badge and name from
     * `roomData`, and binds the action that opens the recharge screen.
     */
    private void isVip() {
        //判断是否是vip
        Map<String, Object> map1 = new HashMap<>();
        map1.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        map1.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        map1.put("tokenId", TasksLocalDataSource.getToken());
        map1.put("qywkBrandId", TasksLocalDataSource.getQywkBrandId());
        String json1 = JSON.toJSONString(map1);

        mRequest.requestWithDialog(ServiceInject.loginService.isVip(FormUtil.transitionRequest(json1)), new OnResponseErrorListener<IsVipBean>() {
            @Override
            public void onResponse(IsVipBean data) {

                // These options are shared by both branches: center crop, with the default head
                // image shown if the avatar fails to load.
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .error(R.drawable.ic_app_head_image);
                // Only status "1" counts as a member. Any other value, including null, falls to
                // the non-member branch, because `"1".equals(null)` is false.
                if ("1".equals(data.getStatus())) {
                    mBtnOpenVip.setVisibility(View.GONE);
                    mRlUnvip.setVisibility(View.GONE);
                    mRlVip.setVisibility(View.VISIBLE);
                    // The avatar URL is the stored image domain followed by the room's head-image
                    // path. It is loaded as a bitmap so that `setResource` can wrap it in a
                    // circular drawable.
                    Glide.with(VipCenterActivity.this)
                            .asBitmap()
                            .load(TasksLocalDataSource.getImageDomain() + roomData.getRoom().getHeadImage())
                            .apply(options)
                            .into(new BitmapImageViewTarget(mIvVipHead) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    // `setCircular(true)` clips the bitmap to a circle, and the
                                    // result replaces the plain bitmap that the target would
                                    // otherwise set.
                                    RoundedBitmapDrawable circularBitmapDrawable =
                                            RoundedBitmapDrawableFactory.create(getResources(), resource);
                                    circularBitmapDrawable.setCircular(true);
                                    mIvVipHead.setImageDrawable(circularBitmapDrawable);
                                }
                            });
                    // Grade mapping: empty or "0" hides the badge, "1" shows the personal
                    // certification image, and "2" shows the company one. Any other value leaves
                    // the badge's visibility and background as they were.
                    if (TextUtils.isEmpty(roomData.getRoom().getGrade())) {
                        mIvVerified.setVisibility(View.GONE);
                    } else if ("0".equals(roomData.getRoom().getGrade())) {
                        mIvVerified.setVisibility(View.GONE);
                    } else if ("1".equals(roomData.getRoom().getGrade())) {
                        mIvVerified.setVisibility(View.VISIBLE);
                        mIvVerified.setBackgroundResource(R.drawable.ic_personal_certification);
                    } else if ("2".equals(roomData.getRoom().getGrade())) {
                        mIvVerified.setVisibility(View.VISIBLE);

                        mIvVerified.setBackgroundResource(R.drawable.ic_company_certification);
                    }
                    // When the room has no name, the user's own name is shown instead. A numeric
                    // name longer than seven characters is masked: for example, "13812345678"
                    // becomes "138" + "****" + "5678", from `substring(0, 3)` and `substring(7)`.
                    if (TextUtils.isEmpty(roomData.getRoom().getName())) {
                        String name = TasksLocalDataSource.getPersonalInfo().getUser().getName();
                        if (QywkAppUtil.isNumeric(name) && name.length() > 7) {
                            mTvVipName.setText(name.substring(0, 3) + "****" + name.substring(7, name.length()));
                        } else {
                            mTvVipName.setText(name);
                        }
                    } else {
                        mTvVipName.setText(roomData.getRoom().getName());
                    }

                    // The expiry time arrives as a string of milliseconds. `Long.parseLong` throws
                    // `NumberFormatException` if it is null or not a number. The formatted date is
                    // followed by "到期".
                    mTvVipTime.setText(QywkAppUtil.Millis2StringNYR(Long.parseLong(data.getUservip().getExpirseTime())) + "到期");

                    // Renewal opens `RechargeVipActivity` through a plain click listener with no
                    // throttling. It is bound only once the user is known to be a member.
                    mBtnRenewalFee.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent mIntent = new Intent(VipCenterActivity.this, RechargeVipActivity.class);
                            startActivity(mIntent);
                        }
                    });
                } else {
                    // The non-member branch mirrors the member one on the other card: it shows the
                    // open button, hides the member card, and runs the same avatar, badge and name
                    // logic.
                    mBtnOpenVip.setVisibility(View.VISIBLE);
                    mRlUnvip.setVisibility(View.VISIBLE);
                    mRlVip.setVisibility(View.GONE);
                    mBtnOpenVip.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent mIntent = new Intent(VipCenterActivity.this, RechargeVipActivity.class);
                            startActivity(mIntent);
                        }
                    });
                    Glide.with(VipCenterActivity.this)
                            .asBitmap()
                            .load(TasksLocalDataSource.getImageDomain() + roomData.getRoom().getHeadImage())
                            .apply(options)
                            .into(new BitmapImageViewTarget(mIvUnvipHead) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    RoundedBitmapDrawable circularBitmapDrawable =
                                            RoundedBitmapDrawableFactory.create(getResources(), resource);
                                    circularBitmapDrawable.setCircular(true);
                                    mIvUnvipHead.setImageDrawable(circularBitmapDrawable);
                                }
                            });
                    // Uses the same grade-to-badge mapping as the member card, applied to the
                    // non-member badge view.
                    if (TextUtils.isEmpty(roomData.getRoom().getGrade())) {
                        mIvUnvipVerified.setVisibility(View.GONE);
                    } else if ("0".equals(roomData.getRoom().getGrade())) {
                        mIvUnvipVerified.setVisibility(View.GONE);
                    } else if ("1".equals(roomData.getRoom().getGrade())) {
                        mIvUnvipVerified.setVisibility(View.VISIBLE);
                        mIvUnvipVerified.setBackgroundResource(R.drawable.ic_personal_certification);
                    } else if ("2".equals(roomData.getRoom().getGrade())) {
                        mIvUnvipVerified.setVisibility(View.VISIBLE);
                        mIvUnvipVerified.setBackgroundResource(R.drawable.ic_company_certification);
                    }

                    // Uses the same fallback and masking as the member card: "13812345678" shows
                    // as "138****5678".
                    if (TextUtils.isEmpty(roomData.getRoom().getName())) {
                        String name = TasksLocalDataSource.getPersonalInfo().getUser().getName();
                        if (QywkAppUtil.isNumeric(name) && name.length() > 7) {
                            mTvUnvipName.setText(name.substring(0, 3) + "****" + name.substring(7, name.length()));
                        } else {
                            mTvUnvipName.setText(name);
                        }
                    } else {
                        mTvUnvipName.setText(roomData.getRoom().getName());
                    }
                    // The open icon inside the non-member card leads to the same recharge screen
                    // as the open button below it.
                    mIvUnvipOpen.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent mIntent = new Intent(VipCenterActivity.this, RechargeVipActivity.class);
                            startActivity(mIntent);
                        }
                    });
                }

            }

            // Failures are ignored, so neither card is switched and no recharge action is bound.
            @Override
            public void onError(int errorCode, String errorMsg) {

            }
        }, false);
    }

    /**
     * Each entry throttles its clicks with `throttleFirst(1, SECONDS)`. The first tap in a
     * one-second window navigates and later taps in that window are dropped, so a double tap opens
     * one screen. The returned Disposables are not kept, which is what the CheckResult suppression
     * covers.
     */
    @SuppressLint("CheckResult")
    private void setListener() {
        // The all-privileges row opens `VipAllPrivilegeActivity`.
        RxView.clicks(mRlAll)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Intent mIntent = new Intent(VipCenterActivity.this, VipAllPrivilegeActivity.class);
                        startActivity(mIntent);
                    }
                });
        // The material row opens `VipMatrialDownActivity`.
        RxView.clicks(mRlMaterial)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Intent mIntent = new Intent(VipCenterActivity.this, VipMatrialDownActivity.class);
                        startActivity(mIntent);
                    }
                });
        // The listen row opens `VipListenActivity`.
        RxView.clicks(mRlListen)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Intent mIntent = new Intent(VipCenterActivity.this, VipListenActivity.class);
                        startActivity(mIntent);
                    }
                });
        // The discount row opens `VipDiscountActivity`.
        RxView.clicks(mRlDiscount)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Intent mIntent = new Intent(VipCenterActivity.this, VipDiscountActivity.class);
                        startActivity(mIntent);
                    }
                });
        // The event row opens `VipEventActivity`.
        RxView.clicks(mRlEvent)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Intent mIntent = new Intent(VipCenterActivity.this, VipEventActivity.class);
                        startActivity(mIntent);
                    }
                });
        // The watch row opens `VipWatchActivity`.
        RxView.clicks(mRlWatch)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Intent mIntent = new Intent(VipCenterActivity.this, VipWatchActivity.class);
                        startActivity(mIntent);
                    }
                });
        // Unlike the other rows, the share entry navigates by ARouter path instead of an explicit
        // Intent.
        RxView.clicks(mLlShareGiveMoney)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        ARouterUtil.goActivity("/personal/sharemoney");
                    }
                });
    }
}
