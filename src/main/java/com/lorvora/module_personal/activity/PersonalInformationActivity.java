/*
 * Opens under the route /personal/account_info, sets the title, and looks up the rows for head
 * image, nickname, password change, phone binding and WeChat binding, plus the logout button.
 */
package com.lorvora.module_personal.activity;

import android.widget.Button;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.module_personal.R;

@Route(path = "/personal/account_info")
public class PersonalInformationActivity extends BaseActivity {
    private FrameLayout mFlHead;
    private FrameLayout mFlNikeName;
    private FrameLayout mFlModifyPassword;
    private FrameLayout mFlBingPhone;
    private FrameLayout mFlBindWechat;
    private Button mBtExitLogin;

    @Override
    public int getLayoutId() {
        return R.layout.personal_info;
    }

    @Override
    public void start() {
        setToolTitle("我的资料");
        initView();

    }

    /**
     * Only looks up the views; no click listeners are attached anywhere in this class.
     */
    private void initView() {
        mFlHead = (FrameLayout) findViewById(R.id.fl_head);
        mFlNikeName = (FrameLayout) findViewById(R.id.fl_nike_name);
        mFlModifyPassword = (FrameLayout) findViewById(R.id.fl_modify_password);
        mFlBingPhone = (FrameLayout) findViewById(R.id.fl_bing_phone);
        mFlBindWechat = (FrameLayout) findViewById(R.id.fl_bind_wechat);
        mBtExitLogin = (Button) findViewById(R.id.bt_exit_login);

    }
}
