/*
 * Collects and submits a withdrawal request. start() reads the account bean passed under
 * "withDraw", binds the views and computes the withdrawable amount. That amount caps the amount
 * field, labels it, and fills it from the "all" button. The submit button checks, in order, that
 * the amount is present and at least 100 and that name, card number and bank branch are filled. It
 * then shows a confirmation dialog, and confirming calls toWithDraw, which posts the form and
 * closes the screen on success. withDrawMoney is the state shared between setViewData and the
 * "all" button.
 */
package com.lorvora.module_personal.activity;

import android.annotation.SuppressLint;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.jakewharton.rxbinding2.view.RxView;
import com.lorvora.data_lib.bean.home.UserAccountBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.CenterDialogView;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.lib.widget.EditInputFilter;
import com.lorvora.module_personal.R;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 钱包提现
 */
public class WalletWithdrawActivity extends BaseActivity {
    private TextView mTvLeft;
    private TextView mTvRight;
    private EditText mEdPrice;
    private TextView mTvWithdrawDes;
    private TextView mTvAllWithdraw;
    private TextView mTvName;
    private EditText mEdName;
    private TextView mTvZfb;
    private EditText mEdZfb;
    private Button mBtnWhithdraw;
    private TextView mTvDesc;
    private EditText mEdBankBranch;

