/*
 * Lists the membership privileges, with each row opening its own detail activity, plus a recharge
 * entry that depends on login state. start sets the title and back text, finds the views, then
 * binds a throttled click stream to each of them. The handlers share no state: each one only
 * starts navigation.
 */
package com.lorvora.module_vip.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.ARouterUtil;
import com.lorvora.module_vip.R;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 类描述：会员特权
 */
public class VipAllPrivilegeActivity extends BaseActivity {

    //返回按钮
    private TextView mTvLeft;

    /**
     * 素材下载 ll_material_down
     */
    private LinearLayout ll_material_down;
    /**
     * 高清试听 ll_listen
     */
    private LinearLayout ll_listen;
    /**
     * 超低折扣 ll_discount
     */
    private LinearLayout ll_discount;
    /**
     * 专属活动 ll_event
     */
    private LinearLayout ll_event;

    /**
     * 高清观影 ll_watch
     */
    private LinearLayout ll_watch;

    /**
     * Recharge entry; unlike the privilege rows, it checks login state before navigating.
     */
    private ImageView iv_agree;

    @Override
    public int getLayoutId() {
        return R.layout.activity_vip_all_privilege;
    }

    @Override
    public void start() {
        //设置标题
        setToolTitle("会员特权");
        mTvLeft = (TextView) findViewById(R.id.tv_left);
        mTvLeft.setText("返回");

        // initView must run before setListening, because RxView.clicks needs every view already
        // found.
        initView();
        setListening();
    }

    /**
     * 初始化id名
     */
    private void initView() {
        ll_material_down = (LinearLayout) findViewById(R.id.ll_material_down);
        ll_listen = (LinearLayout) findViewById(R.id.ll_listen);
        ll_discount = (LinearLayout) findViewById(R.id.ll_discount);
        ll_event = (LinearLayout) findViewById(R.id.ll_event);
        ll_watch = (LinearLayout) findViewById(R.id.ll_watch);
        iv_agree = (ImageView) findViewById(R.id.iv_agree);
    }


    /**
     * 点击事件
     */
    @SuppressLint("CheckResult")
    private void setListening() {

        /**
         * 素材下载
         */
        RxView.clicks(ll_material_down).throttleFirst(1, TimeUnit.SECONDS).
                subscribe(new Consumer<Object>() {
                    // throttleFirst(1 s) drops any tap after the first within each second, so a
                    // quick double tap opens one detail screen rather than two.
                    @Override
                    public void accept(Object o) throws Exception {
                        // Each row starts its detail activity with an explicit Intent that carries
                        // no extras, and this screen stays on the back stack underneath.
                        Intent intent = new Intent(VipAllPrivilegeActivity.this, VipMatrialDownActivity.class);
                        startActivity(intent);
                    }
                });

        /**
         * 高清试听
         */
        RxView.clicks(ll_listen).throttleFirst(1, TimeUnit.SECONDS).
                subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Intent intent = new Intent(VipAllPrivilegeActivity.this, VipListenActivity.class);
                        startActivity(intent);
                    }
                });

        /**
         * 超低折扣
         */
        RxView.clicks(ll_discount).throttleFirst(1, TimeUnit.SECONDS).
                subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Intent intent = new Intent(VipAllPrivilegeActivity.this, VipDiscountActivity.class);
                        startActivity(intent);
                    }
                });

        /**
         * 专属活动
         */
        RxView.clicks(ll_event).throttleFirst(1, TimeUnit.SECONDS).
                subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Intent intent = new Intent(VipAllPrivilegeActivity.this, VipEventActivity.class);
                        startActivity(intent);
                    }
                });
        /**
         * 高清观影
         */
        RxView.clicks(ll_watch).throttleFirst(1, TimeUnit.SECONDS).
                subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Intent intent = new Intent(VipAllPrivilegeActivity.this, VipWatchActivity.class);
                        startActivity(intent);
                    }
                });
        //会员充值，未登录时先去登录
        RxView.clicks(iv_agree).throttleFirst(1, TimeUnit.SECONDS).
                subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Login state is read at tap time, not cached when the screen starts.
                        if (TasksLocalDataSource.getLoginState()) {
                            // Navigation goes through ARouterUtil by route path string, not by
                            // activity class.
                            ARouterUtil.goActivity("/personal/recharge");
                        } else {
                            ARouterUtil.goActivity("/login/guide");
                        }
                    }
                });
    }
}
