/*
 * Shows a splash screen that loads a start-page image from the server and then sends the user on
 * to the next screen. start() builds the views and sends the request. A successful response stores
 * the image domain and loads the domain plus the returned path into the full-screen image. A
 * request error goes straight to laucherMainOrGuide. Meanwhile a 3-second CountdownView runs; its
 * finish action, a tap on it, or a throttled tap on the skip button each call getPermision, which
 * leads to laucherMainOrGuide whether or not permissions are granted.
 */
package com.lorvora.qywk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jakewharton.rxbinding2.view.RxView;
import com.lorvora.data_lib.bean.app.StartPageBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.LogUtil;
import com.lorvora.lib.utils.PermissionUtil;
import com.lorvora.lib.utils.StatusColorUtil;
import com.lorvora.lib.widget.CountdownView;
import com.lorvora.qywk.activity.HomeActivity;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class SplashActivity extends BaseActivity {
    /**
     * Seconds shown on the skip label; task decrements it once per second and initTimer multiplies
     * it by 1000 for the delay before routing onward.
     */
    int recLen = 3;
    /**
     * Drives task; it is cancelled once the count goes below zero, on back press and in onDestroy,
     * and a cancelled Timer cannot accept new schedules.
     */
    Timer timer = new Timer();
    /**
     * Both are assigned only in initTimer, which is why the skip-button handler checks runnable
     * for null before touching handler.
     */
    private Handler handler;
    private Runnable runnable;
    private ImageView ivImage;
    private CountdownView mCountdownView;

    Button tvCountdown;

    @Override
    public void start() {
        initView();
        getData();

    }

    @Override
    protected void setStatusColor() {
        //把布局透到状态栏
        StatusColorUtil.transparentStatus(this);
    }

    /**
     * Both permission callbacks call laucherMainOrGuide, so a refusal still leaves the splash;
     * this can be reached from the countdown finish, a tap on the countdown and the skip button.
     */
    private void getPermision() {
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.CAMERA);
        PermissionUtil.permission(this, permissions, new PermissionUtil.OnPermissionListener() {
            @Override
            public void onSuccess() {
                laucherMainOrGuide();
            }

            @Override
            public void onError() {
                laucherMainOrGuide();
            }
        });
    }

    //全局缓存策略
    private static RequestOptions sArticleOptions = new RequestOptions()
            .error(R.drawable.bg_splash)
            .placeholder(R.drawable.bg_splash)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .priority(Priority.HIGH);

    /**
     * The URL is the stored image domain plus the relative path, so setImageDomain must run first,
     * as onResponse does; on load failure bg_splash is shown again, matching the error drawable in
     * sArticleOptions.
     */
    private void showSplashImage(String path) {
        LogUtil.d("gsk", "显示网络图片：" + path);
        Glide.with(this)
                .asBitmap()
                .load(TasksLocalDataSource.getImageDomain() + path)
                .apply(sArticleOptions)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(
                            @NonNull Bitmap resource, Transition<? super Bitmap> transition) {
                        ivImage.setImageBitmap(resource);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        ivImage.setImageDrawable(getResources().getDrawable(R.drawable.bg_splash));
                    }

                });
    }

    @SuppressLint("CheckResult")
    private void initView() {
        ivImage = (ImageView) findViewById(R.id.welcome_img);

        tvCountdown = (Button) findViewById(R.id.tv_countdown);
        mCountdownView = (CountdownView) findViewById(R.id.cv_start_skip);
        // At the end of the 3000 ms countdown the finish action below calls getPermision.
        mCountdownView.setTime(3000); //设置定时时间
        mCountdownView.setPrgressSuccess(96);
        mCountdownView.start();
        mCountdownView.setOnFinishAction(new CountdownView.Action() {
            @Override
            public void onAction() {
                getPermision();
            }
        });
        mCountdownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCountdownView.setTimerFinish();
                getPermision();
            }
        });


        //防止重复点击
        RxView.clicks(tvCountdown)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    // throttleFirst lets through only the first click in each one-second window,
                    // so rapid taps cause one routing attempt per second.
                    @Override
                    public void accept(Object o) throws Exception {
                        mCountdownView.setTimerFinish();
                        getPermision();
                        // runnable stays null unless initTimer ran, and handler is unset in that
                        // case too, so the check avoids dereferencing a null handler.
                        if (runnable != null) {
                            handler.removeCallbacks(runnable);
                        }
                    }
                });
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Runs on the Timer thread each second and switches to the UI thread because it updates
     * tvCountdown. Starting from 3 the label reads 2s, 1s, 0s, then -1s; at -1 the timer is
     * cancelled and the button hidden.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(() -> {
                recLen--;
                tvCountdown.setText("跳过 " + recLen + "s");
                if (recLen < 0) {
                    timer.cancel();
                    tvCountdown.setVisibility(View.GONE);
                }
            });
        }
    };

    /**
     * First tick after 1 s, then every 1 s; the routing runnable fires after recLen * 1000 ms,
     * 3000 ms with the starting value 3, so the label and the automatic exit end together.
     */
    private void initTimer() {
        timer.schedule(task, 1000, 1000);
        handler = new Handler();
        handler.postDelayed(runnable = new Runnable() {
            @Override
            public void run() {
                //从闪屏界面跳转到首界面
                getPermision();
            }
        }, recLen * 1000);
    }

    //获取启动广告实体
    private void getData() {
        // Two fixed keys are serialised to JSON with fastjson and passed through
        // FormUtil.transitionRequest before startPage builds the call.
        Map<String, Object> reqMap = new HashMap<String, Object>();
        reqMap.put("type", "qywkStartPage");
        reqMap.put("paramKey", "qywkLeadPage");
        String json = JSON.toJSONString(reqMap);
        // On error the splash exits at once instead of waiting for the countdown.
        mRequest.requestWithDialog(ServiceInject.appService
                .startPage(FormUtil.transitionRequest(json)), new OnResponseErrorListener<StartPageBean>() {
            @Override
            public void onError(int errorCode, String message) {
                laucherMainOrGuide();
            }

            @Override
            public void onResponse(StartPageBean bean) {
                // Stored before loading because showSplashImage reads the domain back to build the
                // full URL.
                TasksLocalDataSource.setImageDomain(bean.getImageDomain());
                showSplashImage(bean.getStartPage());
            }
        }, false);
    }

    /**
     * A logged-in user goes to HomeActivity; otherwise WelcomeActivity when no tourist id is
     * stored, else HomeActivity. finish() runs in every branch so the splash is removed from the
     * back stack.
     */
    private void laucherMainOrGuide() {
        if (TasksLocalDataSource.getLoginState()) {
            LogUtils.i("loginstate=====用户登录--首页");
            startActivity(new Intent(this, HomeActivity.class));
        } else if (TextUtils.isEmpty(TasksLocalDataSource.getTouritId())) {
            LogUtils.i("loginstate=====游客登录--游客id为空--欢迎页");
            startActivity(new Intent(this, WelcomeActivity.class));
        } else {
            LogUtils.i("loginstate=====游客登录--游客id不为空--首页");
            startActivity(new Intent(this, HomeActivity.class));
        }
        finish();
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    /**
     * Runs the default back handling, then stops the timer and calls mRequest.onDestroy, the same
     * cleanup onDestroy repeats.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (timer != null) {
            timer.cancel();
        }
        if (mRequest != null) {
            mRequest.onDestroy();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        if (mRequest != null) {
            mRequest.onDestroy();
        }
    }
}
