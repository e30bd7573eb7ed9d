/*
 * Lets the user confirm and pay for a course with in-app 微币 (coins), Alipay or WeChat Pay. start()
 * reads the course bean and a payStatus string from the launching Intent, fills the cover, title,
 * price and member-discount row, and then asks the server for the user's coin balance. That
 * balance picks the starting payment method. The three check icons share the payType field, which
 * the pay button reads to choose one of three order requests. All three requests send the same
 * user and course fields and differ only in endpoint, payMethod code and the follow-up to a
 * successful response.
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

/**
 * 课程购买中心 -- 确认支付
 */
public class CurriculumConfirmPayActivity extends BaseActivity{

    /**
     * Row holding the member privilege text; toShowData controls its visibility and tapping it
     * opens the VIP center route.
     */
    private LinearLayout mLineVipPrivilege;
    private TextView mTvVipDes, mTvRemainingWb;
    private ImageView mIvCover, mIvCheckOne, mIvCheckTwo, mIvCheckThree;
    private TextView mTvHomeTitle, mTvPrice;
    private RelativeLayout mRlWb;
    private Button mBtnPay;
    private ImageView mIvWeibi,mIvZhifubao, mIvWechat;
    /**
     * Membership state from the Intent extra "payStatus"; only "2" (discounted member price) and
     * "4" (free study) change the privilege row, and any other value or null hides it.
     */
    private String payStatus;
    /**
     * 支付方式1 微币 2支付宝 3微信
     */
    private int payType = 1;
    /**
     * Decoded once in start() and shared by every check-icon listener and getUserAccount, so they
     * must exist before setListener runs.
     */
    private Bitmap checked, unchecked;
    /**
     * Must be present in the Intent as "curriculumDetailData"; toShowData and every pay method
     * call its getters without a null check.
     */
    private HomeCurriculumDetailBean curriculumDetailData;
    /**
     * Price sent in every order request; it keeps its empty default unless the course is marked
     * paid ("1") and has a non-empty price, so free courses send "".
     */
    private String price = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_curriculum_confirm_pay;
    }

    private TextView mTvLeft;

    @Override
    public void start() {
        setToolTitle("确认支付");
        mTvLeft = findViewById(R.id.tv_left);
        mTvLeft.setText("返回");

        curriculumDetailData = (HomeCurriculumDetailBean) getIntent().getSerializableExtra("curriculumDetailData");
        payStatus = getIntent().getStringExtra("payStatus");

        checked = BitmapFactory.decodeResource(getResources(), R.drawable.ic_pay_type_selection);
        unchecked = BitmapFactory.decodeResource(getResources(), R.drawable.ic_pay_type_unchecked);

        wxPay = new WxPay(CurriculumConfirmPayActivity.this);
        initView();
        toShowData();
        getUserAccount();
        setListener();
    }

    private void initView(){
        mIvCover = findViewById(R.id.iv_cover);
        mTvHomeTitle = findViewById(R.id.tv_home_title);
        mTvPrice = findViewById(R.id.tv_price);
        mLineVipPrivilege = findViewById(R.id.line_vip_privilege);
        mTvVipDes = findViewById(R.id.tv_vip_des);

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

    /**
     * Draws the cover with centerCrop and a fallback drawable on load error, by joining the stored
     * image domain with the room's head image path.
     */
    private void toShowData(){
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .error(R.drawable.bg_qywk);
        Glide.with(CurriculumConfirmPayActivity.this).load(TasksLocalDataSource.getImageDomain()+curriculumDetailData.getUserCollegeRoom().getHeadImage())
                .apply(options)
                .into(mIvCover);

        if(!TextUtils.isEmpty(curriculumDetailData.getCurriculum().getTitle())){
            mTvHomeTitle.setText(curriculumDetailData.getCurriculum().getTitle());
        }

        // isfree "0" always shows 免费; "1" shows the price with 微币, or 免费 when the price is empty,
        // and only that branch fills the price field.
        if(curriculumDetailData.getCurriculum().getIsfree().equals("0")){
            mTvPrice.setText("免费");
        }else if(curriculumDetailData.getCurriculum().getIsfree().equals("1")){
            if(TextUtils.isEmpty(curriculumDetailData.getCurriculum().getPrice())){
                mTvPrice.setText("免费");
            }else{
                mTvPrice.setText(curriculumDetailData.getCurriculum().getPrice()+"微币");
                price = curriculumDetailData.getCurriculum().getPrice();
            }
        }

        if("2".equals(payStatus)){
            //会员
            mLineVipPrivilege.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(curriculumDetailData.getCurriculum().getPrice())){
                // Member price is price × column discount ÷ 100, rounded half-up to two decimals;
                // for example price "99" and discount "80" give 7920 ÷ 100 = 79.20微币. The discount
                // is read as a percentage.
                BigDecimal price1 = new BigDecimal(curriculumDetailData.getCurriculum().getPrice());
                BigDecimal discount1 = new BigDecimal(curriculumDetailData.getColumn().getDiscount());//专栏对应的折扣
                price1 = price1.multiply(discount1);

                BigDecimal bigDecimal = new BigDecimal(100);
                mTvVipDes.setText(price1.divide(bigDecimal, 2, BigDecimal.ROUND_HALF_UP).toString()+"微币");
            }
        }else if("4".equals(payStatus)){
            mLineVipPrivilege.setVisibility(View.VISIBLE);
            mTvVipDes.setText("免费学习");
        }else{
            mLineVipPrivilege.setVisibility(View.GONE);
        }
    }

    /**
     * 获取用户微币money
     */
    private void getUserAccount() {
        final Map<String, Object> map = new HashMap<>();
        map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
        map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
        String jsonString = JSON.toJSONString(map);
        mRequest.requestWithDialog(ServiceInject.homeService.getUserAccount(FormUtil.transitionRequest(jsonString)), new OnResponseErrorListener<UserAccountBean>() {
            @Override
            public void onResponse(final UserAccountBean userAccountBean) {
                BigDecimal bigDecimal = new BigDecimal(userAccountBean.getGetTotalMoney());
                // An empty course price counts as zero, so the coin row stays visible whenever the
                // balance is not below zero.
                BigDecimal bigDecimal2 = TextUtils.isEmpty(curriculumDetailData.getCurriculum().getPrice())
                        ? BigDecimal.ZERO : new BigDecimal(curriculumDetailData.getCurriculum().getPrice());
                // A balance below the price hides the coin row and preselects Alipay (payType 2);
                // for example a balance of 50 against a price of 99 gives Alipay. Otherwise the
                // row shows the remaining balance and payType stays 1, since the two branches
                // cover every comparison result.
                if(bigDecimal.compareTo(bigDecimal2) < 0){
                    mRlWb.setVisibility(View.GONE);

                    mIvCheckTwo.setImageBitmap(checked);
                    payType = 2;
                }else if(bigDecimal.compareTo(bigDecimal2) >= 0){
                    mRlWb.setVisibility(View.VISIBLE);
                    mTvRemainingWb.setText("剩余"+userAccountBean.getGetTotalMoney()+"微币");
                    payType = 1;
                }
            }

            @Override
            public void onError(int code, String msg) {

            }
        }, false);
    }

    @SuppressLint("CheckResult")
    private void setListener(){
        RxView.clicks(mIvCheckOne)
                .throttleFirst(1, TimeUnit.SECONDS) //1秒钟内只允许点击1次
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        payType = 1;

                        mIvCheckOne.setImageBitmap(checked);
                        mIvCheckTwo.setImageBitmap(unchecked);
                        mIvCheckThree.setImageBitmap(unchecked);
                    }
                });

        RxView.clicks(mIvCheckTwo)
                .throttleFirst(1, TimeUnit.SECONDS) //1秒钟内只允许点击1次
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
                .throttleFirst(1, TimeUnit.SECONDS) //1秒钟内只允许点击1次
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
                .throttleFirst(1, TimeUnit.SECONDS) //1秒钟内只允许点击1次
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        ARouterUtil.goActivity("/vip/center");
                    }
                });

        RxView.clicks(mBtnPay)
                .throttleFirst(1, TimeUnit.SECONDS) //1秒钟内只允许点击1次
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Any payType other than 1, 2 or 3 sends no request.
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
     * 微币支付
     */
    private void toWeiBi() {
        if(QywkAppUtil.isNetworkAvailableMsg(CurriculumConfirmPayActivity.this, R.string.error_network)){
            // Identity fields repeat getUserAccount's; the order fields that follow are shared by
            // all three pay methods, and only payMethod and the extra payType key differ.
            final Map<String, Object> map = new HashMap<>();
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());

            map.put("price", price);
            map.put("buyWhat", "buyColumn");
            // Appending "" turns the column id into a string.
            map.put("qywkColumnId", curriculumDetailData.getColumn().getId()+"");
            map.put("qywkCurriculumId", curriculumDetailData.getCurriculum().getId());
            map.put("benefitUserId", curriculumDetailData.getCurriculum().getQywkUserId());
            map.put("payPlatformType", "0");
            map.put("payMethod", "0");//支付方式. 1:微信APP支付 2:阿里支付 0:微币支付
            // Product name is the title plus 课程购买- and the price field, so a free course yields an
            // empty amount before 元.
            map.put("goodsName", curriculumDetailData.getCurriculum().getTitle()+"课程购买-"+price+"元");

            String jsonString = JSON.toJSONString(map);
            mRequest.requestWithDialog(ServiceInject.homeService.buyToWb(FormUtil.transitionRequest(jsonString)), new OnResponseErrorListener<String>() {
                @Override
                public void onResponse(final String wxPayUnifiedorderBean) {
                    ToastUtils.showShort("购买成功");
                    CurriculumConfirmPayActivity.this.finish();
                }

                @Override
                public void onError(int code, String msg) {
                    ToastUtils.showShort(msg);
                }
            }, false);

        }
    }

    /**
     * 支付宝支付
     */
    private void toAliPay() {
        if(QywkAppUtil.isNetworkAvailableMsg(CurriculumConfirmPayActivity.this, R.string.error_network)){
            final Map<String, Object> map = new HashMap<>();
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());

            map.put("price", price);
            map.put("buyWhat", "buyColumn");
            map.put("qywkColumnId", curriculumDetailData.getColumn().getId()+"");
            map.put("qywkCurriculumId", curriculumDetailData.getCurriculum().getId());
            map.put("benefitUserId", curriculumDetailData.getCurriculum().getQywkUserId());
            map.put("payPlatformType", "0");
            map.put("payMethod", "2");//支付方式. 1:微信APP支付 2:阿里支付 0:微币支付
            map.put("goodsName", curriculumDetailData.getCurriculum().getTitle()+"课程购买-"+price+"元");

            map.put("payType", "4");

            String jsonString = JSON.toJSONString(map);
            mRequest.requestWithDialog(ServiceInject.homeService.buyToAliPay(FormUtil.transitionRequest(jsonString)), new OnResponseErrorListener<String>() {
                @Override
                public void onResponse(final String wxPayUnifiedorderBean) {
                    AliPay aliPay = new AliPay(CurriculumConfirmPayActivity.this);
                    // Whatever status the Alipay flow reports, the screen is closed; the status
                    // value is not checked.
                    aliPay.setOnAliPayListener(new AliPay.OnAliPayListener() {
                        @Override
                        public void onAliPayStatusListener(int status) {
                            CurriculumConfirmPayActivity.this.finish();

                        }
                    });
                    aliPay.toPay(CurriculumConfirmPayActivity.this,wxPayUnifiedorderBean);
                }

                @Override
                public void onError(int code, String msg) {
                    ToastUtils.showShort(msg);
                }
            }, false);
        }
    }

    /**
     * Created in start() with this activity; toWxPay relies on its hasPay check before building
     * any request.
     */
    protected WxPay wxPay;

    /**
     * 微信支付
     */
    private void toWxPay() {
        if(QywkAppUtil.isNetworkAvailableMsg(CurriculumConfirmPayActivity.this, R.string.error_network) &&
                wxPay.hasPay(CurriculumConfirmPayActivity.this)){
            final Map<String, Object> map = new HashMap<>();
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());

            map.put("price", price);
            map.put("buyWhat", "buyColumn");
            map.put("qywkColumnId", curriculumDetailData.getColumn().getId()+"");
            map.put("qywkCurriculumId", curriculumDetailData.getCurriculum().getId());
            map.put("benefitUserId", curriculumDetailData.getCurriculum().getQywkUserId());
            map.put("payPlatformType", "0");
            map.put("payMethod", "1");//支付方式. 1:微信APP支付 2:阿里支付 0:微币支付
            map.put("goodsName", curriculumDetailData.getCurriculum().getTitle()+"课程购买-"+price+"元");

            map.put("payType", "4");

            String jsonString = JSON.toJSONString(map);
            // Unlike the other two methods, this request parses the response into a
            // WxPayUnifiedorderBean that carries the prepay data.
            mRequest.requestWithDialog(ServiceInject.homeService.buyToWxPay(FormUtil.transitionRequest(jsonString)), new OnResponseErrorListener<WxPayUnifiedorderBean>() {
                @Override
                public void onResponse(final WxPayUnifiedorderBean wxPayUnifiedorderBean) {
                    if(wxPayUnifiedorderBean != null){
                        // Sets the static Constant.WX_PAY_ACTIVITY_TYPE to 2 before starting the
                        // payment; being static, the value is global and outlives this screen.
                        // This screen does not close itself here.
                        Constant.WX_PAY_ACTIVITY_TYPE = 2;
                        wxPay.pay(wxPayUnifiedorderBean);
                    }else{
                       // A null bean means no order data came back, so the user is asked to retry
                       // and payment is not started.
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
