/*
 * Shows a splash screen that plays a start-page video or shows an image, then sends the user on to
 * the next screen. start() builds the views and calls initData. With a network, initData requests
 * the start page. Without one, it plays the video at the stored path if that file exists, and
 * otherwise shows bg_splash. On a successful response over Wi-Fi it plays a fixed file from
 * external storage if present; if not, it streams that file from the video domain and downloads it
 * once storage permission is granted. Over other networks it plays the stored video or loads the
 * response image. A 5-second CountdownView and the skip button lead through getPermision to
 * laucherMainOrGuide.
 */
package com.lorvora.qywk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jakewharton.rxbinding2.view.RxView;
import com.universalvideoview.UniversalVideoView;
import com.lorvora.data_lib.bean.app.StartPageBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.CommonUtils;
import com.lorvora.lib.utils.DownloadUtil;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.LogUtil;
import com.lorvora.lib.utils.PermissionUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.lib.utils.StatusColorUtil;
import com.lorvora.lib.utils.StringUtils1;
import com.lorvora.lib.widget.CountdownView;
import com.lorvora.qywk.activity.HomeActivity;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * The player reports scale changes and playback events through VideoViewCallback; of these, only
 * onScaleChange does any work here.
 */
public class SplashVideoActivity extends BaseActivity implements UniversalVideoView.VideoViewCallback {
    int recLen = 3;
    Timer timer = new Timer();
    private Handler handler;
    private Runnable runnable;
    private ImageView ivImage;
    private CountdownView mCountdownView;

    Button tvCountdown;
    private UniversalVideoView mVideoView;
    private View mVideoLayout;
    /**
     * Last source handed to the player, either a local file path or a remote URL built from the
     * video domain.
     */
    private String mVideoUrl = ""; // 视频的地址

    @Override
    public void start() {
        initView();
        initData();

    }

    @Override
    protected void setStatusColor() {
        //把布局透到状态栏
        StatusColorUtil.transparentStatus(this);
    }

    /**
     * Both permission callbacks call laucherMainOrGuide, so a refusal still leaves the splash;
     * this is reached from the countdown finish, a tap on the countdown and the skip button.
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
     * 显示启动页图片
     *
     * @param resId
     */
    private void showSplashImage(int resId) {
        // Loads a bundled drawable with no cache options, hiding the video view so only the image
        // is visible.
        LogUtil.d("gsk", "显示本地图片");
        ivImage.setVisibility(View.VISIBLE);
        mVideoView.setVisibility(View.GONE);
        //显示
        ivImage.setVisibility(View.VISIBLE);
        mVideoView.setVisibility(View.GONE);
        Glide.with(this)
                .asBitmap()
                .load(resId)
                .into(ivImage);
    }

