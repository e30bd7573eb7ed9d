/*
 * Lets the user pick a top-up amount, either one of eight preset tiles or a typed custom amount,
 * pick one of two payment channels, and start a payment request. The choice lives in two fields,
 * money and payType. The tile handlers, the text watcher and the channel dialog write them, and
 * the pay button handler reads them. start must run first: it creates wxPay and binds every view
 * in initView before setListener subscribes to those views. Pressing pay sends money through
 * toWxPay or toAliPay, and the server's order data goes to WxPay or AliPay; dispatchTouchEvent
 * hides the soft keyboard on taps outside the focused text box.
 */
package com.lorvora.module_personal.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.jakewharton.rxbinding2.view.RxView;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.alipay.AliPay;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.pay.WxPay;
import com.lorvora.lib.pay.WxPayUnifiedorderBean;
import com.lorvora.lib.utils.ButtomDialogView;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.module_personal.R;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 描述：充值页面
 */

@Route(path = "/personal/weibirecharge")
public class WeiBiRechargeActivity extends BaseActivity {
    /**
     * View references filled by start and initView. Every one must be bound before setListener
     * runs, because its subscriptions dereference them at once.
     */
    private TextView mTvLeft;
    private TextView mTvText;
    /**
     * Preset tiles. Each tile's click handler paints its own tile with bg_orange_recharge and the
     * other eight tiles, including mLinearCustomize, with bg_white_recharge, so one tap always
     * leaves one highlighted tile.
     */
    private LinearLayout mLinear6;
    private LinearLayout mLinear18;
    private LinearLayout mLinear50;
    private LinearLayout mLinear118;
    private LinearLayout mLinear218;
    private LinearLayout mLinear488;
    private LinearLayout mLinear618;
    private LinearLayout mLinear998;
    /**
     * Custom-amount tile. Its handler is the only one that shows mLineInputMoney and hides
     * mLineOtherMoney; every preset handler does the reverse, so the two rows are always toggled
     * as a pair.
     */
    private LinearLayout mLinearCustomize;
    private LinearLayout mLineInputMoney;
    /**
     * Text box for a custom amount. Its watcher copies the trimmed text into money and into
     * mTvInputMoney on every edit.
     */
    private EditText mEditInputMoney;
    private TextView mTvInputMoney;
    private LinearLayout mLineOtherMoney;
    /**
     * Icon and label of the chosen channel. Only the two row listeners inside the switch dialog
     * change them, together with payType.
     */
    private ImageView mIvPay;
    private TextView mTvPay;
    private Button mBtnSwitch;
    private Button mBtnPay;

    /**
     * Amount sent as rechargeVB and embedded in goodsName. It starts at "6", the first preset. It
     * stays a string, because the preset values are literals and the custom value is the trimmed
     * text of the box. The pay handler checks only that it is not empty.
     */
    private String money = "6";
    /**
     * Chosen channel. 1 routes the pay button to toWxPay and 2 to toAliPay. The shown code assigns
     * only these two values: the default and the two dialog rows.
     */
    private int payType = 1;
    /**
     * Created in start and used by toWxPay, both for the hasPay check and to launch the payment
     * with the server's order bean.
     */
    protected WxPay wxPay;

    @Override
    public int getLayoutId() {
        // Layout whose ids initView and start look up with findViewById.
        return R.layout.activity_wei_bi_recharge;
    }

    /**
     * Entry point for setup. The steps run in order: wxPay must exist before any pay tap can reach
     * toWxPay, and initView must bind the views before setListener subscribes to them.
     */
    @Override
    public void start() {
        setToolTitle("微币充值");
        mTvLeft = (TextView) findViewById(R.id.tv_left);
        mTvLeft.setText("返回");
        wxPay = new WxPay(this);
        initView();
        setListener();
    }

