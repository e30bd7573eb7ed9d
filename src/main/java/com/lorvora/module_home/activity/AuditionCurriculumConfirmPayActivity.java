/*
 * Shows a purchase confirmation screen for the course passed in the launching Intent, lets the
 * user pick one of three payment channels, and places the order. start() reads the extras, decodes
 * the two check-mark bitmaps and builds WxPay, then fills the views, asks the server for the
 * user's balance and wires the click listeners. toShowData must run before any payment because it
 * sets the price field that every order sends. The payType field is shared state: the balance
 * response and the three check icons write it, and the pay button reads it to choose between
 * toWeiBi, toAliPay and toWxPay.
 */
package com.lorvora.module_home.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.lorvora.data_lib.bean.home.HomeCurriculumDetailBean;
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

public class AuditionCurriculumConfirmPayActivity extends BaseActivity {
    /**
     * Selected channel, read by the pay button. It starts at 1, and both the balance response and
     * the three check icons reassign it.
     */
    private int payType = 1;
    private ImageView mIvCover;
    private TextView mTvLeft;
    private TextView mTvHomeTitle;
    private TextView mTvPrice;
    private LinearLayout mLineVipPrivilege;
    private TextView mTvVipDes;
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
     * Must be supplied by the caller under the extra "curriculumDetailData"; every display and
     * order method reads it without a null check.
     */
    private HomeCurriculumDetailBean curriculumDetailData;

    /**
     * Created once in start() and used by toWxPay for both the availability check and the payment
     * call.
     */
    protected WxPay wxPay;

    /**
     * "2" shows the discounted member price, "4" shows the free-study row, and any other value
     * hides that row.
     */
    private String payStatus;
    /**
     * Stays "" unless isfree is "1" and the course price is non-empty. It is sent as "price" in
     * every order and embedded in goodsName.
     */
    private String price = "";
    /**
     * Decoded once in start() and reused by every icon update, so the listeners never decode
     * resources themselves.
     */
    private Bitmap checked;
    private Bitmap unchecked;

    @Override
    public int getLayoutId() {
        return R.layout.activity_curriculum_confirm_pay;
    }

    @Override
    public void start() {
        setToolTitle("确认支付");
        mTvLeft = findViewById(R.id.tv_left);
        mTvLeft.setText("返回");

        curriculumDetailData = (HomeCurriculumDetailBean) getIntent().getSerializableExtra("curriculumDetailData");
        payStatus = getIntent().getStringExtra("payStatus");
        // Both bitmaps must exist before getUserAccount's response or any click uses them, which
        // is why they are decoded ahead of those calls.
        checked = BitmapFactory.decodeResource(getResources(), R.drawable.ic_pay_type_selection);
        unchecked = BitmapFactory.decodeResource(getResources(), R.drawable.ic_pay_type_unchecked);

        wxPay = new WxPay(this);

        // initView has to come first because the three calls after it all read the view fields it
        // assigns.
        initView();
        toShowData();// 展示数据
        getUserAccount();// 获取用户余额账户
        setListener();
    }

    private void initView() {
        mIvCover = (ImageView) findViewById(R.id.iv_cover);
        mTvHomeTitle = (TextView) findViewById(R.id.tv_home_title);
        mTvPrice = (TextView) findViewById(R.id.tv_price);
        mLineVipPrivilege = (LinearLayout) findViewById(R.id.line_vip_privilege);
        mTvVipDes = (TextView) findViewById(R.id.tv_vip_des);
        mRlWb = (RelativeLayout) findViewById(R.id.rl_wb);
        mIvWeibi = (ImageView) findViewById(R.id.iv_weibi);
        mIvCheckOne = (ImageView) findViewById(R.id.iv_check_one);
        mTvRemainingWb = (TextView) findViewById(R.id.tv_remaining_wb);
        mIvZhifubao = (ImageView) findViewById(R.id.iv_zhifubao);
        mIvCheckTwo = (ImageView) findViewById(R.id.iv_check_two);
        mIvWechat = (ImageView) findViewById(R.id.iv_wechat);
        mIvCheckThree = (ImageView) findViewById(R.id.iv_check_three);
        mBtnPay = (Button) findViewById(R.id.btn_pay);
    }

