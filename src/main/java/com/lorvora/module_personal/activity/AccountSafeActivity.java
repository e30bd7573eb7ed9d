/*
 * Shows the account and security menu. After the title and back label are set, the phone row opens
 * ChangePhoneActivity with a plain Intent, and the password row routes through ARouterUtil to
 * "/login/phone".
 */
package com.lorvora.module_personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.utils.ARouterUtil;
import com.lorvora.module_personal.R;

public class AccountSafeActivity extends BaseActivity {

    private LinearLayout llPhone, llPassword;
    private TextView tv_left;

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_safe;
    }

    @Override
    public void start() {
        setToolTitle("账号与安全");
        initView();
        initListener();
    }

    private void initView() {

        llPhone = (LinearLayout) findViewById(R.id.ll_phone);
        llPassword = (LinearLayout) findViewById(R.id.ll_password);
        tv_left = (TextView) findViewById(R.id.tv_left);

        tv_left.setText("设置");

    }

    private void initListener() {

        llPhone.setOnClickListener(view -> startActivity(new Intent(AccountSafeActivity.this, ChangePhoneActivity.class)));

        llPassword.setOnClickListener(view -> {
            // The routed page gets a single string extra from here: "if_change", always "0".
            Bundle bundle = new Bundle();
            bundle.putString("if_change","0");
            ARouterUtil.goActivity("/login/phone",bundle);

        });
    }

}
