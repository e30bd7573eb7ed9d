/*
 * Shows the super-membership page: the user's avatar, name and membership status, an auto-rotating
 * banner of promotions, and buttons for a free trial, buying or renewing a year membership, an
 * invite card and help pages. onResume asks the server for membership status through getVipData
 * and for banner images through toVp. Each buy button goes through getUserAccount to a PayDialog,
 * which hands off to the wallet, Alipay or WeChat Pay path. Wallet and Alipay success, and the
 * SUPER_VIP event, all end in the same step: getVipData refreshes the page, then buyMember reports
 * the purchase. The isRenew flag is set by the status reply and read by the buy buttons to decide
 * whether to ask for confirmation first.
 */
package com.lorvora.module_vip.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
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
import com.lorvora.data_lib.bean.app.IsVipBean;
import com.lorvora.data_lib.bean.home.UserAccountBean;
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
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.lib.widget.CustomRoundAngleImageView;
import com.lorvora.lib.widget.GradationScrollView;
import com.lorvora.module_vip.R;
import com.lorvora.module_vip.activity.ExperienceInviteCardActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 超级会员的界面
 */
public class SuperVipFragment extends BaseFragment {

    /**
     * EventBus tag that onEventSuperVip listens on; posting any String with this tag refreshes the
     * status and reports the purchase.
     */
    public static final String SUPER_VIP = "super_vip";

    private GradationScrollView mGsView;
    private ImageView mIvHead;
    private TextView mTvName;
    private TextView mTvVipTime;
    private TextView mTvVipDes;
    private TextView mTvPayHelp;
    private ImageView mIvOpenVip;
    private ImageView mIvFreeSeven;
    private RelativeLayout mRlFaq;
    private TextView mTvVipProtocol;
    private ImageView mIvBottomOpenVip;
    private View mViewLine;


    /**
     * Banner pager, filled by toVpPic and advanced every 5 seconds by handler.
     */
    private ViewPager mVpVip;//图片轮播

    /**
     * True while the floating bottom buy button is hidden or sliding out. The scroll listener uses
     * it so each show or hide animation starts only once per crossing of the threshold.
     */
    private boolean isGone = true;
    /**
     * Price text sent in every payment request and shown in PayDialog; nothing in this class
     * changes it.
     */
    private String payPrice = "365";
    /**
     * Set by getVipData: true for an active or expired paid year membership, so the buy buttons
     * ask for confirmation of a renewal first.
     */
    private boolean isRenew = false;
    private LinearLayout ll_invite_vip;

    /**
     * Banner items from the last non-empty reply of toVp; the adapter indexes it with position
     * modulo its size.
     */
    private List<VipHeaderPicEntity.ListBean> headerList;
    private List<VipEventListEntity.ListBean> vpEventList;

    /**
     * Created in start and used by toWxPay both to check that payment is possible and to launch
     * it.
     */
    protected WxPay wxPay;


    @Override
    public int getLayoutId() {
        // Layout whose views initView looks up by id.
        return R.layout.fragment_super_vip;
    }

