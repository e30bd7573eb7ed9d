/*
 * Shows the membership screen: the user's membership status, a choice of month, quarter or year
 * plans, an invite-for-free-days entry and a banner carousel. Each onResume fires four independent
 * requests (membership status, last purchase, current online activity, banner list), and their
 * callbacks fill shared fields such as isRenew, isFirstMonthVip, isCanDrawVip, mActiveState and
 * headerList that the click handlers read later. Tapping a plan tile writes payPrice, payTime,
 * payType and buyWhat. An open or renew tap then goes through getUserAccount and a PayDialog to
 * one of three payment methods. Each success path, and the SUPER_VIP event, re-requests the status
 * and last-purchase data and calls buyMember.
 */
package com.lorvora.module_vip.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jakewharton.rxbinding2.view.RxView;
import com.lorvora.data_lib.bean.app.CurrentOnlineActivityBean;
import com.lorvora.data_lib.bean.home.UserAccountBean;
import com.lorvora.data_lib.bean.vip.IsQywkVipBean;
import com.lorvora.data_lib.bean.vip.LastBuyVipInfoBean;
import com.lorvora.data_lib.bean.vip.VipEventListEntity;
import com.lorvora.data_lib.bean.vip.VipHeaderPicEntity;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.utils.CenterDialogView;
import com.lorvora.data_lib.widget.PayDialog;
import com.lorvora.lib.alipay.AliPay;
import com.lorvora.lib.api.ConstantUrl;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseFragment;
import com.lorvora.lib.content.Constant;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.pay.WxPay;
import com.lorvora.lib.pay.WxPayUnifiedorderBean;
import com.lorvora.lib.utils.ARouterUtil;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.LogUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.lib.utils.StringUtils1;
import com.lorvora.lib.widget.CustomRoundAngleImageView;
import com.lorvora.lib.widget.GradationScrollView;
import com.lorvora.module_vip.R;
import com.lorvora.module_vip.activity.InviteExperienceVipActivity;
import com.lorvora.module_vip.activity.VipGetSuccessActivity;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 会员
 */
public class QywkVipFragment extends BaseFragment {
    //已开通会员
    private GradationScrollView mGsView;
    private ImageView mIvHead, mIvOpenVip, mIvFreeSeven, mIvBottomOpenVip;
    private TextView mTvName, mTvVipTime, mTvVipDes, mTvPayHelp, mTvVipProtocol, mTvVipInvite;
    private RelativeLayout mRlFaq;
    /**
     * Current online activity from getVipActiveData; it is set to null when the server returns no
     * activity, and the invite handler then sends activeId "0".
     */
    private CurrentOnlineActivityBean mCurrentOnlineActivityBean;

    /**
     * True while the floating bottom open button is hidden or sliding out. It starts true, so the
     * first scroll past mIvOpenVip slides the button in, and each later crossing of that position
     * toggles it exactly once.
     */
    private boolean isGone = true;

    private View mViewLine;
    //支付参数
    public final static String BUY_WHAT_MONTH_VIP = "buyVip21";
    public final static String BUY_WHAT_QUARTER_VIP = "buyVip22";
    public final static String BUY_WHAT_YEAR_VIP = "buyVip23";
    public final static String BUY_WHAT_YYBC_VIP = "buyVip";

    /**
     * Prices are decimal strings in yuan and are sent to the server unchanged; initView shows the
     * same amounts as hard-coded "￥" labels, so a price change here needs a matching change there.
     */
    public final static String PAY_MONTH_VIP_PRICE = "15";
    public final static String PAY_FIRST_VIP_PRICE = "6";
    public final static String PAY_QUARTER_VIP_PRICE = "42";
    public final static String PAY_YEAR_VIP_PRICE = "160";
    public final static String PAY_MONTH_VIP_TYPE = "月度会员";
    public final static String PAY_QUARTER_VIP_TYPE = "季度会员";
    public final static String PAY_YEAR_VIP_TYPE = "年度会员";
    /**
     * Plan lengths in months; they are sent as rechargeTime and shown in the renewal confirmation
     * text.
     */
    public final static String PAY_MONTH_VIP_TIME = "1";
    public final static String PAY_QUARTER_VIP_TIME = "3";
    public final static String PAY_YEAR_VIP_TIME = "12";

    /**
     * Currently selected plan. It defaults to the full-price month plan and is changed only by the
     * three plan tiles and by getLastBuyVipInfo (price only). toWeiBi, toAliPay, toWxPay,
     * buyMember and the renewal dialog read these four fields at the moment they run.
     */
    private String payPrice = PAY_MONTH_VIP_PRICE;
    private String payTime = PAY_MONTH_VIP_TIME;
    private String payType = PAY_MONTH_VIP_TYPE;
    private String buyWhat = BUY_WHAT_MONTH_VIP;

    /**
     * Set to true only when DaysVipActiveCheckDraw answers "1"; any error, empty answer or missing
     * activity resets it to false.
     */
    private boolean isCanDrawVip = false;
    /**
     * True when the last-purchase data has no month purchase time or a time of "0"; the month tile
     * then charges PAY_FIRST_VIP_PRICE instead of PAY_MONTH_VIP_PRICE.
     */
    private boolean isFirstMonthVip = false;
    /**
     * True for status "1" or "2" from isQywkVip; it makes both open buttons ask for confirmation
     * before paying.
     */
    private boolean isRenew = false;

