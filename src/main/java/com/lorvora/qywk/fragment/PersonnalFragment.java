/*
 * Shows the signed-in user's profile and wallet summary on the personal-center screen, sends each
 * menu entry to its screen, and runs a real-name face verification flow. Each time the fragment
 * resumes or becomes visible, loginStatus either resets the views to logged-out defaults or calls
 * personalAndWallet. That response fills the header, caches profile and live-room data locally,
 * and keeps the room in roomData for the certification entry. Verification runs in a fixed order:
 * getPermision, requestFace (which stores a token in verifyToken), getApprovePay (free use,
 * payment or direct start), setFaceSdk, and finally updateApprove to record the outcome. The
 * fragment registers with EventBus in start and unregisters in onDestroy, so a tagged event can
 * restart the SDK step.
 */
package com.lorvora.qywk.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.security.rp.RPSDK;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.jakewharton.rxbinding2.view.RxView;
import com.lorvora.data_lib.bean.app.AccountGetBean;
import com.lorvora.data_lib.bean.app.ApprovePayBean;
import com.lorvora.data_lib.bean.app.PersonalAndWalletBean;
import com.lorvora.data_lib.bean.personal.GetLecturerBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.utils.CenterDialogView;
import com.lorvora.lib.api.ConstantUrl;
import com.lorvora.lib.api_net.CustomerBean;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseFragment;
import com.lorvora.lib.content.Constant;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.ARouterUtil;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.PermissionUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.lib.utils.StringUtils1;
import com.lorvora.lib.widget.CollapsingToolbarLayoutState;
import com.lorvora.module_login.activity.LoginGuideActivity;
import com.lorvora.module_personal.activity.CollectionListActivity;
import com.lorvora.module_personal.activity.CollegeOrderRecordActivity;
import com.lorvora.module_personal.activity.MyLiveRoomActivity;
import com.lorvora.module_personal.activity.SettingActivity;
import com.lorvora.module_personal.activity.YYXYDistributionCenterActivity;
import com.lorvora.module_personal.activity.YuYueApplyLecturerActivity;
import com.lorvora.module_personal.activity.YuYueAuditLecturerActivity;
import com.lorvora.module_personal.activity.YuYueRealApproveActivity;
import com.lorvora.module_personal.qy_collect_money.activity.QyCollectMoneyActivity;
import com.lorvora.module_vip.activity.ExperienceInviteCardActivity;
import com.lorvora.module_vip.activity.QywkVipActivity;
import com.lorvora.qywk.R;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Description 个人Fragment
 */
public class PersonnalFragment extends BaseFragment {
    private RelativeLayout mRlMeInfo;
    private RelativeLayout mRlHead;
    private CircleImageView mIvLiveHead;
    private ImageView mIvVerified;
    private TextView mTvLiveName;
    private ImageView mIvVipLogo;
    private TextView mTvLiveBrand;
    private LinearLayout mLineAttention;
    private TextView mTvAttention;
    private TextView mTvWallet;
    private ImageView mIvVip;
    private LinearLayout mLineMyLive;
    private TextView mTvMyRoomOrOther;
    private RelativeLayout mRlCertification;
    private ImageView mIvCertification;
    private TextView mTvCertification;
    private TextView mTvDesCertification;
    private RelativeLayout mRlOrder;
    private ImageView mIvWallet;
    private TextView mTvMywallet;
    private TextView mTvAccountBalance;
    private RelativeLayout mRlCollection;
    private ImageView mIvCollection;
    private RelativeLayout mRlDistribution;
    private ImageView mIvPpsh;
    private TextView mTvSaleAccount;
    private RelativeLayout mRlRecharge;
    private ImageView mIvHelper;
    private RelativeLayout mRlCustomerService;
    private ImageView mIvCustomerService;
    private ImageView mIvSetting;
    /**
     * Last app bar state seen by the offset listener, used to skip repeated visibility changes. It
     * starts as null, so the first offset callback always applies a state.
     */
    private CollapsingToolbarLayoutState state;
    private LinearLayout mLlSetting;
    private LinearLayout mLineWallet;
    /**
     * Room status string from the last successful refresh ("0" means the user is not yet a
     * lecturer). It is only written here and is not cleared on logout.
     */
    private String status;
    private AppBarLayout mAppBar;
    private TextView mTvTopTitle;
    private RelativeLayout mLineTitleName;
    private LinearLayout mLineTitle;
    /**
     * Null until the first successful refresh, and again after logout. The certification click
     * does nothing until then.
     */
    private PersonalAndWalletBean.RoomBean roomData;
    private RelativeLayout mRlRealApprove;
    private RelativeLayout rl_real_kf;//实名客服
    private RelativeLayout rl_qy_collect_monry;
    private LinearLayout ll_invite_vip;

