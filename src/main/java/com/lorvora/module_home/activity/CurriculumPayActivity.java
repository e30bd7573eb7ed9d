/*
 * Shows a course's cover, title and price, fetches the user's 微币 balance, and lets the user pay
 * for the course with 微币, Alipay or WeChat Pay. start reads the course bean from the intent, binds
 * and fills the views, then requests the balance. The balance reply decides whether the 微币 row is
 * shown and which method is preselected. The three selection icons and the pay button share the
 * payType field, which the button uses to choose toWeiBi, toAliPay or toWxPay. Each of these posts
 * the same user and course fields as JSON, and they differ in payMethod, buyWhat, endpoint and how
 * the reply is handled.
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
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.module_home.R;

import io.reactivex.functions.Consumer;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class CurriculumPayActivity extends BaseActivity {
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
     * Selected payment method: 1 is 微币, 2 is Alipay and 3 is WeChat. It starts at 1 and is
     * overwritten by the balance reply and by icon taps. The pay button reads it, and any other
     * value does nothing.
     */
    private int payType = 1;
    /**
     * Course being bought, taken from the intent extra "curriculumDetailData". Every display and
     * payment method dereferences it, so the extra must be present.
     */
    private HomeCurriculumDetailBean curriculumDetailData;
    private TextView mTvLeft;
    /**
     * Selected and unselected icons, decoded once in start and reused by every selection handler
     * and by the balance reply.
     */
    private Bitmap checked;
    private Bitmap unchecked;
    /**
     * Price string copied from the course in toShowData and sent unchanged as "price" by all three
     * payment requests.
     */
    private String price = "";
    protected WxPay wxPay;

    @Override
    public int getLayoutId() {
        return R.layout.activity_curriculum_pay;
    }

    @Override
    public void start() {
        setToolTitle("确认支付");
        mTvLeft = findViewById(R.id.tv_left);
        mTvLeft.setText("返回");
        // Must run before toShowData, which reads this bean immediately.
        curriculumDetailData = (HomeCurriculumDetailBean) getIntent().getSerializableExtra("curriculumDetailData");
        checked = BitmapFactory.decodeResource(getResources(), R.drawable.ic_pay_type_selection);
        // Both bitmaps must exist before getUserAccount's reply, which may set the Alipay icon to
        // checked.
        unchecked = BitmapFactory.decodeResource(getResources(), R.drawable.ic_pay_type_unchecked);
        //微信支付
        wxPay = new WxPay(this);
        // The order matters: views are bound before toShowData fills them, and before the balance
        // reply and the click listeners touch them.
        initView();
        toShowData();
        getUserAccount();
        setListener();
    }

    private void initView() {
        mIvCover = (ImageView) findViewById(R.id.iv_cover);
        mTvHomeTitle = (TextView) findViewById(R.id.tv_home_title);
        mTvPrice = (TextView) findViewById(R.id.tv_price);
        mRlWb = (RelativeLayout) findViewById(R.id.rl_wb);
        mIvWeibi = findViewById(R.id.iv_weibi);
        mIvCheckOne = (ImageView) findViewById(R.id.iv_check_one);
        mTvRemainingWb = (TextView) findViewById(R.id.tv_remaining_wb);
        mIvZhifubao = findViewById(R.id.iv_zhifubao);
        mIvCheckTwo = (ImageView) findViewById(R.id.iv_check_two);
        mIvWechat = findViewById(R.id.iv_wechat);
        mIvCheckThree = findViewById(R.id.iv_check_three);
        mBtnPay = (Button) findViewById(R.id.btn_pay);
    }

    private void toShowData() {
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .error(R.drawable.bg_qywk);
        // The cover URL is the stored image domain followed by the room's headImage path. If
        // loading fails, bg_qywk is shown instead.
        Glide.with(this)
                .load(TasksLocalDataSource.getImageDomain() + curriculumDetailData.getUserCollegeRoom().getHeadImage())
                .apply(options)
                .into(mIvCover);
        if (!TextUtils.isEmpty(curriculumDetailData.getCurriculum().getTitle())) {
            mTvHomeTitle.setText(curriculumDetailData.getCurriculum().getTitle());
        }
        // Display text is the raw price string followed by "微币". The same string is kept in price
        // for the order requests.
        mTvPrice.setText(curriculumDetailData.getCurriculum().getPrice() + "微币");
        price = curriculumDetailData.getCurriculum().getPrice();
    }

    //获取用户钱包相关信息
    private void getUserAccount() {

        Map<String, Object> map = new HashMap<>();

        map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
        map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
        String entity = JSON.toJSONString(map);

        // Uses the same four identity fields that every payment request sends. The reply only
        // changes the UI, and an error leaves the default payType of 1 with the 微币 row as laid
        // out.
        mRequest.requestWithDialog(ServiceInject.homeService.getUserAccount(FormUtil.transitionRequest(entity)), new OnResponseErrorListener<UserAccountBean>() {
            @Override
            public void onResponse(UserAccountBean bean) {
                //当前是几个微币，
                BigDecimal a = new BigDecimal(bean.getGetTotalMoney());
                //购买的需要几个微币
                BigDecimal b = new BigDecimal(curriculumDetailData.getCurriculum().getPrice());
                //微币不够，只能选择使用支付宝和微信，不显示微币布局
                if (a.compareTo(b) < 0) {
                    // Example: balance "30" and price "50" gives compareTo -1. The 微币 row is
                    // hidden and Alipay becomes the preselected method. Both strings must be
                    // numeric, or the BigDecimal constructor throws NumberFormatException.
                    mRlWb.setVisibility(View.GONE);
                    mIvCheckTwo.setImageBitmap(checked);
                    payType = 2;
                } else if (a.compareTo(b) >= 0) {
                    //表示a>=b,显示微币布局，默认选中微币支付
                    mRlWb.setVisibility(View.VISIBLE);
                    // Example: balance "50" and price "50" compare as 0, so the row is shown and
                    // 微币 stays selected with payType 1.
                    mTvRemainingWb.setText("剩余" + bean.getGetTotalMoney() + "微币");
                    payType = 1;
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {

            }
        }, false);
    }

    /**
     * The subscriptions are never disposed, so the lint warning about an ignored Disposable is
     * suppressed.
     */
    @SuppressLint("CheckResult")
    private void setListener() {
        // throttleFirst keeps the first tap and drops any others within one second. On the pay
        // button this stops one click from submitting several orders.
        RxView.clicks(mIvCheckOne)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        //微币支付
                        payType = 1;
                        // The three icons behave like a radio group: each handler sets its own
                        // icon to checked and the other two to unchecked.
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
                        //支付宝支付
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
                        //微信支付
                        payType = 3;
                        mIvCheckOne.setImageBitmap(unchecked);
                        mIvCheckTwo.setImageBitmap(unchecked);
                        mIvCheckThree.setImageBitmap(checked);
                    }
                });
        RxView.clicks(mBtnPay)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        //确认支付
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

    //调用微币支付接口
    private void toWeiBi() {
        // The order is sent only when the network is available. Otherwise the helper shows the
        // error_network message.
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {

            Map<String, Object> map = new HashMap<>();
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
            //价格
            map.put("price", price);
            // Sent as "0" by all three methods. Only payMethod distinguishes the payment channel.
            map.put("payPlatformType", "0");
            //专栏id
            map.put("qywkColumnId", "" + curriculumDetailData.getColumn().getId());
            //课程id
            map.put("qywkCurriculumId", curriculumDetailData.getCurriculum().getId());
            //微币支付
            map.put("payMethod", "0");
            //商品名称
            map.put("goodsName", curriculumDetailData.getCurriculum().getTitle());
            //购买的什么
            map.put("buyWhat", "buyColumn");
            //收益人id
            map.put("benefitUserId", curriculumDetailData.getCurriculum().getQywkUserId());

            String entity = JSON.toJSONString(map);

            // The server settles a 微币 payment directly, so a successful reply shows a toast and
            // closes the screen. An error shows the server message and keeps the screen open.
            mRequest.requestWithDialog(ServiceInject.homeService.wbPayToColumnOrCurriculum(FormUtil.transitionRequest(entity)), new OnResponseErrorListener<String>() {
                @Override
                public void onResponse(String bean) {
                    ToastUtils.showShort("购买成功");
                    finish();
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    ToastUtils.showShort(errorMessage);
                }
            }, false);
        }
    }

    //微信支付
    private void toWxPay() {
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {

            Map<String, Object> map = new HashMap<>();
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
            //价格
            map.put("price", price);
            map.put("payPlatformType", "0");
            //专栏id
            map.put("qywkColumnId", "" + curriculumDetailData.getColumn().getId());
            //课程id
            map.put("qywkCurriculumId", curriculumDetailData.getCurriculum().getId());
            //微信支付
            map.put("payMethod", "1");
            //商品名称
            map.put("goodsName", curriculumDetailData.getCurriculum().getTitle());
            //购买的什么
            map.put("buyWhat", "buyCurriculum");
            //收益人id
            map.put("benefitUserId", curriculumDetailData.getCurriculum().getQywkUserId());

            String entity = JSON.toJSONString(map);
            // The reply carries the unified-order data that WxPay needs to start the WeChat
            // payment. This screen is not closed here.
            mRequest.requestWithDialog(ServiceInject.homeService.wxToColumnOrCurriculum(FormUtil.transitionRequest(entity)), new OnResponseErrorListener<WxPayUnifiedorderBean>() {
                @Override
                public void onResponse(WxPayUnifiedorderBean bean) {

                    if (bean != null) {
                        // A shared static value, set before wxPay.pay so it is already in place
                        // when the payment starts.
                        Constant.WX_PAY_ACTIVITY_TYPE = 2;
                        wxPay.pay(bean);
                    } else {
                        ToastUtils.showShort("获取数据失败，请重试");
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    ToastUtils.showShort(errorMessage);
                }
            }, false);

        }
    }

    //支付宝支付
    private void toAliPay() {
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {

            Map<String, Object> map = new HashMap<>();
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
            //价格
            map.put("price", price);
            map.put("payPlatformType", "0");
            //专栏id
            map.put("qywkColumnId", "" + curriculumDetailData.getColumn().getId());
            //课程id
            map.put("qywkCurriculumId", curriculumDetailData.getCurriculum().getId());
            //支付宝支付
            map.put("payMethod", "2");
            //商品名称
            map.put("goodsName", curriculumDetailData.getCurriculum().getTitle());
            //购买的什么
            map.put("buyWhat", "buyColumn");
            //收益人id
            map.put("benefitUserId", curriculumDetailData.getCurriculum().getQywkUserId());

            String entity = JSON.toJSONString(map);
            // The reply string is handed to AliPay.toPay as the order to pay.
            mRequest.requestWithDialog(ServiceInject.homeService.aliPayToColumnOrCurriculum(FormUtil.transitionRequest(entity)), new OnResponseErrorListener<String>() {
                @Override
                public void onResponse(String bean) {
                    //拉起支付宝
                    AliPay aliPay = new AliPay(CurriculumPayActivity.this);
                    //设置ali支付结果监听
                    aliPay.setOnAliPayListener(new AliPay.OnAliPayListener() {
                        @Override
                        public void onAliPayStatusListener(int i) {
                            // Closes the screen whatever status code Alipay reports, whether or
                            // not the payment succeeded.
                            finish();
                        }
                    });
                    aliPay.toPay(CurriculumPayActivity.this, bean);
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    ToastUtils.showShort(errorMessage);
                }
            }, false);

        }
    }
}
