/*
 * Lets a user pick a yearly (198, 12 months) or monthly (20, 1 month) membership plan and pay for
 * it with the in-app balance, Alipay or WeChat Pay. Tapping a plan card stores its price and month
 * count in payPrice and payTime and recolours both cards. Tapping the open button fetches the
 * account balance and shows a PayDialog with that balance and the chosen price. The dialog's
 * choice of 1, 2 or 3 routes to toWeiBi, toAliPay or toWxPay, and each one sends the same user
 * fields plus price, month count and goods name to its own service call. start must finish before
 * any click arrives, because it creates wxPay and loads the three text colours that the handlers
 * use.
 */
package com.lorvora.module_vip.activity;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.jakewharton.rxbinding2.view.RxView;
import com.lorvora.data_lib.bean.home.UserAccountBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.data_lib.widget.PayDialog;
import com.lorvora.lib.alipay.AliPay;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.Constant;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.pay.WxPay;
import com.lorvora.lib.pay.WxPayUnifiedorderBean;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.module_vip.R;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 类描述：会员充值
 */
public class RechargeVipActivity extends BaseActivity {

    //返回按钮
    private TextView mTvLeft;
    //年费会员-背景 样式
    private RelativeLayout mRlYear;
    //年费会员-背景图片
    private ImageView mIvYear;
    //年费会员-背景-折扣
    private TextView mTvYearBn;
    //年费会员-背景-说明
    private TextView mTvYearDes;
    //年费会员-背景-价格
    private Button mBtnYearMoney;
    //月费会员-背景 样式
    private RelativeLayout mRlMonth;
    //月费会员-背景图片
    private ImageView mIvMonth;
    //月费会员-背景-折扣
    private TextView mTvMonthBy;
    //月费会员-背景-说明
    private TextView mTvMonthDes;
    //月费会员-背景-价格
    private Button mBtnMonthMoney;
    //立刻开通按钮
    private Button mBtnOpenVip;
    //会员充值协议
    private TextView mTvVipServiceProtocol;

    //定义支付类型 1：微币 2：支付宝 3：微信（默认微币）
    private int payType = 1;
    //支付的价格(默认年费会员198元)
    private String payPrice = "198";
    //支付的月数(默认年费会员12月)
    private String payTime = "12";

    /**
     * Text colours loaded in start and swapped by the plan handlers: the selected card's label,
     * description and price turn white, while the other card's label and description turn black
     * and its price turns vip_money.
     */
    private ColorStateList black, white, vip_money;

    @Override
    public int getLayoutId() {
        return R.layout.activity_recharge_vip;
    }

    @Override
    public void start() {
        // Created before the listeners are bound, so toWxPay, which calls wxPay.hasPay and
        // wxPay.pay, never finds it null once a click arrives.
        wxPay = new WxPay(this);

        //设置标题
        setToolTitle("会员充值");
        mTvLeft = (TextView) findViewById(R.id.tv_left);
        mTvLeft.setText("返回");
        // The colour lists must be loaded before setListener runs, since the plan handlers apply
        // them on every tap.
        black = getResources().getColorStateList(R.color.black);
        white = getResources().getColorStateList(R.color.white);
        vip_money = getResources().getColorStateList(R.color.vip_money);

        // initView has to come before setListener, because the RxView bindings need the plan cards
        // and the open button already found.
        initView();
        setListener();
    }

    private void initView() {
        mRlYear = (RelativeLayout) findViewById(R.id.rl_year);
        mIvYear = (ImageView) findViewById(R.id.iv_year);
        mTvYearBn = (TextView) findViewById(R.id.tv_year_bn);
        mTvYearDes = (TextView) findViewById(R.id.tv_year_des);
        mBtnYearMoney = (Button) findViewById(R.id.btn_year_money);
        mRlMonth = (RelativeLayout) findViewById(R.id.rl_month);
        mIvMonth = (ImageView) findViewById(R.id.iv_month);
        mTvMonthBy = (TextView) findViewById(R.id.tv_month_by);
        mTvMonthDes = (TextView) findViewById(R.id.tv_month_des);
        mBtnMonthMoney = (Button) findViewById(R.id.btn_month_money);
        mBtnOpenVip = (Button) findViewById(R.id.btn_open_vip);
        mTvVipServiceProtocol = (TextView) findViewById(R.id.tv_vip_service_protocol);
    }