    /**
     * EventBus tag that onEventPersonal subscribes to. Any String event posted under this tag
     * restarts the face SDK step.
     */
    public static final String PERSONAL_FRAGMENT = "personal_fragment";

    @Override
    public int getLayoutId() {
        // Inflated by BaseFragment; the view ids looked up in initView must exist in this layout.
        return R.layout.fragment_personal;
    }

    @Override
    public void start() {
        // Registration here is paired with the unregister in onDestroy; without that pairing the
        // bus would keep a reference to a destroyed fragment.
        EventBus.getDefault().register(this);
        // initView must run before setListener, because setListener subscribes to clicks on the
        // fields initView fills.
        initView(mView);
        setListener();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every resume, so data changed on other screens (login, settings, VIP
        // purchase) shows when the user returns.
        loginStatus();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is switched with show/hide, onResume is not called again, so the
        // refresh is also triggered here each time it becomes visible.
        if (!hidden) {
            loginStatus();
        }
    }

    private void initView(View view) {
        // Looks up every view once and keeps it in a field. The listeners and the refresh
        // callbacks use these fields, so any id missing from the layout surfaces there as a null.
        mRlMeInfo = (RelativeLayout) view.findViewById(R.id.rl_me_info);
        mRlHead = (RelativeLayout) view.findViewById(R.id.rl_head);
        mIvLiveHead = (CircleImageView) view.findViewById(R.id.iv_live_head);
        mIvVerified = (ImageView) view.findViewById(R.id.iv_verified);
        mTvLiveName = (TextView) view.findViewById(R.id.tv_live_name);
        mIvVipLogo = (ImageView) view.findViewById(R.id.iv_vip_logo);
        mTvLiveBrand = (TextView) view.findViewById(R.id.tv_live_brand);
        mLineAttention = (LinearLayout) view.findViewById(R.id.line_attention);
        mTvAttention = (TextView) view.findViewById(R.id.tv_attention);
        mTvWallet = (TextView) view.findViewById(R.id.tv_wallet);
        mIvVip = (ImageView) view.findViewById(R.id.iv_vip);
        mLineMyLive = (LinearLayout) view.findViewById(R.id.line_my_live);
        mTvMyRoomOrOther = (TextView) view.findViewById(R.id.tv_my_room_or_other);
        mRlCertification = (RelativeLayout) view.findViewById(R.id.rl_certification);
        mIvCertification = (ImageView) view.findViewById(R.id.iv_certification);
        mTvCertification = (TextView) view.findViewById(R.id.tv_certification);
        mTvDesCertification = (TextView) view.findViewById(R.id.tv_des_certification);
        mRlOrder = (RelativeLayout) view.findViewById(R.id.rl_order);
        mIvWallet = (ImageView) view.findViewById(R.id.iv_wallet);
        mTvMywallet = (TextView) view.findViewById(R.id.tv_mywallet);
        mTvAccountBalance = (TextView) view.findViewById(R.id.tv_account_balance);
        mRlCollection = (RelativeLayout) view.findViewById(R.id.rl_collection);
        mIvCollection = (ImageView) view.findViewById(R.id.iv_collection);
        mRlDistribution = (RelativeLayout) view.findViewById(R.id.rl_distribution);
        mIvPpsh = (ImageView) view.findViewById(R.id.iv_ppsh);
        mTvSaleAccount = (TextView) view.findViewById(R.id.tv_saleAccount);
        mRlRecharge = (RelativeLayout) view.findViewById(R.id.rl_recharge);
        mIvHelper = (ImageView) view.findViewById(R.id.iv_helper);
        mRlCustomerService = (RelativeLayout) view.findViewById(R.id.rl_customer_service);
        mIvCustomerService = (ImageView) view.findViewById(R.id.iv_customer_service);
        mIvSetting = (ImageView) view.findViewById(R.id.iv_setting);
        mLlSetting = (LinearLayout) view.findViewById(R.id.line_thing);
        mLineWallet = view.findViewById(R.id.line_wallet);
        mAppBar = view.findViewById(R.id.app_bar);
        mTvTopTitle = view.findViewById(R.id.tv_top_title);
        mRlRealApprove = view.findViewById(R.id.rl_real_approve);//实名认证
        rl_real_kf = view.findViewById(R.id.rl_real_kf);//实名客服
        ll_invite_vip = view.findViewById(R.id.ll_invite_vip);
        rl_qy_collect_monry = view.findViewById(R.id.rl_qy_collect_monry);
        //客服入口暂无操作
        mRlCustomerService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * 判断个人中心是否是登录状态
     */
    private void loginStatus() {
        // Exactly one of two paths runs: the network refresh when logged in, or an immediate reset
        // of every header view to its logged-out default.
        if (TasksLocalDataSource.getLoginState()) {
            personalAndWallet();
        } else {
            //加载头像默认值
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .error(R.drawable.ic_app_head_image);
            // The default drawable is also the error fallback, so the placeholder is the same
            // whether loading succeeds or not.
            Glide.with(getActivity()).load(R.drawable.ic_app_head_image).apply(options).into(mIvLiveHead);
            //默认隐藏会员logo
            mIvVipLogo.setVisibility(View.GONE);
            //默认不显示认证标志
            mIvVerified.setVisibility(View.GONE);
            //用户默认昵称
            mTvLiveName.setText("点击登录");
            //默认用户简介
            mTvLiveBrand.setText("");
            //默认关注为0
            mTvAttention.setText("0");
            //默认微币为0
            mTvWallet.setText("0");
            //设置默认VIP图标
            mIvVip.setBackgroundResource(R.drawable.ic_super_vip_unopen);
            //设置认证
            mTvDesCertification.setText("登录后认证");
            // Clearing roomData makes the certification click a no-op after logout, instead of
            // acting on the previous user's room.
            roomData = null;

        }
    }

    /**
     * 保存更新后的头像、昵称和简介
     */
    private void saveData(String headImage, String nickName, String desc) {
        // Rewrites the cached user's nickname and head image, then saves the whole bean back. The
        // intro is stored separately through setInfo. Callers pass the live room's head image,
        // name and intro, so the cached nickname follows the room name.
        CustomerBean customerBean = TasksLocalDataSource.getPersonalInfo();
        customerBean.getUser().setNickname(nickName);
        customerBean.getUser().setHeadImage(headImage);
        TasksLocalDataSource.savePersonalInfo(customerBean);
        TasksLocalDataSource.setInfo(desc);
    }

    /**
     * 用户存在的微币和钱包数据
     */
    private void accountData() {
        // The request is only sent when the network check returns true; otherwise nothing in the
        // wallet view changes.
        if (QywkAppUtil.isNetworkAvailableMsg(getActivity(), R.string.error_network)) {
            Map<String, String> maps = new HashMap<>();
            // The same user id is sent under both userId and qywkUserId, along with the stored
            // token and brand id.
            maps.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            maps.put("tokenId", TasksLocalDataSource.getToken());
            maps.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            maps.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
            String json = JSON.toJSONString(maps);
            mRequest.requestWithDialog(ServiceInject.appService.accountData(FormUtil.transitionRequest(json)), new OnResponseErrorListener<AccountGetBean>() {
                @Override
                public void onResponse(AccountGetBean bean) {
                    // An empty or null wallet amount is shown as "0" rather than a blank field.
                    // Errors are ignored, so the previous value stays on screen.
                    if (TextUtils.isEmpty(bean.getWalletAccount())) {
                        mTvWallet.setText("0");
                    } else {
                        mTvWallet.setText(bean.getWalletAccount());

                    }
                }

                @Override
                public void onError(int code, String msg) {

                }
            }, false);
        }
    }


    /**
     * 更新用户个人信息
     */
    private void personalAndWallet() {
        // Main refresh for a logged-in user. With no network it does nothing, and the header keeps
        // whatever it showed before.
        if (QywkAppUtil.isNetworkAvailableMsg(getActivity(), R.string.error_network)) {
            Map<String, String> maps = new HashMap<>();
            maps.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            maps.put("tokenId", TasksLocalDataSource.getToken());
            maps.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            maps.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
            // headImage is sent only when a cached head image exists; an empty one is left out of
            // the request.
            if (!TextUtils.isEmpty(TasksLocalDataSource.getPersonalInfo().getUser().getHeadImage())) {
                maps.put("headImage", TasksLocalDataSource.getPersonalInfo().getUser().getHeadImage());
            }
            String json = JSON.toJSONString(maps);
            mRequest.requestWithDialog(ServiceInject.appService.personalAndWallet(FormUtil.transitionRequest(json)), new OnResponseErrorListener<PersonalAndWalletBean>() {

                @Override
                public void onResponse(PersonalAndWalletBean bean) {
                    // The response is cached before any view is touched, so the stored profile is
                    // updated even if later view work fails.
                    saveData(bean.getRoom().getHeadImage(), bean.getRoom().getName(), bean.getRoom().getIntro());
                    roomData = bean.getRoom();
                    //更新直播间ID，直播间名称，直播间头像
                    if (TasksLocalDataSource.getLoginState()) {
                        TasksLocalDataSource.setLiveId(bean.getRoom().getId());
                        TasksLocalDataSource.setLiveName(bean.getRoom().getName());
                        TasksLocalDataSource.setLiveHeadeImage(bean.getRoom().getHeadImage());
                    }
                    //加载头像
                    RequestOptions options = new RequestOptions()
                            .centerCrop()
                            .error(R.drawable.ic_app_head_image);
                    // Three cases for the head image. Empty gives the default drawable. A value
                    // starting with "http" is loaded as it is. Anything else is treated as a
                    // relative path and prefixed with the image domain, so "/a.png" loads
                    // getImageDomain() + "/a.png".
                    if (StringUtils1.isNull(bean.getRoom().getHeadImage())) {
                        Glide.with(getActivity()).load(R.drawable.ic_app_head_image).apply(options).into(mIvLiveHead);
                    } else {
                        if (bean.getRoom().getHeadImage().startsWith("http")) {
                            Glide.with(getActivity()).load(bean.getRoom().getHeadImage()).apply(options).into(mIvLiveHead);
                        } else {
                            Glide.with(getActivity()).load(TasksLocalDataSource.getImageDomain() + bean.getRoom().getHeadImage()).apply(options).into(mIvLiveHead);

                        }
                    }

                    //判断认证标签
                    if (TextUtils.isEmpty(bean.getRoom().getGrade())) {
                        mIvVerified.setVisibility(View.GONE);
                    } else {
                        if ("0".equals(bean.getRoom().getGrade())) {
                            mIvVerified.setVisibility(View.GONE);
                        } else if ("1".equals(bean.getRoom().getGrade())) {
                            mIvVerified.setVisibility(View.VISIBLE);
                            mIvVerified.setBackgroundResource(R.drawable.ic_personal_certification);
                        } else if ("2".equals(bean.getRoom().getGrade())) {
                            mIvVerified.setVisibility(View.VISIBLE);
                            mIvVerified.setBackgroundResource(R.drawable.ic_company_certification);
                        }
                    }
                    //判断用户直播间是否为空
                    if (TextUtils.isEmpty(bean.getRoom().getName())) {
                        mTvLiveName.setText("直播间名称:未设置");
                    } else {
                        mTvLiveName.setText(bean.getRoom().getName());
                    }
                    //判断VIP
                    mIvVipLogo.setVisibility(View.VISIBLE);
                    if ("0".equals(TasksLocalDataSource.getVipType())) {
                        mIvVip.setBackgroundResource(R.drawable.ic_super_vip_unopen);
                        mIvVipLogo.setBackgroundResource(R.drawable.ic_no_vip_logo);
                    } else if ("1".equals(TasksLocalDataSource.getVipType())) {
                        mIvVip.setBackgroundResource(R.drawable.ic_super_vip_open);
                        mIvVipLogo.setBackgroundResource(R.drawable.ic_vip_logo);
                    } else {
                        mIvVip.setBackgroundResource(R.drawable.ic_super_vip_try);
                        mIvVipLogo.setBackgroundResource(R.drawable.ic_vip_logo);

                    }
                    //当用户简介为空时不显示 反之显示用户简介
                    if (TextUtils.isEmpty(bean.getRoom().getIntro())) {
                        mTvLiveBrand.setText("");
                    } else {
                        mTvLiveBrand.setText(bean.getRoom().getIntro());
                        TasksLocalDataSource.setInfo(bean.getRoom().getIntro());
                    }

                    status = bean.getRoom().getStatus();
                    //当用户成为直播后提示直播间，反之提示成为讲师
                    if (bean.getRoom().getStatus().equals("0")) {
                        mTvMyRoomOrOther.setText("成为讲师");
                    } else {
                        mTvMyRoomOrOther.setText("我的直播间");
                    }

                    //显示用户关注数
                    mTvAttention.setText(QywkAppUtil.getAboutNum(bean.getRoom().getViewCount() + ""));
                    //显示用户微币余额
                    mTvWallet.setText(bean.getTotalMoney());
                    //清空认证描述
                    mTvDesCertification.setText("");

                }

                @Override
                public void onError(int code, String msg) {
                    // On failure only a toast is shown; the header and roomData keep their
                    // previous values.
                    ToastUtils.showShort(msg);
                }
            }, false);
        }
    }

    /**
     * CheckResult is suppressed because the Disposable returned by each subscribe is not kept.
     * Each click stream lives as long as its view.
     */
    @SuppressLint("CheckResult")
    private void setListener() {
        // Every click stream uses throttleFirst(1, SECONDS): the first tap passes and further taps
        // within one second are dropped, so a double tap cannot open a screen twice.
        RxView.clicks(mLlSetting)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Intent intent = new Intent(getActivity(), SettingActivity.class);
                        startActivity(intent);
                    }
                });


