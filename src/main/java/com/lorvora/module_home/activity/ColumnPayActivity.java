/*
 * Confirms the purchase of a column, passed in through the starting Intent, with one of three
 * payment methods. start() shows the column's cover, title and price, then asks the server for the
 * user's coin (微币) balance; the reply decides whether the coin row is shown and which method is
 * preselected. The three check images form a single-choice group whose choice is stored in
 * payType. The pay button sends an order request based on payType, and every request carries the
 * same user and column fields with a different payMethod code. start() binds views and decodes
 * bitmaps before any code that touches them, so its call order matters.
 */
package com.lorvora.module_home.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.module_home.R;

import io.reactivex.functions.Consumer;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * @des 专栏支付
 */
public class ColumnPayActivity extends BaseActivity {

    /**
     * Every view is looked up in start() or initView(). mRlWb is the coin-payment row, which the
     * balance callbacks show or hide.
     */
    private TextView mTvLeft;
    private ImageView mIvCover;
    private TextView mTvHomeTitle;
    private TextView mTvPrice;
    private RelativeLayout mRlWb;
    private ImageView mIvWeibi;
    private ImageView mIvCheckOne;
    private TextView mTvRemainingWb;
    private ImageView mIvZhifubao;
    private ImageView mIvCheckTwo;
    private ImageView mIvWechat;
    private ImageView mIvCheckThree;
    private Button mBtnPay;

    /**
     * 选中图片
     */
    private Bitmap checked;
    /**
     * 未选中图片
     */
    private Bitmap unchecked;

    /**
     * 1微币支付   2支付宝支付  3微信支付
     */
    private int payType = 1;
    /**
     * 专栏数据
     */
    private HomeColumnDetailBean columnDetailData;
    /**
     * 支付的价格
     */
    private String price = "";

    /**
     * 微信支付
     */
    protected WxPay wxPay;

    @Override
    public int getLayoutId() {
        return R.layout.activity_column_pay;
    }

    @Override
    public void start() {
        setToolTitle("确认支付");
        mTvLeft = findViewById(R.id.tv_left);
        mTvLeft.setText("返回");

        // Assumes the caller stored a HomeColumnDetailBean under this key, because toShowData and
        // every order request read from it.
        columnDetailData = (HomeColumnDetailBean) getIntent().getSerializableExtra("columnDetailData");
        // Both bitmaps are decoded once and reused by every selection change, so switching methods
        // only swaps image references.
        checked = BitmapFactory.decodeResource(getResources(), R.drawable.ic_pay_type_selection);
        unchecked = BitmapFactory.decodeResource(getResources(), R.drawable.ic_pay_type_unchecked);
        wxPay = new WxPay(this);
        initView();
        toShowData();
        // Runs after initView and toShowData because its callbacks hide or show mRlWb, mark the
        // Alipay check and overwrite payType.
        getUserAccount();
        setListener();

    }

    private void initView() {
        mIvCover = findViewById(R.id.iv_cover);
        mTvHomeTitle = findViewById(R.id.tv_home_title);
        mTvPrice = findViewById(R.id.tv_price);
        mRlWb = findViewById(R.id.rl_wb);
        mIvWeibi = findViewById(R.id.iv_weibi);
        mIvCheckOne = findViewById(R.id.iv_check_one);
        mTvRemainingWb = findViewById(R.id.tv_remaining_wb);
        mIvZhifubao = findViewById(R.id.iv_zhifubao);
        mIvCheckTwo = findViewById(R.id.iv_check_two);
        mIvWechat = findViewById(R.id.iv_wechat);
        mIvCheckThree = findViewById(R.id.iv_check_three);
        mBtnPay = findViewById(R.id.btn_pay);
    }

    private void toShowData() {
        RequestOptions mRequestOptions = new RequestOptions()
                .centerCrop()
                .error(R.drawable.bg_qywk);
        // The cover URL is the stored image domain followed by the column's head image path. Glide
        // center-crops it and shows bg_qywk if loading fails.
        Glide.with(this).load(TasksLocalDataSource.getImageDomain() + columnDetailData.getHeadImage()).apply(mRequestOptions).into(mIvCover);
        // An empty or null title leaves the text that the layout already holds.
        if (!TextUtils.isEmpty(columnDetailData.getTitle()))
            mTvHomeTitle.setText(columnDetailData.getTitle());
        mTvPrice.setText(columnDetailData.getPrice() + "微币");

        // price keeps the bean's raw string, and all three order requests send it unchanged as the
        // price field.
        price = columnDetailData.getPrice();
    }

