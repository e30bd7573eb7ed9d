/*
 * Lets the user set a new password for a phone number passed in the intent along with a check
 * code. A watcher on the first password field switches the confirm button between a hint-only
 * state and an active one. An active click checks the length and that both fields match. It then
 * sends phone, password and code in one reset request and, on success, opens LoginActivity and
 * closes itself.
 */
package com.lorvora.module_login.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.data_lib.request_bean.RequestLoginBean;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.utils.NoDoubleClickUtil;
import com.lorvora.module_login.R;

public class ResetPasswordActivity extends BaseActivity {
    private EditText etPassword;
    EditText etTruePassword;
    // 确认
    Button btNext;

    //*********************** 数据相关 ************************//
    private String mPhone;
    private String mCode;
    // 密码
    String mPassWord;
    // 确认密码
    private String mTruePassword;


    @Override
    public int getLayoutId() {
        return R.layout.login_password;
    }

    @Override
    public void start() {
        setToolTitle("修改密码");
        // getStringExtra yields null for a missing extra, and both values go into the request
        // unchanged.
        mPhone = getIntent().getStringExtra("phone");
        mCode = getIntent().getStringExtra("code");
        initView();
        setListener();

    }

    private void initView() {
        etPassword = (EditText) findViewById(R.id.et_password);
        etTruePassword = (EditText) findViewById(R.id.et_true_password);
        btNext = (Button) findViewById(R.id.bt_next);

        etPassword.setHint("输入新密码");
        etTruePassword.setHint("确认新密码");
        btNext.setText("确认");
    }

    private void setListener() {
        // Seeds these from the text present at setup. Afterwards only the watcher updates
        // mPassWord, and the click handler reads the confirmation field directly.
        mPassWord = etPassword.getText().toString().trim();
        mTruePassword = etTruePassword.getText().toString().trim();
        // Only the first field is watched, so editing just the confirmation never changes the
        // button. Until the first field is edited, this class attaches no click handler to it.
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Raw text is kept, so leading or trailing spaces count toward the length check
                // and must also appear in the confirmation.
                mPassWord = "" + charSequence;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(mPassWord)) {
                    btNext.setBackgroundResource(R.drawable.button_login_shadow);
                    // setOnClickListener replaces the previous handler, so each edit leaves
                    // exactly the handler that matches the current empty or non-empty state.
                    btNext.setOnClickListener(v -> {
                        ToastUtils.setGravity(Gravity.CENTER,0,0);
                        ToastUtils.showShort("请创建密码");
                    });
                } else {
                    btNext.setBackgroundResource(R.drawable.button_login);
                    btNext.setOnClickListener(v -> {
                        // A click the helper reports as repeated does nothing, with no toast.
                        if (!NoDoubleClickUtil.isDoubleClick()) {
                            // Accepted length is 4 to 16 characters, counted on the raw text of
                            // the first field. The confirmation is compared on its raw text too.
                            if (mPassWord.length() > 3 && mPassWord.length() < 17) {
                                // The comparison is exact: "abcd" against "abcd " fails and shows
                                // the mismatch toast.
                                if (mPassWord.equals(etTruePassword.getText().toString())){
                                    requestResetPassword();
                                }else {
                                    ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                                    ToastUtils.showShort("密码不一致,请重新设置");

                                }
                            } else {
                                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                                ToastUtils.showShort("密码格式不正确");
                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * 请求设置密码
     */
    final void  requestResetPassword(){
        // The phone is sent as the bean's name, and the password and code go as captured,
        // untrimmed.
        RequestLoginBean bean = new RequestLoginBean();
        bean.setName(mPhone);
        bean.setPassword(mPassWord);
        bean.setCheckCode(mCode);
        mRequest.requestWithDialog(ServiceInject.appService.resetPassword(bean), new OnResponseErrorListener<String>() {
            @Override
            public void onError(int code, String message) {
                ToastUtils.showShort(message);
            }
            @Override
            public void onResponse(String data) {
                LogUtils.d("bean---->" + new Gson().toJson(data));
                // On success the data is only logged, and finishing this activity keeps back from
                // returning to the reset form.
                Intent intent = new Intent(ResetPasswordActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        },true);
    }
}