    /**
     * Account bean from the launching screen; setViewData reads its total and wallet amounts.
     */
    private UserAccountBean accountData;
    /**
     * Two-decimal string of the withdrawable amount, set once in setViewData; empty only until
     * then.
     */
    private String withDrawMoney = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_wallet_withdraw;
    }

    @Override
    public void start() {
        setToolTitle("提现");
        mTvLeft = findViewById(R.id.tv_left);
        mTvLeft.setText("返回");
        mTvRight = findViewById(R.id.tv_right);
        mTvRight.setText("");
        // Must be read before setViewData, which dereferences it straight away.
        accountData = (UserAccountBean) getIntent().getSerializableExtra("withDraw");
        initView();
        setViewData();
        setListener();
    }

    private void initView() {
        mEdPrice = findViewById(R.id.ed_price);
        mTvWithdrawDes = findViewById(R.id.tv_withdraw_des);
        mTvAllWithdraw = findViewById(R.id.tv_all_withdraw);
        mTvName = findViewById(R.id.tv_name);
        mEdName = findViewById(R.id.ed_name);
        mTvZfb = findViewById(R.id.tv_zfb);
        mEdZfb = findViewById(R.id.ed_zfb);
        mBtnWhithdraw = findViewById(R.id.btn_whithdraw);
        mTvDesc = findViewById(R.id.tv_desc);
        // The rule text is set in code; its 100 minimum is the same limit the submit handler
        // checks.
        mTvDesc.setText("注意： \n1.每笔提现至少100元。 \n2.每日单个账户提现上限为5万元。 \n3.为保证您的资金安全，请您填写真实姓名与支付宝账号。 \n4.提现申请经平台通过后，将直接转入您的支付宝账号。 \n5.如需帮助请咨询官方客服：400-0000000");
        mEdBankBranch = findViewById(R.id.ed_bank_branch);

    }

    private void setViewData(){
        EditInputFilter mFilter = new EditInputFilter();
        // Both getters must return numeric strings, since BigDecimal(String) throws
        // NumberFormatException on text it cannot parse.
        BigDecimal account = new BigDecimal(accountData.getGetTotalMoney());
        // Withdrawable equals total minus wallet account, rounded half up to two places; for
        // example, a total of "350.456" and a wallet of "50" give "300.46".
        withDrawMoney = account.subtract(new BigDecimal(accountData.getWalletAccount())).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        // The computed amount becomes the maximum value of the EditInputFilter placed on the
        // amount field.
        mFilter.setMAX_VALUE(new BigDecimal(withDrawMoney));
        InputFilter[] filters = {mFilter};
        // setFilters replaces the field's filter array, so this filter is the only one left on the
        // field.
        mEdPrice.setFilters(filters);
        mTvWithdrawDes.setText("当前可提现： " + withDrawMoney + "， ");
    }


    @SuppressLint("CheckResult")
    private void setListener() {

        RxView.clicks(mTvAllWithdraw)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    // Fills in the full withdrawable amount and moves the cursor to the end of the
                    // text.
                    mEdPrice.setText(withDrawMoney);
                    mEdPrice.setSelection(mEdPrice.getText().toString().length());

                });
        RxView.clicks(mBtnWhithdraw)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    // The checks run in order (amount empty, amount below 100, name, card,
                    // branch), and the first failure shows a toast and stops.
                    if (TextUtils.isEmpty(mEdPrice.getText().toString().trim())) {
                        ToastUtils.showShort("请输入提现金额");
                    } else {
                        // compareTo ignores scale, so "100.00" passes and "99.99" is rejected;
                        // text BigDecimal cannot parse throws here.
                        if (new BigDecimal(mEdPrice.getText().toString().trim()).compareTo(new BigDecimal("100")) >= 0) {
                            if (TextUtils.isEmpty(mEdName.getText().toString().trim())) {
                                ToastUtils.showShort("请输入收款方真实姓名");
                            } else {
                                if (TextUtils.isEmpty(mEdZfb.getText().toString().trim())) {
                                    // Despite its name, mEdZfb holds the bank card number, as the
                                    // prompt and the request key show.
                                    ToastUtils.showShort("请输入银行卡账号");
                                } else if (TextUtils.isEmpty(mEdBankBranch.getText().toString().trim())) {
                                    ToastUtils.showShort("请输入开户支行信息");
                                } else {
                                    // A new dialog is built on each valid press and shows the
                                    // trimmed values that will be sent.
                                    CenterDialogView mBuyDialog;
                                    LayoutInflater inflater3 = LayoutInflater.from(this);
                                    //assign the layout
                                    View layout3 = inflater3.inflate(R.layout.dialog_money_withdraw, null);
                                    //find the layout views
                                    TextView tvAmount = layout3.findViewById(R.id.tv_money);
                                    tvAmount.setText("提现金额：" + mEdPrice.getText().toString().trim() + "元");

                                    TextView name = layout3.findViewById(R.id.tv_name);
                                    name.setText("收款人实名：" + mEdName.getText().toString().trim());

                                    TextView tvCardNumber = layout3.findViewById(R.id.tv_num);
                                    tvCardNumber.setText("银行卡账号：" + mEdZfb.getText().toString().trim());

                                    TextView tvBankBranch = layout3.findViewById(R.id.tv_account);
                                    tvBankBranch.setText("开户支行：" + mEdBankBranch.getText().toString().trim());

                                    mBuyDialog = new CenterDialogView(this, layout3, true);

                                    //setup the button click listener
                                    View okButton = layout3.findViewById(R.id.btn_sure);
                                    okButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // toWithDraw reads the fields again at confirm time;
                                            // the dialog is dismissed after the request has been
                                            // started.
                                            toWithDraw();
                                            mBuyDialog.dismiss();
                                        }
                                    });

                                    View cancelButton = layout3.findViewById(R.id.btn_exit);
                                    cancelButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mBuyDialog.dismiss();
                                        }
                                    });
                                    mBuyDialog.show();
                                }
                            }
                        } else {
                            ToastUtils.showShort("每笔提现至少100元");
                        }
                    }
                });
    }

    /**
     * Sends the user ids and token along with the trimmed amount, name, card number and branch.
     */
    final void toWithDraw() {
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            Map<String, Object> map = new HashMap<>();
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("widthdrawMoney", mEdPrice.getText().toString().trim());
            map.put("userName", mEdName.getText().toString().trim());
            map.put("bankCardNumber", mEdZfb.getText().toString().trim());
            map.put("openingBank", mEdBankBranch.getText().toString().trim());
            String json = JSON.toJSONString(map);
            mRequest.requestWithDialog(ServiceInject.personalService.walletWithdraw(FormUtil.transitionRequest(json)), new OnResponseErrorListener<String>() {
                @Override
                public void onResponse(String s) {
                    // On success the server's message is shown centered and the screen finishes;
                    // WalletActivity, which launches this screen, reloads its balances in
                    // onResume.
                    ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                    ToastUtils.showShort(s);
                    finish();
                }

                @Override
                public void onError(int code, String error) {
                    // On error only a toast is shown and the form stays filled, so the user can
                    // confirm again.
                    ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                    ToastUtils.showShort(error);
                }
            }, false);
        }
    }
}
