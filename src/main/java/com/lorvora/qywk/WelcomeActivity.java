package com.lorvora.qywk;

import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.utils.ARouterUtil;

/**
 * Welcome screen for a new guest (no tourist id yet): one button leads to the login guide, where
 * the guest logs in or looks around.
 */
public class WelcomeActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    public void start() {
        findViewById(R.id.btn_start).setOnClickListener(v -> {
            ARouterUtil.goActivity("/login/guide");
            finish();
        });
    }
}