    /**
     * The URL is the stored image domain plus the relative path, so onResponse stores the domain
     * before this runs; on failure bg_splash is shown again.
     */
    private void showSplashImage(String path) {
        LogUtil.d("gsk", "显示网络图片：" + path);
        //显示
        ivImage.setVisibility(View.VISIBLE);
        mVideoView.setVisibility(View.GONE);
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

    /**
     * 显示视频
     *
     * @param path
     */
    private void showSplashVideo(String path) {
        // Takes either a local file path or a domain-plus-name URL; it hides the image and starts
        // playback at once, and the completion listener set in initView restarts it so it loops
        // until the screen leaves.
        LogUtil.d("gsk", "播放视频地址：" + path);
        //显示
        ivImage.setVisibility(View.GONE);
        mVideoView.setVisibility(View.VISIBLE);
        mVideoUrl = path;
        mVideoView.setVideoPath(mVideoUrl);
        mVideoView.start();
    }

    /**
     * 下载Video
     *
     * @param url
     */
    private void downloadSplashVideo(String url) {
        // Fetches the video domain plus the name into the Qywk/Video folder on external storage,
        // passing the name again as the third argument; the Wi-Fi branch of onResponse looks for
        // the file at that folder plus the name. On success the saved path is stored for offline
        // and mobile launches; progress and failure are only logged.
        LogUtil.d("gsk", "下载视频Url：" + url);
        DownloadUtil.getInstance().download(TasksLocalDataSource.getVideoDoman() + url,
                Environment.getExternalStorageDirectory().getPath() + "/Qywk/Video", url, new DownloadUtil.OnDownloadListener() {
                    @Override
                    public void onDownloadSuccess(String path) {
                        LogUtil.d("gsk", "下载完毕--->" + path);
                        TasksLocalDataSource.setSplashVideoPath(path);
                    }

                    @Override
                    public void onDownloading(int progress) {
                        LogUtil.d("gsk", "progress---" + progress);
                    }

                    @Override
                    public void onDownloadFailed() {
                        LogUtil.d("gsk", "下载失败");
                    }
                });
    }

    /**
     * 设置视频区域大小
     */
    private void setVideoAreaSize() {
        // Posted so it runs after the view is attached and laid out; it stretches the container to
        // match its parent on both axes and then gives the player focus.
        mVideoLayout.post(new Runnable() {
            @Override
            public void run() {
                mVideoLayout.getWidth();
                ViewGroup.LayoutParams params = mVideoLayout.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                mVideoLayout.setLayoutParams(params);
                mVideoView.requestFocus();
            }
        });
    }

    /**
     * isNetworkAvailableMsg picks the branch, with R.string.error_network passed to it. Offline,
     * the stored download path decides between local video playback and the bundled image, and a
     * toast reports which was chosen.
     */
    private void initData() {
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            getData();
        } else {
            LogUtil.d("gsk", "无网络连接");
            String VideoPath = TasksLocalDataSource.getSplashVideoPath();
            File file = new File(VideoPath);
            if (file.exists()) {
                showSplashVideo(VideoPath);
                ToastUtils.showShort("无网络连接--本地视频播放");
            } else {
                showSplashImage(R.drawable.bg_splash);
                ToastUtils.showShort("无网络连接--本地图片显示");
            }
        }
    }

