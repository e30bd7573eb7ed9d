/*
 * Shows the member event-priority page, whose single button leads either to recharge or to login.
 * Login state is read at each click, so logging in after the page opens changes where the next tap
 * goes.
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
 * 会员活动享优先
 */

public class VipEventActivity extends BaseActivity {
    private TextView mTvLeft;
    private ImageView ivAgree;

    @Override
    public int getLayoutId() {
        return R.layout.activity_vip_event;
    }

    @Override
    public void start() {
        initView();
    }

    /**
     * Clicks are throttled to the first one per second, so a quick double tap navigates only once.
     */
    @SuppressLint("CheckResult")
    private void initView() {
        setToolTitle("会员活动优先享");
        mTvLeft=(TextView)findViewById(R.id.tv_left);
        mTvLeft.setText("返回");
        ivAgree=(ImageView)findViewById(R.id.iv_agree);
        RxView.clicks(ivAgree)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // A logged-in user is sent to the recharge route; anyone else goes to the
                        // login guide.
                        if (TasksLocalDataSource.getLoginState()) {
                            ARouterUtil.goActivity("/personal/recharge");
                        } else {
                            ARouterUtil.goActivity("/login/guide");
                        }
                    }
                });
    }


}
