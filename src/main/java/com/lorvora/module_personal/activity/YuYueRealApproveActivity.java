/*
 * Certification payment screen with a single button, throttled to one click per second, that
 * starts a WeChat Pay order. It first needs network access and wxPay.hasPay to be true. It then
 * sends phoneNum (taken from the user's name field), userId and tokenId as JSON to
 * appService.approvePayWx. A non-null order is stored in two static Constant fields and handed to
 * wxPay.pay. start() creates wxPay before setListener, whose handler uses it.
 */
package com.lorvora.module_personal.activity;

import android.annotation.SuppressLint;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.jakewharton.rxbinding2.view.RxView;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.Constant;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.pay.WxPay;
import com.lorvora.lib.pay.WxPayUnifiedorderBean;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.module_personal.R;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class YuYueRealApproveActivity extends BaseActivity {

    private Button mBtnPayApprove;
    private TextView mTvLeft;
    /**
     * Created in start() with this activity as its context and used both for the availability
     * check and for launching the payment.
     */
    protected WxPay wxPay;

    @Override
    public int getLayoutId() {
        return R.layout.activity_yu_yue_real_approve;
    }

    @Override
    public void start() {
        setToolTitle("星河认证");
        mTvLeft = (TextView) findViewById(R.id.tv_left);
        mTvLeft.setText("返回");

        wxPay = new WxPay(this);
        initView();
        setListener();
    }


    private void initView() {
        // 支付按钮
        mBtnPayApprove = (Button) findViewById(R.id.btn_pay_approve);
    }


    @SuppressLint("CheckResult")
    private void setListener() {
        // 支付按钮
        RxView.clicks(mBtnPayApprove)
                .throttleFirst(1, TimeUnit.SECONDS)//一秒点击一次
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Checks run in order: network, then hasPay. When hasPay is false, this
                        // handler sends no request and shows nothing.
                        if (QywkAppUtil.isNetworkAvailableMsg(YuYueRealApproveActivity.this, R.string.error_network)) {
                            // 判断是否可以微信支付
                            if (wxPay.hasPay(YuYueRealApproveActivity.this)) {
                                // 请求微信支付接口
                                Map<String, Object> map = new HashMap<>();
                                // The value sent as phoneNum is read from the user's getName
                                // field.
                                map.put("phoneNum", TasksLocalDataSource.getPersonalInfo().getUser().getName());
                                map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                                map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
                                String json = JSON.toJSONString(map);
                                mRequest.requestWithDialog(ServiceInject.appService
                                                .approvePayWx(FormUtil.transitionRequest(json)),
                                        new OnResponseErrorListener<WxPayUnifiedorderBean>() {
                                            @Override
                                            public void onResponse(WxPayUnifiedorderBean data) {
                                                if (data != null) {
                                                    // The flow marker 5 and the order id from
                                                    // data.getParam() are stored in static fields before
                                                    // wxPay.pay, so they already hold this order's
                                                    // values when the payment call starts.
                                                    Constant.WX_PAY_ACTIVITY_TYPE = 5;
                                                    Constant.APPROVE_PAY_ID = data.getParam().getId();
                                                    wxPay.pay(data);
                                                } else {
                                                    // A successful response with a null body shows a
                                                    // retry toast and does not start a payment.
                                                    ToastUtils.showShort("获取数据失败，请重试");
                                                }
                                            }

                                            @Override
                                            public void onError(int failCode, String msg) {
                                                // Shows the server's message as is; the button stays
                                                // active so the user can try again after the
                                                // throttle window.
                                                ToastUtils.showShort(msg);
                                            }
                                        }, false);
                            }
                        }
                    }
                });

    }

}
