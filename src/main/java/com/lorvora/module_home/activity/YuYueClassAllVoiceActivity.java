/*
 * Plays one course's audio track with an IjkMediaPlayer and shows its cover, title, seek bar,
 * elapsed and total time, with a custom notification that mirrors play and pause. start()
 * registers for EventBus and the "notice_pause_voice" broadcast, creates the player, asks for
 * storage permission and starts VoiceService. initView() then wires the buttons and calls
 * initCurriculumData(), whose response loads the images and calls playVoice(), which prepares the
 * stream and leaves it paused at zero. The shared static Constant.playstate (0 paused, 1 playing)
 * and isPause steer every play toggle, while a self-reposting runnable keeps the seek bar moving.
 * Notification buttons, the "home_stop_voice" event and onDestroy tear playback down, and the back
 * paths move the task to the background instead of finishing.
 */
package com.lorvora.module_home.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.timqi.sectorprogressview.ColorfulRingProgressView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.lorvora.data_lib.bean.home.HomeCurriculumDetailBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api.ConstantUrl;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.Constant;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.ARouterUtil;
import com.lorvora.lib.utils.BlurTransformation;
import com.lorvora.lib.utils.ButtomDialogView;
import com.lorvora.lib.utils.CommonUtils;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.NoDoubleClickUtil;
import com.lorvora.lib.utils.PermissionUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.lib.utils.StatusColorUtil;
import com.lorvora.lib.utils.StringUtils1;
import com.lorvora.lib.utils.UMShareUtil;
import com.lorvora.lib.utils.db.SqliteUtils;
import com.lorvora.lib.widget.YYBigRoundRectImageView;
import com.lorvora.module_home.R;
import com.lorvora.module_home.service.FloatingButtonService;
import com.lorvora.module_home.service.VoiceService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Limited to API 23 and up because the overlay checks call Settings.canDrawOverlays, which only
 * exists from that level.
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public class YuYueClassAllVoiceActivity extends BaseActivity {

    private YYBigRoundRectImageView ivPic;
    private LinearLayout llBack;
    private ImageView ivShare;
    private TextView tvTitle;
    private SeekBar sbMessage;
    private TextView tvPlaytime;
    private TextView tvAllTime;
    private ImageView ivLeftVoice;
    private RelativeLayout rlPrgress;
    private ColorfulRingProgressView brP;
    private TextView tvPercent;
    private RelativeLayout rlPlayVoice;
    private ImageView ivPlay;
    private ImageView ivRightVoice;
    private NotificationManager manager;
    /**
     * Stays null until the detail request succeeds, and the share and class buttons check it
     * before use.
     */
    HomeCurriculumDetailBean curriculumData;

    private ImageView ivSpeed;
    private ImageView ivBackground;

    private SqliteUtils sqliteUtils;

    private String fileName;
    /**
     * Compressed cover bitmap, set asynchronously by the Glide callback and read by
     * setNotification; it can stay null when loading or compression fails.
     */
    Bitmap mPhotoMap;
    private RemoteViews remoteViews;
    /**
     * False means the progress runnable has not been posted for the current playback. It is set on
     * the first pause and cleared on completion, which tells the play toggle whether it must post
     * the runnable again.
     */
    boolean isPause = false;
    private ImageView ivClass;

    /**
     * Parallel to speedsdrawable, both indexed by speedindex; index 1 (1.0x) is the starting
     * speed.
     */
    private double[] speeds = {0.5, 1.0, 1.5, 2.0};
    private int[] speedsdrawable = {R.drawable.yuyue_speed5, R.drawable.yuyue_speed10, R.drawable.yuyue_speed15, R.drawable.yuyue_speed20};
    private int speedindex = 1;

    //设置音频播放路径
    String audioUrl;
    private Thread voiceThread;
    /**
     * Intent for FloatingButtonService, created in start() and used both to start it and to stop
     * it on teardown.
     */
    Intent currentFloatintent;
    private static final int REQUEST_CODE = 0;
    /**
     * Intent for VoiceService; started in start() and stopped in onDestroy, on the notification
     * stop action and on the "home_stop_voice" event.
     */
    Intent intentOne;

    /**
     * Binds the views and installs every click listener before calling initCurriculumData() last,
     * so the handlers already exist when the course data and audio arrive.
     */
    private void initView() {
        ivBackground = findViewById(R.id.iv_background);
        ivPic = findViewById(R.id.iv_pic);
        llBack = findViewById(R.id.ll_back);
        ivShare = findViewById(R.id.iv_share);
        tvTitle = findViewById(R.id.tv_title);
        sbMessage = findViewById(R.id.sb_message);
        tvPlaytime = findViewById(R.id.tv_playtime);
        tvAllTime = findViewById(R.id.tv_all_time);
        ivLeftVoice = findViewById(R.id.iv_left_voice);
        rlPrgress = findViewById(R.id.rl_prgress);
        brP = findViewById(R.id.br_p);
        tvPercent = findViewById(R.id.tv_percent);
        rlPlayVoice = findViewById(R.id.rl_play_voice);
        ivPlay = findViewById(R.id.iv_play);
        ivRightVoice = findViewById(R.id.iv_right_voice);
        ivSpeed = findViewById(R.id.iv_speed);
        ivClass = findViewById(R.id.iv_class);
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NoDoubleClickUtil.isDoubleClick()) {
                    // Sends the whole task to the background, so the activity and its player keep
                    // running rather than finishing.
                    moveTaskToBack(true);
                    // A running floating service is told to switch its state through the
                    // "home_update_float_state_open" event; otherwise the service is started,
                    // which needs overlay permission.
                    if (QywkAppUtil.isServiceRunning(YuYueClassAllVoiceActivity.this, "com.lorvora.module_home.service.FloatingButtonService")) {
                        EventBus.getDefault().post("updatefloatstateopen", "home_update_float_state_open");
                    } else {
                        startFloatingButtonService();
                    }
                }
            }
        });

        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception while building or showing the share dialog is swallowed, so the
                // tap then does nothing.
                try {
                    if (curriculumData != null) {
                        View contentView = LayoutInflater.from(YuYueClassAllVoiceActivity.this).inflate(R.layout.dialog_bottom_share_wx, null);
                        ButtomDialogView mBottomDialogView = new ButtomDialogView(YuYueClassAllVoiceActivity.this, contentView, true);
                        contentView.findViewById(R.id.line_wechat).setOnClickListener((view) -> {
                            // The shared link is the share base URL plus
                            // "curriculumDetail?id=<course id>&introducerId=<current user id>", so
                            // opening it credits the sharing user.
                            UMShareUtil.shareCustomizeWeb(YuYueClassAllVoiceActivity.this, SHARE_MEDIA.WEIXIN, ConstantUrl.getShareUrl() + "curriculumDetail?id=" + curriculumData.getCurriculum().getId() + "&introducerId=" + TasksLocalDataSource.getPersonalInfo().getUser().getId(), curriculumData.getCurriculum().getTitle(), "点击查看详情", "", R.drawable.ic_qywk_logo);
                            mBottomDialogView.dismiss();
                        });
                        contentView.findViewById(R.id.line_wxcircle).setOnClickListener((view) -> {
                            UMShareUtil.shareCustomizeWeb(YuYueClassAllVoiceActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE, ConstantUrl.getShareUrl() + "curriculumDetail?id=" + curriculumData.getCurriculum().getId() + "&introducerId=" + TasksLocalDataSource.getPersonalInfo().getUser().getId(), curriculumData.getCurriculum().getTitle(), "点击查看详情", "", R.drawable.ic_qywk_logo);
                            mBottomDialogView.dismiss();
                        });
                        contentView.findViewById(R.id.line_cancel).setOnClickListener((view) -> {
                            mBottomDialogView.dismiss();
                        });
                        mBottomDialogView.show();
                    }

                } catch (Exception e) {
                }

            }
        });

        ivClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NoDoubleClickUtil.isDoubleClick()) {
                    if (curriculumData != null) {
                        // A course owned by someone else opens HomeRecordingActivity directly,
                        // while the owner is routed to "/personal/record"; both receive the course
                        // id under "curriculumId".
                        if (!curriculumData.getCurriculum().getQywkUserId().equals(TasksLocalDataSource.getPersonalInfo().getUser().getId())) {
                            Intent intent = new Intent(YuYueClassAllVoiceActivity.this, HomeRecordingActivity.class);
                            intent.putExtra("curriculumId", curriculumData.getCurriculum().getId());
                            startActivity(intent);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("curriculumId", curriculumData.getCurriculum().getId());
                            ARouterUtil.goActivity("/personal/record", bundle);
                        }

                    } else {
                        // Shown when the detail request has not yet returned data.
                        ToastUtils.showShort("暂无数据,请稍后再试!");
                    }
                }
            }
        });


        //设置滑块颜色
        sbMessage.getThumb().setColorFilter(Color.parseColor("#f9a944"), PorterDuff.Mode.SRC_ATOP);
        rlPlayVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NoDoubleClickUtil.isDoubleClick()) {
                    // Other screens subscribed to "home_update_voice" are told before the local
                    // toggle runs.
                    EventBus.getDefault().post("updatevoicehome", "home_update_voice");
                    RelativeLayout.LayoutParams lft = new RelativeLayout.LayoutParams(ivPlay.getLayoutParams());
                    // Playstate 0 means not playing: the icon switches to ic_yuyue_play with a 15
                    // dp left margin, against 18 dp for the paused icon.
                    if (Constant.playstate == 0) {
                        lft.setMargins((int) CommonUtils.dpToPixel(15, YuYueClassAllVoiceActivity.this), (int) CommonUtils.dpToPixel(15, YuYueClassAllVoiceActivity.this), 0, 0);
                        ivPlay.setLayoutParams(lft);
                        ivPlay.setImageResource(R.drawable.ic_yuyue_play);
                        Constant.playstate = 1;

                        // The runnable keeps reposting itself while paused, so resuming needs only
                        // start(). On the first play, or after completion has removed the runnable
                        // and cleared isPause, the runnable must be posted again.
                        if (isPause) {
                            if (mMediaPlayer != null) {
                                mMediaPlayer.start();
                            }
                        } else {
                            mMediaPlayer.start();
                            handler.post(runnable);
                        }
                        // Speed is reapplied on every start because a speed chosen while paused is
                        // not pushed to the player.
                        mMediaPlayer.setSpeed((float) speeds[speedindex]);
                        // Rebuilds the notification so its play/pause icon matches the new
                        // playstate.
                        setNotification();
                    } else {
                        lft.setMargins((int) CommonUtils.dpToPixel(18, YuYueClassAllVoiceActivity.this), (int) CommonUtils.dpToPixel(15, YuYueClassAllVoiceActivity.this), 0, 0);
                        ivPlay.setLayoutParams(lft);
                        ivPlay.setImageResource(R.drawable.ic_yuyue_repare);
                        Constant.playstate = 0;
                        // Pausing leaves the runnable posted, which is why isPause is set right
                        // after.
                        mMediaPlayer.pause();
                        isPause = true;
                        setNotification();

                    }
                }

            }
        });
        ivSpeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NoDoubleClickUtil.isDoubleClick()) {
                    // Cycles through the four speeds: 1.0x → 1.5x → 2.0x → 0.5x → 1.0x.
                    if (speedindex == 3) {
                        speedindex = 0;
                    } else {
                        speedindex = speedindex + 1;
                    }
                    ivSpeed.setImageResource(speedsdrawable[speedindex]);
                    // The new speed is pushed to the player only while it is playing. Otherwise
                    // it is applied when playback starts or resumes.
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.setSpeed((float) speeds[speedindex]);
                    }

                }

            }
        });
        initCurriculumData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_yu_yue_class_all_voice;
    }

    /**
     * Returns at once while the service reports itself started; without overlay permission nothing
     * happens and no prompt is shown here.
     */
    public void startFloatingButtonService() {
        //判断后台服务是否开启
        if (FloatingButtonService.isStarted) {
            return;
        }
        //判断是否有悬浮框权限
        if (Settings.canDrawOverlays(this)) {

            startService(currentFloatintent);
        }

    }

    /**
     * Values of the "FLAG" extra carried by the notification broadcasts and compared in
     * NetReceiver, which acts on PAUSE_FLAG and STOP_FLAG.
     */
    final String PAUSE_FLAG = "pause_flag";
    final String NEXT_FLAG = "next_flag";
    public final String STOP_FLAG = "stop_flag";

    /**
     * Created during field initialisation, so it posts to the looper of the thread that builds the
     * activity.
     */
    private Handler handler = new Handler();
    /**
     * Re-posts itself with no delay, so it runs over and over on that looper until the seek bar
     * reaches its max or onCompletion/onDestroy remove it.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (sbMessage.getProgress() >= sbMessage.getMax()) {
                handler.removeCallbacks(runnable);
                return;
            }
            handler.post(runnable);
            int position = (int) mMediaPlayer.getCurrentPosition(); //得到 当前的播放时间
            int duration = (int) mMediaPlayer.getDuration(); //得到 总时长
            // Saves the lesson id and a whole percentage, for example position 46,250 of 185,000
            // ms gives 4,625,000 / 185,000 = 25.
            TasksLocalDataSource.setLastVOICE(Constant.lessionid);
            if (duration > 0 && position > 0) {
                TasksLocalDataSource.setLastVOICEPERCENT((position * 100 / duration) + "");
            }
            // Progress is in milliseconds, because onPrepared sets the seek bar max to the
            // duration in milliseconds.
            sbMessage.setProgress(position);
            String music_currentPosition = timeParse1(position); //将 当前播放时间 格式化
            tvPlaytime.setText(music_currentPosition); //设置 开始时间 为 当前的播放时间
        }
    };
    private PopupWindow popupwindow;

    @Override
    protected void setStatusColor() {
        StatusColorUtil.transparentStatus(this);
    }

    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        //停止滑动
        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            // Seeks only when the drag ends, using the progress value in milliseconds.
            mMediaPlayer.seekTo(bar.getProgress());
        }

        //开始滑动
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isChanging = true;
        }

        //正在滑动
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }
    };


    /**
     * Built once and then reused; later calls only swap its contentView.
     */
    private Notification mNotification;
    /**
     * Fixed by the first setNotification call, so the notification timestamp stays the same across
     * updates.
     */
    private long mNotificationPostTime = 0;
    /**
     * Storage permissions, requested in start() and checked again when the course data arrives.
     */
    List<String> permissions = new ArrayList<>();

    private static final String PACKAGE_URL_SCHEME = "package:"; // 方案

    private IjkMediaPlayer mMediaPlayer;
    private NetReceiver mReceiver;

    /**
     * Setup runs in this order: EventBus registration first so the subscribers are live, then the
     * broadcast receiver, player, service intents and permission request. Only after that come
     * VoiceService, the views and the data request.
     */
    @Override
    public void start() {
        EventBus.getDefault().register(this);
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
        Constant.playstate = 0;
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("notice_pause_voice");
        mReceiver = new NetReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 the receiver is registered as not exported, so it only takes broadcasts
            // from this app.
            registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, mFilter);
        }
        // Created before initView() so the click handlers and playVoice() find a player to work
        // with.
        mMediaPlayer = new IjkMediaPlayer();
        currentFloatintent = new Intent(this, FloatingButtonService.class);
        sqliteUtils = new SqliteUtils(this);
        manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Constant.playstate = 0;
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        // A grant needs no action here. A denial shows a non-cancelable dialog offering the app
        // settings, and the data response later finishes the activity if the permissions are still
        // missing.
        PermissionUtil.permission(this, permissions, new PermissionUtil.OnPermissionListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {
                AlertDialog.Builder builder = new AlertDialog.Builder(YuYueClassAllVoiceActivity.this);
                builder.setTitle(R.string.help);
                builder.setMessage(R.string.string_help_text);
                builder.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Changes the gravity for later toasts from this utility as well, not just
                        // this one.
                        ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                        ToastUtils.showLong(R.string.permissions_error_read_write);

                    }
                });
                builder.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens this app's system details page, addressed by a "package:" URI.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.parse(PACKAGE_URL_SCHEME + getPackageName());
                        intent.setData(uri);
                        startActivity(intent);
                    }
                });
                builder.setCancelable(false);
                builder.show();
            }

        });

        //启动语音播放服务
        intentOne = new Intent(this,VoiceService.class);
        startService(intentOne);
        initView();
        // Prompts for overlay permission, which the floating button service needs.
        isPressmiss();
        if (QywkAppUtil.isServiceRunning(this, "com.lorvora.module_home.service.FloatingButtonService")) {
            EventBus.getDefault().post("updatefloatstate", "home_update_float_state");
        }
    }

    /**
     * Does nothing while the floating service is running or overlay permission is granted.
     * Otherwise it shows a non-cancelable dialog whose exit button only closes it and whose
     * settings button opens the app details page.
     */
    public void isPressmiss() {
        //判断后台服务是否开启
        if (FloatingButtonService.isStarted) {
            return;
        }
        //判断是否有悬浮框权限
        if (!Settings.canDrawOverlays(this)) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.help);
            builder.setMessage(R.string.string_help_text_1);
            builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.parse(PACKAGE_URL_SCHEME + getPackageName());
                    intent.setData(uri);
                    startActivity(intent);
                }
            });
            builder.setCancelable(false);
            builder.show();
        }

    }


    /**
     * The back key never finishes this screen: it backgrounds the task, starts or updates the
     * floating service, and reopens the home route if HomeActivity is not alive. Returning true
     * consumes the key; other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);

            if (QywkAppUtil.isServiceRunning(this, "com.lorvora.module_home.service.FloatingButtonService")) {
                EventBus.getDefault().post("updatefloatstateopen", "home_update_float_state_open");
            } else {
                startFloatingButtonService();
            }

            boolean flag = ActivityUtils.isActivityExists("com.lorvora.qywk", "com.lorvora.qywk.activity.HomeActivity");

            if (!flag) {
                ARouterUtil.goActivity("/app/home_activity");
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @SuppressLint("NewApi")
    private void setNotification() {
        remoteViews = new RemoteViews(getPackageName(), R.layout.customnotice);

        try {
            if (mPhotoMap != null) {
                remoteViews.setImageViewBitmap(R.id.image, mPhotoMap);
            }

        } catch (Exception e) {

        }
        remoteViews.setTextViewText(R.id.title, Constant.current_voice_title);
        // The icon follows Constant.playstate, so callers must update playstate before calling
        // this.
        if (Constant.playstate == 1) {
            remoteViews.setImageViewResource(R.id.iv_pause, R.drawable.note_btn_pause);
        } else {
            remoteViews.setImageViewResource(R.id.iv_pause, R.drawable.note_btn_play);
        }
        Intent mNotificationIntentS = new Intent(this, YuYueClassAllVoiceActivity.class);
        PendingIntent intent1 = PendingIntent.getActivity(this, 5,
                mNotificationIntentS, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.layout, intent1);

        Intent mIntent1 = new Intent("notice_pause_voice");
        mIntent1.putExtra("FLAG", PAUSE_FLAG);
        PendingIntent intent_pause = PendingIntent.getBroadcast(this, 2,
                mIntent1, 0);
        remoteViews.setOnClickPendingIntent(R.id.iv_pause, intent_pause);

        Intent mIntent2 = new Intent("notice_pause_voice");
        mIntent2.putExtra("FLAG", NEXT_FLAG);
        PendingIntent intent_next = PendingIntent.getBroadcast(this, 6,
                mIntent2, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.iv_next, intent_next);

        Intent mIntent3 = new Intent("notice_pause_voice");
        mIntent3.putExtra("FLAG", STOP_FLAG);
        PendingIntent intent_stop = PendingIntent.getBroadcast(this, 3,
                mIntent3, PendingIntent.FLAG_UPDATE_CURRENT);

        remoteViews.setOnClickPendingIntent(R.id.iv_stop, intent_stop);


        Intent resultIntent = new Intent();
        resultIntent.setComponent(new ComponentName(this, YuYueClassAllVoiceActivity.class));
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


        PendingIntent pending = PendingIntent.getBroadcast(this, 0,
                resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Tapping the notification body brings back this activity through an explicit component
        // with FLAG_ACTIVITY_NEW_TASK.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (mNotificationPostTime == 0) {
            mNotificationPostTime = System.currentTimeMillis();
        }
        if (mNotification == null) {
            mNotification = new NotificationCompat.Builder(this)
                    .setContent(remoteViews)
                    .setSmallIcon(R.drawable.app_icon)
                    .setContentIntent(contentIntent)
                    .setWhen(mNotificationPostTime)
                    .setOngoing(false)
                    .build();

        } else {
            mNotification.contentView = remoteViews;
        }
        // FLAG_NO_CLEAR keeps the notification through a user's "clear all". It is removed only by
        // cancelling id 100.
        mNotification.flags |= Notification.FLAG_NO_CLEAR;
        // Id 100 is the same id cancelled in onDestroy, in the stop handlers and on the
        // "home_stop_voice" event.
        manager.notify(100, mNotification);
    }

    @Override
    protected void onDestroy() {
        // The runnable is removed first so it cannot query the player after release.
        handler.removeCallbacks(runnable);
        if (mMediaPlayer != null) {
            if (mMediaPlayer .isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();

        }

        stopService(intentOne);
        // remoteViews is only set once setNotification has run, so a non-null value means
        // notification 100 was posted.
        if (remoteViews != null) {
            manager.cancel(100);
        }
        unregisterReceiver(mReceiver);
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        // Tells a running floating service to refresh its state whenever this screen comes back to
        // the front.
        if (QywkAppUtil.isServiceRunning(this, "com.lorvora.module_home.service.FloatingButtonService")) {
            EventBus.getDefault().post("updatefloatstate", "home_update_float_state");
        }
        super.onResume();
    }

    /**
     * Handles the notification button broadcasts. Pause is routed through the "update_voice_lock"
     * event to onEventUpdateVoiceLock, so it runs the same toggle as the on-screen button. Stop
     * releases the player, stops both services, cancels the notification, posts "home_clear_voice"
     * and finishes.
     */
    public class NetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("notice_pause_voice")) {
                if (intent.getStringExtra("FLAG").equals(PAUSE_FLAG)) {
                    EventBus.getDefault().post("lockupdate", "update_voice_lock");
                } else if (intent.getStringExtra("FLAG").equals(STOP_FLAG)) {
                    if (mMediaPlayer != null) {
                        mMediaPlayer.stop();
                        mMediaPlayer.release();
                    }

                    stopService(intentOne);
                    stopService(currentFloatintent);
                    if (remoteViews != null) {
                        manager.cancel(100);
                    }
                    EventBus.getDefault().post("clearVoice", "home_clear_voice");
                    finish();
                }


            }
        }
    }

    /**
     * Performs the same teardown as the notification stop action, but is triggered from elsewhere
     * in the app through EventBus.
     */
    @Subscriber(tag = "home_stop_voice")
    public void onEventStopVoiceHome(String msg){
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
        }

        stopService(intentOne);
        stopService(currentFloatintent);
        if (remoteViews != null) {
            manager.cancel(100);
        }
        EventBus.getDefault().post("clearVoice", "home_clear_voice");
        finish();
    }

    @Subscriber(tag = "update_voice")
    public void onEventUpdateVoice(String msg) {
        // recreate() runs onDestroy, which releases the player and stops VoiceService, then builds
        // a fresh instance of this activity.
        recreate();
    }

    /**
     * Same play/pause toggle as the on-screen button, but without the double-click guard or the
     * "home_update_voice" post.
     */
    @Subscriber(tag = "update_voice_lock")
    public void onEventUpdateVoiceLock(String msg) {
        RelativeLayout.LayoutParams lft = new RelativeLayout.LayoutParams(ivPlay.getLayoutParams());
        if (Constant.playstate == 0) {
            lft.setMargins((int) CommonUtils.dpToPixel(15, YuYueClassAllVoiceActivity.this), (int) CommonUtils.dpToPixel(15, YuYueClassAllVoiceActivity.this), 0, 0);
            ivPlay.setLayoutParams(lft);
            ivPlay.setImageResource(R.drawable.ic_yuyue_play);
            Constant.playstate = 1;

            if (isPause) {
                if (mMediaPlayer != null) {
                    mMediaPlayer.start();
                }
            } else {
                mMediaPlayer.start();
                handler.post(runnable);
            }
            mMediaPlayer.setSpeed((float) speeds[speedindex]);
            setNotification();
        } else {
            lft.setMargins((int) CommonUtils.dpToPixel(18, YuYueClassAllVoiceActivity.this), (int) CommonUtils.dpToPixel(15, YuYueClassAllVoiceActivity.this), 0, 0);
            ivPlay.setLayoutParams(lft);
            ivPlay.setImageResource(R.drawable.ic_yuyue_repare);
            Constant.playstate = 0;
            mMediaPlayer.pause();
            isPause = true;
            setNotification();

        }
    }

    private boolean isChanging = false;


    /**
     * Runs only when the network check passes. The request map holds the user id and token when
     * logged in, otherwise the tourist id, plus the lesson id from Constant.lessionid. It is
     * serialised to JSON and converted by FormUtil before sending.
     */
    private void initCurriculumData() {
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            showLoadingDialog();
            Map<String, String> map = new HashMap<String, String>();
            if (TasksLocalDataSource.getLoginState()) {
                map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            } else {
                map.put("userId", TasksLocalDataSource.getTouritId());

            }
            map.put("id", Constant.lessionid);
            String jsonString = JSON.toJSONString(map);
            mRequest.requestWithDialog(ServiceInject.homeService.homeCurriculumDetail(FormUtil.transitionRequest(jsonString)), new OnResponseErrorListener<HomeCurriculumDetailBean>() {
                @Override
                public void onResponse(HomeCurriculumDetailBean response) {
                    closeLoadingDialog();
                    curriculumData = response;
                    // These shared values are read elsewhere; setNotification uses the title for
                    // the notification text.
                    Constant.current_voice_title = curriculumData.getCurriculum().getTitle();
                    Constant.current_voice_pic = TasksLocalDataSource.getImageDomain() + response.getCurriculum().getHeadImage();
                    RequestOptions options1 = new RequestOptions().centerCrop().error(R.drawable.bg_qywk);
                    // The background shows the cover blurred with radius 100, falling back to
                    // bg_qywk if loading fails.
                    options1.transform(new BlurTransformation(YuYueClassAllVoiceActivity.this, 100));
                    Glide.with(YuYueClassAllVoiceActivity.this).load(TasksLocalDataSource.getImageDomain() + response.getCurriculum().getHeadImage()).apply(options1).into(ivBackground);

                    try {
                        // The bitmap arrives asynchronously, so a notification built before it
                        // lands has no image until the next setNotification call.
                        Glide.with(YuYueClassAllVoiceActivity.this)
                                .asBitmap()
                                .load(TasksLocalDataSource.getImageDomain() + response.getCurriculum().getHeadImage())
                                .into(new SimpleTarget<Bitmap>() {

                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        //压缩图片
                                        Bitmap photo = compressImage(resource);
                                        mPhotoMap = photo;
                                        ivPic.setImageBitmap(photo);
                                    }
                                });
                    } catch (Exception e) {

                    }

                    tvTitle.setText(response.getCurriculum().getTitle());
                    audioUrl = response.getCurriculum().getAudioUrl();
                    // Permissions are checked again at response time: if any are still missing,
                    // the screen closes instead of playing.
                    if (PermissionUtil.lacksPermissions(YuYueClassAllVoiceActivity.this, permissions)) {
                        finish();
                    } else {
                        if (!StringUtils1.isNull(audioUrl)) {
                            rlPrgress.setVisibility(View.GONE);
                            rlPlayVoice.setVisibility(View.VISIBLE);
                            // Audio is prepared only when a non-empty URL came back; otherwise a
                            // short toast is shown and the player stays idle.
                            playVoice(audioUrl);
                        } else {
                            ToastUtils.showShort("暂无语音资源！");
                        }
                    }


                }

                @Override
                public void onError(int code, String message) {
                    // On error only the dialog closes, and curriculumData stays null, so the share
                    // and class buttons keep doing nothing or showing their toast.
                    closeLoadingDialog();
                }
            }, false);


        }
    }

    /**
     * Re-encodes the bitmap as JPEG, lowering quality until the data is at most 100 KiB or the
     * lowest quality has been tried, then decodes it back. Returns null on any exception or out-of-memory. Callers store that null
     * into mPhotoMap, which setNotification checks before use.
     */
    public Bitmap compressImage(Bitmap image) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int options = 100;
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            // Size is measured in whole KiB by integer division, so data up to 100 KiB plus 1,023
            // bytes counts as 100 and already ends the loop.
            while (baos.toByteArray().length / 1024 > 100 && options > 5) {
                baos.reset();
                // Quality steps down by 10 per pass (100, 90, ... 10). Once it reaches 0 or below
                // it is set to 5 for a last pass.
                options = options - 10;
                if (options <= 0) {
                    options = 5;
                }
                image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            }
            ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
            // Decoding the compressed bytes returns a new bitmap, separate from the one Glide
            // delivered.
            return BitmapFactory.decodeStream(isBm, null, null);
        } catch (Exception e) {
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * 播放音频
     */
    private void playVoice(String path) {
        try {
            // Records the course as the last played voice before preparing, so curriculumData must
            // already be set.
            TasksLocalDataSource.setLastVoiceId(curriculumData.getCurriculum().getId());
            TasksLocalDataSource.setLastVoiceName(curriculumData.getCurriculum().getTitle());
            TasksLocalDataSource.setLastVoicePic(curriculumData.getCurriculum().getHeadImage());
            // Reset returns the single player to idle, so it can take a new data source.
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
                    if (percent != 0) {
                        // The division runs before the multiplication, so the result is truncated
                        // per percent. For example, max 185,000 with percent = 40 gives 1,850 * 40 =
                        // 74,000. A zero percentage leaves the secondary progress unchanged.
                        sbMessage.setSecondaryProgress(sbMessage.getMax() / 100 * percent);
                    }
                }
            });
            mMediaPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
                    // Returning true marks every info event as handled without acting on it.
                    return true;
                }
            });
            // The option is set before prepareAsync so it applies to this stream.
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "soundtouch", 1);
            mMediaPlayer.prepareAsync();

            mMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer mp) {
                    long time;
                    time = mMediaPlayer.getDuration(); //得到歌曲总时长
                    int dayTime = TasksLocalDataSource.getMyStudyDayTime();
                    // The full duration counts toward today's study time as soon as the track is
                    // prepared, in whole seconds: 185,000 ms adds 185.
                    TasksLocalDataSource.setMyStudyDayTime(dayTime + (int) time / 1000);
                    int max = (int) time; // 将总时长 赋值给 进度条的最大值
                    sbMessage.setMax(max);


                    // Pausing here leaves the track waiting for the play button, at the stored
                    // speed and position 0.
                    mMediaPlayer.pause();
                    mMediaPlayer.setSpeed((float) speeds[speedindex]);
                    String music_duration = timeParse1(time); //将 音乐总时长 格式化
                    tvAllTime.setText(music_duration); //设置 结束时间 为 歌曲总时长
                    LogUtils.d("voice--pp" + TasksLocalDataSource.getLastVOICE() + "----" + Constant.lessionid + "----" + TasksLocalDataSource.getLastVOICEPERCENT());
                    sbMessage.setProgress(0); //设置 滑动条 的 进度
                    mMediaPlayer.seekTo(sbMessage.getProgress());
                    //设置 开始时间（当前播放时间）
                    tvPlaytime.setText("00:00");


                }
            });

            mMediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer mp) {
                    // On completion the track rewinds and the UI returns to the paused state.
                    // isPause is cleared and the runnable removed, so the next play posts a fresh
                    // runnable.
                    sbMessage.setProgress(0); //设置 滑动条 的 进度
                    mp.seekTo(0);

                    RelativeLayout.LayoutParams lft = new RelativeLayout.LayoutParams(ivPlay.getLayoutParams());
                    lft.setMargins((int) CommonUtils.dpToPixel(18, YuYueClassAllVoiceActivity.this), (int) CommonUtils.dpToPixel(15, YuYueClassAllVoiceActivity.this), 0, 0);
                    ivPlay.setLayoutParams(lft);
                    ivPlay.setImageResource(R.drawable.ic_yuyue_repare);
                    Constant.playstate = 0;
                    isPause = false;
                    handler.removeCallbacks(runnable);
                }
            });
            //设置 进度条 的 监听事件 进行拖动 进度条 播放 音乐的时间 改变
            sbMessage.setOnSeekBarChangeListener(onSeekBarChangeListener);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats milliseconds as mm:ss for both the elapsed time and the total length.
     */
    public static String timeParse1(long duration) {
        String time = "";
        long minute = duration / 60000;
        float seconds = duration % 60000;
        // Seconds are rounded, not truncated. For example, 185,400 ms gives minute 3, remainder
        // 5,400 and second 5, printed as "03:05". A remainder of 59,500 ms or more rolls over to
        // the next minute, so 59,600 ms gives "01:00". Minutes of 100 or more print with three digits.
        int second = Math.round(seconds / 1000);
        if (second == 60) {
            minute = minute + 1;
            second = 0;
        }
        if (minute < 10) {
            time += "0";
        }
        time += minute + ":";
        if (second < 10) {
            time += "0";
        }
        time += second;
        return time;
    }

    /**
     * Shows a popup built from pop_button_no_click that fills the window, anchored at the bottom,
     * and keeps it in popupwindow.
     */
    public void initPopwindow() {
        //加载popupWindow的布局文件
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_button_no_click, null, false);
        popupwindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View rootview = LayoutInflater.from(this).inflate(R.layout.activity_yu_yue_class_all_voice, null);
        popupwindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
    }
}