    /**
     * Each subscribe returns a Disposable that is not kept, and the annotation stops lint from
     * flagging the ignored result. Every binding uses throttleFirst(1 s), so only the first tap in
     * any one-second window is handled, and a fast double tap cannot start two selections or two
     * balance requests.
     */
    @SuppressLint("CheckResult")
    private void setListener() {
        //年费会员选择
        RxView.clicks(mRlYear).throttleFirst(1, TimeUnit.SECONDS).
                subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // These match the field defaults, so a purchase made without tapping
                        // either card is the yearly plan; for example, payTime "12" later makes
                        // goodsName "年费会员购买-198元".
                        payPrice = "198";
                        payTime = "12";
                        // The selected card gets the sel background and white texts; the
                        // unselected card gets unsel, a black label and description, and a
                        // vip_money price.
                        mRlYear.setBackgroundResource(R.drawable.bg_recharge_vip_sel);
                        mRlMonth.setBackgroundResource(R.drawable.bg_recharge_vip_unsel);
                        mTvYearBn.setTextColor(white);
                        mTvYearDes.setTextColor(white);
                        mBtnYearMoney.setTextColor(white);
                        mTvMonthBy.setTextColor(black);
                        mTvMonthDes.setTextColor(black);
                        mBtnMonthMoney.setTextColor(vip_money);
                    }
                });
        //月费会员选择
        RxView.clicks(mRlMonth).throttleFirst(1, TimeUnit.SECONDS).
                subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Monthly plan: price "20" for one month, so the pay methods send
                        // rechargeTime "1" and build goodsName "月费会员购买-20元".
                        payPrice = "20";
                        payTime = "1";
                        mRlYear.setBackgroundResource(R.drawable.bg_recharge_vip_unsel);
                        mRlMonth.setBackgroundResource(R.drawable.bg_recharge_vip_sel);
                        mTvYearBn.setTextColor(black);
                        mTvYearDes.setTextColor(black);
                        mBtnYearMoney.setTextColor(vip_money);
                        mTvMonthBy.setTextColor(white);
                        mTvMonthDes.setTextColor(white);
                        mBtnMonthMoney.setTextColor(white);
                    }
                });
        //立刻开通点击
        RxView.clicks(mBtnOpenVip).throttleFirst(1, TimeUnit.SECONDS).
                subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Payment does not start here: the balance is fetched first so the dialog
                        // can show it beside the price.
                        getUserAccount();
                    }
                });

    }

    /**
     * 获取用户账户余额
     */
    private void getUserAccount() {
        // Base request body repeated in all four calls in this class: the stored user id goes
        // under both userId and qywkUserId, plus the token and brand id read from
        // TasksLocalDataSource.
        Map<String, Object> maps = new HashMap<>();
        maps.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        maps.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
        maps.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        maps.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
        // The map is serialized to a JSON string with fastjson and passed through
        // FormUtil.transitionRequest before it reaches the service method.
        String parma = JSON.toJSONString(maps);
        mRequest.requestWithDialog(ServiceInject.homeService.getUserAccount(FormUtil.transitionRequest(parma)),
                new OnResponseErrorListener<UserAccountBean>() {
                    @Override
                    public void onResponse(UserAccountBean bean) {
                        PayDialog dialog = new PayDialog(RechargeVipActivity.this);
                        // Shows the balance from the response beside payPrice, which is read when
                        // the response arrives, so it reflects the card selected at that moment.
                        dialog.setMessage(bean.getGetTotalMoney(), payPrice);
                        dialog.setSureOnclickListener(new PayDialog.onSureOnclickListener() {
                            @Override
                            public void onSureClick(int imgs) {
                                // The dialog reports 1, 2 or 3, matching the payType numbering
                                // above; any other value starts no payment but still closes the
                                // dialog.
                                if (1 == imgs) {
                                    toWeiBi();
                                } else if (2 == imgs) {
                                    toAliPay();
                                } else if (3 == imgs) {
                                    toWxPay();
                                }
                                // The dialog is dismissed right after the chosen payment request
                                // is started, not after that request finishes.
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        // When the balance request fails, only the message is shown and no dialog
                        // opens.
                        ToastUtils.showShort(errorMsg);
                    }
                }, false);
    }

    /**
     * 微币支付
     */
    private void toWeiBi() {
        // If the network check returns false, no request is sent and the screen stays as it is.
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            Map<String, Object> maps = new HashMap<>();
            maps.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            maps.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            maps.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            maps.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
            // Balance purchase sends payMethod "0" and no payType key, unlike the Alipay and
            // WeChat calls, which add payType "4".
            maps.put("price", payPrice);
            maps.put("buyWhat", "buyVip");
            maps.put("rechargeTime", payTime);
            maps.put("payPlatformType", "0");
            maps.put("payMethod", "0");
            // The goods name follows payTime, not payPrice: "12" gives the yearly label, and any
            // other value gives the monthly one.
            if ("12".equals(payTime)) {
                maps.put("goodsName", "年费会员购买-" + payPrice + "元");
            } else {
                maps.put("goodsName", "月费会员购买-" + payPrice + "元");
            }
            String parma = JSON.toJSONString(maps);
            mRequest.requestWithDialog(ServiceInject.homeService.buyToWb(FormUtil.transitionRequest(parma)),
                    new OnResponseErrorListener<String>() {
                        @Override
                        public void onResponse(String s) {
                            ToastUtils.showShort("购买成功");
                            // On success the screen closes; on error it stays open so the user can
                            // try again.
                            finish();
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            ToastUtils.showShort(errorMsg);
                        }
                    }, false);

        }

    }

    /**
     * 支付宝支付
     */
    private void toAliPay() {
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            Map<String, Object> maps = new HashMap<>();
            maps.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            maps.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            maps.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            maps.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
            maps.put("price", payPrice);
            maps.put("buyWhat", "buyVip");
            maps.put("rechargeTime", payTime);
            maps.put("payPlatformType", "0");
            // Same body as the balance purchase except for payMethod "2" and the extra payType
            // "4".
            maps.put("payMethod", "2");
            if ("12".equals(payTime)) {
                maps.put("goodsName", "年费会员购买-" + payPrice + "元");
            } else {
                maps.put("goodsName", "月费会员购买-" + payPrice + "元");
            }
            maps.put("payType", "4");
            String parma = JSON.toJSONString(maps);
            mRequest.requestWithDialog(ServiceInject.homeService.buyToAliPay(FormUtil.transitionRequest(parma)),
                    new OnResponseErrorListener<String>() {
                        @Override
                        public void onResponse(String s) {
                            // The response string is handed unchanged to AliPay.toPay as the order
                            // to pay.
                            AliPay aliPay = new AliPay(RechargeVipActivity.this);
                            aliPay.setOnAliPayListener(new AliPay.OnAliPayListener() {
                                @Override
                                public void onAliPayStatusListener(int statusCode) {
                                    // Closes the screen for every status code, success or not,
                                    // with no message shown here.
                                    finish();
                                }
                            });
                            aliPay.toPay(RechargeVipActivity.this, s);
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            ToastUtils.showShort(errorMsg);
                        }
                    }, false);
        }
    }

    /**
     * Set in start and used only by toWxPay.
     */
    protected WxPay wxPay;

    /**
     * 微信支付
     */
    private void toWxPay() {
        // Both the network check and wxPay.hasPay must return true; otherwise nothing is sent.
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network) && wxPay.hasPay(this)) {
            Map<String, Object> maps = new HashMap<>();
            maps.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            maps.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            maps.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            maps.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
            maps.put("price", payPrice);
            maps.put("buyWhat", "buyVip");
            maps.put("rechargeTime", payTime);
            maps.put("payPlatformType", "0");
            // WeChat purchase sends payMethod "1" together with payType "4".
            maps.put("payMethod", "1");
            maps.put("goodsName", "购买会员");
            if ("12".equals(payTime)) {
                maps.put("goodsName", "年费会员购买-" + payPrice + "元");
            } else {
                maps.put("goodsName", "月费会员购买-" + payPrice + "元");
            }
            maps.put("payType", "4");
            String parma = JSON.toJSONString(maps);
            mRequest.requestWithDialog(ServiceInject.homeService.buyToWxPay(FormUtil.transitionRequest(parma)),
                    new OnResponseErrorListener<WxPayUnifiedorderBean>() {
                        @Override
                        public void onResponse(WxPayUnifiedorderBean bean) {
                            // A null order bean gets a retry toast instead of a payment launch.
                            if (bean != null) {
                                // No follow-up of an earlier payment type: the result screen
                                // only toasts for a membership bought here.
                                Constant.WX_PAY_ACTIVITY_TYPE = 0;
                                wxPay.pay(bean);
                            } else {
                                ToastUtils.showShort("获取数据失败，请重试");
                            }

                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            ToastUtils.showShort(errorMsg);
                        }
                    }, false);

        }
    }

}