    @SuppressLint("CheckResult")
    private void initView() {
        mVideoLayout = findViewById(R.id.video_layout);
        mVideoView = (UniversalVideoView) findViewById(R.id.videoView);
        //拉伸铺满
        mVideoView.setFitXY(true);
        //设置视频区域大小
        setVideoAreaSize();
        //回调接口
        mVideoView.setVideoViewCallback(this);
        //视频循环
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Restarting on completion makes the video loop for as long as the splash is
                // shown.
                mVideoView.start();
            }
        });

        ivImage = (ImageView) findViewById(R.id.welcome_img);

        tvCountdown = (Button) findViewById(R.id.tv_countdown);
        mCountdownView = (CountdownView) findViewById(R.id.cv_start_skip);
        // The 5000 ms countdown is longer than the 3000 ms one in SplashActivity; at its end the
        // finish action calls getPermision.
        mCountdownView.setTime(5000); //设置定时时间
        mCountdownView.setPrgressSuccess(100);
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
                    // throttleFirst passes only the first click in each one-second window, so
                    // rapid taps cause one routing attempt per second.
                    @Override
                    public void accept(Object o) throws Exception {
                        getPermision();
                        // runnable and handler are set only in initTimer, so the null check keeps
                        // handler from being dereferenced when that method has not run.
                        if (runnable != null) {
                            handler.removeCallbacks(runnable);
                        }
                    }
                });
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Runs on the Timer thread each second and switches to the UI thread to update tvCountdown.
     * From 3 the label reads 2s, 1s, 0s, then -1s, when the timer is cancelled and the button
     * hidden.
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
     * 3000 ms with the starting value 3.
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
        // FormUtil.transitionRequest before startPage builds the call; on error the splash exits
        // at once.
        Map<String, Object> reqMap = new HashMap<String, Object>();
        reqMap.put("type", "qywkStartPage");
        reqMap.put("paramKey", "qywkLeadPage");
        String json = JSON.toJSONString(reqMap);
        mRequest.requestWithDialog(ServiceInject.appService
                .startPage(FormUtil.transitionRequest(json)), new OnResponseErrorListener<StartPageBean>() {
            @Override
            public void onError(int errorCode, String message) {
                laucherMainOrGuide();
            }

            @Override
            public void onResponse(StartPageBean bean) {
                // Stored before branching because the mobile branch may call
                // showSplashImage(String), which reads the domain back.
                TasksLocalDataSource.setImageDomain(bean.getImageDomain());

                //判断网络类型-Wifi-视频，moblie-根据本地是否有视频显示视频或者图片
                if (ConnectivityManager.TYPE_WIFI == CommonUtils.getNetworkType(SplashVideoActivity.this)) {
                    LogUtil.d("gsk", "WIFI网络连接");
                    // This fixed name serves both as the file name under Qywk/Video and as the
                    // suffix appended to the video domain; the Wi-Fi branch takes no video field
                    // from the response bean.
                    String videoUrl = "cc3251c79f784112bc0939247f7e6682-7231168b6e8fc82b7798f5461123f776.mp4";
                    // The image fallback applies only when StringUtils1.isNull reports the name as
                    // empty.
                    if (StringUtils1.isNull(videoUrl)) {
                        showSplashImage(R.drawable.bg_splash);
                        ToastUtils.showShort("WIFI网络连接--本地图片显示");
                    } else {
                        // Same folder-plus-name location that downloadSplashVideo writes to, so a
                        // download finished on an earlier launch is played from disk.
                        String VideoPath = Environment.getExternalStorageDirectory().getPath() +
                                "/Qywk/Video/" + videoUrl;
                        File file = new File(VideoPath);
                        if (file.exists()) {
                            showSplashVideo(VideoPath);
                            ToastUtils.showShort("WIFI网络连接--本地视频播放");
                        } else {
                            // Streams from the video domain while the download runs, so the first
                            // Wi-Fi launch plays remotely and later ones play the local copy.
                            showSplashVideo(TasksLocalDataSource.getVideoDoman() + videoUrl);
                            ToastUtils.showShort("WIFI网络连接--网络视频播放并下载");
                            // Only the two storage permissions are requested here; a refusal hits
                            // the empty onError, which leaves the stream playing and skips the
                            // download.
                            List<String> storage = new ArrayList<>();
                            storage.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            storage.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                            PermissionUtil.permission(SplashVideoActivity.this, storage, new PermissionUtil.OnPermissionListener() {
                                @Override
                                public void onSuccess() {
                                    downloadSplashVideo(videoUrl);
                                }

                                @Override
                                public void onError() {
                                }
                            });
                        }
                    }
                } else {
                    // Any network type other than Wi-Fi lands here and does not stream; it plays
                    // the path saved by a completed download, or else loads the response image.
                    LogUtil.d("gsk", "移动网络连接");
                    String VideoPath = TasksLocalDataSource.getSplashVideoPath();
                    File file = new File(VideoPath);
                    if (file.exists()) {
                        showSplashVideo(VideoPath);
                        ToastUtils.showShort("移动网络连接--本地视频播放");
                    } else {
                        showSplashImage(bean.getStartPage());
                        ToastUtils.showShort("移动网络连接--网络图片显示");
                    }
                }
            }
        }, false);
    }

    /**
     * A logged-in user goes to HomeActivity; otherwise WelcomeActivity when no tourist id is
     * stored, else HomeActivity. finish() runs in every branch, so the splash leaves the back
     * stack.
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
        return R.layout.activity_video_splash;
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

    /**
     * Both branches set MATCH_PARENT width and height, so the container fills its parent whether
     * or not the player reports fullscreen.
     */
    @Override
    public void onScaleChange(boolean isFullscreen) {
        if (isFullscreen) {
            ViewGroup.LayoutParams layoutParams = mVideoLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mVideoLayout.setLayoutParams(layoutParams);            //全屏
        } else {
            ViewGroup.LayoutParams layoutParams = mVideoLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mVideoLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Required by VideoViewCallback; this and the three playback callbacks below take no action.
     */
    @Override
    public void onPause(MediaPlayer mediaPlayer) { // 视频暂停
    }

    @Override
    public void onStart(MediaPlayer mediaPlayer) { // 视频开始播放或者恢复播放
    }

    @Override
    public void onBufferingStart(MediaPlayer mediaPlayer) {// 视频开始缓冲
    }

    @Override
    public void onBufferingEnd(MediaPlayer mediaPlayer) {// 视频结束缓冲
    }
}
