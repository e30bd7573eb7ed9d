/*
 * Runs sign-up and payment for one session. start creates the WeChat pay helper, binds the views
 * and prefills the mobile field, and initData then loads the session to fill in the title, time
 * range and price. The pay button leads to toWxPay, which checks the name and mobile locally and
 * asks the server for an order. It then stores the order id and the pay type in the shared
 * Constant fields, and only after that passes the order to WxPay. The eventId extra is read again
 * for each request.
 */
package com.lorvora.module_ticket.activity;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lorvora.data_lib.bean.ticket.TicketApplyBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.Constant;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.pay.WxPay;
import com.lorvora.lib.pay.WxPayUnifiedorderBean;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.NoDoubleClickUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.module_ticket.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Sign-up for one session (string extra "eventId"): shows the session, takes the attendee's name
 * and mobile, and pays with WeChat. The server creates the order (ticket.getTicketPay); its id is
 * kept in Constant.ticket_pay_id and Constant.WX_PAY_ACTIVITY_TYPE is set to 7, so that
 * WXPayEntryActivity closes this screen and opens TicketPayResultActivity when WeChat answers.
 */
public class TicketSignUpActivity extends BaseActivity {

    private TextView mTvTitle;
    private TextView mTvTime;
    private TextView mTvPrice;
    private EditText mEtName;
    private EditText mEtMobile;
    private TextView mTvPay;
    private WxPay wxPay;

    @Override
    public int getLayoutId() {
        return R.layout.activity_ticket_sign_up;
    }

    @Override
    public void start() {
        setToolTitle("填写报名信息");
        // The helper is created in start, before any tap can reach toWxPay, whose response handler
        // uses it.
        wxPay = new WxPay(this);
        mTvTitle = findViewById(R.id.tv_title);
        mTvTime = findViewById(R.id.tv_time);
        mTvPrice = findViewById(R.id.tv_price);
        mEtName = findViewById(R.id.et_name);
        mEtMobile = findViewById(R.id.et_mobile);
        mTvPay = findViewById(R.id.tv_pay);
        // The account's phone number is the usual attendee mobile.
        mEtMobile.setText(TasksLocalDataSource.getPersonalInfo().getUser().getName());
        // The double-click guard keeps one tap from sending two order requests.
        mTvPay.setOnClickListener(v -> {
            if (!NoDoubleClickUtil.isDoubleClick()) {
                toWxPay();
            }
        });
        initData();
    }

    private void initData() {
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            Map<String, Object> map = new HashMap<>();
            // The session request sends only the session id, with no user id or token.
            map.put("id", getIntent().getStringExtra("eventId"));
            mRequest.requestWithDialog(ServiceInject.ticketService.getTicketApplyList(FormUtil.transitionFormRequest(map)), new OnResponseErrorListener<TicketApplyBean>() {
                @Override
                public void onResponse(TicketApplyBean data) {
                    mTvTitle.setText(data.getCityName() + " · " + data.getName());
                    // Start and end arrive as millisecond strings; both are parsed and formatted
                    // with Millis2StringDot, then joined as "start-end".
                    mTvTime.setText(QywkAppUtil.Millis2StringDot(Long.parseLong(data.getStartTime())) + "-"
                            + QywkAppUtil.Millis2StringDot(Long.parseLong(data.getEndTime())));
                    // The price is shown as the server sends it, with ¥ in front, and the pay
                    // button repeats it.
                    mTvPrice.setText("¥" + data.getTicketPrice());
                    mTvPay.setText("微信支付 ¥" + data.getTicketPrice());
                }

                @Override
                public void onError(int code, String msg) {
                    ToastUtils.showShort(msg);
                }
            }, false);
        }
    }

    private void toWxPay() {
        String name = mEtName.getText().toString().trim();
        String mobile = mEtMobile.getText().toString().trim();
        // The name is checked after trim, so a name made only of spaces is refused.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShort("请填写姓名");
            return;
        }
        // The mobile must match RegexUtils.isMobileExact, and this holds for the prefilled value
        // as well as for a typed one.
        if (!RegexUtils.isMobileExact(mobile)) {
            ToastUtils.showShort("请填写正确的手机号");
            return;
        }
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            Map<String, Object> map = new HashMap<>();
            map.put("id", getIntent().getStringExtra("eventId"));
            map.put("name", name);
            map.put("mobile", mobile);
            // Unlike the session request, the order request carries the user's id and token along
            // with the attendee's name and mobile.
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            mRequest.requestWithDialog(ServiceInject.ticketService.getTicketPay(FormUtil.transitionFormRequest(map)), new OnResponseErrorListener<WxPayUnifiedorderBean>() {
                @Override
                public void onResponse(WxPayUnifiedorderBean bean) {
                    // A null body counts as a failure and asks the user to retry, and no payment
                    // is started.
                    if (bean != null) {
                        // Read back by the result screen and by WXPayEntryActivity.
                        Constant.ticket_pay_id = bean.getParam().getId();
                        // Both fields are set before wxPay.pay because the WeChat answer, which
                        // reads them, can only come after payment starts.
                        Constant.WX_PAY_ACTIVITY_TYPE = 7;
                        wxPay.pay(bean);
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
}