    /**
     * Binds each view field. A missing id would leave a field null, and setListener would then
     * fail when it subscribes to that view.
     */
    private void initView() {
        mTvText = (TextView) findViewById(R.id.tvText);
        mLinear6 = (LinearLayout) findViewById(R.id.linear6);
        mLinear18 = (LinearLayout) findViewById(R.id.linear18);
        mLinear50 = (LinearLayout) findViewById(R.id.linear50);
        mLinear118 = (LinearLayout) findViewById(R.id.linear118);
        mLinear218 = (LinearLayout) findViewById(R.id.linear218);
        mLinear488 = (LinearLayout) findViewById(R.id.linear488);
        mLinear618 = (LinearLayout) findViewById(R.id.linear618);
        mLinear998 = (LinearLayout) findViewById(R.id.linear998);
        mLinearCustomize = (LinearLayout) findViewById(R.id.linearCustomize);
        mLineInputMoney = (LinearLayout) findViewById(R.id.line_input_money);
        mEditInputMoney = (EditText) findViewById(R.id.edit_input_money);
        mTvInputMoney = (TextView) findViewById(R.id.tv_input_money);
        mLineOtherMoney = (LinearLayout) findViewById(R.id.line_other_money);
        mBtnPay = (Button) findViewById(R.id.btnPay);
        mIvPay = (ImageView) findViewById(R.id.iv_pay);
        mTvPay = (TextView) findViewById(R.id.tv_pay);
        mBtnSwitch = (Button) findViewById(R.id.btn_switch);

    }