    /**
     * 获取微币数量
     */
    private void getUserAccount() {
        // The same four identity fields open every request in this class. userId and qywkUserId
        // both carry the logged-in user's id. The map is serialized to JSON and wrapped by
        // FormUtil.transitionRequest before the service call.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        paramsMap.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
        paramsMap.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        paramsMap.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());

        String jsonString = JSON.toJSONString(paramsMap);
        mRequest.requestWithDialog(ServiceInject.homeService.getUserAccount(FormUtil.transitionRequest(jsonString)), new OnResponseErrorListener<UserAccountBean>() {
            @Override
            public void onResponse(UserAccountBean userAccountBean) {
                // Both amounts are parsed as BigDecimal so that decimal strings compare exactly.
                // For example, a balance of "9.90" against a price of "10" compares as less, so
                // the coin row is hidden and payType becomes 2. A balance of "10.00" against "10"
                // compares as equal, which counts as enough.
                BigDecimal remaining = new BigDecimal(userAccountBean.getGetTotalMoney());
                // An empty price counts as zero, so any non-negative balance covers it and coin
                // payment stays available.
                BigDecimal columnPrice = TextUtils.isEmpty(columnDetailData.getPrice())
                        ? BigDecimal.ZERO : new BigDecimal(columnDetailData.getPrice());
                if (remaining.compareTo(columnPrice) < 0) {
                    //余额不足 不能微币支付
                    mRlWb.setVisibility(View.GONE);
                    //默认选中 支付宝
                    mIvCheckTwo.setImageBitmap(checked);
                    // Alipay becomes the default, so the pay button sends an Alipay order unless
                    // the user picks another method.
                    payType = 2;
                } else if (remaining.compareTo(columnPrice) >= 0) {
                    //余额充足 可用微币支付
                    payType = 1;
                    // The row is made visible again, and the reply's balance string is shown as it
                    // came from the server.
                    mRlWb.setVisibility(View.VISIBLE);
                    mTvRemainingWb.setText("剩余" + userAccountBean.getGetTotalMoney() + "微币");
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                // The balance is unknown on failure, so the same fallback as an insufficient
                // balance applies: the coin row is hidden and Alipay is preselected.
                ToastUtils.showShort(errorMsg);
                //余额未知 不能微币支付
                mRlWb.setVisibility(View.GONE);
                mIvCheckTwo.setImageBitmap(checked);
                payType = 2;
            }
        }, false);
    }