    private void toShowData() {
        // The cover URL is the stored image domain joined directly to the room's head image path.
        // If loading fails, bg_qywk is shown instead.
        RequestOptions options = new RequestOptions().centerCrop().error(R.drawable.bg_qywk);
        Glide.with(this).load(TasksLocalDataSource.getImageDomain() + curriculumDetailData.getUserCollegeRoom().getHeadImage()).apply(options).into(mIvCover);
        if (!TextUtils.isEmpty(curriculumDetailData.getCurriculum().getTitle())) {
            mTvHomeTitle.setText(curriculumDetailData.getCurriculum().getTitle());
        }
        // isfree "0" shows free. isfree "1" with an empty price also shows free; with a price it
        // shows "<price>微币" and stores the price for ordering. Any other isfree value leaves
        // mTvPrice as laid out and price empty.
        if (curriculumDetailData.getCurriculum().getIsfree().equals("0")) {
            mTvPrice.setText("免费");
        } else if (curriculumDetailData.getCurriculum().getIsfree().equals("1")) {
            if (TextUtils.isEmpty(curriculumDetailData.getCurriculum().getPrice())) {
                mTvPrice.setText("免费");
            } else {
                mTvPrice.setText(curriculumDetailData.getCurriculum().getPrice() + "微币");
                price = curriculumDetailData.getCurriculum().getPrice();
            }
        }
        if ("2".equals(payStatus)) {
            // 会员
            mLineVipPrivilege.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(curriculumDetailData.getCurriculum().getPrice())) {
                // The discount acts as a percentage. For example, price "100" and discount "85"
                // give 100 × 85 = 8500, and 8500 / 100 at two places, rounding half up, shows
                // "85.00微币". Nothing is set when the price is empty.
                BigDecimal priceWb = new BigDecimal(curriculumDetailData.getCurriculum().getPrice());
                BigDecimal vipDiscount = new BigDecimal(curriculumDetailData.getColumn().getDiscount());
                priceWb = priceWb.multiply(vipDiscount);
                mTvVipDes.setText(priceWb.divide(BigDecimal.valueOf(100), 2, BigDecimal.ROUND_HALF_UP).toString() + "微币");
            }
        } else if ("4".equals(payStatus)) {
            // 免费
            mLineVipPrivilege.setVisibility(View.VISIBLE);
            mTvVipDes.setText("免费学习");
        } else {
            mLineVipPrivilege.setVisibility(View.GONE);
        }
    }

    private void getUserAccount() {
        // userId and qywkUserId carry the same id. The map is serialized with fastjson and passed
        // through FormUtil.transitionRequest before the request is sent.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
        map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
        String strRequest = JSON.toJSONString(map);
        mRequest.requestWithDialog(ServiceInject.homeService.getUserAccount(FormUtil.transitionRequest(strRequest)), new OnResponseErrorListener<UserAccountBean>() {
            @Override
            public void onResponse(UserAccountBean bean) {
                /**
                 * 判断微币余额够不够，够就选择微币支付
                 */
                BigDecimal accountPrice = new BigDecimal(bean.getGetTotalMoney());
                String curriculPriceText = curriculumDetailData.getCurriculum().getPrice();
                BigDecimal curriculPrice = TextUtils.isEmpty(curriculPriceText) ? BigDecimal.ZERO : new BigDecimal(curriculPriceText);
                if (accountPrice.compareTo(curriculPrice) < 0) {
                    mRlWb.setVisibility(View.GONE);
                    mIvCheckTwo.setImageBitmap(checked);
                    payType = 2;
                } else if (accountPrice.compareTo(curriculPrice) >= 0) {
                    mRlWb.setVisibility(View.VISIBLE);
                    mTvRemainingWb.setText("剩余" + bean.getGetTotalMoney() + "微币");
                    payType = 1;
                }
            }

            @Override
            public void onError(int code, String msg) {

            }
        }, false);
    }

    @SuppressLint("CheckResult")
    private void setListener() {
        RxView.clicks(mIvCheckOne).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                payType = 1;
                mIvCheckOne.setImageBitmap(checked);
                mIvCheckTwo.setImageBitmap(unchecked);
                mIvCheckThree.setImageBitmap(unchecked);
            }
        });
        RxView.clicks(mIvCheckTwo).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                payType = 2;
                mIvCheckOne.setImageBitmap(unchecked);
                mIvCheckTwo.setImageBitmap(checked);
                mIvCheckThree.setImageBitmap(unchecked);
            }
        });
        RxView.clicks(mIvCheckThree).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                payType = 3;
                mIvCheckOne.setImageBitmap(unchecked);
                mIvCheckTwo.setImageBitmap(unchecked);
                mIvCheckThree.setImageBitmap(checked);
            }
        });
        RxView.clicks(mLineVipPrivilege).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Tapping the member-privilege row opens the route "/vip/center" and leaves this
                // screen in place.
                ARouterUtil.goActivity("/vip/center");
            }
        });
        // Any payType outside 1 to 3 makes this tap do nothing.
        RxView.clicks(mBtnPay).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // 1是微币, 2是支付宝, 3是微信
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

    private void toWeiBi() {
        // No request is built unless QywkAppUtil.isNetworkAvailableMsg returns true.
        if (QywkAppUtil.isNetworkAvailableMsg(AuditionCurriculumConfirmPayActivity.this, R.string.error_network)) {
            Map<String, Object> map = new HashMap<>();
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
            // price comes from toShowData and may be "", for example for a free course. goodsName
            // joins the title, "课程购买-", the price and "元".
            map.put("price", price);
            map.put("buyWhat", "buyColumn");
            map.put("qywkColumnId", "" + curriculumDetailData.getColumn().getId());
            map.put("qywkCurriculumId", curriculumDetailData.getCurriculum().getId());
            map.put("benefitUserId", curriculumDetailData.getCurriculum().getQywkUserId());
            // The three order methods send the same fields. They differ only in payMethod, which
            // is "0" here, "2" for AliPay and "1" for WxPay, and in the extra payType "4" that
            // only the two external channels add.
            map.put("payPlatformType", "0");
            map.put("payMethod", "0");
            map.put("goodsName", curriculumDetailData.getCurriculum().getTitle() +  "课程购买-" + price + "元");
            String strRequest = JSON.toJSONString(map);
            mRequest.requestWithDialog(ServiceInject.homeService.buyToWb(FormUtil.transitionRequest(strRequest)), new OnResponseErrorListener<String>() {
                @Override
                public void onResponse(String result) {
                    ToastUtils.showShort("购买成功");
                    // On success this screen opens HomeRecordingActivity for the purchased course
                    // and finishes, so Back does not return to the payment screen.
                    Intent intent = new Intent(AuditionCurriculumConfirmPayActivity.this, HomeRecordingActivity.class);
                    intent.putExtra("curriculumId", curriculumDetailData.getCurriculum().getId());
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onError(int code, String msg) {
                    ToastUtils.showShort(msg);
                }
            }, false);
        }
    }

    private void toAliPay() {
        if (QywkAppUtil.isNetworkAvailableMsg(AuditionCurriculumConfirmPayActivity.this, R.string.error_network)) {
            Map<String, Object> map = new HashMap<>();
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
            map.put("price", price);
            map.put("buyWhat", "buyColumn");
            map.put("qywkColumnId", "" + curriculumDetailData.getColumn().getId());
            map.put("qywkCurriculumId", curriculumDetailData.getCurriculum().getId());
            map.put("benefitUserId", curriculumDetailData.getCurriculum().getQywkUserId());
            map.put("payPlatformType", "0");
            map.put("payMethod", "2");
            map.put("goodsName", curriculumDetailData.getCurriculum().getTitle() +  "课程购买-" + price + "元");
            map.put("payType", "4");
            String strRequest = JSON.toJSONString(map);
            mRequest.requestWithDialog(ServiceInject.homeService.buyToAliPay(FormUtil.transitionRequest(strRequest)), new OnResponseErrorListener<String>() {
                @Override
                public void onResponse(String result) {
                    // The server's response string is handed to AliPay.toPay as the order. The
                    // listener is registered before toPay, so the status callback opens the
                    // recording screen and finishes this activity.
                    AliPay aliPay = new AliPay(AuditionCurriculumConfirmPayActivity.this);
                    aliPay.setOnAliPayListener(new AliPay.OnAliPayListener() {
                        @Override
                        public void onAliPayStatusListener(int payStatus) {
                            Intent intent = new Intent(AuditionCurriculumConfirmPayActivity.this, HomeRecordingActivity.class);
                            intent.putExtra("curriculumId", curriculumDetailData.getCurriculum().getId());
                            startActivity(intent);
                            finish();
                        }
                    });
                    aliPay.toPay(AuditionCurriculumConfirmPayActivity.this, result);
                }

                @Override
                public void onError(int code, String msg) {
                    ToastUtils.showShort(msg);
                }
            }, false);
        }
    }

    private void toWxPay() {
        if (QywkAppUtil.isNetworkAvailableMsg(AuditionCurriculumConfirmPayActivity.this, R.string.error_network)) {
            // The order is only created when wxPay.hasPay returns true; otherwise the method
            // returns before any request is made.
            if (!wxPay.hasPay(AuditionCurriculumConfirmPayActivity.this)) {
                return;
            }
            Map<String, Object> map = new HashMap<>();
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
            map.put("price", price);
            map.put("buyWhat", "buyColumn");
            map.put("qywkColumnId", "" + curriculumDetailData.getColumn().getId());
            map.put("qywkCurriculumId", curriculumDetailData.getCurriculum().getId());
            map.put("benefitUserId", curriculumDetailData.getCurriculum().getQywkUserId());
            map.put("payPlatformType", "0");
            map.put("payMethod", "1");
            map.put("goodsName", curriculumDetailData.getCurriculum().getTitle() +  "课程购买-" + price + "元");
            map.put("payType", "4");
            String strRequest = JSON.toJSONString(map);
            mRequest.requestWithDialog(ServiceInject.homeService.buyToWxPay(FormUtil.transitionRequest(strRequest)), new OnResponseErrorListener<WxPayUnifiedorderBean>() {
                @Override
                public void onResponse(WxPayUnifiedorderBean bean) {
                    if (bean != null) {
                        // These are static fields on Constant, so a later payment overwrites them.
                        // Unlike the other two channels, this response neither opens the next
                        // screen nor finishes the activity.
                        Constant.WX_PAY_ACTIVITY_TYPE = 3;
                        Constant.PAY_CURRICULUM_ID = curriculumDetailData.getCurriculum().getId();
                        wxPay.pay(bean);
                    } else {
                        // A null order bean shows a retry toast, and nothing is paid.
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
