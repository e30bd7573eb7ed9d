/*
 * Lets the user request a withdrawal of at most the amount passed in the "getMoney" intent string
 * extra. initView shows that amount, caps the money field with an EditInputFilter and finishes if
 * the extra is empty. Pressing submit captures the four trimmed inputs, checks them and the
 * amount, and opens a confirmation dialog. Its confirm button calls initData, which posts the
 * withdrawal. Success shows a non-cancelable dialog, and the handler closes the activity two
 * seconds later.
 */
package com.lorvora.module_personal.qy_collect_money.activity;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.CenterDialogView;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.NoDoubleClickUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.lib.utils.StringUtils1;
import com.lorvora.lib.widget.EditInputFilter;
import com.lorvora.module_personal.R;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

public class QyCollectMoneyWithdrawActivity extends BaseActivity {
    private Button btnCollectMoney;
    private TextView tvCollectCan;
    private EditText etMoney,etName,etNum,et_card;
    /**
     * BigDecimal parsed from the "getMoney" extra and used as the input filter's maximum; it is
     * assigned only when the extra is non-empty.
     */
    private BigDecimal getMoney;

    /**
     * Captured at submit time and reused by both the confirmation dialog and the request, so both
     * show and send the same values.
     */
    private String needMoney,relName,accountNum,bankAdress;
    private Dialog mDialog;

    @Override
    public int getLayoutId() {return R.layout.activity_qy_collect_money_withdraw; }

    @Override
    public void start() {
        SwipeBackHelper.getCurrentPage(this).setSwipeRelateEnable(false);
        setToolTitle("提现");
        initView();
        setListen();
    }

    private void setListen() {
        btnCollectMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NoDoubleClickUtil.isDoubleClick()) return;
                needMoney = etMoney.getText().toString().trim();
                relName = etName.getText().toString().trim();
                accountNum = etNum.getText().toString().trim();
                bankAdress = et_card.getText().toString().trim();

                // every field must be filled in before submitting
                if (!(StringUtils1.isNull(needMoney)
                        ||StringUtils1.isNull(relName)
                        ||StringUtils1.isNull(accountNum)
                        ||StringUtils1.isNull(bankAdress))) {
                    BigDecimal requestMoney = new BigDecimal(needMoney);
                    // The limit is parsed again from the intent extra rather than taken from the
                    // getMoney field.
                    BigDecimal totalMoney = new BigDecimal(getIntent().getStringExtra("getMoney"));
                    // compareTo returning -1 or 0 means the request is no more than the limit.
                    // With a limit of "50", "50.00" compares as 0 and is accepted, while "50.01"
                    // returns 1 and gets the toast.
                    if (requestMoney.compareTo(totalMoney) == -1 || requestMoney.compareTo(totalMoney) == 0) {
                        initDialogInfo();
                    } else {
                        Toast.makeText(QyCollectMoneyWithdrawActivity.this, "请核对提现数额,不能大于"+getIntent().getStringExtra("getMoney")+"元", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(QyCollectMoneyWithdrawActivity.this, "请完善信息再提交", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    private void initDialogInfo() {
        View view = LayoutInflater.from(QyCollectMoneyWithdrawActivity.this).inflate(R.layout.dialog_money_withdraw, null);
        // Each submit builds a new dialog that shows the captured values for the user to confirm.
        CenterDialogView dialogView = new CenterDialogView(this, view, true);
        ((TextView)view.findViewById(R.id.tv_money)).setText("提现金额："+needMoney+"元");
        ((TextView)view.findViewById(R.id.tv_name)).setText("收款人实名："+relName);
        ((TextView)view.findViewById(R.id.tv_num)).setText("银行卡账号："+accountNum);
        ((TextView)view.findViewById(R.id.tv_account)).setText("开户支行："+bankAdress);
        view.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request starts before the dialog is dismissed; its result is handled by
                // initData's callbacks.
                initData();
                dialogView.dismiss();
            }
        });
        view.findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogView.dismiss();
            }
        });
        dialogView.show();
    }

    private void initView() {
        tvCollectCan=findViewById(R.id.tv_collect_can);
        etMoney=findViewById(R.id.et_money);
        etName=findViewById(R.id.et_name);
        etNum=findViewById(R.id.et_num);
        et_card=findViewById(R.id.et_card);
        btnCollectMoney=findViewById(R.id.btn_collect_money);
        // Without an amount nothing can be withdrawn, so the screen is closed.
        if(!StringUtils1.isNull(getIntent().getStringExtra("getMoney"))){
            tvCollectCan.setText(getIntent().getStringExtra("getMoney"));
            getMoney = new BigDecimal(getIntent().getStringExtra("getMoney"));
        }else{
            finish();
        }
        EditInputFilter editInputFilter=new EditInputFilter();
        // The filter is given the same limit that the submit check enforces.
        editInputFilter.setMAX_VALUE(getMoney);
        InputFilter[] filters = {editInputFilter};
        etMoney.setFilters(filters);
    }
    private void initData() {
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            showLoadingDialog();
            Map<String, String> map = new HashMap<>();
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("userName", relName);
            map.put("bankCardNumber", accountNum);
            map.put("openingBank", bankAdress);
            // The type is fixed at "2", and the money is sent as the trimmed text exactly as
            // typed.
            map.put("type", "2");
            map.put("money", needMoney);
            String mapJson= JSON.toJSONString(map);
            final RequestBody msg= FormUtil.transitionRequest(mapJson);
            mRequest.requestWithDialog(ServiceInject.personalService.toolWithdrawApply(msg), new OnResponseErrorListener<String>() {
                @Override
                public void onResponse(String response) {
                    closeLoadingDialog();
                    initSuccessDialogInfo();
                }

                @Override
                public void onError(int code, String msg) {
                    closeLoadingDialog();
                    // Failures show the server's message, and the screen stays open so the user
                    // can correct the input and resubmit.
                    ToastUtils.showShort(msg);
                }
            },false);
        }
    }

    private void initSuccessDialogInfo() {
        View view = LayoutInflater.from(QyCollectMoneyWithdrawActivity.this).inflate(R.layout.dialog_collect_money_success_withdraw, null);
        CenterDialogView dialogView = new CenterDialogView(this, view, true);
        // The success dialog cannot be dismissed by the user; the activity ends through the
        // delayed message instead.
        dialogView.setCancelable(false);
        // Message code 200 must match the check in handleMessage; it arrives after 2000 ms.
        handler.sendEmptyMessageDelayed(200,2000);
        dialogView.show();
    }
    /**
     * Created without an explicit Looper, so it is bound to the thread that constructs the
     * activity, and finish() runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 200) {
                finish();
            }
        }
    };
}