    /**
     * Wires every interactive view. Nine tile streams and the switch and pay buttons are each
     * throttled to one click per second. A text watcher keeps money in step with the custom box.
     */
    @SuppressLint("CheckResult")
    private void setListener() {
        // throttleFirst passes the first click and drops any others within the next second. The
        // same throttle on mBtnPay keeps a quick double tap from sending two payment requests.
        RxView.clicks(mLinear6).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Selecting a preset sets money straight to that tile's amount. Whatever sits in
                // the custom box is ignored until the custom tile is tapped again.
                money = "6";
                mLinear6.setBackground(getResources().getDrawable(R.drawable.bg_orange_recharge));
                mLinear18.setBackground(getResources().getDrawable(R.drawable.bg_white_recharge));
                mLinear50.setBackground(getResources().getDrawable(R.drawable.bg_white_recharge));
                mLinear118.setBackground(getResources().getDrawable(R.drawable.bg_white_recharge));
                mLinear218.setBackground(getResources().getDrawable(R.drawable.bg_white_recharge));
                mLinear488.setBackground(getResources().getDrawable(R.drawable.bg_white_recharge));
                mLinear618.setBackground(getResources().getDrawable(R.drawable.bg_white_recharge));
                mLinear998.setBackground(getResources().getDrawable(R.drawable.bg_white_recharge));
                mLinearCustomize.setBackground(getResources().getDrawable(R.drawable.bg_white_recharge));
                // Preset mode: this shows the other-money row, hides the input row and paints the
                // pay button orange, since a preset amount is never empty.
                mLineOtherMoney.setVisibility(View.VISIBLE);
                mLineInputMoney.setVisibility(View.GONE);
                mBtnPay.setBackground(getResources().getDrawable(R.drawable.ic_orange_button));

            }
        });
        // Same pattern as the 6 tile. Only the money literal and the tile given the orange
        // background differ. The handlers for 50, 118, 218, 488, 618 and 998 below repeat it.
        RxView.clicks(mLinear18).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                money = "18";
                mLinear6.setBackground(getResources().getDrawable(R.drawable.bg_white_recharge));
                mLinear18.setBackground(getResources().getDrawable(R.drawable.bg_orange_recharge));
                mLinear50.setBackground(getResources().getDrawable(R.drawable.bg_white_recharge));
                mLinear118.setBackground(getResources().getDrawable(R.drawable.bg_white_recharge));
                mLinear218.setBackground(getResources().getDrawable(R.drawable.bg_white_recharge));
                mLinear488.setBackground(getResources().getDrawable(R.drawable.bg_white_recharge));
                mLinear618.setBackground(getResources().getDrawable(R.drawable.bg_white_recharge));
                mLinear998.setBackground(getResources().getDrawable(R.drawable.bg_white_recharge));
                mLinearCustomize.setBackground(getResources().getDrawable(R.drawable.bg_white_recharge));
                mLineOtherMoney.setVisibility(View.VISIBLE);
                mLineInputMoney.setVisibility(View.GONE);
                mBtnPay.setBackground(getResources().getDrawable(R.drawable.ic_orange_button));

            }
        });
        RxView.clicks(mLinear50).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                money = "50";
                mLinear6.setBackground(getResources().getDrawable(R.drawable.bg_white_recharge));
                mLinear18.setBackground(getResources().getDrawable(R.drawable.bg_white_recharge));
                mLinear50.setBackground(getResources().getDrawable(R.drawable.bg_orange_recharge));
                mLinear118.setBackground(getResources().getDrawable(R.drawable.bg_white_recharge));
                mLinear218.setBackground(getResources().getDrawable(R.drawable.bg_white_recharge));
                mLinear488.setBackground(getResources().getDrawable(R.drawable.bg_white_recharge));
                mLinear618.setBackground(getResources().getDrawable(R.drawable.bg_white_recharge));
                mLinear998.setBackground(getResources().getDrawable(R.drawable.bg_white_recharge));
                mLinearCustomize.setBackground(getResources().getDrawable(R.drawable.bg_white_recharge));
                mLineOtherMoney.setVisibility(View.VISIBLE);
                mLineInputMoney.setVisibility(View.GONE);
                mBtnPay.setBackground(getResources().getDrawable(R.drawable.ic_orange_button));

            }
        });
        RxView.clicks(mLinear118).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                money = "118";
                mLinear6.setBackground(getResources().getDrawable(R.drawable.bg_white_recharge));
                mLinear18.setBackground(getResources().getDrawable(R.drawable.bg_white_recharge));
                mLinear50.setBackground(getResources().getDrawable(R.drawable.bg_white_recharge));
                mLinear118.setBackground(getResources().getDrawable(R.drawable.bg_orange_recharge));
                mLinear218.setBackground(getResources().getDrawable(R.drawable.bg_white_recharge));
                mLinear488.setBackground(getResources().getDrawable(R.drawable.bg_white_recharge));
                mLinear618.setBackground(getResources().getDrawable(R.drawable.bg_white_recharge));
                mLinear998.setBackground(getResources().getDrawable(R.drawable.bg_white_recharge));
                mLinearCustomize.setBackground(getResources().getDrawable(R.drawable.bg_white_recharge));
                mLineOtherMoney.setVisibility(View.VISIBLE);
                mLineInputMoney.setVisibility(View.GONE);
                mBtnPay.setBackground(getResources().getDrawable(R.drawable.ic_orange_button));

            }
        });
        RxView.clicks(mLinear218).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                money = "218";
                mLinear6.setBackground(getResources().getDrawable(R.drawable.bg_white_recharge));
                mLinear18.setBackground(getResources().getDrawable(R.drawable.bg_white_recharge));
                mLinear50.setBackground(getResources().getDrawable(R.drawable.bg_white_recharge));
                mLinear118.setBackground(getResources().getDrawable(R.drawable.bg_white_recharge));
                mLinear218.setBackground(getResources().getDrawable(R.drawable.bg_orange_recharge));
                mLinear488.setBackground(getResources().getDrawable(R.drawable.bg_white_recharge));
                mLinear618.setBackground(getResources().getDrawable(R.drawable.bg_white_recharge));
                mLinear998.setBackground(getResources().getDrawable(R.drawable.bg_white_recharge));
                mLinearCustomize.setBackground(getResources().getDrawable(R.drawable.bg_white_recharge));
                mLineOtherMoney.setVisibility(View.VISIBLE);
                mLineInputMoney.setVisibility(View.GONE);
                mBtnPay.setBackground(getResources().getDrawable(R.drawable.ic_orange_button));

            }
        });
        RxView.clicks(mLinear488).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                money = "488";
                mLinear6.setBackground(getResources().getDrawable(R.drawable.bg_white_recharge));
                mLinear18.setBackground(getResources().getDrawable(R.drawable.bg_white_recharge));
                mLinear50.setBackground(getResources().getDrawable(R.drawable.bg_white_recharge));
                mLinear118.setBackground(getResources().getDrawable(R.drawable.bg_white_recharge));
                mLinear218.setBackground(getResources().getDrawable(R.drawable.bg_white_recharge));
                mLinear488.setBackground(getResources().getDrawable(R.drawable.bg_orange_recharge));
                mLinear618.setBackground(getResources().getDrawable(R.drawable.bg_white_recharge));
                mLinear998.setBackground(getResources().getDrawable(R.drawable.bg_white_recharge));
                mLinearCustomize.setBackground(getResources().getDrawable(R.drawable.bg_white_recharge));
                mLineOtherMoney.setVisibility(View.VISIBLE);
                mLineInputMoney.setVisibility(View.GONE);
                mBtnPay.setBackground(getResources().getDrawable(R.drawable.ic_orange_button));

            }
        });
        RxView.clicks(mLinear618).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                money = "618";
                mLinear6.setBackground(getResources().getDrawable(R.drawable.bg_white_recharge));
                mLinear18.setBackground(getResources().getDrawable(R.drawable.bg_white_recharge));
                mLinear50.setBackground(getResources().getDrawable(R.drawable.bg_white_recharge));
                mLinear118.setBackground(getResources().getDrawable(R.drawable.bg_white_recharge));
                mLinear218.setBackground(getResources().getDrawable(R.drawable.bg_white_recharge));
                mLinear488.setBackground(getResources().getDrawable(R.drawable.bg_white_recharge));
                mLinear618.setBackground(getResources().getDrawable(R.drawable.bg_orange_recharge));
                mLinear998.setBackground(getResources().getDrawable(R.drawable.bg_white_recharge));
                mLinearCustomize.setBackground(getResources().getDrawable(R.drawable.bg_white_recharge));
                mLineOtherMoney.setVisibility(View.VISIBLE);
                mLineInputMoney.setVisibility(View.GONE);
                mBtnPay.setBackground(getResources().getDrawable(R.drawable.ic_orange_button));

            }
        });
        RxView.clicks(mLinear998).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                money = "998";
                mLinear6.setBackground(getResources().getDrawable(R.drawable.bg_white_recharge));
                mLinear18.setBackground(getResources().getDrawable(R.drawable.bg_white_recharge));
                mLinear50.setBackground(getResources().getDrawable(R.drawable.bg_white_recharge));
                mLinear118.setBackground(getResources().getDrawable(R.drawable.bg_white_recharge));
                mLinear218.setBackground(getResources().getDrawable(R.drawable.bg_white_recharge));
                mLinear488.setBackground(getResources().getDrawable(R.drawable.bg_white_recharge));
                mLinear618.setBackground(getResources().getDrawable(R.drawable.bg_white_recharge));
                mLinear998.setBackground(getResources().getDrawable(R.drawable.bg_orange_recharge));
                mLinearCustomize.setBackground(getResources().getDrawable(R.drawable.bg_white_recharge));
                mLineOtherMoney.setVisibility(View.VISIBLE);
                mLineInputMoney.setVisibility(View.GONE);
                mBtnPay.setBackground(getResources().getDrawable(R.drawable.ic_orange_button));

            }
        });
        // Switches to custom mode. If the box is empty, money becomes "" and the pay handler
        // returns without doing anything until the user types an amount.
        RxView.clicks(mLinearCustomize).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // This handler reloads money from the custom box. After switching back from a
                // preset tile, afterTextChanged would not fire, because it fires only on a change.
                money = mEditInputMoney.getText().toString().trim();
                mLinear6.setBackground(getResources().getDrawable(R.drawable.bg_white_recharge));
                mLinear18.setBackground(getResources().getDrawable(R.drawable.bg_white_recharge));
                mLinear50.setBackground(getResources().getDrawable(R.drawable.bg_white_recharge));
                mLinear118.setBackground(getResources().getDrawable(R.drawable.bg_white_recharge));
                mLinear218.setBackground(getResources().getDrawable(R.drawable.bg_white_recharge));
                mLinear488.setBackground(getResources().getDrawable(R.drawable.bg_white_recharge));
                mLinear618.setBackground(getResources().getDrawable(R.drawable.bg_white_recharge));
                mLinear998.setBackground(getResources().getDrawable(R.drawable.bg_white_recharge));
                mLinearCustomize.setBackground(getResources().getDrawable(R.drawable.bg_orange_recharge));
                // Custom mode: this hides the other-money row, shows the input row and paints the
                // pay button gray. The next edit of the box recolors the button through the
                // watcher.
                mLineOtherMoney.setVisibility(View.GONE);
                mLineInputMoney.setVisibility(View.VISIBLE);
                mBtnPay.setBackground(getResources().getDrawable(R.drawable.ic_gray_button));

            }
        });
        // Only afterTextChanged does work. It runs after every edit, so money, the mirrored label
        // and the button color always follow the latest trimmed text. For example, typing "20 "
        // leaves money as "20".
        mEditInputMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The box is hidden in preset mode, so in practice this runs only while the custom
                // tile is selected.
                money = mEditInputMoney.getText().toString().trim();
                mTvInputMoney.setText(mEditInputMoney.getText().toString().trim());
                // Only the button background changes here. The pay click handler stays subscribed,
                // and it ignores taps while money is empty.
                if (TextUtils.isEmpty(mEditInputMoney.getText().toString().trim())){
                    mBtnPay.setBackground(getResources().getDrawable(R.drawable.ic_gray_button));
                }else {
                    mBtnPay.setBackground(getResources().getDrawable(R.drawable.ic_orange_button));
                }
            }
        });

        // Opens a bottom dialog to choose the channel. It highlights the current payType row
        // first. Tapping a row updates payType, the icon and the label, then dismisses the dialog.
        RxView.clicks(mBtnSwitch).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // The dialog view is inflated again on each tap. The row listeners below therefore
                // belong to that dialog instance and capture its dialogView.
                View view = LayoutInflater.from(WeiBiRechargeActivity.this).inflate(R.layout.dialog_bottom_zhifubao_or_weixin, null);
                final ButtomDialogView dialogView = new ButtomDialogView(WeiBiRechargeActivity.this, view, true);
                // Any payType other than 1 highlights the second row. With the values the code
                // assigns, that means payType 2.
                if (payType == 1) {
                    view.findViewById(R.id.line_weixin).setBackground(getResources().getDrawable(R.drawable.bg_project_sel));
                    view.findViewById(R.id.line_zhifubao).setBackground(getResources().getDrawable(R.drawable.bg_project_unsel));
                } else {
                    view.findViewById(R.id.line_weixin).setBackground(getResources().getDrawable(R.drawable.bg_project_unsel));
                    view.findViewById(R.id.line_zhifubao).setBackground(getResources().getDrawable(R.drawable.bg_project_sel));
                }
                // First row selects payType 1, the route to toWxPay.
                view.findViewById(R.id.line_weixin).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        payType = 1;
                        mIvPay.setImageDrawable(getResources().getDrawable(R.drawable.ic_wechat));
                        mTvPay.setText("微信支付");
                        dialogView.dismiss();

                    }
                });
                // Second row selects payType 2, the route to toAliPay. If the dialog is closed
                // without a row tap, payType and the labels stay as they were.
                view.findViewById(R.id.line_zhifubao).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        payType = 2;
                        mIvPay.setImageDrawable(getResources().getDrawable(R.drawable.ic_zhifubao));
                        mTvPay.setText("支付宝");
                        dialogView.dismiss();
                    }
                });
                dialogView.show();
            }
        });

        // Dispatches the payment on the current payType. It reads money at tap time, so the last
        // tile tap or text edit decides the amount.
        RxView.clicks(mBtnPay).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (TextUtils.isEmpty(money)) {
                    return;
                }
                if (payType == 1) {
                    toWxPay();
                } else if (payType == 2) {
                    toAliPay();
                } else {
                    ToastUtils.showShort("系统异常，请返回重试");
                }
            }
        });
    }

    /**
     * Builds the order request for the AliPay route and sends it. The order string the server
     * returns is handed to AliPay to open the payment flow. Nothing is sent unless the network
     * check returns true.
     */
    private void toAliPay() {
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            Map<String, Object> params = new HashMap<>();
            // userId and qywkUserId both take the same user id from the stored personal info.
            // tokenId comes from the same record.
            params.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            params.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            params.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            params.put("rechargeVB", money);
            // payPlatformType "0" and payType "4" are sent as fixed strings; they do not depend on
            // the selection.
            params.put("payPlatformType", "0");
            // For money "6" this gives "微币充值-6元". The text follows money exactly.
            params.put("goodsName", "微币充值-" + money + "元");
            params.put("payType", "4");

            // The map is serialized with fastjson, converted by FormUtil.transitionRequest into
            // the form the service call takes, then sent.
            String json = JSON.toJSONString(params);
            // requestWithDialog runs the call and reports back to the listener. onResponse gets
            // the string body and onError gets a code and message.
            mRequest.requestWithDialog(ServiceInject.homeService.buyWbToAliPay(FormUtil.transitionRequest(json)), new OnResponseErrorListener<String>() {
                @Override
                public void onResponse(String response) {
                    // A new AliPay is created for each successful response, with this activity as
                    // both constructor argument and context for toPay.
                    AliPay aliPay = new AliPay(WeiBiRechargeActivity.this);
                    aliPay.toPay(WeiBiRechargeActivity.this, response);
                }

                @Override
                public void onError(int code, String message) {
                    // Failures show the server or transport message unchanged.
                    ToastUtils.showShort(message);
                }
            }, false);
        }
    }

    //微信支付
    private void toWxPay() {
        // Two conditions must both hold: the network check passes and wxPay.hasPay returns true
        // for this activity. If either fails, no request is built.
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network) && wxPay.hasPay(WeiBiRechargeActivity.this)) {
            Map<String, Object> params = new HashMap<>();
            params.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            params.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            params.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            params.put("payPlatformType", "0");
            params.put("rechargeVB", money);
            // Same parameter set as toAliPay, so both channels describe the order the same way.
            // Only the service method and the response type differ.
            params.put("goodsName", "微币充值-" + money + "元");
            params.put("payType", "4");


            String json = JSON.toJSONString(params);
            // The response is parsed into WxPayUnifiedorderBean, which wxPay.pay consumes
            // directly.
            mRequest.requestWithDialog(ServiceInject.homeService.buyWbToWxPay(FormUtil.transitionRequest(json)), new OnResponseErrorListener<WxPayUnifiedorderBean>() {
                @Override
                public void onResponse(WxPayUnifiedorderBean response) {
                    // A null bean gets a short toast instead of reaching wxPay.pay.
                    if (response != null) {
                        wxPay.pay(response);
                    } else {
                        ToastUtils.showShort("获取数据失败，请重试");
                    }
                }

                @Override
                public void onError(int code, String message) {
                    ToastUtils.showShort(message);
                }
            }, false);
        }
    }

    /**
     * ACTION_DOWN runs the keyboard check and then normal activity dispatch. Every other action
     * goes straight to the window and falls back to onTouchEvent when the window does not consume
     * it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //获取当前获得焦点的View
            View v = getCurrentFocus();

            // getCurrentFocus may return null. isShouldHideInput returns false for null, so v is
            // only dereferenced below when it is a focused EditText.
            if (isShouldHideInput(v, ev)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // Flag 0 hides the keyboard with no extra options, using the focused box's
                    // window token.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true when v is an EditText and the touch falls outside its bounds. Both are measured
     * in window coordinates, because getLocationInWindow is compared with the coordinates the
     * activity dispatches. Returns false for null or any other view.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            // Bounds come from the view's window position plus its size. For example, left 100,
            // top 400, width 300 and height 80 give right 400 and bottom 480.
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The comparisons are strict, so a touch exactly on an edge counts as outside. With
            // the bounds above, (250, 450) returns false and (250, 480) returns true.
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        // 如果焦点不是EditText则忽略
        return false;
    }
}