    /**
     * activeState 为 0：活动未开始，为 1：活动正常，为 2：活动结束,为 3：已领取
     */
    private int mActiveState = 0;

    /**
     * EventBus tag received by onEventSuperVip.
     */
    public static final String SUPER_VIP = "super_vip";

    //下拉会员
    private LinearLayout ll_invite_vip, llBuyMonthVip, llBuyQuarterVip, llBuyYearVip;
    /**
     * Banner carousel; its adapter reports Integer.MAX_VALUE pages and the handler advances it
     * every 5 seconds.
     */
    private ViewPager mVpVip;
    private TextView tvMonthVipOriginalPrice, tvMonthVipPrice, tvMonthVipTip, tvQuarteVipPrice, tvYearVipPrice;
    private ImageView ivVipFaq;
    /**
     * Assigned only from a non-empty server list, so the position % headerList.size() lookups in
     * the adapter never divide by zero.
     */
    private List<VipHeaderPicEntity.ListBean> headerList;
    private List<VipEventListEntity.ListBean> vpEventList;
    /**
     * Created in start; toWxPay uses it both to check that payment is possible and to launch the
     * payment.
     */
    protected WxPay wxPay;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_qywk_vip;
    }

    @Override
    public void start() {
        // Registration here is matched by the unregister in onDestroy. initView must run before
        // setListener, because every listener is attached to a view found in initView.
        EventBus.getDefault().register(this);
        wxPay = new WxPay(getActivity());
        initView();
        setListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The four requests run in parallel and do not depend on each other's results, so their
        // callbacks may arrive in any order; they run again on every return to this screen.
        getVipData();
        getLastBuyVipInfo();
        getVipActiveData();
        toVp();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing every pending handler message stops the 5-second carousel loop so it does not
        // keep posting after the fragment is destroyed.
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Looks up all views from mView, the inflated layout of getLayoutId; it is called once from
     * start.
     */
    private void initView() {
        mGsView = (GradationScrollView) mView.findViewById(R.id.gs_view);
        mIvHead = (ImageView) mView.findViewById(R.id.iv_head);
        mTvName = (TextView) mView.findViewById(R.id.tv_name);
        mTvVipTime = (TextView) mView.findViewById(R.id.tv_vip_time);
        mTvVipDes = (TextView) mView.findViewById(R.id.tv_vip_des);
        mTvPayHelp = (TextView) mView.findViewById(R.id.tv_pay_help);
        mIvOpenVip = (ImageView) mView.findViewById(R.id.iv_open_vip);
        mIvFreeSeven = (ImageView) mView.findViewById(R.id.iv_free_seven);
        mRlFaq = (RelativeLayout) mView.findViewById(R.id.rl_faq);
        mTvVipProtocol = (TextView) mView.findViewById(R.id.tv_vip_protocol);
        mTvVipInvite = (TextView) mView.findViewById(R.id.tv_vip_invite);
        mIvBottomOpenVip = (ImageView) mView.findViewById(R.id.iv_bottom_open_vip);
        mViewLine = mView.findViewById(R.id.view_line);

        //下拉会员
        mVpVip = (ViewPager) mView.findViewById(R.id.vp_vip);
        ll_invite_vip = (LinearLayout) mView.findViewById(R.id.ll_invite_vip);
        llBuyMonthVip = (LinearLayout) mView.findViewById(R.id.ll_buy_month_vip);
        llBuyQuarterVip = (LinearLayout) mView.findViewById(R.id.ll_buy_quarter_vip);
        llBuyYearVip = (LinearLayout) mView.findViewById(R.id.ll_buy_year_vip);
        tvMonthVipOriginalPrice = (TextView) mView.findViewById(R.id.tv_month_vip_original_price);
        tvMonthVipPrice = (TextView) mView.findViewById(R.id.tv_month_vip_price);
        tvMonthVipTip = (TextView) mView.findViewById(R.id.tv_month_vip_tip);
        tvQuarteVipPrice = (TextView) mView.findViewById(R.id.tv_quarte_vip_price);
        tvYearVipPrice = (TextView) mView.findViewById(R.id.tv_year_vip_price);
        ivVipFaq = (ImageView) mView.findViewById(R.id.iv_vip_faq);

        // Initial labels before getLastBuyVipInfo decides whether the first-month price applies;
        // these match the PAY_*_PRICE constants.
        tvMonthVipOriginalPrice.setText("￥15");
        tvMonthVipPrice.setText("￥6");
        tvQuarteVipPrice.setText("￥42");
        tvYearVipPrice.setText("￥160");
    }

    @SuppressLint("CheckResult")
    private void setListener() {
        // y is the vertical scroll offset; at 0 the divider under the header is hidden.
        mGsView.setScrollViewListener(new GradationScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(GradationScrollView scrollView, int x, int y, int oldx, int oldy) {
                //滚动时显示或隐藏分隔线
                if (y == 0) {
                    mViewLine.setVisibility(View.GONE);
                } else {
                    mViewLine.setVisibility(View.VISIBLE);
                }
                //动画效果
                if (y > (int) mIvOpenVip.getY()) {
                    // Scrolling past the top of the in-page open button slides the floating copy
                    // up from 150 px below its place in 100 ms; setFillAfter keeps it at the end
                    // position.
                    if (isGone) {
                        mIvBottomOpenVip.setVisibility(View.VISIBLE);
                        TranslateAnimation animation = new TranslateAnimation(0, 0, 150, 0);
                        animation.setDuration(100);
                        animation.setFillAfter(true);
                        mIvBottomOpenVip.setAnimation(animation);
                        isGone = false;
                    }
                } else {
                    // Scrolling back above the button slides the floating copy 150 px down over
                    // 150 ms, and it is hidden only when the animation ends.
                    if (!isGone) {
                        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, 150);
                        animation.setDuration(150);
                        animation.setFillAfter(true);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation a) {
                            }

                            @Override
                            public void onAnimationEnd(Animation a) {
                                // Re-checked at the end, because a scroll back down during the 150
                                // ms sets isGone to false again and the button must then stay
                                // visible.
                                if (isGone) {
                                    mIvBottomOpenVip.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation a) {
                            }
                        });
                        mIvBottomOpenVip.startAnimation(animation);
                        isGone = true;
                    }
                }
            }
        });

        // Invite entry. A logged-out user goes to the login guide. If a free draw is allowed and
        // an activity is loaded, the membership is claimed directly. Otherwise the invite screen
        // opens with the activity id and state.
        RxView.clicks(ll_invite_vip).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (TasksLocalDataSource.getLoginState()) {
                            // Both conditions come from getVipActiveData; before its callbacks
                            // arrive isCanDrawVip is false, so the tap falls through to the invite
                            // screen.
                            if (isCanDrawVip && mCurrentOnlineActivityBean != null) {
                                Map<String, String> params = new HashMap<>();
                                params.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                                params.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                                params.put("tokenId", TasksLocalDataSource.getToken());
                                if (mCurrentOnlineActivityBean == null) {
                                    params.put("activeId", "0");
                                } else {
                                    params.put("activeId", mCurrentOnlineActivityBean.getId() + "");
                                }
                                final String paramsToJson = JSON.toJSONString(params);
                                mRequest.requestWithDialog(ServiceInject.vipService.DaysVipActiveDraw(FormUtil.transitionRequest(paramsToJson))
                                        , new OnResponseErrorListener<String>() {
                                            @Override
                                            public void onResponse(String data) {
                                                // Local membership type "2" and state "1" are
                                                // written right away, so other screens read the new
                                                // status without waiting for getVipData.
                                                TasksLocalDataSource.setVipType("2");
                                                TasksLocalDataSource.setVipState("1");
                                                Intent intent = new Intent(getContext(), VipGetSuccessActivity.class);
                                                intent.putExtra("vipday", mCurrentOnlineActivityBean.getVipDays());
                                                startActivity(intent);
                                            }

                                            @Override
                                            public void onError(int code, String msg) {
                                                ToastUtils.showShort(msg);
                                            }
                                        }, false);
                            } else {
                                // With no activity the invite screen gets activeId "0" and status
                                // 3; otherwise it gets mActiveState, whose 0 to 3 values are
                                // documented on that field.
                                Intent intent = new Intent(getContext(), InviteExperienceVipActivity.class);
                                if (mCurrentOnlineActivityBean == null) {
                                    intent.putExtra("activeId", "0");
                                    intent.putExtra("status", 3);
                                }else {
                                    intent.putExtra("activeId", mCurrentOnlineActivityBean.getId() + "");
                                    intent.putExtra("status", mActiveState);
                                }
                                startActivity(intent);
                            }
                        } else {
                            // Not logged in: no request is made.
                            ARouterUtil.goActivity("/login/guide");
                        }
                    }
                });

        // Free trial request. On success it marks the local state as a type "2", state "1" member,
        // reloads the status (which hides this button again) and shows the server's reply text as
        // a toast.
        RxView.clicks(mIvFreeSeven).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Map<String, String> params = new HashMap<>();
                        params.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                        params.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                        params.put("tokenId", TasksLocalDataSource.getToken());
                        params.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
                        final String paramsToJson = JSON.toJSONString(params);
                        mRequest.requestWithDialog(ServiceInject.vipService.addProbationaryVip(FormUtil.transitionRequest(paramsToJson))
                                , new OnResponseErrorListener<String>() {
                                    @Override
                                    public void onResponse(String data) {
                                        TasksLocalDataSource.setVipType("2");
                                        TasksLocalDataSource.setVipState("1");
                                        getVipData();
                                        ToastUtils.showShort(data);
                                    }

                                    @Override
                                    public void onError(int code, String msg) {
                                        ToastUtils.showShort(msg);
                                    }
                                }, false);
                    }
                });

        // When isRenew is set, a dialog shows the selected plan length, e.g. payTime "3" gives a
        // three-month renewal text; only its confirm button continues to getUserAccount. New
        // members go straight to getUserAccount.
        RxView.clicks(mIvOpenVip).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    if (isRenew) {
                        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_renew_dialog, null);
                        TextView tvMoney = dialogView.findViewById(R.id.tv_money);
                        tvMoney.setText("您已是会员，即将续费" + payTime + "个月，确认续费？");
                        CenterDialogView centerDialog = new CenterDialogView(getActivity(), dialogView,
                                true);
                        dialogView.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The account request starts before the dialog is dismissed; the
                                // payment dialog opens only when that request's response arrives.
                                getUserAccount();
                                centerDialog.dismiss();
                            }
                        });
                        dialogView.findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                centerDialog.dismiss();
                            }
                        });
                        centerDialog.show();
                    } else {
                        getUserAccount();
                    }
                });

        // Same flow as the in-page open button, for the floating copy shown by the scroll
        // listener.
        RxView.clicks(mIvBottomOpenVip).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    if (isRenew) {
                        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_renew_dialog, null);
                        TextView tvMoney = dialogView.findViewById(R.id.tv_money);
                        tvMoney.setText("您已是会员，即将续费" + payTime + "个月，确认续费？");
                        CenterDialogView centerDialog = new CenterDialogView(getActivity(), dialogView,
                                true);
                        dialogView.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                getUserAccount();
                                centerDialog.dismiss();
                            }
                        });
                        dialogView.findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                centerDialog.dismiss();
                            }
                        });
                        centerDialog.show();
                    } else {
                        getUserAccount();
                    }
                });

        // Opens the pay help page in the shared web activity; the URL is the share base URL plus a
        // fixed path.
        RxView.clicks(mTvPayHelp).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    Bundle bundle = new Bundle();
                    bundle.putString("webUrl", ConstantUrl.getShareUrl() + "static/pay_help");
                    ARouterUtil.goActivity("/home/general_web", bundle);
                });

        // The help center URL carries the user's name and id as query parameters, concatenated
        // without encoding.
        RxView.clicks(ivVipFaq).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    Bundle bundle = new Bundle();
                    bundle.putString("webUrl", ConstantUrl.getShareUrl() + "static/pay_help_center?userName="
                            + TasksLocalDataSource.getPersonalInfo().getUser().getName() + "&userId=" + TasksLocalDataSource.getPersonalInfo().getUser().getId());
                    ARouterUtil.goActivity("/home/general_web", bundle);
                });

        // Opens the membership agreement page in the same web activity.
        RxView.clicks(mTvVipProtocol).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    Bundle bundle = new Bundle();
                    bundle.putString("webUrl", ConstantUrl.getShareUrl() + "static/vipProtocal");
                    ARouterUtil.goActivity("/home/general_web", bundle);
                });

        // The month tile uses the first-month price only when getLastBuyVipInfo has set
        // isFirstMonthVip; the other two tiles always use their fixed prices. Each tile highlights
        // itself and resets the other two backgrounds.
        RxView.clicks(llBuyMonthVip).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    if (isFirstMonthVip) {
                        payPrice = PAY_FIRST_VIP_PRICE;
                    } else {
                        payPrice = PAY_MONTH_VIP_PRICE;
                    }
                    payTime = PAY_MONTH_VIP_TIME;
                    payType = PAY_MONTH_VIP_TYPE;
                    buyWhat = BUY_WHAT_MONTH_VIP;
                    llBuyMonthVip.setBackground(getResources().getDrawable(R.drawable.bg_vip_sel));
                    llBuyQuarterVip.setBackground(getResources().getDrawable(R.drawable.bg_vip_line_square));
                    llBuyYearVip.setBackground(getResources().getDrawable(R.drawable.bg_vip_line_square));
                });

        // Quarter plan: 42 yuan for 3 months.
        RxView.clicks(llBuyQuarterVip).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    payPrice = PAY_QUARTER_VIP_PRICE;
                    payTime = PAY_QUARTER_VIP_TIME;
                    payType = PAY_QUARTER_VIP_TYPE;
                    buyWhat = BUY_WHAT_QUARTER_VIP;
                    llBuyMonthVip.setBackground(getResources().getDrawable(R.drawable.bg_vip_line_square));
                    llBuyQuarterVip.setBackground(getResources().getDrawable(R.drawable.bg_vip_sel));
                    llBuyYearVip.setBackground(getResources().getDrawable(R.drawable.bg_vip_line_square));
                });

        // Year plan: 160 yuan for 12 months.
        RxView.clicks(llBuyYearVip).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    payPrice = PAY_YEAR_VIP_PRICE;
                    payTime = PAY_YEAR_VIP_TIME;
                    payType = PAY_YEAR_VIP_TYPE;
                    buyWhat = BUY_WHAT_YEAR_VIP;
                    llBuyMonthVip.setBackground(getResources().getDrawable(R.drawable.bg_vip_line_square));
                    llBuyQuarterVip.setBackground(getResources().getDrawable(R.drawable.bg_vip_line_square));
                    llBuyYearVip.setBackground(getResources().getDrawable(R.drawable.bg_vip_sel));
                });
    }

    /**
     * 购买获取微币数
     */
    final void getUserAccount() {
        // Without a network it shows the error string and does nothing. Otherwise it fetches the
        // user's balance and opens a PayDialog that shows that balance next to payPrice, the price
        // of the currently selected plan.
        if (!QywkAppUtil.isNetworkAvailableMsg(getContext(), R.string.error_network)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        params.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
        params.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        params.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
        final String paramsToJson = JSON.toJSONString(params);
        mRequest.requestWithDialog(ServiceInject.homeService.getUserAccount(FormUtil.transitionRequest(paramsToJson))
                , new OnResponseErrorListener<UserAccountBean>() {
                    @Override
                    public void onResponse(UserAccountBean data) {
                        PayDialog payDialog = new PayDialog(getActivity());
                        payDialog.setMessage(data.getGetTotalMoney(), payPrice);
                        payDialog.setSureOnclickListener(new PayDialog.onSureOnclickListener() {
                            @Override
                            public void onSureClick(int type) {
                                // Dialog choice 1 pays from the in-app balance, 2 uses Alipay and
                                // 3 uses WeChat Pay; for any choice, including an unlisted one,
                                // the dialog is dismissed.
                                if (1 == type) {
                                    toWeiBi();
                                } else if (2 == type) {
                                    toAliPay();
                                } else if (3 == type) {
                                    toWxPay();
                                }
                                payDialog.dismiss();
                            }
                        });
                        payDialog.show();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        ToastUtils.showShort(msg);
                    }
                }, false);
    }

    /**
     * Decides from the last purchase record whether the first-month discount applies, and updates
     * the month tile and payPrice to match. A null response changes nothing.
     */
    private void getLastBuyVipInfo() {
        if (!QywkAppUtil.isNetworkAvailableMsg(getContext(), R.string.error_network)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        params.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        params.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
        params.put("tokenId", TasksLocalDataSource.getToken());
        final String paramsToJson = JSON.toJSONString(params);
        mRequest.requestWithDialog(ServiceInject.vipService.LastBuyVipInfo(FormUtil.transitionRequest(paramsToJson))
                , new OnResponseErrorListener<LastBuyVipInfoBean>() {
                    @Override
                    public void onError(int code, String msg) {
                        ToastUtils.showShort(msg);
                    }

                    @Override
                    public void onResponse(LastBuyVipInfoBean data) {
                        if (data != null) {
                            LogUtil.d("gsk", data.toString());
                            // Example: an m_time of null or "0" gives payPrice "6" and shows the
                            // struck-through "￥15" and the tip; any other value gives payPrice
                            // "15" and hides both.
                            if (data.getM_time() == null || "0".equals(data.getM_time())) {
                                isFirstMonthVip = true;
                                payPrice = PAY_FIRST_VIP_PRICE;
                                tvMonthVipOriginalPrice.setVisibility(View.VISIBLE);
                                // The strike-through flag is OR-ed into the existing paint flags
                                // so the other flags stay as they are.
                                tvMonthVipOriginalPrice.setPaintFlags(tvMonthVipOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                tvMonthVipTip.setVisibility(View.VISIBLE);
                                tvMonthVipPrice.setText("￥6");
                            } else {
                                isFirstMonthVip = false;
                                payPrice = PAY_MONTH_VIP_PRICE;
                                tvMonthVipOriginalPrice.setVisibility(View.GONE);
                                tvMonthVipTip.setVisibility(View.GONE);
                                tvMonthVipPrice.setText("￥15");
                            }
                        }
                    }
                }, false);
    }

    /**
     * Loads the current online activity, derives mActiveState from its time window and status, and
     * then asks in a second request whether this user may claim the activity's free days. That
     * second answer sets isCanDrawVip and the invite text.
     */
    private void getVipActiveData() {
        if (!QywkAppUtil.isNetworkAvailableMsg(getContext(), R.string.error_network)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        params.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        params.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
        params.put("tokenId", TasksLocalDataSource.getToken());
        final String paramsToJson = JSON.toJSONString(params);
        mRequest.requestWithDialog(ServiceInject.vipService.getCurrentOnlineActivity(FormUtil.transitionRequest(paramsToJson))
                , new OnResponseErrorListener<CurrentOnlineActivityBean>() {
                    @Override
                    public void onError(int code, String msg) {
                        ToastUtils.showShort(msg);
                    }

                    @Override
                    public void onResponse(CurrentOnlineActivityBean data) {
                        if (data != null) {
                            LogUtil.d("gsk", data.toString());
                            mCurrentOnlineActivityBean = data;
                            // Seconds since the epoch, so the activity's start and end times are
                            // compared as seconds; a non-numeric time makes Long.parseLong throw
                            // NumberFormatException inside this callback.
                            long currentTime = System.currentTimeMillis() / 1000;
                            LogUtil.d("gsk", "currentTime:" + currentTime + "createTime:" + mCurrentOnlineActivityBean.getStartTime() + "endTime:" + mCurrentOnlineActivityBean.getEndTime());
                            // Example with start 1000 and end 2000: now 999 gives 0, now 2001
                            // gives 2, and now 1000 to 2000 inclusive gives 1 when status is 1 and
                            // 3 otherwise.
                            if ((currentTime < Long.parseLong(mCurrentOnlineActivityBean.getStartTime()))) {
                                mActiveState = 0;
                            } else if (currentTime > Long.parseLong(mCurrentOnlineActivityBean.getEndTime())) {
                                mActiveState = 2;
                            } else {
                                if (mCurrentOnlineActivityBean.getStatus() == 1) {
                                    mActiveState = 1;
                                } else {
                                    mActiveState = 3;
                                }
                            }

                            // The second request runs only after an activity has arrived, because
                            // it needs that activity's id.
                            Map<String, String> params = new HashMap<>();
                            params.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                            params.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                            params.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
                            params.put("tokenId", TasksLocalDataSource.getToken());
                            params.put("activeId", mCurrentOnlineActivityBean.getId() + "");
                            final String paramsToJson = JSON.toJSONString(params);

                            mRequest.requestWithDialog(ServiceInject.vipService.DaysVipActiveCheckDraw(FormUtil.transitionRequest(paramsToJson))
                                    , new OnResponseErrorListener<String>() {
                                        @Override
                                        public void onError(int code, String msg) {
                                            isCanDrawVip = false;
                                            mTvVipInvite.setText("邀好友领取会员");
                                        }

                                        @Override
                                        public void onResponse(String data) {
                                            // Only the exact answer "1" enables claiming; null or
                                            // empty, any other value, and errors all restore the
                                            // plain invite text.
                                            if (StringUtils1.isNull(data)) {
                                                isCanDrawVip = false;
                                                mTvVipInvite.setText("邀好友领取会员");
                                            } else if ("1".equals(data)) {
                                                isCanDrawVip = true;
                                                String vipDays = mCurrentOnlineActivityBean.getVipDays() + "";
                                                SpannableString string = new SpannableString("领取" + vipDays + "天会员体验");
                                                // The red span starts after the two leading
                                                // characters and covers the day count plus the next
                                                // character: for vipDays "7" it covers indexes 2 to
                                                // 3, and for "30" indexes 2 to 4.
                                                string.setSpan(new ForegroundColorSpan(Color.RED), 2, vipDays.length() + 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                                mTvVipInvite.setText(string);
                                            } else {
                                                isCanDrawVip = false;
                                                mTvVipInvite.setText("邀好友领取会员");
                                            }
                                        }
                                    }, false);
                        } else {
                            // 当前没有活动：不能领取
                            mCurrentOnlineActivityBean = null;
                            isCanDrawVip = false;
                            mTvVipInvite.setText("邀好友领取会员");
                        }
                    }
                }, false);
    }

    /**
     * Refreshes the membership status: it stores the status locally, loads the avatar and name,
     * and sets the description text, the day counter, isRenew and both open button images. It is
     * called on resume and after every purchase or trial.
     */
    private void getVipData() {
        if (!QywkAppUtil.isNetworkAvailableMsg(getContext(), R.string.error_network)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        params.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        params.put("tokenId", TasksLocalDataSource.getToken());
        params.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
        final String paramsToJson = JSON.toJSONString(params);
        mRequest.requestWithDialog(ServiceInject.vipService.isQywkVip(FormUtil.transitionRequest(paramsToJson))
                , new OnResponseErrorListener<IsQywkVipBean>() {
                    @Override
                    public void onResponse(IsQywkVipBean data) {
                        if (data != null) {
                            // For status "1" the expire time is also stored; for any other status
                            // the raw status string becomes the stored state. The same status is
                            // stored as the membership type in both cases.
                            if ("1".equals(data.getStatus())) {
                                TasksLocalDataSource.setVipState("1");
                                TasksLocalDataSource.setVipTime(data.getExpireTime());
                            } else {
                                TasksLocalDataSource.setVipState(data.getStatus());
                            }
                            TasksLocalDataSource.setVipType(data.getStatus());
                            RequestOptions options = new RequestOptions().centerCrop().error(R.drawable.ic_app_head_image);
                            LogUtil.d("gsk", "getHeadImage:" + TasksLocalDataSource.getPersonalInfo().getUser().getHeadImage());
                            // An empty avatar path loads the default drawable; an absolute http or
                            // https URL is loaded as is; any other path is put after the image
                            // domain.
                            if (StringUtils1.isNull(TasksLocalDataSource.getPersonalInfo().getUser().getHeadImage())) {
                                Glide.with(getActivity())
                                        .load(R.drawable.ic_app_head_image)
                                        .apply(options)
                                        .into(mIvHead);
                            } else {
                                if (TasksLocalDataSource.getPersonalInfo().getUser().getHeadImage().startsWith("http")) {
                                    Glide.with(getActivity())
                                            .asBitmap()
                                            .load(TasksLocalDataSource.getPersonalInfo().getUser().getHeadImage())
                                            .apply(options)
                                            .into(mIvHead);
                                } else {
                                    Glide.with(getActivity())
                                            .asBitmap()
                                            .load(TasksLocalDataSource.getImageDomain() + TasksLocalDataSource.getPersonalInfo().getUser().getHeadImage())
                                            .apply(options)
                                            .into(mIvHead);
                                }
                            }
                            mTvName.setText(TasksLocalDataSource.getPersonalInfo().getUser().getNickname());

                            // The free-trial button is hidden for every non-null response,
                            // whatever the status.
                            mIvFreeSeven.setVisibility(View.GONE);
                            // Status "0" is not yet a member, "1" is an active member and "2" is
                            // an expired member. Statuses "1" and "2" turn on renewal, and any
                            // other value leaves the texts, images and isRenew as they were.
                            if ("0".equals(data.getStatus())) {
                                mTvVipDes.setText("暂未开通");
                                mTvVipTime.setText("已试用0天");
                                isRenew = false;
                                mIvOpenVip.setImageResource(R.drawable.ic_butten_open_vip);
                                mIvBottomOpenVip.setImageResource(R.drawable.ic_butten_open_vip);
                            } else if ("1".equals(data.getStatus())) {
                                // expireTime is parsed as a long and formatted by
                                // Millis2StringNYR, then followed by the expiry suffix.
                                mTvVipDes.setText(QywkAppUtil.Millis2StringNYR(Long.valueOf(Long.parseLong(data.getExpireTime()))) + "到期");
                                mTvVipTime.setText("已开通" + data.getHasvipTime() + "天");
                                isRenew = true;
                                mIvOpenVip.setImageResource(R.drawable.ic_butten_renew_vip);
                                mIvBottomOpenVip.setImageResource(R.drawable.ic_butten_renew_vip);
                            } else if ("2".equals(data.getStatus())) {
                                mTvVipDes.setText("会员已到期");
                                mTvVipTime.setText("已开通" + data.getHasvipTime() + "天");
                                isRenew = true;
                                mIvOpenVip.setImageResource(R.drawable.ic_butten_renew_vip);
                                mIvBottomOpenVip.setImageResource(R.drawable.ic_butten_renew_vip);
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        ToastUtils.showShort(msg);
                    }
                }, false);
    }

    /**
     * Requests the banner list. Logged-in users send their ids and token, guests send the tourist
     * id and the stored brand id, and both send isVip "2". Errors are ignored, and an empty list
     * leaves any existing carousel in place.
     */
    private void toVp() {
        if (!QywkAppUtil.isNetworkAvailableMsg(getContext(), R.string.error_network)) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        if (TasksLocalDataSource.getLoginState()) {
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
            map.put("isVip", "2");
        } else {
            map.put("userId", TasksLocalDataSource.getTouritId());
            map.put("qywkBrandId", TasksLocalDataSource.getQywkBrandId());
            map.put("isVip", "2");
        }
        final String paramsToJson = JSON.toJSONString(map);
        mRequest.requestWithDialog(ServiceInject.vipService.collegeVipHeader(FormUtil.transitionRequest(paramsToJson))
                , new OnResponseErrorListener<VipHeaderPicEntity>() {
                    @Override
                    public void onError(int code, String msg) {

                    }

                    @Override
                    public void onResponse(VipHeaderPicEntity data) {
                        // Only a non-empty list replaces headerList and rebuilds the carousel.
                        if (data.getList() != null && data.getList().size() > 0) {
                            headerList = data.getList();
                            toVpPic();
                        }
                    }
                }, false);
    }

    /**
     * A new adapter is set on every banner response, and the handler loop is restarted.
     */
    private void toVpPic() {
        MyInfoAdapter myInfoAdapter = new MyInfoAdapter();
        mVpVip.setAdapter(myInfoAdapter);
        // Starts far from position 0 so the user can also swipe backwards. With 3 banners the
        // start is 30000, and 30000 % 3 = 0 shows the first banner.
        mVpVip.setCurrentItem(headerList.size() * 10000);
        // 只保留一个自动轮播循环
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 5000);
    }

    /**
     * Reuses the banner list as an endless loop: each page position is reduced modulo
     * headerList.size() to pick its banner, and each page is a new rounded image view.
     */
    public class MyInfoAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // A very large count lets the carousel advance for a long time without reaching an
            // end; the real item count comes from headerList.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            CustomRoundAngleImageView iv_msg_item_vp = new CustomRoundAngleImageView(getActivity());
            iv_msg_item_vp.setScaleType(ImageView.ScaleType.FIT_XY);
            iv_msg_item_vp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Banner type 2 opens its URL with its title in the web activity, type 1 opens
                    // a column detail screen and type 0 opens a course detail screen; other types
                    // do nothing on tap. The index is read again at tap time, so a list replaced
                    // later is used with the position of this page.
                    if (2 == headerList.get(position % headerList.size()).getType()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("webUrl", headerList.get(position % headerList.size()).getUrl());
                        bundle.putString("webTitle", headerList.get(position % headerList.size()).getTitle());
                        ARouterUtil.goActivity("/home/general_web", bundle);
                    } else if (1 == headerList.get(position % headerList.size()).getType()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("columnId", headerList.get(position % headerList.size()).getQywkColumnId() + "");
                        ARouterUtil.goActivity("/home/column_detail_activity", bundle);
                    } else if (headerList.get(position % headerList.size()).getType() == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("curriculumId", headerList.get(position % headerList.size()).getQywkCurriculumId() + "");
                        ARouterUtil.goActivity("/home/curriculum_detail_activity", bundle);
                    }
                }
            });
            RequestOptions options = new RequestOptions().centerCrop().error(R.drawable.bg_qywk);
            // Banner image paths are always put after the image domain; failed loads show the
            // default background.
            Glide.with(getContext()).load(TasksLocalDataSource.getImageDomain() + headerList.get(position % headerList.size()).getHeadImage()).apply(options).into(iv_msg_item_vp);
            container.addView(iv_msg_item_vp);
            return iv_msg_item_vp;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are removed when the ViewPager releases them, so only the few pages near the
            // current one stay attached.
            container.removeView((View) object);
        }
    }

    /**
     * Drives the carousel: each message 1 moves one page forward and posts the next message 5
     * seconds later, so the loop runs until onDestroy or toVpPic removes the pending message. The
     * no-argument Handler uses the looper of the thread that creates the fragment.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mVpVip.setCurrentItem(mVpVip.getCurrentItem() + 1);
                    handler.sendEmptyMessageDelayed(1, 5000);
                    break;
            }
        }
    };

    /**
     * Pays for the selected plan from the in-app balance. The goods name is built from the plan,
     * e.g. year plan plus "160" gives the year type, the purchase marker and "160元".
     */
    private void toWeiBi() {
        if (!QywkAppUtil.isNetworkAvailableMsg(getActivity(), R.string.error_network)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        params.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
        params.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        params.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
        params.put("price", payPrice);
        params.put("buyWhat", buyWhat);
        params.put("rechargeTime", payTime);
        // The three payment methods send payMethod "0", "2" and "1" for balance, Alipay and WeChat
        // respectively; the Alipay and WeChat requests also add payType "4".
        params.put("payPlatformType", "0");
        params.put("payMethod", "0");
        params.put("goodsName", payType + "购买-" + payPrice + "元");
        final String paramsToJson = JSON.toJSONString(params);
        mRequest.requestWithDialog(ServiceInject.homeService.buyToWb(FormUtil.transitionRequest(paramsToJson))
                , new OnResponseErrorListener<String>() {
                    @Override
                    public void onError(int code, String msg) {
                        ToastUtils.showShort(msg);
                    }

                    @Override
                    public void onResponse(String data) {
                        // After a balance payment the status and first-month data are reloaded and
                        // buyMember reports the purchase; the same three calls follow a successful
                        // Alipay result and the SUPER_VIP event.
                        getVipData();
                        getLastBuyVipInfo();
                        buyMember();
                        ToastUtils.showShort("支付成功");
                    }
                }, false);
    }

    /**
     * Asks the server for an Alipay order with the same plan fields, then hands the returned
     * string to AliPay. Any status other than 9000 only dismisses the flow; no refresh or toast
     * follows.
     */
    private void toAliPay() {
        if (!QywkAppUtil.isNetworkAvailableMsg(getActivity(), R.string.error_network)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        params.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
        params.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        params.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
        params.put("price", payPrice);
        params.put("buyWhat", buyWhat);
        params.put("rechargeTime", payTime);
        params.put("payPlatformType", "0");
        params.put("payMethod", "2");
        params.put("goodsName", payType + "购买-" + payPrice + "元");
        params.put("payType", "4");
        final String paramsToJson = JSON.toJSONString(params);
        mRequest.requestWithDialog(ServiceInject.homeService.buyToAliPay(FormUtil.transitionRequest(paramsToJson))
                , new OnResponseErrorListener<String>() {
                    @Override
                    public void onError(int code, String msg) {
                        ToastUtils.showShort(msg);
                    }

                    @Override
                    public void onResponse(String data) {
                        // The listener is set before toPay so the payment result reaches this
                        // fragment.
                        AliPay aliPay = new AliPay(getActivity());
                        aliPay.setOnAliPayListener(new AliPay.OnAliPayListener() {
                            @Override
                            public void onAliPayStatusListener(int type) {
                                // 只有支付宝返回 9000（支付成功）才算购买成功
                                if (type == 9000) {
                                    getVipData();
                                    getLastBuyVipInfo();
                                    buyMember();
                                    ToastUtils.showShort("支付成功");
                                }
                            }
                        });
                        aliPay.toPay(getActivity(), data);
                    }
                }, false);
    }

    /**
     * Requests a WeChat unified order for the selected plan and starts payment with it; a null
     * order only shows a retry toast.
     */
    private void toWxPay() {
        if (!QywkAppUtil.isNetworkAvailableMsg(getActivity(), R.string.error_network)) {
            return;
        }
        // hasPay gates the whole flow; when it returns false no order is created on the server.
        if (!wxPay.hasPay(getActivity())) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        params.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
        params.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        params.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
        params.put("price", payPrice);
        params.put("buyWhat", buyWhat);
        params.put("rechargeTime", payTime);
        params.put("payPlatformType", "0");
        params.put("payMethod", "1");
        params.put("goodsName", payType + "购买-" + payPrice + "元");
        params.put("payType", "4");
        final String paramsToJson = JSON.toJSONString(params);
        mRequest.requestWithDialog(ServiceInject.homeService.buyToWxPay(FormUtil.transitionRequest(paramsToJson))
                , new OnResponseErrorListener<WxPayUnifiedorderBean>() {
                    @Override
                    public void onError(int code, String msg) {
                        ToastUtils.showShort(msg);
                    }

                    @Override
                    public void onResponse(WxPayUnifiedorderBean data) {
                        if (data != null) {
                            // This global marker is set just before pay so that code outside this
                            // class reading Constant can tell which flow started the payment.
                            Constant.WX_PAY_ACTIVITY_TYPE = 4;
                            wxPay.pay(data);
                        } else {
                            ToastUtils.showShort("获取数据失败，请重试");
                        }
                    }
                }, false);
    }

    /**
     * Runs the same refresh as a successful in-app payment when an event tagged SUPER_VIP is
     * posted; the event's string payload is not used.
     */
    @Subscriber(tag = SUPER_VIP)
    public void onEventSuperVip(String s) {
        getVipData();
        getLastBuyVipInfo();
        buyMember();
    }

    /**
     * 购买成功后，请求接口，
     */
    private void buyMember() {
        // Reports a completed purchase with the current payType and payPrice. It reads the fields
        // when called, so a plan change made between payment and callback changes what is sent.
        // Both response callbacks do nothing.
        if (!QywkAppUtil.isNetworkAvailableMsg(getContext(), R.string.error_network)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        params.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
        params.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        // The plan type text and its price in yuan, e.g. the month plan with "6" after a
        // first-month purchase.
        params.put("type", payType);
        params.put("money", payPrice);
        final String paramsToJson = JSON.toJSONString(params);
        mRequest.requestWithDialog(ServiceInject.vipService.buyMember(FormUtil.transitionRequest(paramsToJson))
                , new OnResponseErrorListener<String>() {
                    @Override
                    public void onError(int code, String msg) {
                    }

                    @Override
                    public void onResponse(String data) {
                    }
                }, false);
    }
}
