/*
 * Variant of the login guide reached at "/login/guide/other", using the same layout and buttons.
 * The login button opens LoginActivity but keeps this screen, so backing out of login returns
 * here. The guest button reuses or fetches a tourist id in the same way as LoginGuideActivity, yet
 * routes home without setting a push alias, and the back key sends the whole task to the
 * background instead of closing the screen.
 */
package com.lorvora.module_login.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.Button;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.ToastUtils;
import com.jakewharton.rxbinding2.view.RxView;
import com.lorvora.data_lib.bean.app.TouristBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.ARouterUtil;
import com.lorvora.module_login.R;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

@Route(path = "/login/guide/other")
public class LoginGuideOtherActivity extends BaseActivity {
    private Button mBtnLogin;
    private Button mBtnJustLook;
    @Override
    public int getLayoutId() {
        // Shares activity_login_guide with LoginGuideActivity, so both need btn_login and
        // btn_just_look in that layout.
        return R.layout.activity_login_guide;
    }

    @Override
    public void start() {
        initView();
    }

    @SuppressLint("CheckResult")
    private void initView() {
        mBtnLogin = (Button) findViewById(R.id.btn_login);
        mBtnJustLook = (Button) findViewById(R.id.btn_just_look);
        // Clicks are throttled to the first one per second, so a quick double tap starts only one
        // LoginActivity.
        RxView.clicks(mBtnLogin)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // No finish here: this activity stays beneath LoginActivity in the back
                        // stack.
                        startActivity(new Intent(LoginGuideOtherActivity.this,LoginActivity.class));
                    }
                });
        RxView.clicks(mBtnJustLook)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // A non-empty stored tourist id skips the network request; an empty one
                        // triggers getTouristId.
                        if (!TextUtils.isEmpty(TasksLocalDataSource.getTouritId())) {
                            ARouterUtil.goActivity("/app/home_activity");
                            finish();
                        }else {
                            showLoadingDialog();
                            mRequest.requestWithDialog(ServiceInject.appService.getTouristId(), new OnResponseErrorListener<TouristBean>() {
                                @Override
                                public void onError(int code, String msg) {
                                    closeLoadingDialog();
                                    ToastUtils.setGravity( Gravity.CENTER, 0, 0);
                                    ToastUtils.showShort(com.lorvora.lib.R.string.get_server_error);
                                }

                                @Override
                                public void onResponse(TouristBean response) {
                                    closeLoadingDialog();
                                    // Saved with the "without_login" prefix, so server id 7
                                    // becomes "without_login7", which the first branch finds on
                                    // the next tap.
                                    TasksLocalDataSource.setTouritId("without_login"+response.getId());
                                    ARouterUtil.goActivity("/app/home_activity");
                                    finish();
                                }
                            },false);
                        }
                    }
                });
    }


    /**
     * Only the back key is consumed, and returning true stops the default finish; every other key
     * falls through to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // keep the app alive in the background instead of closing this screen
                moveTaskToBack(true);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
