/*
 * Sets the "忘记密码" title and binds the phone field, code field, send-code view and next button.
 * Only the next button gets a listener, and it shows nothing but a short toast; the other views
 * are bound but not read here.
 */
package com.lorvora.module_login.activity;

import android.widget.Button;
import android.widget.EditText;

import com.blankj.utilcode.util.ToastUtils;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.widget.SendCodeTV;
import com.lorvora.module_login.R;

public class ForgetPassWordActivity extends BaseActivity {

    /**
     * 电话
     */
    private EditText mEtPhone;
    /**
     * 验证码
     */
    private EditText mEtCode;
    /**
     * 获取验证码
     */
    private SendCodeTV mSendCode;
    /**
     * 下一步
     */
    private Button mNext;


    @Override
    public int getLayoutId() {
        return R.layout.activity_forgetpassword_one;
    }

    @Override
    public void start() {

        setToolTitle("忘记密码");

        initView();
    }

    private void initView() {
          mEtPhone = (EditText) findViewById(R.id.et_phone);
          mEtCode = (EditText) findViewById(R.id.et_code);
          mSendCode = (SendCodeTV) findViewById(R.id.send_code);
          mNext = (Button) findViewById(R.id.bt_next);
          mNext.setOnClickListener(view -> ToastUtils.showShort("跳转"));
    }
}
