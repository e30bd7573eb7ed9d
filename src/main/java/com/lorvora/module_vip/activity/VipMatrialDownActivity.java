/*
 * Shows the VIP page for downloading materials, with one image button that acts as its call to
 * action. start() sets the toolbar title and the back label, then wires the button. Taps are
 * throttled to one per second, and each one that passes checks the login state: a logged-in user
 * goes to the recharge screen, anyone else goes to the login guide.
 */
package com.lorvora.module_vip.activity;

import android.annotation.SuppressLint;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.ARouterUtil;
import com.lorvora.module_vip.R;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 会员-素材随心下载页面
 */
public class VipMatrialDownActivity extends BaseActivity {
    private TextView mTvLeft;/*返回*/
    private ImageView ivAgree;

    @Override
    public int getLayoutId() {
        return R.layout.activity_vip_matrial_down;
    }

    @Override
    public void start() {
        setToolTitle("星禾素材随心下载");
        mTvLeft = findViewById(R.id.tv_left);
        mTvLeft.setText("返回");
        initView();
    }

    @SuppressLint("CheckResult")
    private void initView() {
        // The view is looked up only after start has set the title and the back label.
        ivAgree = findViewById(R.id.iv_agree);
        RxView.clicks(ivAgree)
                .throttleFirst(1, TimeUnit.SECONDS)//一秒内只执行一次点击事件
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Login state is checked per tap, not cached, so the route always matches
                        // the current session.
                        if (TasksLocalDataSource.getLoginState()) {
                            ARouterUtil.goActivity("/personal/recharge");
                        } else {
                            ARouterUtil.goActivity("/login/guide");
                        }
                    }
                });
    }
}
