/*
 * Shows the about screen. start sets the toolbar title, then initView fills the back label and a
 * version line, and setListener sends taps on the policy text to the "/login/policy" route.
 */
package com.lorvora.module_personal.activity;

import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.jakewharton.rxbinding2.view.RxView;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.utils.ARouterUtil;
import com.lorvora.module_personal.R;

import io.reactivex.functions.Consumer;

public class AboutActivity extends BaseActivity {

    private TextView tvLeft, textViewApp, tvContent, tvPolicy;

    @Override
    public int getLayoutId() {

        return R.layout.activity_about;

    }

    @Override
    public void start() {
        setToolTitle("关于千羽微课");
        initView();

        setListener();
    }

    private void initView() {

        tvLeft = (TextView) findViewById(R.id.tv_left);
        textViewApp = (TextView) findViewById(R.id.textViewApp);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvPolicy = (TextView) findViewById(R.id.tv_policy);

        tvLeft.setText("设置");
        // The version line is the label prefix followed by the version name AppUtils reports for
        // this package. For example, version name "2.3.1" is shown as the prefix plus "2.3.1".
        textViewApp.setText("版本 "+ AppUtils.getAppVersionName(getPackageName()));

    }

    private void setListener() {

        // RxView emits one event per click, so every tap on the policy text starts a new route to
        // the policy page.
        RxView.clicks(tvPolicy)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        ARouterUtil.goActivity("/login/policy");
                    }
                });

    }

}