        RxView.clicks(ll_invite_vip)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Logged-out users go to the login guide. Logged-in users get the invite
                        // card only when the stored VIP state is "1"; any other state shows a
                        // centered hint toast.
                        if (TasksLocalDataSource.getLoginState()) {
                            String vipState = TasksLocalDataSource.getVipState();
                            if ("1".equals(vipState)) {
                                Intent intent = new Intent(getContext(), ExperienceInviteCardActivity.class);
                                startActivity(intent);
                            } else {
                                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                                ToastUtils.showShort(R.string.super_vip_invite);
                            }
                        } else {
                            ARouterUtil.goActivity("/login/guide");
                        }
                    }
                });

        RxView.clicks(mTvLiveName)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Tapping the name only acts when logged out, where the name reads "点击登录".
                        // When logged in the tap does nothing.
                        if (!TasksLocalDataSource.getLoginState()) {
                            Intent intent = new Intent(getActivity(), LoginGuideActivity.class);
                            startActivity(intent);
                        }
                    }
                });

        RxView.clicks(mLineMyLive)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Which screen opens depends on a fresh lecturer lookup, not on the status
                        // cached by the last refresh. Unlike the other requests, the token here
                        // comes from the cached personal info rather than getToken().
                        if (TasksLocalDataSource.getLoginState()) {
                            if (QywkAppUtil.isNetworkAvailableMsg(getActivity(), R.string.error_network)) {
                                Map<String, String> map = new HashMap<>();
                                map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                                map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
                                map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                                String json = JSON.toJSONString(map);
                                mRequest.requestWithDialog(ServiceInject.personalService.getLecturerByUserId(FormUtil.transitionRequest(json)), new OnResponseErrorListener<GetLecturerBean>() {
                                    @Override
                                    public void onResponse(GetLecturerBean jsonData) {
                                        // An id of 0 means no lecturer record, which opens the
                                        // application page. approvalStatus 1 opens the live room,
                                        // 0 opens the pending-audit page with audit_success set to
                                        // false, and any other status (for example a rejection)
                                        // opens the application page again.
                                        if (jsonData.getId() == 0) {
                                            Intent intent = new Intent(getContext(), YuYueApplyLecturerActivity.class);
                                            startActivity(intent);
                                        } else if (jsonData.getApprovalStatus() == 1) {
                                            Intent intent = new Intent(getActivity(), MyLiveRoomActivity.class);
                                            startActivity(intent);
                                        } else if (jsonData.getApprovalStatus() == 0) {
                                            Intent intent = new Intent(getActivity(), YuYueAuditLecturerActivity.class);
                                            intent.putExtra("audit_success", false);
                                            startActivity(intent);

                                        } else {
                                            Intent intent = new Intent(getContext(), YuYueApplyLecturerActivity.class);
                                            startActivity(intent);
                                        }
                                    }

                                    @Override
                                    public void onError(int code, String msg) {
                                        // Errors are shown as a centered toast and no screen is
                                        // opened.
                                        ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                                        ToastUtils.showShort(msg);
                                    }
                                }, false);


                            }
                        } else {
                            Intent intent = new Intent(getActivity(), LoginGuideActivity.class);
                            startActivity(intent);
                        }
                    }
                });

        //我要认证
        RxView.clicks(mRlCertification)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        //直播间信息未加载时不处理
                        if (roomData == null) {
                            return;
                        }
                        //进入各讲师认证入口
                        if (1 == roomData.getGradeStatus()) {
                            ARouterUtil.goActivity("/personal/instructorcertification");
                        } else if (2 == roomData.getGradeStatus()  //审批中
                                || 3 == roomData.getGradeStatus()  //审批通过
                                || 4 == roomData.getGradeStatus()  //审批失败
                        ) {
                            ARouterUtil.goActivity("/personal/certification");
                        }
                    }
                });

        RxView.clicks(mRlDistribution)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (TasksLocalDataSource.getLoginState()) {
                            if (QywkAppUtil.isNetworkAvailableMsg(getActivity(), R.string.error_network)) {
                                // The loading dialog is opened here and closed in both callbacks.
                                // The response body is not read: any successful response opens the
                                // distribution center, and an error just closes the dialog.
                                showLoadingDialog();
                                Map<String, String> map = new HashMap<>();
                                map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                                map.put("tokenId", TasksLocalDataSource.getToken());
                                map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                                map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
                                String json = JSON.toJSONString(map);
                                mRequest.requestWithDialog(ServiceInject.appService.initDistribution(FormUtil.transitionRequest(json)), new OnResponseErrorListener<String>() {
                                    @Override
                                    public void onResponse(String s) {
                                        closeLoadingDialog();
                                        Intent intent = new Intent(getActivity(), YYXYDistributionCenterActivity.class);
                                        startActivity(intent);

                                    }

                                    @Override
                                    public void onError(int code, String msg) {
                                        closeLoadingDialog();
                                    }
                                }, false);
                            }
                        } else {
                            ARouterUtil.goActivity("/login/guide");
                        }
                    }
                });

        RxView.clicks(mRlOrder)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The order and collection entries share the same gate: a logged-in user
                        // opens the screen, anyone else goes to the login guide route.
                        if (TasksLocalDataSource.getLoginState()) {
                            Intent intent = new Intent(getActivity(), CollegeOrderRecordActivity.class);
                            startActivity(intent);
                        } else {
                            ARouterUtil.goActivity("/login/guide");
                        }
                    }
                });
        RxView.clicks(mRlCollection)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (TasksLocalDataSource.getLoginState()) {
                            Intent intent = new Intent(getActivity(), CollectionListActivity.class);
                            startActivity(intent);
                        } else {
                            ARouterUtil.goActivity("/login/guide");
                        }

                    }
                });


        RxView.clicks(mIvVip)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The VIP page and the recharge route below open without a login check.
                        Intent intent = new Intent(getActivity(), QywkVipActivity.class);
                        startActivity(intent);
                    }
                });

        RxView.clicks(mRlRecharge)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        ARouterUtil.goActivity("/personal/weibirecharge");
                    }
                });

        RxView.clicks(mLineWallet)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The wallet, the real-name support entry and the collection-money entry
                        // all send logged-out users to "/login/guide".
                        if (TasksLocalDataSource.getLoginState()) {
                            ARouterUtil.goActivity("/personal/wallet");
                        } else {
                            ARouterUtil.goActivity("/login/guide");
                        }
                    }
                });

        RxView.clicks(rl_real_kf)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (TasksLocalDataSource.getLoginState()) {
                            // Opens the support channel through toZhiChi using the current
                            // context.
                            QywkAppUtil.toZhiChi(getContext());
                        } else {
                            ARouterUtil.goActivity("/login/guide");
                        }
                    }

                });

        RxView.clicks(rl_qy_collect_monry)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {


                        if (TasksLocalDataSource.getLoginState()) {
                            Intent intent = new Intent(getContext(), QyCollectMoneyActivity.class);
                            startActivity(intent);
                        } else {
                            ARouterUtil.goActivity("/login/guide");
                        }
                    }
                });



        // Shows the top title only while the app bar is fully collapsed. With a total scroll range
        // of 300, an offset of 0 is EXPANDED (title hidden), -300 is COLLAPSED (title shown), and
        // -150 is INTERNEDIATE. The title is hidden again only when moving out of COLLAPSED.
        mAppBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset == 0) {
                    if (state != CollapsingToolbarLayoutState.EXPANDED) {
                        state = CollapsingToolbarLayoutState.EXPANDED;
                        mTvTopTitle.setVisibility(View.GONE);
                    }
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    if (state != CollapsingToolbarLayoutState.COLLAPSED) {
                        mTvTopTitle.setVisibility(View.VISIBLE);
                        state = CollapsingToolbarLayoutState.COLLAPSED;
                    }
                } else {
                    if (state != CollapsingToolbarLayoutState.INTERNEDIATE) {
                        if (state == CollapsingToolbarLayoutState.COLLAPSED) {
                            mTvTopTitle.setVisibility(View.GONE);
                        }
                        state = CollapsingToolbarLayoutState.INTERNEDIATE;
                    }
                }
            }
        });
        //实名认证
        RxView.clicks(mRlRealApprove)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(registered -> {
                    // Verification starts with the permission request; requestFace only runs after
                    // the permissions are granted. Logged-out users go to "/login/login", a
                    // different route from the login guide used elsewhere.
                    if (TasksLocalDataSource.getLoginState()) {//已登录接口
                        getPermision();
                    } else {
                        ARouterUtil.goActivity("/login/login");
                    }
                });

        RxView.clicks(mLineAttention)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(registered -> {
                    if (TasksLocalDataSource.getLoginState()) {//已登录,跳转关注界面
                        // The attention list needs a login; logged-out users go to the same
                        // "/login/login" route.
                        ARouterUtil.goActivity("/personal/attention");
                    } else {
                        ARouterUtil.goActivity("/login/login");
                    }
                });


    }

    //app人脸认证
    String verifyToken;
    private boolean isFrist;

    /**
     * First network step of verification. It asks the service to check the user, identified by the
     * cached user name, and reads the reply's "msg". OkHttp calls back on a background thread, so
     * all view and dialog work is moved to the UI thread.
     */
    final void requestFace() {
        if (QywkAppUtil.isNetworkAvailableMsg(getActivity(), R.string.error_network)) {
            showLoadingDialog();
            // A new OkHttpClient is built for each call. Nothing here cancels the request if the
            // fragment goes away.
            OkHttpClient okHttpClient = new OkHttpClient();
            Request request = new Request.Builder().url(ConstantUrl.getZsxtUrl() + "apiservice/front.ashx?action=CheckCertification&user_name=" + TasksLocalDataSource.getPersonalInfo().getUser().getName()).build();
            Call call = okHttpClient.newCall(request);
            //将Call 放入请求队列等待请求服务器
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtils.d("call---->" + e);
                    onFaceRequestFailed();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        // The body is read here on the background thread, because string() does
                        // blocking I/O and must not run on the UI thread.
                        final String s = response.body().string();
                        Activity activity = getActivity();
                        // A detached fragment has no activity, so the result is dropped rather
                        // than touching views that are gone.
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(() -> {
                            try {
                                closeLoadingDialog();
                                JSONObject jsonObject = new JSONObject(s);
                                // The token is kept both in the field, for setFaceSdk, and in
                                // Constant.VERIFY_TOKEN.
                                verifyToken = jsonObject.getString("msg");
                                Constant.VERIFY_TOKEN = verifyToken;

                                LogUtils.d("call----5>");
                                //返回的msg为认证token或提示信息
                                if (verifyToken.contains("不是有效追溯账号")) {
                                    ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                                    ToastUtils.showShort(verifyToken);
                                } else if (verifyToken.contains("完成实名验证")) {
                                    setDialog("您已完成实名认证,请前去示例商城<追溯系统>查看",false, false);
                                } else {
                                    showLoadingDialog();
                                    getApprovePay();
                                }
                            } catch (JSONException e) {
                                // Malformed JSON or a missing "msg" key lands here. The dialog is
                                // closed and the flow stops with no message to the user.
                                closeLoadingDialog();
                                LogUtils.d("call----4>" + e);
                                e.printStackTrace();
                            }

                        });
                    } else {
                        // The unsuccessful response is closed so its connection is released, then
                        // handled like a network failure.
                        response.close();
                        onFaceRequestFailed();
                    }
                }
            });


        }
    }

    /**
     * Shared by both failure paths of requestFace. It hops to the UI thread to close the loading
     * dialog and show the network error, and does nothing if the fragment is detached.
     */
    private void onFaceRequestFailed() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                closeLoadingDialog();
                ToastUtils.showShort(R.string.error_network);
            });
        }
    }

    /**
     * Shows a centered dialog whose body is the type text. isFree shows the cancel button. isFree1
     * turns confirm into a "去支付" (pay) button that opens the payment screen. Otherwise confirm
     * starts the SDK with "1" only when isFree is true. (false, false) is a plain notice, (true,
     * false) offers a free use, and (true, true) asks for payment.
     */
    final void setDialog(String type,boolean isFree, boolean isFree1) {
        //错误自定义弹框
        View viewMsgError = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_msg_srrz, null);
        CenterDialogView centerDialogView = new CenterDialogView(getActivity(), viewMsgError, true);
        TextView tvDialogTitle = (TextView) viewMsgError.findViewById(R.id.tv_dialog_title);//提示
        TextView tvMoney = viewMsgError.findViewById(R.id.tv_money);
        Button btnSure = viewMsgError.findViewById(R.id.btn_sure);
        Button btnExit = viewMsgError.findViewById(R.id.btn_exit);

        tvDialogTitle.setText("提示");
        tvMoney.setText(type);
        if (isFree) {//显示取消按钮
            btnExit.setVisibility(View.VISIBLE);
        } else {
            btnExit.setVisibility(View.GONE);
        }
        if (isFree1) {//显示去支付
            btnSure.setText("去支付");
            // The payment button dismisses the dialog after starting the payment screen;
            // verification itself is not started here.
            btnSure.setOnClickListener(v -> {
                startActivity(new Intent(getActivity(), YuYueRealApproveActivity.class));
                centerDialogView.dismiss();
            });

        } else {
            btnSure.setText("确定");
            btnSure.setOnClickListener(v -> {
                if (isFree) {
                    // A free use starts the SDK with type "1", so updateApprove later records it
                    // by phone number.
                    setFaceSdk("1");
                }
                centerDialogView.dismiss();
            });
        }
        btnExit.setOnClickListener(v -> {
            centerDialogView.dismiss();
        });
        centerDialogView.show();
    }

    /**
     * Asks for storage read/write and camera permissions before any verification network call.
     * Success continues to requestFace.
     */
    private void getPermision() {
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.CAMERA);
        PermissionUtil.permission(getActivity(), permissions, new PermissionUtil.OnPermissionListener() {
            @Override
            public void onSuccess() {
                requestFace();
            }

            @Override
            public void onError() {
                // On denial a non-cancelable dialog forces a choice. "拒绝" (refuse) only shows a
                // long toast, and the settings button opens this app's system details page through
                // a "package:" URI so permissions can be granted by hand.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.help);
                builder.setMessage(R.string.string_help_text);
                builder.setNegativeButton("拒绝", (dialog, which) -> {
                    ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                    ToastUtils.showLong(R.string.permissions_error_read_write_face);
                });
                builder.setPositiveButton(R.string.settings, (dialog, which) -> {
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    startActivity(intent);
                });
                builder.setCancelable(false);
                builder.show();
            }
        });
    }

    /**
     * Decides how verification proceeds. The user name is sent as phoneNum with hasUsed "0", and
     * the reply selects free use, a direct SDK start or payment. The loading dialog opened in
     * requestFace is closed in both callbacks.
     */
    final void getApprovePay() {
        if (QywkAppUtil.isNetworkAvailableMsg(getActivity(), R.string.error_network)) {
            Map<String, String> maps = new HashMap<>();
            maps.put("phoneNum", TasksLocalDataSource.getPersonalInfo().getUser().getName());
            maps.put("hasUsed", "0");
            maps.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            maps.put("tokenId", TasksLocalDataSource.getToken());
            String json = JSON.toJSONString(maps);
            mRequest.requestWithDialog(ServiceInject.appService.approvePay(FormUtil.transitionRequest(json)), new OnResponseErrorListener<ApprovePayBean>() {
                @Override
                public void onResponse(ApprovePayBean jsonData) {
                    closeLoadingDialog();
                    // The order id is stored only when an order is present. A later paid or SDK
                    // start (type "2") sends this stored id to updateApprove.
                    if (jsonData.getCertificationOrder() != null) {
                        Constant.APPROVE_PAY_ID =  jsonData.getCertificationOrder().getId() + "";
                    }
                    // Status 1 is free use. userTimes 0 offers two free uses and 1 offers one. Any
                    // other count shows no dialog, so the flow stops silently.
                    if (jsonData.getStatus() == 1) {//免费

                        if (jsonData.getUserTimes() == 0) {//还有两次免费
                            setDialog("您有2次免费使用机会,超过2次将每次收取1元",true, false);
                        } else if (jsonData.getUserTimes() == 1) {//还有1次免费
                            setDialog("您还有1次免费使用机会,超过1次将每次收取1元",true, false);
                        }
                    } else if (jsonData.getStatus() == 2) { //sdk验证
                        setFaceSdk("2");
                    } else {
                        setDialog("您目前没有免费使用机会,请支付后进行验证",true, true);
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    closeLoadingDialog();
                    ToastUtils.showShort(msg);
                }
            }, false);
        }
    }

    /**
     * @param type "1" 按手机号更新免费认证记录，其他按支付订单ID更新
     */
    private void setFaceSdk(String type) {
        // Runs the face verification SDK with the token saved by requestFace. Pass and fail both
        // record the use through updateApprove before the result dialog. In-progress, cancelled
        // and exception results only show a dialog and record nothing.
        RPSDK.start(verifyToken, getContext(), (audit, s, s1) -> {
            LogUtils.d("call----3>" + audit + "---" + s + "---" + s1);
            if (audit == RPSDK.AUDIT.AUDIT_PASS) {//认证通过
                updateApprove(type);
                setDialog("您已完成实名认证,请前去示例商城<追溯系统>查看",false, false);

            } else if (audit == RPSDK.AUDIT.AUDIT_FAIL) {//认证不通过
                updateApprove(type);
                setDialog("认证不通过",false, false);
            } else if (audit == RPSDK.AUDIT.AUDIT_IN_AUDIT) {//系统处理中
                setDialog("系统处理中，稍后查看认证结果",false, false);

            } else if (audit == RPSDK.AUDIT.AUDIT_NOT) {//用户未认证，用户主动退出（同用户法律声明）、用户重复进行认证等导致未认证
                setDialog("您已取消认证,为了不影响您的使用,请尽快完成认证",false, false);


            } else if (audit == RPSDK.AUDIT.AUDIT_EXCEPTION) {//人脸服务内部出现异常，可稍后重试
                setDialog("系统异常,请稍后再试",false, false);

            }
        });
    }

    /**
     * Records one verification use with hasUsed "1". Type "1" identifies the record by phone
     * number (the cached user name). Any other type uses Constant.APPROVE_PAY_ID, which holds
     * whatever id getApprovePay last stored.
     */
    private void updateApprove(String type) {
        if (QywkAppUtil.isNetworkAvailableMsg(getActivity(), R.string.error_network)) {
            Map<String, String> maps = new HashMap<>();
            if (type.equals("1")) {//免费
                maps.put("phoneNum", TasksLocalDataSource.getPersonalInfo().getUser().getName());
            } else {
                maps.put("id", Constant.APPROVE_PAY_ID);
            }
            maps.put("hasUsed", "1");
            maps.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            maps.put("tokenId", TasksLocalDataSource.getToken());
            String json = JSON.toJSONString(maps);
            mRequest.requestWithDialog(ServiceInject.appService.updateApprove(FormUtil.transitionRequest(json)), new OnResponseErrorListener<String>() {
                @Override
                public void onResponse(String jsonData) {
                    // Both callbacks close the loading dialog; only an error shows a message.
                    closeLoadingDialog();
                }

                @Override
                public void onError(int code, String msg) {
                    closeLoadingDialog();
                    ToastUtils.showShort(msg);
                }
            }, false);
        }
    }


    /**
     * Receives String events posted under PERSONAL_FRAGMENT. The payload is ignored and the SDK
     * starts with type "2", so the use is recorded against the stored order id. verifyToken must
     * already be set by requestFace for that start to use a token.
     */
    @Subscriber(tag = PERSONAL_FRAGMENT)
    public void onEventPersonal(String s) {
        setFaceSdk("2");
    }

    //取消注册EventBus
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