    @Override
    public void start() {
        // Registers for SUPER_VIP events; onDestroy unregisters, so the two calls stay paired.
        EventBus.getDefault().register(this);
        wxPay = new WxPay(getActivity());
        // Views must be bound before setListener attaches handlers to them, so this order is
        // required.
        initView();
        setListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both requests run on every resume, so the status and banner are reloaded after returning
        // from a payment or login screen.
        getVipData();
        toVp();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null drops every pending message, which ends the 5-second banner loop; otherwise
        // it would keep posting to a destroyed view.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Binds every view field from mView; all other methods assume these lookups have run.
     */
    private void initView() {
        mGsView = mView.findViewById(R.id.gs_view);
        mIvHead = mView.findViewById(R.id.iv_head);
        mTvName = mView.findViewById(R.id.tv_name);
        mTvVipTime = mView.findViewById(R.id.tv_vip_time);
        mTvVipDes = mView.findViewById(R.id.tv_vip_des);
        mTvPayHelp = mView.findViewById(R.id.tv_pay_help);
        mIvOpenVip = mView.findViewById(R.id.iv_open_vip);
        mIvFreeSeven = mView.findViewById(R.id.iv_free_seven);
        mRlFaq = mView.findViewById(R.id.rl_faq);
        mTvVipProtocol = mView.findViewById(R.id.tv_vip_protocol);
        mIvBottomOpenVip = mView.findViewById(R.id.iv_bottom_open_vip);
        mViewLine = mView.findViewById(R.id.view_line);
        mVpVip = mView.findViewById(R.id.vp_vip);
        ll_invite_vip = mView.findViewById(R.id.ll_invite_vip);


    }

    @SuppressLint("CheckResult")
    private void setListener() {
        // Drives two effects from the vertical scroll offset: the divider line and the floating
        // bottom buy button.
        mGsView.setScrollViewListener(new GradationScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(GradationScrollView scrollView, int x, int y, int oldx, int oldy) {
                // The divider shows only once the content has moved away from the very top.
                if (y == 0) {
                    mViewLine.setVisibility(View.GONE);
                } else {
                    mViewLine.setVisibility(View.VISIBLE);
                }
                // Once the scroll offset passes the top of the in-page buy button, e.g. y 700
                // against a button at 650, the floating copy slides in.
                if (y > (int) mIvOpenVip.getY()) {
                    if (isGone) {
                        mIvBottomOpenVip.setVisibility(View.VISIBLE);
                        // Slides up from 150 pixels below its place over 100 ms; fill-after keeps
                        // it at its final spot.
                        TranslateAnimation animation = new TranslateAnimation(0, 0, 150, 0);
                        animation.setDuration(100);
                        animation.setFillAfter(true);
                        mIvBottomOpenVip.setAnimation(animation);
                        isGone = false;
                    }
                } else {
                    // Scrolled back above the threshold while the floating button is showing:
                    // slide it down 150 pixels over 150 ms, then hide it.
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
                                // isGone is checked again because the user may scroll back past
                                // the threshold before the slide-out ends; in that case isGone is
                                // false again and the button must stay visible.
                                if (isGone) {
                                    mIvBottomOpenVip.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation a) {
                            }
                        });
                        mIvBottomOpenVip.startAnimation(animation);
                        // Set at once rather than in onAnimationEnd, so further scroll events
                        // during the slide-out don't start another one.
                        isGone = true;
                    }
                }
            }
        });

        // Clicks are throttled to the first one per second. A logged-out user goes to the login
        // guide, a member to the invite card screen, and anyone else gets a centered toast.
        RxView.clicks(ll_invite_vip).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            //跳转到邀请卡
            if (TasksLocalDataSource.getLoginState()) {
                // "1" is the member state written by getVipData and by the free-trial success
                // handler.
                if ("1".equals(TasksLocalDataSource.getVipState())) {
                    Intent intent = new Intent(getContext(), ExperienceInviteCardActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                    ToastUtils.showShort(R.string.super_vip_invite);
                }

            } else {
                ARouterUtil.goActivity("/login/guide");
            }
        });

        // Asks the server for a trial membership using the stored user id, token and brand id;
        // user id goes under both userId and qywkUserId.
        RxView.clicks(mIvFreeSeven).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            Map<String, Object> map = new HashMap<>();
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getToken());
            map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
            String toJson = JSON.toJSONString(map);
            mRequest.requestWithDialog(ServiceInject.vipService.addProbationaryVip(FormUtil.transitionRequest(toJson)), new OnResponseErrorListener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Marks the user locally as a trial member (type "2", state "1")
                            // before getVipData reloads the real status from the server.
                            TasksLocalDataSource.setVipType("2");
                            TasksLocalDataSource.setVipState("1");
                            getVipData();
                            ToastUtils.showShort(response);
                        }

                        @Override
                        public void onError(int code, String msg) {
                            ToastUtils.showShort(msg);
                        }
                    }, false);
        });

        // For a renewal, a confirm dialog opens first and only its sure button continues to
        // getUserAccount; otherwise the account is fetched at once.
        RxView.clicks(mIvOpenVip).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            if (isRenew) {
                View dialog6 = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_renew_dialog, null);
                CenterDialogView centerDialogView = new CenterDialogView(getActivity(), dialog6, true);
                dialog6.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getUserAccount();
                        centerDialogView.dismiss();
                    }
                });
                dialog6.findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        centerDialogView.dismiss();
                    }
                });
                centerDialogView.show();
            } else {
                getUserAccount();
            }

        });

        // Same flow as the in-page buy button, for the floating bottom copy.
        RxView.clicks(mIvBottomOpenVip).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            if (isRenew) {
                View dialog6 = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_renew_dialog, null);
                CenterDialogView centerDialogView = new CenterDialogView(getActivity(), dialog6, true);
                dialog6.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getUserAccount();
                        centerDialogView.dismiss();
                    }
                });
                dialog6.findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        centerDialogView.dismiss();
                    }
                });
                centerDialogView.show();
            } else {
                getUserAccount();
            }

        });



        RxView.clicks(mTvPayHelp).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            Bundle bundle = new Bundle();
            // Each help link opens the general web screen with a URL built from the share base
            // URL.
            bundle.putString("webUrl", ConstantUrl.getShareUrl() + "static/pay_help");
            ARouterUtil.goActivity("/home/general_web", bundle);
        });

        RxView.clicks(mRlFaq).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            Bundle bundle = new Bundle();
            // The FAQ URL carries the user name, passed through FormUtil.queryValue, and the user
            // id as query parameters.
            bundle.putString("webUrl", ConstantUrl.getShareUrl() + "static/pay_help_center?userName=" + FormUtil.queryValue(TasksLocalDataSource.getPersonalInfo().getUser().getName()) + "&userId=" + TasksLocalDataSource.getPersonalInfo().getUser().getId());
            ARouterUtil.goActivity("/home/general_web", bundle);

        });

        RxView.clicks(mTvVipProtocol).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            Bundle bundle = new Bundle();
            bundle.putString("webUrl", ConstantUrl.getShareUrl() + "static/vipProtocal");
            ARouterUtil.goActivity("/home/general_web", bundle);

        });


    }

    /**
     * Fetches the wallet balance first, so PayDialog can show it next to payPrice before the user
     * picks a payment method.
     */
    final void getUserAccount() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
        map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());

        String toJson = JSON.toJSONString(map);
        mRequest.requestWithDialog(ServiceInject.homeService.getUserAccount(FormUtil.transitionRequest(toJson)), new OnResponseErrorListener<UserAccountBean>() {
            @Override
            public void onResponse(UserAccountBean response) {
                PayDialog dialog = new PayDialog(getActivity());
                // Balance from the account reply and the fixed price are both shown to the user.
                dialog.setMessage(response.getGetTotalMoney(), payPrice);
                dialog.setSureOnclickListener(new PayDialog.onSureOnclickListener() {
                    @Override
                    public void onSureClick(int payType) {
                        //1 微币支付
                        //2 支付宝支付
                        //3 微信支付
                        if (1 == payType) {
                            toWeiBi();
                        } else if (2 == payType) {
                            toAliPay();
                        } else if (3 == payType) {
                            toWxPay();
                        }
                        // The dialog closes after any choice, including a payType outside 1 to 3,
                        // which starts no payment.
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtils.showShort(msg);
            }
        }, false);
    }


    /**
     * Reloads membership status from the server, writes it to local storage, and redraws the
     * header, status texts and buy button images from the reply.
     */
    private void getVipData() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        map.put("tokenId", TasksLocalDataSource.getToken());
        map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
        String toJson = JSON.toJSONString(map);
        mRequest.requestWithDialog(ServiceInject.loginService.isVip(FormUtil.transitionRequest(toJson)), new OnResponseErrorListener<IsVipBean>() {
            @Override
            public void onResponse(IsVipBean response) {
                // yearVip 1 or 2 both count as a member locally, e.g. a trial user with yearVip 2
                // gets state "1" and the expiry time is stored.
                if (response.getYearVip() == 1 || response.getYearVip() == 2) {
                    TasksLocalDataSource.setVipState("1");
                    TasksLocalDataSource.setVipTime(response.getExpireTime());
                } else {
                    TasksLocalDataSource.setVipState("0");
                }
                // The raw yearVip number is stored as text, e.g. 2 becomes "2", matching what the
                // free-trial handler writes.
                TasksLocalDataSource.setVipType(response.getYearVip() + "");

//                是否是会员（非企业用户）  0 不是    1 是  2 试用
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .error(R.drawable.ic_app_head_image)
                        ;
                // Avatar URL is the stored image domain followed by the user's head image path;
                // the default head image shows if loading fails.
                Glide.with(getActivity()).asBitmap().load(TasksLocalDataSource.getImageDomain() + TasksLocalDataSource.getPersonalInfo().getUser().getHeadImage())
                        .apply(options)
                        .into(mIvHead);
                mTvName.setText(TasksLocalDataSource.getPersonalInfo().getUser().getNickname());
                // The free-trial button is shown whenever a status reply arrives, whatever the
                // status.
                mIvFreeSeven.setVisibility(View.VISIBLE);

//                到期类型（0 未到期，1 会员到期，2 试用到期，3 暂未开通）
                if (response.getExpireType() == 0) {
                    //1 年卡  2 试用卡
                    if (response.getYearVip() == 1) {
                        // expireTime must be a decimal millisecond string, because Long.parseLong
                        // throws on anything else; the formatted date is followed by the expiry
                        // suffix.
                        mTvVipDes.setText(QywkAppUtil.Millis2StringNYR(Long.valueOf(Long.parseLong(response.getExpireTime()))) + "到期");
                        mTvVipTime.setText("已开通" + response.getHasvipTime() + "天");
                        isRenew = true;
                        mIvOpenVip.setImageResource(R.drawable.ic_butten_renew_vip);
                        mIvBottomOpenVip.setImageResource(R.drawable.ic_butten_renew_vip);
                    } else if (response.getYearVip() == 2) {
                        // Same date display as a paid year, but the trial count text is used and
                        // isRenew stays false, so buying goes straight to payment.
                        mTvVipDes.setText(QywkAppUtil.Millis2StringNYR(Long.valueOf(Long.parseLong(response.getExpireTime()))) + "到期");
                        mTvVipTime.setText("已试用" + response.getHasvipTime() + "天");
                        isRenew = false;
                        mIvOpenVip.setImageResource(R.drawable.ic_butten_open_vip);
                        mIvBottomOpenVip.setImageResource(R.drawable.ic_butten_open_vip);
                    }


                } else if (response.getExpireType() == 1) {
                    // A paid membership that has run out is still treated as a renewal.
                    mTvVipDes.setText("会员已到期");
                    mTvVipTime.setText("已开通" + response.getHasvipTime() + "天");
                    isRenew = true;
                    mIvOpenVip.setImageResource(R.drawable.ic_butten_renew_vip);
                    mIvBottomOpenVip.setImageResource(R.drawable.ic_butten_renew_vip);

                } else if (response.getExpireType() == 2) {
                    // After an expired trial the user buys a new membership, not a renewal.
                    mTvVipDes.setText("试用已到期");
                    mTvVipTime.setText("试用已到期");
                    isRenew = false;
                    mIvOpenVip.setImageResource(R.drawable.ic_butten_open_vip);
                    mIvBottomOpenVip.setImageResource(R.drawable.ic_butten_open_vip);

                } else if (response.getExpireType() == 3) {
                    // Never opened: shows the fixed zero-day trial text and the open button
                    // images.
                    mTvVipDes.setText("暂未开通");
                    mTvVipTime.setText("已试用0天");
                    isRenew = false;
                    mIvOpenVip.setImageResource(R.drawable.ic_butten_open_vip);
                    mIvBottomOpenVip.setImageResource(R.drawable.ic_butten_open_vip);
                }
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtils.showShort(msg);

            }
        }, false);
    }

    //轮播图
    private void toVp() {
        // Without network this shows the error message and skips the request, leaving any earlier
        // banner in place.
        if (!QywkAppUtil.isNetworkAvailableMsg(getContext(), R.string.error_network))
            return;
        Map<String, Object> map = new HashMap<>();

        //如果用户登陆
        if (TasksLocalDataSource.getLoginState()) {
            // A logged-in user sends their own ids and token; the isVip value "2" is the same for
            // both branches.
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
            // 请求超级会员头图
            map.put("isVip", "2");
        } else {
            //游客
            map.put("userId", TasksLocalDataSource.getTouritId());
            // A guest sends the tourist id and the stored brand id, and no token.
            map.put("qywkBrandId", TasksLocalDataSource.getQywkBrandId());
            map.put("isVip", "2");
        }

        String toJson = JSON.toJSONString(map);
        mRequest.requestWithDialog(ServiceInject.vipService.collegeVipHeader(FormUtil.transitionRequest(toJson)), new OnResponseErrorListener<VipHeaderPicEntity>() {
            @Override
            public void onResponse(VipHeaderPicEntity response) {
                // A null or empty list keeps the earlier headerList and adapter, so the banner
                // never gets an empty data set.
                if (response.getList() != null && response.getList().size() > 0) {
                    headerList = response.getList();
                    toVpPic();
                }
            }

            @Override
            public void onError(int code, String msg) {
            }
        }, false);
    }

    /**
     * Puts a new adapter on the pager each time new banner data arrives and restarts the autoplay
     * timer.
     */
    private void toVpPic() {
        MyInfoAdapter myInfoAdapter = new MyInfoAdapter();
        mVpVip.setAdapter(myInfoAdapter);
        // Starting far into the huge count lets the user swipe back as well; with 3 images the
        // start is item 30000, and 30000 % 3 = 0 shows the first image.
        mVpVip.setCurrentItem(headerList.size() * 10000);
        // 只保留一个自动轮播循环
        handler.removeMessages(1);
        // Removing pending messages before sending keeps one 5-second timer even when toVp runs on
        // every resume.
        handler.sendEmptyMessageDelayed(1, 5000);
    }

    /**
     * Runs on the thread the fragment creates it on; each what == 1 message moves the banner on
     * and schedules the next one, so a single message keeps the loop going until onDestroy removes
     * it.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // The adapter's count is Integer.MAX_VALUE, so adding one always lands on a valid
                // item that wraps through headerList.
                mVpVip.setCurrentItem(mVpVip.getCurrentItem() + 1);
                handler.sendEmptyMessageDelayed(1, 5000);
            }
        }
    };

    /**
     * Gives the pager an almost endless run of pages that repeat headerList in order; every page
     * index is mapped to an item by position % headerList.size().
     */
    public class MyInfoAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // An effectively endless count makes the banner seem to loop; the real item comes from
            // the modulo in instantiateItem.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is the image view itself, so the page object and its view are one.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages the pager drops are removed from the container and built again on the next
            // visit.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Builds a new rounded image view per page and wires its click to the item that
            // position maps to.
            CustomRoundAngleImageView imageView = new CustomRoundAngleImageView(getActivity());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Item type picks the destination: 2 opens its URL in the web screen with its
                    // title, 1 opens the column detail, 0 opens the curriculum detail; any other
                    // type does nothing.
                    if (2 == headerList.get(position % headerList.size()).getType()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("webUrl", headerList.get(position % headerList.size()).getUrl());
                        bundle.putString("webTitle", headerList.get(position % headerList.size()).getTitle());
                        ARouterUtil.goActivity("/home/general_web", bundle);
                    } else if (1 == headerList.get(position % headerList.size()).getType()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("columnId", headerList.get(position % headerList.size()).getQywkColumnId() + "");
                        ARouterUtil.goActivity("/home/column_detail_activity", bundle);
                    } else if (0 == headerList.get(position % headerList.size()).getType()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("curriculumId", headerList.get(position % headerList.size()).getQywkCurriculumId() + "");
                        ARouterUtil.goActivity("/home/curriculum_detail_activity", bundle);
                    }

                }
            });
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .error(R.drawable.bg_qywk);
            // Image URL is the image domain plus the item's head image path; the default
            // background shows if loading fails.
            Glide.with(getContext()).load(TasksLocalDataSource.getImageDomain() + headerList.get(position % headerList.size()).getHeadImage())
                    .apply(options)
                    .into(imageView);
            container.addView(imageView);
            return imageView;
        }

    }

    /**
     * Pays from the in-app wallet balance with the common order fields and payMethod "0"; the
     * server settles it directly, so success needs no third-party step.
     */
    private void toWeiBi() {
        if (!QywkAppUtil.isNetworkAvailableMsg(getActivity(), R.string.error_network))
            return;

        Map<String, Object> map = new HashMap<>();
        map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
        map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
        map.put("price", payPrice);
        map.put("buyWhat", "buyVip");
        map.put("rechargeTime", "12");
        map.put("payPlatformType", "0");
        map.put("payMethod", "0");
        // Goods name includes the price, e.g. with payPrice "365" the text ends in "-365元".
        map.put("goodsName", "年费超级会员购买-" + payPrice + "元");
        String toJson = JSON.toJSONString(map);

        //vip可以通过微币购买

        mRequest.requestWithDialog(ServiceInject.homeService.buyToWb(FormUtil.transitionRequest(toJson)), new OnResponseErrorListener<String>() {
            @Override
            public void onResponse(String response) {
                // Status is reloaded first so the page shows the new membership, then the purchase
                // is reported.
                getVipData();
                buyMember();
                ToastUtils.showShort("支付成功");
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtils.showShort(msg);
            }
        }, false);


    }

    /**
     * Requests a signed order from the server with payMethod "2", then hands the reply string to
     * the Alipay helper, which reports back through the listener.
     */
    private void toAliPay() {
        if (!QywkAppUtil.isNetworkAvailableMsg(getActivity(), R.string.error_network))
            return;

        Map<String, Object> map = new HashMap<>();
        map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
        map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
        map.put("price", payPrice);
        map.put("buyWhat", "buyVip");
        map.put("rechargeTime", "12");
        map.put("payPlatformType", "0");
        map.put("payMethod", "2");
        map.put("goodsName", "年费超级会员购买-" + payPrice + "元");
        map.put("payType", "4");
        String toJson = JSON.toJSONString(map);
        mRequest.requestWithDialog(ServiceInject.homeService.buyToAliPay(FormUtil.transitionRequest(toJson)), new OnResponseErrorListener<String>() {
            @Override
            public void onResponse(String response) {
                // The helper is created only once the server reply arrives, so a failed order
                // request never opens Alipay.
                AliPay aliPay = new AliPay(getActivity());
                aliPay.setOnAliPayListener(new AliPay.OnAliPayListener() {
                    @Override
                    public void onAliPayStatusListener(int status) {
                        // 只有支付宝返回 9000（支付成功）才算购买成功
                        if (status == 9000) {
                            getVipData();
                            buyMember();
                            ToastUtils.showShort("支付成功");
                        }
                    }
                });
                // The server's reply string is passed unchanged as the payment order.
                aliPay.toPay(getActivity(), response);
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtils.showShort(msg);
            }
        }, false);

    }


    /**
     * Checks with wxPay.hasPay before building any order; when it returns false, nothing more
     * happens here.
     */
    private void toWxPay() {
        if (!QywkAppUtil.isNetworkAvailableMsg(getActivity(), R.string.error_network))
            return;

        if (wxPay.hasPay(getActivity())) {
            Map<String, Object> map = new HashMap<>();
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
            map.put("price", payPrice);
            map.put("buyWhat", "buyVip");
            map.put("rechargeTime", "12");
            map.put("payPlatformType", "0");
            // Same order fields as the other two paths, with payMethod "1".
            map.put("payMethod", "1");
            map.put("goodsName", "年费超级会员购买-" + payPrice + "元");
            map.put("payType", "4");

            String toJson = JSON.toJSONString(map);
            mRequest.requestWithDialog(ServiceInject.homeService.buyToWxPay(FormUtil.transitionRequest(toJson)), new OnResponseErrorListener<WxPayUnifiedorderBean>() {
                @Override
                public void onResponse(WxPayUnifiedorderBean response) {
                    // A null reply shows the retry toast instead of calling pay with no order.
                    if (response != null) {
                        // Static field, shared across the process, set just before the WeChat
                        // payment is launched.
                        Constant.WX_PAY_ACTIVITY_TYPE = 4;
                        wxPay.pay(response);
                    } else {
                        ToastUtils.showShort("获取数据失败，请重试");
                    }

                }

                @Override
                public void onError(int code, String msg) {
                    ToastUtils.showShort(msg);
                }

            }, false);
        }
    }

    /**
     * Handler for the SUPER_VIP tag; it runs the same two steps as the wallet and Alipay success
     * handlers.
     */
    @Subscriber(tag = SUPER_VIP)
    public void onEventSuperVip(String s) {
        getVipData();
        buyMember();
    }

    /**
     * Reports a super-membership purchase to the server with the user ids and the fixed money
     * value "365". Both success and error callbacks are empty, so its result never changes this
     * screen.
     */
    private void buyMember() {
        if (!QywkAppUtil.isNetworkAvailableMsg(getContext(), R.string.error_network))
            return;

        Map<String, Object> map = new HashMap<>();
        map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
        map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        map.put("type", "超级会员");
        map.put("money", "365");

        String toJson = JSON.toJSONString(map);
        mRequest.requestWithDialog(ServiceInject.vipService.buyMember(FormUtil.transitionRequest(toJson)), new OnResponseErrorListener<String>() {
            @Override
            public void onResponse(String response) {

            }

            @Override
            public void onError(int code, String msg) {

            }

        }, false);
    }

}
