/*
 * Shows a purchase confirmation screen for a column and starts payment by one of three channels:
 * 微币 balance, Alipay or WeChat. start reads the column detail and pay status from the intent and
 * fills the views, which also sets the shared price string. It then asks for the user's balance,
 * and the reply may switch the default channel. Click listeners on the three check icons set
 * payType, and the pay button sends the matching purchase request. Every request posts a JSON map
 * through FormUtil.transitionRequest, and the callbacks close the screen or show a toast.
 */
package com.lorvora.module_home.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jakewharton.rxbinding2.view.RxView;
import com.lorvora.data_lib.bean.home.HomeColumnDetailBean;
import com.lorvora.data_lib.bean.home.UserAccountBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.alipay.AliPay;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.Constant;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.pay.WxPay;
import com.lorvora.lib.pay.WxPayUnifiedorderBean;
import com.lorvora.lib.utils.ARouterUtil;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.module_home.R;

import io.reactivex.functions.Consumer;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 确认支付
 */
public class ColumnConfirmPayActivity extends BaseActivity {

    private TextView mTvLeft;
    private ImageView mIvCover;
    private TextView mTvPrice;
    private LinearLayout mLineVipPrivilege;
    private ImageView mIvCheckOne;
    private ImageView mIvCheckTwo;
    private ImageView mIvCheckThree;
    private TextView mTvVipDes;
    private TextView mTvHomeTitle;
    private TextView mTvRemainingWb;
    private RelativeLayout mRlWb;
    private Button mBtnPay;
    /**
     * Column detail taken from the intent extra in start; toShowData and every purchase request
     * read it without a null check.
     */
    private HomeColumnDetailBean columnDetailData; //专栏详情
    /**
     * Pay status from the intent; the code compares it against "2" (member price row), "3" (charge
     * the discounted price) and "4" (free-learning row).
     */
    private String payStatus;
    /**
     * Decoded once in start and shared by the three check icons, so switching channels only swaps
     * bitmaps.
     */
    private Bitmap checked;
    private Bitmap unchecked;
    /**
     * Starts at 1, may be set to 2 by the balance reply and changed by icon taps; the pay button
     * reads it when tapped.
     */
    private int payType = 1;//1：微币，2：支付宝，3：微信
    /**
     * 微信支付
     */
    protected WxPay wxPay;
    /**
     * Amount in 微币 as a decimal string, empty until toShowData sets it; it stays empty for a free
     * column and is sent as "price" in every purchase request.
     */
    private String price = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_column_confirm_pay;
    }

    @Override
    public void start() {
        // Order matters: the intent extras, bitmaps and wxPay must exist before initView and
        // toShowData use them, and toShowData must set price before the balance reply compares
        // against it.
        setToolTitle("确认支付");
        mTvLeft = findViewById(R.id.tv_left);
        mTvLeft.setText("返回");
        columnDetailData = (HomeColumnDetailBean) getIntent().getSerializableExtra("columnDetailData");
        payStatus = getIntent().getStringExtra("payStatus");
        checked = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_pay_type_selection);
        unchecked = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_pay_type_unchecked);
        wxPay = new WxPay(this);
        initView();
        toShowData();
        getUserAccount();
        setListener();
    }


    private void initView() {
        mIvCover = findViewById(R.id.iv_cover);
        mTvPrice = findViewById(R.id.tv_price);
        mLineVipPrivilege = findViewById(R.id.line_vip_privilege);
        mIvCheckOne = findViewById(R.id.iv_check_one);
        mIvCheckTwo = findViewById(R.id.iv_check_two);
        mIvCheckThree = findViewById(R.id.iv_check_three);
        mTvVipDes = findViewById(R.id.tv_vip_des);
        mTvHomeTitle = findViewById(R.id.tv_home_title);
        mTvRemainingWb = findViewById(R.id.tv_remaining_wb);
        mRlWb = findViewById(R.id.rl_wb);
        mBtnPay = findViewById(R.id.btn_pay);
    }

    /**
     * 展示页面数据
     */
    private void toShowData() {
        // The cover URL is the image domain joined with the column's head image path; a failed
        // load shows bg_qywk.
        RequestOptions options = new RequestOptions().centerCrop().error(R.drawable.bg_qywk);
        Glide.with(this).load(TasksLocalDataSource.getImageDomain() + columnDetailData.getHeadImage()).apply(options).into(mIvCover);
        if (!TextUtils.isEmpty(columnDetailData.getTitle())) {
            mTvHomeTitle.setText(columnDetailData.getTitle());
        }

        // isfree "0" or an empty price shows 免费 and leaves price empty; any value other than "0"
        // or "1" leaves both untouched.
        if (columnDetailData.getIsfree().equals("0")) {
            mTvPrice.setText("免费");
        } else if (columnDetailData.getIsfree().equals("1")) {
            if (TextUtils.isEmpty(columnDetailData.getPrice())) {
                mTvPrice.setText("免费");
            } else {
                //3：按折扣价购买
                if (payStatus.equals("3")) {
                    BigDecimal b1 = new BigDecimal(columnDetailData.getPrice());
                    BigDecimal b2 = new BigDecimal(columnDetailData.getDiscount());
                    BigDecimal bigDecimal = b1.multiply(b2);
                    price = bigDecimal.divide(BigDecimal.valueOf(100), 2, BigDecimal.ROUND_HALF_UP).toString();
                    mTvPrice.setText(bigDecimal.divide(BigDecimal.valueOf(100), 2, BigDecimal.ROUND_HALF_UP).toString() + "微币");
                } else {
                    // Without status "3" the raw price string is charged as is.
                    price=columnDetailData.getPrice();
                    mTvPrice.setText(columnDetailData.getPrice() + "微币");
                }
            }
        }
        // Status "2" shows the member row with the discounted amount computed as above, "4" shows
        // 免费学习, and any other status hides the row, which is also the tap target for the VIP
        // center.
        if ("2".equals(payStatus)) {
            mLineVipPrivilege.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(columnDetailData.getPrice())) {
                BigDecimal b1 = new BigDecimal(columnDetailData.getPrice());
                BigDecimal b2 = new BigDecimal(columnDetailData.getDiscount());
                BigDecimal bigDecimal = b1.multiply(b2);
                mTvVipDes.setText(bigDecimal.divide(BigDecimal.valueOf(100), 2, BigDecimal.ROUND_HALF_UP).toString() + "微币");
            }
        } else if ("4".equals(payStatus)) {
            mLineVipPrivilege.setVisibility(View.VISIBLE);
            mTvVipDes.setText("免费学习");
        } else {
            mLineVipPrivilege.setVisibility(View.GONE);
        }

    }


    /**
     * 获取用户微币余额
     */
    private void getUserAccount() {
        Map<String, Object> mMap = new HashMap<>();
        // The same user id is sent as both userId and qywkUserId, the same four fields that open
        // every purchase request.
        mMap.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        mMap.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
        mMap.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        mMap.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
        String jsonRequest = JSON.toJSONString(mMap);
        mRequest.requestWithDialog(ServiceInject.homeService.getUserAccount(FormUtil.transitionRequest(jsonRequest)), new OnResponseErrorListener<UserAccountBean>() {
            @Override
            public void onResponse(UserAccountBean data) {
                // An empty price counts as 0. For example, a balance of 50 against a price of
                // 79.20 compares below, so the 微币 row is hidden, Alipay is checked and payType
                // becomes 2. Otherwise 微币 stays selected and the balance is shown.
                BigDecimal b1 = new BigDecimal(data.getGetTotalMoney());
                BigDecimal b2 = new BigDecimal(TextUtils.isEmpty(price) ? "0" : price);
                if (b1.compareTo(b2) < 0) {
                    mRlWb.setVisibility(View.GONE);
                    mIvCheckTwo.setImageBitmap(checked);
                    payType = 2;
                } else if (b1.compareTo(b2) >= 0) {
                    payType = 1;
                    mRlWb.setVisibility(View.VISIBLE);
                    mTvRemainingWb.setText("剩余" + data.getGetTotalMoney() + "微币");
                }
            }

            @Override
            public void onError(int code, String msg) {

            }
        }, false);
    }


    /**
     * Each stream uses throttleFirst, so further taps within one second of an accepted tap are
     * dropped, which keeps a double tap from sending two purchase requests. The lint warning is
     * suppressed because the Disposable returned by subscribe is ignored.
     */
    @SuppressLint("CheckResult")
    private void setListener() {
        RxView.clicks(mIvCheckOne)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Each icon handler sets payType and redraws all three icons, so only the
                        // chosen one shows as checked.
                        payType = 1;
                        mIvCheckOne.setImageBitmap(checked);
                        mIvCheckTwo.setImageBitmap(unchecked);
                        mIvCheckThree.setImageBitmap(unchecked);
                    }
                });
        RxView.clicks(mIvCheckTwo)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        payType = 2;
                        mIvCheckOne.setImageBitmap(unchecked);
                        mIvCheckTwo.setImageBitmap(checked);
                        mIvCheckThree.setImageBitmap(unchecked);
                    }
                });
        RxView.clicks(mIvCheckThree)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        payType = 3;
                        mIvCheckOne.setImageBitmap(unchecked);
                        mIvCheckTwo.setImageBitmap(unchecked);
                        mIvCheckThree.setImageBitmap(checked);
                    }
                });
        RxView.clicks(mLineVipPrivilege)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        ARouterUtil.goActivity("/vip/center");
                    }
                });
        RxView.clicks(mBtnPay)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Any payType other than 1, 2 or 3 makes the tap do nothing.
                        if (1 == payType) {
                            toWeiBi();
                        } else if (2 == payType) {
                            toAliPay();
                        } else if (3 == payType) {
                            toWxPay();
                        }
                    }
                });
    }



    /**
     * 用微币购买
     */
    private void toWeiBi() {
        // The request is only built when the network check passes; otherwise the tap has no
        // further effect.
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            Map<String, Object> mMap = new HashMap<>();
            mMap.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            mMap.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            mMap.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            mMap.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
            mMap.put("price", price);
            mMap.put("buyWhat", "buyColumn");
            mMap.put("qywkColumnId", columnDetailData.getId());
            mMap.put("benefitUserId", columnDetailData.getQywkUserId());
            // All three channels send payPlatformType "0"; payMethod is "0" here, "2" for Alipay
            // and "1" for WeChat.
            mMap.put("payPlatformType", "0");
            mMap.put("payMethod", "0");
            // Goods name joins the title, 专栏购买-, the price and 元, e.g. 79.20 gives 专栏购买-79.20元
            // after the title.
            mMap.put("goodsName", columnDetailData.getTitle() + "专栏购买-" + price + "元");
            String jsonRequest = JSON.toJSONString(mMap);
            mRequest.requestWithDialog(ServiceInject.homeService.buyToWb(FormUtil.transitionRequest(jsonRequest)), new OnResponseErrorListener<String>() {
                @Override
                public void onResponse(String body) {
                    // A 微币 purchase completes on the server alone, so success only needs a toast
                    // and closing the screen.
                    ToastUtils.showShort("购买成功");
                    finish();
                }

                @Override
                public void onError(int code, String msg) {
                    // The server message is shown and the screen stays open so the user can retry
                    // or switch channels.
                    ToastUtils.showShort(msg);
                }
            }, false);
        }
    }

    /**
     * 支付宝支付
     */
    private void toAliPay() {
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            Map<String, Object> mMap = new HashMap<>();
            mMap.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            mMap.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            mMap.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            mMap.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
            mMap.put("price", price);
            mMap.put("buyWhat", "buyColumn");
            mMap.put("qywkColumnId", columnDetailData.getId());
            mMap.put("benefitUserId", columnDetailData.getQywkUserId());
            mMap.put("payPlatformType", "0");
            mMap.put("payMethod", "2");
            mMap.put("goodsName", columnDetailData.getTitle() + "专栏购买-" + price + "元");
            // Alipay and WeChat requests add payType "4" to mark a column; the 微币 request does not
            // send it.
            mMap.put("payType", "4");//专栏
            String jsonRequest = JSON.toJSONString(mMap);
            mRequest.requestWithDialog(ServiceInject.homeService.buyToAliPay(FormUtil.transitionRequest(jsonRequest)), new OnResponseErrorListener<String>() {
                @Override
                public void onResponse(String body) {
                    //调起支付宝支付
                    AliPay aliPay = new AliPay(ColumnConfirmPayActivity.this);
                    aliPay.setOnAliPayListener(new AliPay.OnAliPayListener() {
                        @Override
                        public void onAliPayStatusListener(int status) {
                            finish();
                        }
                    });
                    aliPay.toPay(ColumnConfirmPayActivity.this, body);
                }

                @Override
                public void onError(int code, String msg) {
                    ToastUtils.showShort(msg);
                }
            }, false);
        }
    }


    /**
     * 调用微信支付
     */
    private void toWxPay() {
        // WeChat also needs wxPay.hasPay to pass before the order request is sent.
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)
                && wxPay.hasPay(this)) {
            Map<String, Object> mMap = new HashMap<>();
            mMap.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            mMap.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            mMap.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            mMap.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
            mMap.put("price", price);
            mMap.put("buyWhat", "buyColumn");
            mMap.put("qywkColumnId", columnDetailData.getId());
            mMap.put("benefitUserId", columnDetailData.getQywkUserId());
            mMap.put("payPlatformType", "0");
            mMap.put("payMethod", "1");
            mMap.put("goodsName", columnDetailData.getTitle() + "专栏购买-" + price + "元");
            mMap.put("payType", "4");//专栏
            String jsonRequest = JSON.toJSONString(mMap);
            mRequest.requestWithDialog(ServiceInject.homeService.buyToWxPay(FormUtil.transitionRequest(jsonRequest)), new OnResponseErrorListener<WxPayUnifiedorderBean>() {
                @Override
                public void onResponse(WxPayUnifiedorderBean body) {
                    if (body != null) {
                        // Records in shared static state that the pending WeChat payment is for a
                        // column (1) before the unified order goes to wxPay.pay; unlike the other
                        // channels, the screen is not closed here.
                        Constant.WX_PAY_ACTIVITY_TYPE = 1;//专栏
                        wxPay.pay(body);
                    } else {
                        // A null order body gets a retry toast instead of starting payment.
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

}
