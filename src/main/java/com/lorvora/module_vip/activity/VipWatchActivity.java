/*
 * Shows the VIP page about getting new member courses first, with one image button that leads on
 * to payment. Unlike the sibling pages, start only calls initView, and initView sets the title and
 * the back label itself before wiring the button. Taps pass through a one-second throttle, then
 * send logged-in users to the recharge screen and others to the login guide.
 */
package com.lorvora.module_vip.activity;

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
 * 会员-优先获取会员新课页面
 */
public class VipWatchActivity extends BaseActivity {
    private TextView mTvLeft;/*返回*/
    private ImageView ivAgree;

    @Override
    public int getLayoutId() {
        return R.layout.activity_vip_watch;
    }

    @Override
    public void start() {
        initView();
    }

    private void initView() {
        setToolTitle("会员上新优先看");//中间的标题
        mTvLeft = findViewById(R.id.tv_left);
        mTvLeft.setText("返回");
        ivAgree = findViewById(R.id.iv_agree);
        // Nothing here keeps the value returned by subscribe.
        RxView.clicks(ivAgree)
                .throttleFirst(1, TimeUnit.SECONDS)//一秒内只执行一次点击事件
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Whether to route to recharge or to login is decided on each tap from the
                        // stored login state.
                        if (TasksLocalDataSource.getLoginState()) {
                            ARouterUtil.goActivity("/personal/recharge");
                        } else {
                            ARouterUtil.goActivity("/login/guide");
                        }
                    }
                });
    }
}