    /**
     * Each control is a click stream that lets through one event per second. The returned
     * Disposables are not stored, which is why the CheckResult lint warning is suppressed.
     */
    @SuppressLint("CheckResult")
    private void setListener() {
        //选择微币支付
        RxView.clicks(mIvCheckOne).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Each of the three selection handlers sets payType to 1, 2 or 3 and marks only
                // its own image as checked, so exactly one method appears selected after any tap.
                payType = 1;
                mIvCheckOne.setImageBitmap(checked);
                mIvCheckTwo.setImageBitmap(unchecked);
                mIvCheckThree.setImageBitmap(unchecked);
            }
        });
        //选择支付宝支付
        RxView.clicks(mIvCheckTwo).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                payType = 2;
                mIvCheckOne.setImageBitmap(unchecked);
                mIvCheckTwo.setImageBitmap(checked);
                mIvCheckThree.setImageBitmap(unchecked);
            }
        });
        //选择微信支付
        RxView.clicks(mIvCheckThree).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                payType = 3;
                mIvCheckOne.setImageBitmap(unchecked);
                mIvCheckTwo.setImageBitmap(unchecked);
                mIvCheckThree.setImageBitmap(checked);
            }
        });
        //点击支付
        RxView.clicks(mBtnPay).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Sends the request that matches payType, and a value outside 1 to 3 does nothing.
                // Because of the one-second throttle, a fast double tap starts only one order
                // request.
                if (1 == payType) {
                    //微币支付
                    toWeiBi();
                } else if (2 == payType) {
                    //支付宝支付
                    toAliPay();
                } else if (3 == payType) {
                    //微信支付
                    toWxPay();
                }
            }
        });
    }

    /**
     * 微币支付
     */
    private void toWeiBi() {
        // If the network check fails, no request is built or sent.
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            Map<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            paramsMap.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            paramsMap.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            paramsMap.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());

            // Unlike the balance request, this map adds the order fields: price, platform, column
            // id, method code, goods name, purchase kind and beneficiary.
            paramsMap.put("price", price);
            paramsMap.put("payPlatformType", "0");//0安卓
            paramsMap.put("qywkColumnId", columnDetailData.getId());
            paramsMap.put("payMethod", "0");//0微币支付 1微信 2支付宝
            paramsMap.put("goodsName", columnDetailData.getTitle());
            paramsMap.put("buyWhat", "buyColumn");//buyColumn 专栏
            // benefitUserId comes from the column bean's own user id, not from the buyer's
            // account.
            paramsMap.put("benefitUserId", columnDetailData.getQywkUserId());

            String jsonString = JSON.toJSONString(paramsMap);
            // The response string is never read. Any successful reply counts as a completed
            // purchase and closes the screen, while an error only shows the server's message.
            mRequest.requestWithDialog(ServiceInject.homeService.wbPayToColumnOrCurriculum(FormUtil.transitionRequest(jsonString)), new OnResponseErrorListener<String>() {
                @Override
                public void onResponse(String wxPayUnifiedorderBean) {
                    ToastUtils.showShort("购买成功");
                    finish();
                }

                @Override
                public void onError(int code, String errorMsg) {
                    ToastUtils.showShort(errorMsg);
                }
            }, false);
        }
    }

    /**
     * 微信支付
     */
    private void toWxPay() {
        // Builds the same fields as the coin request with payMethod "1". The reply is an order
        // bean passed to WxPay instead of a plain string.
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            Map<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            paramsMap.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            paramsMap.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            paramsMap.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());

            paramsMap.put("price", price);
            paramsMap.put("payPlatformType", "0");//0安卓
            paramsMap.put("qywkColumnId", columnDetailData.getId());
            paramsMap.put("payMethod", "1");//0微币支付 1微信 2支付宝
            paramsMap.put("goodsName", columnDetailData.getTitle());
            paramsMap.put("buyWhat", "buyColumn");//buyColumn 专栏
            paramsMap.put("benefitUserId", columnDetailData.getQywkUserId());

            String jsonString = JSON.toJSONString(paramsMap);
            mRequest.requestWithDialog(ServiceInject.homeService.wxToColumnOrCurriculum(FormUtil.transitionRequest(jsonString)), new OnResponseErrorListener<WxPayUnifiedorderBean>() {
                @Override
                public void onResponse(WxPayUnifiedorderBean wxPayUnifiedorderBean) {
                    // Without an order bean there is nothing for WxPay to start, so the user is
                    // asked to retry.
                    if (wxPayUnifiedorderBean != null){
                        //微信支付回调接口类型
                        Constant.WX_PAY_ACTIVITY_TYPE = 1;
                        wxPay.pay(wxPayUnifiedorderBean);
                    }else{
                        ToastUtils.showShort("获取数据失败，请重试");
                    }
                }

                @Override
                public void onError(int code, String errorMsg) {
                    ToastUtils.showShort(errorMsg);
                }
            }, false);
        }
    }

    /**
     * 支付宝支付
     */
    private void toAliPay() {
        // Builds the same fields as the other two requests with payMethod "2". The server's reply
        // is a string used directly as the Alipay order.
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            Map<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            paramsMap.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            paramsMap.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            paramsMap.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());

            paramsMap.put("price", price);
            paramsMap.put("payPlatformType", "0");//0安卓
            paramsMap.put("qywkColumnId", columnDetailData.getId());
            paramsMap.put("payMethod", "2");//0微币支付 1微信 2支付宝
            paramsMap.put("goodsName", columnDetailData.getTitle());
            paramsMap.put("buyWhat", "buyColumn");//buyColumn 专栏
            paramsMap.put("benefitUserId", columnDetailData.getQywkUserId());

            String jsonString = JSON.toJSONString(paramsMap);
            mRequest.requestWithDialog(ServiceInject.homeService.aliPayToColumnOrCurriculum(FormUtil.transitionRequest(jsonString)), new OnResponseErrorListener<String>() {
                @Override
                public void onResponse(String wxPayUnifiedorderBean) {
                    // A new AliPay instance is made for each successful reply. Its listener
                    // ignores payStatus and finishes the screen on any reported outcome, so the
                    // user leaves this screen after a payment attempt whether it succeeded or
                    // failed.
                    AliPay aliPay = new AliPay(ColumnPayActivity.this);
                    aliPay.setOnAliPayListener(new AliPay.OnAliPayListener() {
                        @Override
                        public void onAliPayStatusListener(int payStatus) {
                            finish();
                        }
                    });
                    // toPay receives the server's string unchanged, and the listener has to be set
                    // before this call.
                    aliPay.toPay(ColumnPayActivity.this, wxPayUnifiedorderBean);

                }

                @Override
                public void onError(int code, String errorMsg) {
                    ToastUtils.showShort(errorMsg);
                }
            }, false);
        }
    }

}
