/*
 * Runs the host's side of a course studio: it loads the course detail and stored messages over
 * HTTP and lets the host record voice, type text and send images or videos. Media goes first to
 * uploadNewFile, and the returned URL is then posted as a message of type 1 text, 2 image, 3 voice
 * or 4 video. isLiving picks the route: while live, a JSON frame goes through MyWebSocketClient
 * and the row is added when the echo arrives on EventBus tag living_send_msg; otherwise
 * insertMessage is called and its reply appended. Recording is a three-state machine in
 * middleState driven by AudioManager, a counter thread and timeHandler.
 */
package com.lorvora.module_personal.livingroom.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.jakewharton.rxbinding2.view.RxView;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.lorvora.data_lib.bean.home.HomeCurriculumDetailBean;
import com.lorvora.data_lib.bean.personal.BigImageInfoBean;
import com.lorvora.data_lib.bean.personal.GetStudioMessageListBean;
import com.lorvora.data_lib.bean.personal.InsertMessageBean;
import com.lorvora.data_lib.bean.personal.LivingDanBean;
import com.lorvora.data_lib.bean.personal.UploadImageBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.data_lib.widget.GlideImageLoader;
import com.lorvora.lib.adapter.listview.CommonAdapter;
import com.lorvora.lib.adapter.listview.CommonViewHolder;
import com.lorvora.lib.api.ConstantUrl;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.Constant;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.picture.GlideEngine;
import com.lorvora.lib.utils.ARouterUtil;
import com.lorvora.lib.utils.ButtomDialogView;
import com.lorvora.lib.utils.CenterDialogView;
import com.lorvora.lib.utils.CenterMatchParentDialogView;
import com.lorvora.lib.utils.CompressVideoUtils;
import com.lorvora.lib.utils.FileUtil;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.KeyBoardUtils;
import com.lorvora.lib.utils.NoDoubleClickUtil;
import com.lorvora.lib.utils.PermissionUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.lib.utils.QywkGlideUtil;
import com.lorvora.lib.utils.StringUtils1;
import com.lorvora.lib.utils.UMShareUtil;
import com.lorvora.lib.web_socket.LongConncetService;
import com.lorvora.lib.web_socket.MyWebSocketClient;
import com.lorvora.lib.widget.NoScrollListView;
import com.lorvora.module_personal.R;
import com.lorvora.module_personal.adapter.LivingRecordingAdapter;
import com.lorvora.module_personal.chatinput.manager.AudioManager;
import com.lorvora.module_personal.fragment.OtherMsgFragment;
import com.lorvora.module_personal.recording.activity.UploadPPTActivity;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * @Package: com.lorvora.module_personal.livingroom.activity
 * @ClassName: LivingRecordingActivity
 * @Description: 直播间
 */

@Route(path = "/personal/liverecord")
public class LivingRecordingActivity extends BaseActivity implements AudioManager.AudioStateListener {

    /**
     * The view references below are assigned in initView() and stay null until then, so any
     * network callback or click handler that touches them relies on initView() having run during
     * start().
     */
    private RelativeLayout mRelAll;
    private RelativeLayout mRlTitle;
    private LinearLayout mLlBack;
    private TextView mTvTitle;
    private View mLineView;
    private Banner mBanner;
    private LinearLayout mLineHead;
    private Button mBtnPpt;
    private RecyclerView mRvMessage;
    private LinearLayout mLlFuction;
    private RelativeLayout mRlVoice;
    private TextView mTvVoice;
    private RelativeLayout mRlWrite;
    private TextView mTvWrite;
    private RelativeLayout mRlSucai;
    private TextView mTvSucai;
    private RelativeLayout mRlAdmin;
    private TextView mTvAdmin;
    private LinearLayout mLlVoice;
    private TextView mTvTime;
    private ImageView mIvStartVoice;
    private ImageView mIvRestart;
    private ImageView mIvRecordListen;
    private TextView mTvState;
    private LinearLayout mLlWrite;
    private EditText mEdInput;
    private Button mBtnSend;
    private LinearLayout mLlSucai;
    private LinearLayout mLinePpt;
    private LinearLayout mLlPic;
    private LinearLayout mLlShoot;
    private LinearLayout mLineVideo;
    private LinearLayout mLlAdmin;
    private LinearLayout mLinePingLun;
    private LinearLayout mLlNoSpeak;
    private ImageView mIvSpeak;
    private TextView mTvSpeak;
    private LinearLayout mLlSendAdv;
    private LinearLayout mLlPeople;
    private TextView mTvPeopleNum;
    private TextView mTvPeopleClose;
    private LinearLayout mLlRestart;
    private LinearLayout mLlRecordListen;
    private LinearLayout line_ok;
    private TextView mTvAbove;
    /**
     * Holds the message rows. It is created in setAdapter() with its own MediaPlayer, separate
     * from mMediaPlayer, which only previews the clip just recorded. Rows reach it through setData
     * for the stored history and through addToEnd from both HTTP insert replies and websocket
     * echoes.
     */
    private LivingRecordingAdapter recordingAdapter;
    /**
     * Course id read from the launching Intent extra curriculumId. It is sent with every detail,
     * status, list, insert and delete request, and it is also put into the share link.
     */
    private String curriculumId;
    /**
     * Course detail from the latest homeCurriculumDetail reply; it is null until the first reply
     * arrives. That is why the share click checks it, and why initMsgData is started from that
     * reply: setData and OtherMsgFragment both receive this object.
     */
    private HomeCurriculumDetailBean curriculumData;
    /**
     * Mirrors whether the PPT banner is showing. Opening any input tab hides the banner and clears
     * this flag, so that the btn_ppt label and the next toggle stay in step with what is on
     * screen.
     */
    private boolean isShowPPT = false;
    /**
     * Full banner image URLs built from the course pptFile. The list is cleared and rebuilt on
     * every detail fetch, both the first one and the refetch after a PPT upload.
     */
    private List<String> imgList = new ArrayList<>();
    /**
     * True until the first course detail reply has been handled. That reply alone starts the
     * message history load, so later detail fetches do not reload the list.
     */
    private boolean isFirstReq = true;
    private int pageSize = 10;
    private NoScrollListView mLvDan;
    /**
     * Maps a message id, as a string, to its big and small image URLs. Together with imageList it
     * lets a tap on an image row open the viewer at the right page: imageList is the gallery
     * passed to the viewer, and the index is found by looking up the tapped row's id here. The map
     * keeps insertion order.
     */
    private Map<String, BigImageInfoBean> imgMap = new LinkedHashMap<>();
    private List<BigImageInfoBean> imageList = new ArrayList<>();
    /**
     * Multipart builders are rebuilt for each upload in onActivityResult, so parts from an earlier
     * pick never leak into a later request.
     */
    private MultipartBody.Builder imgBuilder;
    private MultipartBody.Builder videoBuilder;
    private List<LocalMedia> selectImgList = new ArrayList<>();
    /**
     * Content type for every uploaded file part, whether image, video or voice. The real media
     * type travels separately in the mimeType form field of each request.
     */
    private static final MediaType MEDIA_OBJECT_STREAM = MediaType.parse("application/octet-stream");
    /**
     * Upper limit in MiB for a picked video. onActivityResult compares the file size against 30 *
     * 1024 * 1024 = 31,457,280 bytes.
     */
    private long VIDEO_DEFAULT_MAX = 30;
    private List<LocalMedia> videoList = new ArrayList<>();
    /**
     * Video file being uploaded. When isCompression is true it points at the compressed copy,
     * which insertVideo deletes after a successful non-live insert; otherwise it is the picked
     * original, which is never deleted.
     */
    private File videoFile;
    private boolean isCompression = false;
    private String subname = "";
    private TextView mTvDoNotSpeak;
    /**
     * Ticks left before timeHandler stops a recording on its own. Each tick decrements it, and the
     * tick that finds it at 0 performs the stop. It starts at 59, and cancelTimes() sets it to 60.
     * From 60, sixty ticks count down to 0 and the next tick, about 61 s after the start, ends the
     * clip.
     */
    private int time=59;

    /**
     * Seconds recorded so far. It is advanced by 0.1 every 100 ms on mLevelThread while holding
     * the activity's lock and is read on the main thread, so it is volatile. reset() sets it back
     * to 0.
     */
    private volatile float mTime;
    /**
     * Keeps the level thread's loop alive. It is set when the recorder reports ready and cleared
     * by reset().
     */
    private volatile boolean isRecording = false;
    /**
     * The single counter thread allowed to run. A thread that finds it has been replaced stops
     * looping.
     */
    private volatile Thread mLevelThread;
    /**
     * Set when timeHandler stops the recorder at the time cap. The manual stop branch checks it so
     * that it does not release the recorder a second time.
     */
    private boolean isHandleRecording = false;
    /**
     * Path of the last finished clip, read from AudioManager right after release(). It feeds both
     * the preview player and uploadVoice.
     */
    private String currentFilePath;
    /**
     * Recorder button state: 0 idle, 1 recording, 2 clip ready to send. A tap on mIvStartVoice
     * moves 0 to 1, moves 1 to 2 (or back to 0 if the clip is three seconds or shorter), and
     * uploads in 2. timeHandler can also move 1 to 2, and reStartVoiceAll returns to 0.
     */
    private int middleState = 0;
    /**
     * Previews the recorded clip. It is prepared asynchronously whenever a clip ends, started and
     * paused by mLlRecordListen, and released either by the back key while playing or in
     * onDestroy, after which it is null.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Recorder shared through getInstance with the storage folder set in start(). This activity is
     * its state listener, so wellPrepared() is called here.
     */
    private AudioManager mAudioManager;
    /**
     * what values for mHandler. MSG_AUDIO_PREPARED starts the counter thread, and
     * MSG_VOICE_CHANGED is posted by that thread every 100 ms.
     */
    private static final int MSG_AUDIO_PREPARED = 0x110;
    private static final int MSG_VOICE_CHANGED = 0x111;
    private static final int MSG_DIALOG_DIMISS = 0x112;
    /**
     * Whether the audience count bar and the barrage list are shown. mTvPeopleClose flips it.
     */
    private boolean isDan=true;
    private String voicePath;
    /**
     * Multipart builder for the voice upload. uploadVoice creates a new one on each call.
     */
    private MultipartBody.Builder voiceBuilder;
    /**
     * Chooses the route for every outgoing message: true sends a websocket frame, false calls
     * insertMessage over HTTP. It is set from getStudioStatus at start and by the open-live
     * dialog.
     */
    private boolean isLiving=false;
    private Long voiceSeconds;
    /**
     * Barrage entries shown in mLvDan, at most three. When the list is full, index 0 is removed
     * before adding, so after a fourth message it holds the second, third and fourth.
     */
    private List<LivingDanBean> danList=new ArrayList<>();
    private CheckBox mCheckboxLiving;
    private TextView mTvLiving;
    private TextView mTvVipCount;
    private TextView mTvNoVipCount;
    /**
     * Intent that starts LongConncetService whenever live mode begins, whether from the status
     * check at start or from the open-live dialog.
     */
    private Intent liveServiceIntent;
    /**
     * Whole seconds of the finished clip, truncated from mTime when recording stops (7.9 becomes
     * 7). It is sent as messageTime with the voice message on both routes.
     */
    private int totalTime;
    /**
     * Dismisses the advert confirmation dialog one second after sysCode 800 shows it. This is a
     * different Handler from timeHandler, so both can use what 200 without reacting to each
     * other's messages.
     */
    private Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case 200:
                    if (dialogView != null) {
                        dialogView.dismiss();
                    }
                    break;
            }
            return true;
        }
    });
    /**
     * Main-thread handler. The AudioManager ready callback posts here, so the counter thread is
     * started in one place on the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_AUDIO_PREPARED:
                    //音频准备完毕，开始计时
                    isRecording = true;
                    // mLevelThread is assigned before start(), so the new thread passes its
                    // currentThread check, while any older thread sees the field no longer matches
                    // it and leaves its loop.
                    mLevelThread = new Thread(mGetVoiceLevelRunnable);
                    mLevelThread.start();
                    break;
                case MSG_VOICE_CHANGED:
                    break;
                case MSG_DIALOG_DIMISS:
                    break;
            }
        }
    };

    /**
     * Advances mTime by 0.1 every 100 ms. About 31 passes are needed before mTime exceeds the
     * three-second minimum checked by the record button.
     */
    private Runnable mGetVoiceLevelRunnable = new Runnable() {
        @Override
        public void run() {
            while (isRecording && Thread.currentThread() == mLevelThread) {
                try {
                    Thread.sleep(100);
                    // The check is repeated while holding the lock that reset() also takes. Once
                    // reset() has cleared isRecording and zeroed mTime, no late increment can push
                    // mTime back above zero.
                    synchronized (LivingRecordingActivity.this) {
                        if (!isRecording || Thread.currentThread() != mLevelThread) {
                            break;
                        }
                        mTime += 0.1f;
                    }
                    mHandler.sendEmptyMessage(MSG_VOICE_CHANGED);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_recording_living;
    }

    /**
     * Setup called by BaseActivity. Static live state and the course id are set first, the three
     * network loads are fired, and then the views and listeners are wired. The storage permission
     * check and a pause request to the home player come last.
     */
    @Override
    public void start() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // This registration must come before any frame is echoed, because the living_send_msg and
        // upload_ppt subscribers are delivered through EventBus. onDestroy unregisters it.
        EventBus.getDefault().register(this);
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
        // Constant.isLivingAlive, living_id and living_curr_id are static state shared with other
        // code. living_curr_id has to be set here, before initLivingState, because startLive sends
        // it as qywkCurriculumId.
        Constant.isLivingAlive=	true;
        curriculumId = getIntent().getStringExtra("curriculumId");
        Constant.living_id= TasksLocalDataSource.getPersonalInfo().getUser().getId();
        Constant.living_curr_id=curriculumId;
        // Clips are written to a fixed folder under external storage, which is why read and write
        // storage permissions are requested below and checked again by the voice tab.
        String requestPath = Environment.getExternalStorageDirectory() + "/Qywk/RecordVoice/";
        mMediaPlayer = new MediaPlayer();
        mAudioManager = AudioManager.getInstance(requestPath);
        mAudioManager.setOnAudioStateListener(this);
        // These network loads are fired before initView(). Their replies use mBtnPpt, mBanner and
        // mCheckboxLiving, so they have to be delivered after this method has finished.
        curriculumData();
        initLivingState();
        // initView() has to come before setAdapter(), initInput() and setListening(), because all
        // three attach to the views it finds.
        initView();
        setAdapter();
        initInput();
        setListening();
        List<String> list = new ArrayList<>();
        list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        list.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Storage permission is requested on entry. On refusal, a dialog that cannot be cancelled
        // offers the app settings page or shows a toast; the screen stays open either way.
        PermissionUtil.permission(this, list, new PermissionUtil.OnPermissionListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {
                AlertDialog.Builder builder = new AlertDialog.Builder(LivingRecordingActivity.this);
                builder.setTitle(R.string.help);
                builder.setMessage(R.string.string_help_text);
                builder.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                        ToastUtils.showLong(R.string.permissions_error_read_write);
                    }
                });
                builder.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivity(intent);
                    }
                });
                builder.setCancelable(false);
                builder.show();
            }
        });
        // If the home play service is running, this posts to tag home_pause_voice_second so that
        // its playback can react before recording or previewing starts here.
        if (QywkAppUtil.isServiceRunning(this, "com.lorvora.module_home.service.PlayService")) {
            EventBus.getDefault().post("stopvoicehomesecond","home_pause_voice_second");
        }
    }

    private void initView() {
        mRelAll = findViewById(R.id.rel_all);
        mRlTitle = findViewById(R.id.rl_title);
        mLlBack = findViewById(R.id.ll_back);
        mTvTitle = findViewById(R.id.tv_title);
        mLineView = findViewById(R.id.line_view);
        mBanner = findViewById(R.id.banner);
        mLineHead = findViewById(R.id.line_head);
        mBtnPpt = findViewById(R.id.btn_ppt);
        mRvMessage = findViewById(R.id.rv_message);
        mLlFuction = findViewById(R.id.ll_fuction);
        mRlVoice = findViewById(R.id.rl_voice);
        mTvVoice = findViewById(R.id.tv_voice);
        mRlWrite = findViewById(R.id.rl_write);
        mTvWrite = findViewById(R.id.tv_write);
        mRlSucai = findViewById(R.id.rl_sucai);
        mTvSucai = findViewById(R.id.tv_sucai);
        mRlAdmin = findViewById(R.id.rl_admin);
        mTvAdmin = findViewById(R.id.tv_admin);
        mLlVoice = findViewById(R.id.ll_voice);
        mTvTime = findViewById(R.id.tv_time);
        mIvStartVoice = findViewById(R.id.iv_start_voice);
        mIvRestart = findViewById(R.id.iv_restart);
        mIvRecordListen = findViewById(R.id.iv_record_listen);
        mTvState = findViewById(R.id.tv_state);
        mLlWrite = findViewById(R.id.ll_write);
        mEdInput = findViewById(R.id.ed_input);
        mBtnSend = findViewById(R.id.btn_send);
        mLlSucai = findViewById(R.id.ll_sucai);
        mLinePpt = findViewById(R.id.line_ppt);
        mLlPic = findViewById(R.id.llPic);
        mLlShoot = findViewById(R.id.llShoot);
        mLineVideo = findViewById(R.id.line_video);
        mLlAdmin = findViewById(R.id.ll_admin);
        mLinePingLun = findViewById(R.id.line_ping_lun);
        mLlNoSpeak = findViewById(R.id.ll_no_speak);
        mIvSpeak = findViewById(R.id.iv_speak);
        mTvSpeak = findViewById(R.id.tv_speak);
        mLlSendAdv = findViewById(R.id.ll_send_adv);
        mLlPeople = findViewById(R.id.ll_people);
        mTvPeopleNum = findViewById(R.id.tv_people_num);
        mTvPeopleClose = findViewById(R.id.tv_people_close);
        mLlRestart = findViewById(R.id.ll_restart);
        mLlRecordListen = findViewById(R.id.ll_record_listen);
        line_ok = findViewById(R.id.line_ok);
        // The banner spans the screen width, and its height is that width divided by 2.2 and
        // rounded. On a 1080 px wide screen that is 490.9, so the height is 491 px.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mBanner.getLayoutParams();
        lp.width = dm.widthPixels;
        lp.height = Integer.valueOf(String.valueOf(Math.round(dm.widthPixels / 2.2)));
        mBanner.setLayoutParams(lp);
        // Auto-play is off, so slides change only when the host swipes them.
        mBanner.isAutoPlay(false);
        mTvAbove = findViewById(R.id.tv_above);
        mTvVipCount = findViewById(R.id.tv_vip_count);
        mTvNoVipCount = findViewById(R.id.tv_no_vip_count);
        mCheckboxLiving = findViewById(R.id.checkbox_living);
        mTvLiving = findViewById(R.id.tv_living);
        mTvDoNotSpeak = findViewById(R.id.tv_do_not_speak);
        mLvDan = findViewById(R.id.lv_dan);
        // Course share sheet, throttled to one click per second. It opens only once curriculumData
        // has loaded, because the title and head image come from it. The link carries curriculumId
        // both as id and as directSeeding.
        RxView.clicks(line_ok).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            if(curriculumData!=null){
                View inflate = LayoutInflater.from(this).inflate(com.lorvora.lib.R.layout.dialog_bottom_share, null);
                String href = "";
                if (TasksLocalDataSource.getLoginState()) {
                    href = ConstantUrl.getShareUrl() + "curriculumDetail?id=" + curriculumId + "&directSeeding="+curriculumId;
                } else {
                    href = ConstantUrl.getShareUrl() + "curriculumDetail?id=" + curriculumId+ "&directSeeding="+curriculumId;
                }

                ButtomDialogView buttomDialogView = new ButtomDialogView(this, inflate, true);
                String finalHref = href;
                inflate.findViewById(com.lorvora.lib.R.id.line_wechat).setOnClickListener(v -> {
                    UMShareUtil.shareCustomizeWeb(this, SHARE_MEDIA.WEIXIN, finalHref, curriculumData.getCurriculum().getTitle(), "点击查看详情", TasksLocalDataSource.getImageDomain() + curriculumData.getCurriculum().getHeadImage(), R.drawable.bg_qywk);
                    buttomDialogView.dismiss();
                });
                inflate.findViewById(R.id.line_wxcircle).setOnClickListener(v -> {
                    UMShareUtil.shareCustomizeWeb(this, SHARE_MEDIA.WEIXIN_CIRCLE, finalHref, curriculumData.getCurriculum().getTitle(), "点击查看详情", TasksLocalDataSource.getImageDomain() + curriculumData.getCurriculum().getHeadImage(), R.drawable.bg_qywk);
                    buttomDialogView.dismiss();
                });
                // The poster option opens the invitation card route with a page URL built from the
                // course id and the host's head image, then closes the sheet.
                inflate.findViewById(R.id.line_poster).setOnClickListener(v -> {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", ConstantUrl.getShareUrl() +"static/directSeedingCard?id="+curriculumId+"&headImage="+ TasksLocalDataSource.getPersonalInfo().getUser().getHeadImage());
                    ARouterUtil.goActivity("/home/base_invitation_card", bundle);
                    buttomDialogView.dismiss();
                });
                inflate.findViewById(R.id.line_cancel).setOnClickListener(v -> buttomDialogView.dismiss());
                buttomDialogView.show();
            }

        });
    }


    /**
     * The adapter gets a MediaPlayer of its own, so list playback and the preview of a new
     * recording use separate players. The record button calls stopAllVoice() so that list audio
     * does not play while recording.
     */
    private void setAdapter() {
        recordingAdapter = new LivingRecordingAdapter(this, new MediaPlayer());
        LinearLayoutManager message_manager = new LinearLayoutManager(this);
        mRvMessage.setLayoutManager(message_manager);
        mRvMessage.setAdapter(recordingAdapter);
    }

    /**
     * Back first collapses whichever input panel is open (mTvAbove is visible exactly when one was
     * opened) and closes the keyboard. Only when nothing is open does it stop and release a
     * playing preview and finish.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mTvAbove.getVisibility() == View.VISIBLE) {
                mTvAbove.setVisibility(View.GONE);
                mTvVoice.setTextColor(getResources().getColor(R.color.yybcTabGray));
                Drawable drawable = getResources().getDrawable(R.drawable.ic_living_voice);
                mTvVoice.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                mLlVoice.setVisibility(View.GONE);
                mTvWrite.setTextColor(getResources().getColor(R.color.yybcTabGray));
                Drawable drawable1 = getResources().getDrawable(R.drawable.ic_living_write);
                mTvWrite.setCompoundDrawablesWithIntrinsicBounds(drawable1, null, null, null);
                mLlWrite.setVisibility(View.GONE);
                mTvSucai.setTextColor(getResources().getColor(R.color.yybcTabGray));
                Drawable drawable2 = getResources().getDrawable(R.drawable.ic_living_sucai);
                mTvSucai.setCompoundDrawablesWithIntrinsicBounds(drawable2, null, null, null);
                mLlSucai.setVisibility(View.GONE);
                mTvAdmin.setTextColor(getResources().getColor(R.color.yybcTabGray));
                Drawable drawable3 = getResources().getDrawable(R.drawable.ic_living_admin);
                mTvAdmin.setCompoundDrawablesWithIntrinsicBounds(drawable3, null, null, null);
                mLlAdmin.setVisibility(View.GONE);
                KeyBoardUtils.closeKeybord(mEdInput, this);

            } else {
                // After release the player is set to null, so onDestroy skips releasing it again.
                if (mMediaPlayer != null) {
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.stop();
                        mMediaPlayer.release();
                        mMediaPlayer = null;
                        finish();
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Fetches the course detail. The reply stores curriculumData, rebuilds the PPT banner and, on
     * the first reply only, loads the message history. With no network nothing is sent, and errors
     * are ignored, leaving the banner and list empty.
     */
    private void curriculumData() {
        if (!QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
        map.put("id", curriculumId);
        String json = JSON.toJSONString(map);

        mRequest.requestWithDialog(ServiceInject.homeService.homeCurriculumDetail(FormUtil.transitionRequest(json)), new OnResponseErrorListener<HomeCurriculumDetailBean>() {
            @Override
            public void onResponse(HomeCurriculumDetailBean bean) {
                curriculumData = bean;
                // With no PPT file, the banner and its toggle button are hidden and isShowPPT is
                // cleared.
                if (StringUtils1.isNull(bean.getCurriculum().getPptFile())) {
                    isShowPPT = false;
                    mBtnPpt.setVisibility(View.GONE);
                    mBanner.setVisibility(View.GONE);
                } else {
                    imgList.clear();
                    String pptFile = bean.getCurriculum().getPptFile();
                    int separatorCount = QywkAppUtil.appearNumber(pptFile, "#");
                    String[] pptArray = pptFile.split("#");
                    isShowPPT = true;
                    mBtnPpt.setVisibility(View.VISIBLE);
                    mBanner.setVisibility(View.VISIBLE);
                    mBtnPpt.setText("隐藏课件");
                    for (int i = 0; i < separatorCount; i++) {
                        pptArray = pptFile.split("#");
                    }
                    List<String> pptList = Arrays.asList(pptArray);
                    for (int i = 0; i < pptList.size(); i++) {
                        if (pptList.get(i).toString().startsWith("http")) {
                            imgList.add(pptList.get(i).toString());
                        } else {
                            imgList.add(TasksLocalDataSource.getImageDomain() + pptList.get(i));
                        }
                    }
                    // The banner restarts with the rebuilt list. Its click listener is empty, so
                    // tapping a slide does nothing.
                    mBanner.setImages(imgList)
                            .setImageLoader(new GlideImageLoader())
                            .setOnBannerListener(new OnBannerListener() {
                                @Override
                                public void OnBannerClick(int position) {

                                }
                            })
                            .start();
                }
                // The history load waits for this reply because setData needs curriculumData. The
                // flag is cleared afterwards, so refetches do not reload the list.
                if (isFirstReq) {
                    initMsgData();
                }
                isFirstReq = false;
            }

            @Override
            public void onError(int code, String errorMsg) {

            }
        }, false);
    }

    /**
     * Loads the stored messages of the studio into the adapter and scrolls to the last row. Image
     * messages are also registered in imgMap and imageList so the big-picture viewer can page
     * through them.
     */
    private void initMsgData() {
        if (!QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
        map.put("id", curriculumId);
        String json = JSON.toJSONString(map);
        mRequest.requestWithDialog(ServiceInject.personalService.getStudioMessageList(FormUtil.transitionRequest(json)), new OnResponseErrorListener<GetStudioMessageListBean>() {
            @Override
            public void onResponse(GetStudioMessageListBean bean) {
                // A null or empty list is still passed to setData, and no scroll is attempted,
                // since position -1 would be meaningless.
                if (bean.getList() == null || bean.getList().size() == 0) {
                    recordingAdapter.setData(bean.getList(), curriculumData);
                } else {
                    List<GetStudioMessageListBean.ListBean> dataList = bean.getList();
                    // The list is walked from last to first, so imageList ends up in the reverse
                    // of the list's order.
                    for (int i = dataList.size() - 1; i >= 0; i--) {
                        // messageType 2 marks an image message, the same type insertImg sends.
                        if ("2".equals(dataList.get(i).getMessageType())) {
                            BigImageInfoBean bigImageInfoBean = new BigImageInfoBean();
                            // A relative path gets the image domain in front. The small URL is the
                            // big one with a fixed resize suffix appended.
                            if (dataList.get(i).getMessage().startsWith("http")) {
                                bigImageInfoBean.setBigImageUrl(dataList.get(i).getMessage());
                                bigImageInfoBean.setSmallImageUrl(dataList.get(i).getMessage() + "/1/w/300/h/300/q/75");
                            } else {
                                bigImageInfoBean.setBigImageUrl(TasksLocalDataSource.getImageDomain() + dataList.get(i).getMessage());
                                bigImageInfoBean.setSmallImageUrl(TasksLocalDataSource.getImageDomain() + dataList.get(i).getMessage() + "/1/w/300/h/300/q/75");
                            }
                            // The key is the id turned into a string, matching how onImageClick
                            // looks it up.
                            imgMap.put(dataList.get(i).getId() + "", bigImageInfoBean);
                            imageList.add(imgMap.get(dataList.get(i).getId()));
                        }
                    }
                    recordingAdapter.setData(bean.getList(), curriculumData);
                    mRvMessage.scrollToPosition(bean.getList().size() - 1);
                }
            }

            @Override
            public void onError(int code, String errorMsg) {

            }
        }, false);
    }

    /**
     * Wires every control of the bottom bar. The four tabs (voice, write, material, admin) form
     * one exclusive group: opening one colours it orange, greys the other three, hides their
     * panels, hides the PPT banner and shows mTvAbove. Tapping the open tab again closes it and
     * hides mTvAbove.
     */
    private void initInput() {
        mTvVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NoDoubleClickUtil drops rapid repeat taps here and on most of the controls
                // below.
                if (!NoDoubleClickUtil.isDoubleClick()) {
                    KeyBoardUtils.closeKeybord(mEdInput, LivingRecordingActivity.this);
                    if (mLlVoice.getVisibility() == View.VISIBLE) {
                        mTvVoice.setTextColor(getResources().getColor(R.color.yybcTabGray));
                        Drawable drawable = getResources().getDrawable(R.drawable.ic_living_voice);
                        mTvVoice.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        mLlVoice.setVisibility(View.GONE);
                        mTvAbove.setVisibility(View.GONE);
                    } else {
                        // The voice panel opens only when record-audio and both storage
                        // permissions are granted. requestAudio() itself asks for record-audio
                        // when it is missing and returns false, and this tap then ends without
                        // opening anything.
                        if (requestAudio(LivingRecordingActivity.this)) {
                            int recordAudioPermission = ContextCompat.checkSelfPermission(LivingRecordingActivity.this, Manifest.permission.RECORD_AUDIO);
                            int writeStoragePermission = ContextCompat.checkSelfPermission(LivingRecordingActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            int readStoragePermission = ContextCompat.checkSelfPermission(LivingRecordingActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                            if (recordAudioPermission == PackageManager.PERMISSION_GRANTED && writeStoragePermission == PackageManager.PERMISSION_GRANTED && readStoragePermission == PackageManager.PERMISSION_GRANTED) {
                                if (isShowPPT) {
                                    mBanner.setVisibility(View.GONE);
                                    mBtnPpt.setText("展示课件");
                                    isShowPPT = false;
                                }
                                mTvAbove.setVisibility(View.VISIBLE);
                                mTvVoice.setTextColor(getResources().getColor(R.color.yybcLivingOrange));
                                Drawable drawable = getResources().getDrawable(R.drawable.ic_living_voice_c);
                                mTvVoice.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                                mLlVoice.setVisibility(View.VISIBLE);

                                mTvWrite.setTextColor(getResources().getColor(R.color.yybcTabGray));
                                Drawable drawable1 = getResources().getDrawable(R.drawable.ic_living_write);
                                mTvWrite.setCompoundDrawablesWithIntrinsicBounds(drawable1, null, null, null);
                                mLlWrite.setVisibility(View.GONE);

                                mTvSucai.setTextColor(getResources().getColor(R.color.yybcTabGray));
                                Drawable drawable2 = getResources().getDrawable(R.drawable.ic_living_sucai);
                                mTvSucai.setCompoundDrawablesWithIntrinsicBounds(drawable2, null, null, null);
                                mLlSucai.setVisibility(View.GONE);

                                mTvAdmin.setTextColor(getResources().getColor(R.color.yybcTabGray));
                                Drawable drawable3 = getResources().getDrawable(R.drawable.ic_living_admin);
                                mTvAdmin.setCompoundDrawablesWithIntrinsicBounds(drawable3, null, null, null);
                                mLlAdmin.setVisibility(View.GONE);
                                // Returning here skips the denial toast and the permission request
                                // below.
                                return;
                            }

                            // Reached when record-audio is granted but a storage permission is
                            // not. All three are requested again with request code 900, and the
                            // tab has to be tapped again afterwards.
                            Toast.makeText(LivingRecordingActivity.this, "您已拒绝了该程序的录音权限", Toast.LENGTH_SHORT).show();
                            ActivityCompat.requestPermissions(LivingRecordingActivity.this, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 900);
                        }
                    }
                }
            }
        });
        mTvWrite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NoDoubleClickUtil.isDoubleClick()) {
                    KeyBoardUtils.closeKeybord(mEdInput, LivingRecordingActivity.this);

                    if (mLlWrite.getVisibility() == View.VISIBLE) {
                        mTvWrite.setTextColor(getResources().getColor(R.color.yybcTabGray));
                        Drawable drawable = getResources().getDrawable(R.drawable.ic_living_write);
                        mTvWrite.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        mLlWrite.setVisibility(View.GONE);
                        mTvAbove.setVisibility(View.GONE);
                    } else {
                        if (isShowPPT) {
                            mBanner.setVisibility(View.GONE);
                            mBtnPpt.setText("展示课件");
                            isShowPPT = false;
                        }
                        mTvAbove.setVisibility(View.VISIBLE);
                        mTvVoice.setTextColor(getResources().getColor(R.color.yybcTabGray));
                        Drawable drawable = getResources().getDrawable(R.drawable.ic_living_voice);
                        mTvVoice.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        mLlVoice.setVisibility(View.GONE);

                        mTvWrite.setTextColor(getResources().getColor(R.color.yybcLivingOrange));
                        Drawable drawable1 = getResources().getDrawable(R.drawable.ic_living_write_c);
                        mTvWrite.setCompoundDrawablesWithIntrinsicBounds(drawable1, null, null, null);
                        mLlWrite.setVisibility(View.VISIBLE);

                        mTvSucai.setTextColor(getResources().getColor(R.color.yybcTabGray));
                        Drawable drawable2 = getResources().getDrawable(R.drawable.ic_living_sucai);
                        mTvSucai.setCompoundDrawablesWithIntrinsicBounds(drawable2, null, null, null);
                        mLlSucai.setVisibility(View.GONE);

                        mTvAdmin.setTextColor(getResources().getColor(R.color.yybcTabGray));
                        Drawable drawable3 = getResources().getDrawable(R.drawable.ic_living_admin);
                        mTvAdmin.setCompoundDrawablesWithIntrinsicBounds(drawable3, null, null, null);
                        mLlAdmin.setVisibility(View.GONE);
                    }
                }
            }
        });
        mTvSucai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NoDoubleClickUtil.isDoubleClick()) {
                    KeyBoardUtils.closeKeybord(mEdInput, LivingRecordingActivity.this);

                    if (mLlSucai.getVisibility() == View.VISIBLE) {
                        mTvSucai.setTextColor(getResources().getColor(R.color.yybcTabGray));
                        Drawable drawable = getResources().getDrawable(R.drawable.ic_living_sucai);
                        mTvSucai.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        mLlSucai.setVisibility(View.GONE);
                        mTvAbove.setVisibility(View.GONE);

                    } else {
                        if (isShowPPT) {
                            mBanner.setVisibility(View.GONE);
                            mBtnPpt.setText("展示课件");
                            isShowPPT = false;
                        }
                        mTvAbove.setVisibility(View.VISIBLE);
                        mTvVoice.setTextColor(getResources().getColor(R.color.yybcTabGray));
                        Drawable drawable = getResources().getDrawable(R.drawable.ic_living_voice);
                        mTvVoice.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        mLlVoice.setVisibility(View.GONE);

                        mTvWrite.setTextColor(getResources().getColor(R.color.yybcTabGray));
                        Drawable drawable1 = getResources().getDrawable(R.drawable.ic_living_write);
                        mTvWrite.setCompoundDrawablesWithIntrinsicBounds(drawable1, null, null, null);
                        mLlWrite.setVisibility(View.GONE);

                        mTvSucai.setTextColor(getResources().getColor(R.color.yybcLivingOrange));
                        Drawable drawable2 = getResources().getDrawable(R.drawable.ic_living_sucai_c);
                        mTvSucai.setCompoundDrawablesWithIntrinsicBounds(drawable2, null, null, null);
                        mLlSucai.setVisibility(View.VISIBLE);

                        mTvAdmin.setTextColor(getResources().getColor(R.color.yybcTabGray));
                        Drawable drawable3 = getResources().getDrawable(R.drawable.ic_living_admin);
                        mTvAdmin.setCompoundDrawablesWithIntrinsicBounds(drawable3, null, null, null);
                        mLlAdmin.setVisibility(View.GONE);
                    }
                }
            }
        });
        mTvAdmin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NoDoubleClickUtil.isDoubleClick()) {
                    KeyBoardUtils.closeKeybord(mEdInput, LivingRecordingActivity.this);

                    if (mLlAdmin.getVisibility() == View.VISIBLE) {
                        mTvAdmin.setTextColor(getResources().getColor(R.color.yybcTabGray));
                        Drawable drawable = getResources().getDrawable(R.drawable.ic_living_admin);
                        mTvAdmin.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        mLlAdmin.setVisibility(View.GONE);
                        mTvAbove.setVisibility(View.GONE);
                    } else {
                        if (isShowPPT) {
                            mBanner.setVisibility(View.GONE);
                            mBtnPpt.setText("展示课件");
                            isShowPPT = false;
                        }
                        mTvAbove.setVisibility(View.VISIBLE);
                        mTvVoice.setTextColor(getResources().getColor(R.color.yybcTabGray));
                        Drawable drawable = getResources().getDrawable(R.drawable.ic_living_voice);
                        mTvVoice.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        mLlVoice.setVisibility(View.GONE);

                        mTvWrite.setTextColor(getResources().getColor(R.color.yybcTabGray));
                        Drawable drawable1 = getResources().getDrawable(R.drawable.ic_living_write);
                        mTvWrite.setCompoundDrawablesWithIntrinsicBounds(drawable1, null, null, null);
                        mLlWrite.setVisibility(View.GONE);

                        mTvSucai.setTextColor(getResources().getColor(R.color.yybcTabGray));
                        Drawable drawable2 = getResources().getDrawable(R.drawable.ic_living_sucai);
                        mTvSucai.setCompoundDrawablesWithIntrinsicBounds(drawable2, null, null, null);
                        mLlSucai.setVisibility(View.GONE);

                        mTvAdmin.setTextColor(getResources().getColor(R.color.yybcLivingOrange));
                        Drawable drawable3 = getResources().getDrawable(R.drawable.ic_living_admin_c);
                        mTvAdmin.setCompoundDrawablesWithIntrinsicBounds(drawable3, null, null, null);
                        mLlAdmin.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // mTvAbove works as a tap-away overlay: touching it greys every tab, hides all four panels
        // and the keyboard, then hides itself. It does not bring the PPT banner back.
        mTvAbove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvVoice.setTextColor(getResources().getColor(R.color.yybcTabGray));
                Drawable drawable = getResources().getDrawable(R.drawable.ic_living_voice);
                mTvVoice.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                mLlVoice.setVisibility(View.GONE);

                mTvWrite.setTextColor(getResources().getColor(R.color.yybcTabGray));
                Drawable drawable1 = getResources().getDrawable(R.drawable.ic_living_write);
                mTvWrite.setCompoundDrawablesWithIntrinsicBounds(drawable1, null, null, null);
                mLlWrite.setVisibility(View.GONE);

                mTvSucai.setTextColor(getResources().getColor(R.color.yybcTabGray));
                Drawable drawable2 = getResources().getDrawable(R.drawable.ic_living_sucai);
                mTvSucai.setCompoundDrawablesWithIntrinsicBounds(drawable2, null, null, null);
                mLlSucai.setVisibility(View.GONE);

                mTvAdmin.setTextColor(getResources().getColor(R.color.yybcTabGray));
                Drawable drawable3 = getResources().getDrawable(R.drawable.ic_living_admin);
                mTvAdmin.setCompoundDrawablesWithIntrinsicBounds(drawable3, null, null, null);
                mLlAdmin.setVisibility(View.GONE);
                KeyBoardUtils.closeKeybord(mEdInput, LivingRecordingActivity.this);

                mTvAbove.setVisibility(View.GONE);
            }
        });
        // The record button drives middleState, and any list audio is stopped first. In state 0 it
        // starts the recorder and the one-second timer. The counter thread starts later, when
        // AudioManager reports it is ready through wellPrepared().
        mIvStartVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NoDoubleClickUtil.isDoubleClick()) {
                    recordingAdapter.stopAllVoice();
                    if (middleState == 0) {
                        mAudioManager.prepareAudio();
                        countTimes();
                        mIvStartVoice.setImageResource(R.drawable.ic_living_voice_ing);
                        mTvState.setText("正在录音");
                        middleState = 1;
                    } else if (middleState == 1) {
                        // A clip must be longer than three seconds of mTime. If it is, the
                        // recorder is released, the timer cancelled, the whole seconds saved in
                        // totalTime and the clip prepared in the preview player. A shorter clip is
                        // released, a toast is shown and the UI returns to state 0.
                        if (mTime > 3.0) {
                            // isHandleRecording is true when timeHandler has already stopped the
                            // recorder at the cap, and then this branch changes nothing.
                            if (!isHandleRecording) {
                                mAudioManager.release();
                                currentFilePath = mAudioManager.getCurrentFilePath();
                                cancelTimes();
                                mIvStartVoice.setImageResource(R.drawable.ic_living_send);
                                mTvState.setText((int) mTime + "秒语音可发送");
                                totalTime= (int) mTime;
                                mLlRestart.setVisibility(View.VISIBLE);
                                mLlRecordListen.setVisibility(View.VISIBLE);
                                middleState = 2;
                                try {
                                    mMediaPlayer.reset();
                                    mMediaPlayer.setDataSource(currentFilePath);
                                    mMediaPlayer.setAudioStreamType(android.media.AudioManager.STREAM_MUSIC);
                                    mMediaPlayer.prepareAsync();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            ToastUtils.showShort("录音时间少于3秒");
                            mAudioManager.release();
                            cancelTimes();
                            mIvStartVoice.setImageResource(R.drawable.ic_living_voice_start);
                            mTvTime.setText("0s/60s");
                            mTvState.setText("单击进行录音");
                            middleState = 0;
                        }
                        // reset() runs in both branches. It ends the counter thread and zeroes
                        // mTime, which is why mTime is read above before it is cleared.
                        reset();
                    } else if (middleState == 2) {
                        // In state 2 the button sends: the clip is uploaded and then inserted. The
                        // state stays 2 until the insert reply, or the echo when live, calls
                        // reStartVoiceAll().
                        if (!StringUtils1.isNull(currentFilePath)) {
                            uploadVoice(currentFilePath);
                        }
                    }
                }
            }
        });
        // Plays or pauses the recorded clip on mMediaPlayer. The completion listener restores the
        // listen icon when playback reaches the end; a pause restores it at once.
        mLlRecordListen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NoDoubleClickUtil.isDoubleClick()) {
                    if (mMediaPlayer != null) {
                        if (!mMediaPlayer.isPlaying()) {
                            mIvRecordListen.setImageResource(R.drawable.ic_living_recording);
                            try {
                                mMediaPlayer.start();
                                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        mIvRecordListen.setImageResource(R.drawable.ic_living_record_listen);
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            mIvRecordListen.setImageResource(R.drawable.ic_living_record_listen);
                            mMediaPlayer.pause();
                        }
                    }
                }
            }
        });
        // Discards the recorded clip and returns the recorder to state 0 without uploading
        // anything.
        mLlRestart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reStartVoiceAll();
            }
        });
        // Opens UploadPPTActivity with the course detail. When that screen posts on tag
        // upload_ppt, onEventPpt refetches the detail and rebuilds the banner.
        mLinePpt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NoDoubleClickUtil.isDoubleClick()) {
                    Intent intent = new Intent(LivingRecordingActivity.this, UploadPPTActivity.class);
                    intent.putExtra("curriculumDetail", curriculumData);
                    startActivity(intent);
                }
            }
        });
        // Picks one to three compressed images from the gallery. The result comes back to
        // onActivityResult under PictureConfig.CHOOSE_REQUEST. selectImgList is cleared first, so
        // no earlier pick is preselected.
        mLlPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NoDoubleClickUtil.isDoubleClick()) {
                    selectImgList.clear();
                    PictureSelector.create(LivingRecordingActivity.this)
                            .openGallery(PictureMimeType.ofImage())
                            .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎
                            .theme(R.style.picture_default_style)
                            .maxSelectNum(3)// 最大图片选择数量
                            .minSelectNum(1)// 最小选择数量
                            .selectionMode(PictureConfig.MULTIPLE)// 多选
                            .previewImage(true)// 是否可预览图片
                            .previewVideo(false)// 是否可预览视频
                            .isCamera(false)// 是否显示拍照按钮
                            .compress(true)// 是否压缩
                            .glideOverride(800, 800)// 设置Glide加载图片的大小
                            .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验（图片滑动一半即可看到上一张是否选中）
                            .isGif(false)// 是否显示gif图片
                            .openClickSound(false)// 拍照或视频的时候是否播放快门声
                            .selectionMedia(selectImgList)//是否传入已选图片
                            .recordVideoSecond(10)//录制视频秒数
                            .forResult(PictureConfig.CHOOSE_REQUEST);
                }
            }
        });
        // Takes one compressed photo with the camera. It shares CHOOSE_REQUEST with the gallery,
        // so the same upload path handles it.
        mLlShoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NoDoubleClickUtil.isDoubleClick()) {
                    PictureSelector.create(LivingRecordingActivity.this)
                            .openCamera(PictureMimeType.ofImage())
                            .loadImageEngine(GlideEngine.createGlideEngine())
                            .compress(true)// 是否压缩
                            .forResult(PictureConfig.CHOOSE_REQUEST);
                }
            }
        });
        // Picks a single video. Its own request code, 1001, sends it to the size check and
        // optional compression in onActivityResult.
        mLineVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NoDoubleClickUtil.isDoubleClick()) {
                    PictureSelector.create(LivingRecordingActivity.this)
                            .openGallery(PictureMimeType.ofVideo())
                            .loadImageEngine(GlideEngine.createGlideEngine())
                            .theme(R.style.picture_default_style)
                            .maxSelectNum(1)
                            .minSelectNum(1)
                            .selectionMode(PictureConfig.SINGLE)
                            .previewVideo(true)
                            .isCamera(false)
                            .compress(true)
                            .isGif(false)
                            .openClickSound(false)
                            .selectionMedia(null)
                            .forResult(1001);
                }
            }
        });
        // Sends the trimmed input as a text message, and shows a toast for blank input. While
        // live, the text goes over the websocket with code 110 and its row appears when the echo
        // arrives. Otherwise insertMessage is called with messageType 1 and the reply row is
        // appended.
        mBtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NoDoubleClickUtil.isDoubleClick()) {
                    if (!StringUtils1.isNull(mEdInput.getText().toString().trim())) {
                        if (QywkAppUtil.isNetworkAvailableMsg(LivingRecordingActivity.this, R.string.error_network)) {
                            if(isLiving){
                                JSONObject json = new JSONObject();
                                try {
                                    json.put("role", "1");
                                    json.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                                    json.put("code", "110");
                                    json.put("content",mEdInput.getText().toString().trim());
                                    Log.i("WebSocket", "发送消息");
                                    MyWebSocketClient.getInstance(getApplicationContext()).send(json.toString());
                                } catch (Exception e) {
                                    Log.i("WebSocket", "发送消息失败" + e.toString());

                                    e.printStackTrace();
                                }
                            }else{
                                Map<String, Object> map = new HashMap<>();
                                map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                                map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
                                map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                                map.put("qywkUserName", TasksLocalDataSource.getPersonalInfo().getUser().getNickname());
                                map.put("userHeadImage", TasksLocalDataSource.getPersonalInfo().getUser().getHeadImage());
                                map.put("qywkCurriculumUserTypeId", "2");
                                map.put("qywkCurriculumId", curriculumId);
                                map.put("message", mEdInput.getText().toString().trim());
                                map.put("messageType", "1");
                                String json = JSON.toJSONString(map);

                                mRequest.requestWithDialog(ServiceInject.personalService.insertMessage(FormUtil.transitionRequest(json)), new OnResponseErrorListener<InsertMessageBean>() {
                                    @Override
                                    public void onResponse(InsertMessageBean bean) {
                                        recordingAdapter.addToEnd(bean);
                                        mRvMessage.scrollToPosition(recordingAdapter.getItemCount() - 1);
                                    }

                                    @Override
                                    public void onError(int code, String errorMsg) {
                                        ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                                        ToastUtils.showShort(errorMsg);
                                    }
                                }, false);
                            }
                            // The field is cleared as soon as the send is issued, whatever its
                            // outcome. If the network check fails, the text is kept.
                            mEdInput.setText("");
                        }
                    } else {
                        ToastUtils.showShort("不能发送空消息");
                    }
                }
            }
        });
        // Shows or hides the banner and switches the button label to match the new value of
        // isShowPPT.
        mBtnPpt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowPPT) {
                    mBanner.setVisibility(View.GONE);
                    mBtnPpt.setText("展示课件");
                    isShowPPT = false;
                } else {
                    isShowPPT = true;
                    mBanner.setVisibility(View.VISIBLE);
                    mBtnPpt.setText("隐藏课件");
                }
            }
        });
        // Toggles the audience bar and the barrage list together, flips isDan, and switches the
        // button between two labels.
        mTvPeopleClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDan) {
                    mLlPeople.setVisibility(View.GONE);
                    mTvPeopleClose.setText("弹");
                    mLvDan.setVisibility(View.GONE);
                    isDan = false;
                } else {
                    mLlPeople.setVisibility(View.VISIBLE);
                    mTvPeopleClose.setText("关");
                    mLvDan.setVisibility(View.VISIBLE);
                    isDan = true;
                }
            }
        });
        // Shows OtherMsgFragment, built from curriculumData, as a dialog tagged CHATMSG.
        mLinePingLun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NoDoubleClickUtil.isDoubleClick()) {
                    OtherMsgFragment chatMsgFragment = new OtherMsgFragment(curriculumData);
                    chatMsgFragment.show(getSupportFragmentManager(), "CHATMSG");
                }
            }
        });
        // Acts only while live: it sends code 101 and leaves the button as it is. The icon and
        // label change later, when sysCode 600 or 601 arrives in onEventLivingSendMsg.
        mLlNoSpeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NoDoubleClickUtil.isDoubleClick()) {
                    if (QywkAppUtil.isNetworkAvailableMsg(LivingRecordingActivity.this, R.string.error_network)) {
                        if(isLiving){
                            JSONObject json = new JSONObject();
                            try {
                                json.put("role", "1");
                                json.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                                json.put("code", "101");

                                Log.i("WebSocket", "发送消息");
                                MyWebSocketClient.getInstance(getApplicationContext()).send(json.toString());
                            } catch (Exception e) {
                                Log.i("WebSocket", "发送消息失败" + e.toString());

                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
        // The checkbox has already toggled itself by the time onClick runs, so each cancel path
        // puts it back: to checked when ending is cancelled, and to unchecked when starting is
        // cancelled.
        mCheckboxLiving.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLiving) {
                    View inflate = LayoutInflater.from(LivingRecordingActivity.this).inflate(R.layout.dialog_msg_dialog, null);
                    CenterDialogView centerDialogView = new CenterDialogView(LivingRecordingActivity.this, inflate, false);
                    TextView tv_dialog_title = inflate.findViewById(R.id.tv_dialog_title);
                    tv_dialog_title.setText("确认结束直播？");
                    inflate.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Ending live sends code 109 and leaves the loading dialog up. The
                            // screen closes when sysCode 900 comes back, and that handler also
                            // closes the dialog.
                            if (QywkAppUtil.isNetworkAvailableMsg(LivingRecordingActivity.this, R.string.error_network)) {
                                showLoadingDialog();
                                JSONObject json = new JSONObject();
                                try {
                                    json.put("role", "1");
                                    json.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                                    json.put("code", "109");
                                    Log.i("WebSocket", "发送消息");
                                    MyWebSocketClient.getInstance(getApplicationContext()).send(json.toString());
                                } catch (Exception e) {
                                    Log.i("WebSocket", "发送消息失败" + e.toString());
                                    e.printStackTrace();
                                }
                            }
                            centerDialogView.dismiss();
                        }
                    });
                    inflate.findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            centerDialogView.dismiss();
                            mCheckboxLiving.setChecked(true);
                        }
                    });
                    centerDialogView.show();
                }else {

                    View inflate = LayoutInflater.from(LivingRecordingActivity.this).inflate(R.layout.layout_open_living_dialog, null);
                    CenterDialogView centerDialogView = new CenterDialogView(LivingRecordingActivity.this, inflate, false);
                    inflate.findViewById(R.id.tvMiss).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            centerDialogView.dismiss();
                            mCheckboxLiving.setChecked(false);
                        }
                    });
                    inflate.findViewById(R.id.tvSure).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Starting live launches LongConncetService, sets isLiving so later
                            // messages take the websocket route, and sends the start frame through
                            // startLive().
                            liveServiceIntent = new Intent(LivingRecordingActivity.this, LongConncetService.class);
                            startService(liveServiceIntent);
                            isLiving = true;
                            startLive();
                            centerDialogView.dismiss();
                        }
                    });
                    centerDialogView.show();
                }
            }
        });
        // Pushing an advert is allowed only while live. Code 120 is sent, and the confirmation
        // dialog appears when sysCode 800 arrives.
        mLlSendAdv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NoDoubleClickUtil.isDoubleClick()) {
                    if (isLiving) {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("role", "1");
                            json.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                            json.put("code", "120");
                            Log.i("WebSocket", "发送消息");
                            MyWebSocketClient.getInstance(getApplicationContext()).send(json.toString());
                        } catch (Exception e) {
                            Log.i("WebSocket", "发送消息失败" + e.toString());
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtils.showShort("未开启直播,无法推送广告");
                    }
                }
            }
        });
    }

    /**
     * Puts the recorder back to idle: it stops the preview player, hides restart and listen,
     * restores the start icon and the 0s/60s label, sets middleState to 0 and clears the recording
     * flags. It is called by the restart button, after a non-live voice insert, and for every echo
     * of the host's own message.
     */
    private void reStartVoiceAll() {
        mIvRecordListen.setImageResource(R.drawable.ic_living_record_listen);
        mMediaPlayer.stop();
        mLlRestart.setVisibility(View.GONE);
        mLlRecordListen.setVisibility(View.GONE);
        mIvStartVoice.setImageResource(R.drawable.ic_living_voice_start);
        mTvTime.setText("0s/60s");
        mTvState.setText("单击进行录音");
        middleState = 0;
        reset();
    }

    /**
     * Uploads the clip as multipart form data, with the file in part data, the upload token, a
     * timestamped .mp3 fileName and an audio type. On success insertVoice posts the returned URL.
     * An empty path or no network returns without sending anything.
     */
    private void uploadVoice(String voicePath) {
        if (TextUtils.isEmpty(voicePath)) {
            return;
        }
        if (!QywkAppUtil.isNetworkAvailableMsg(LivingRecordingActivity.this, R.string.error_network)) {
            return;
        }
        showLoadingDialog();
        // The part filename is the last path segment; for example, /dir/clip.mp3 gives clip.mp3.
        String name = voicePath.substring(voicePath.lastIndexOf("/") + 1);
        voiceBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        File file = new File(voicePath);
        RequestBody requestBody = RequestBody.create(MEDIA_OBJECT_STREAM, file);
        voiceBuilder.addFormDataPart("data", name, requestBody);
        voiceBuilder.addFormDataPart("token", getString(R.string.upload_token));
        voiceBuilder.addFormDataPart("name", "upload").addFormDataPart("fileName", System.currentTimeMillis() + ".mp3").addFormDataPart("mimeType", "audio/mp3");
        MultipartBody body = voiceBuilder.build();
        mRequest.requestWithDialog(ServiceInject.personalService.uploadNewFile(body), new OnResponseErrorListener<UploadImageBean>() {
            @Override
            public void onResponse(UploadImageBean bean) {
                // The loading dialog is closed here, and insertVoice opens it again for either
                // route until its own reply or echo closes it.
                closeLoadingDialog();
                insertVoice(bean.getUrl());
            }

            @Override
            public void onError(int code, String errorMsg) {
                closeLoadingDialog();
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.showShort(errorMsg);
            }
        }, false);
    }

    /**
     * Posts the uploaded voice URL with totalTime as messageTime. Live: code 112 goes over the
     * websocket, and the echo handler closes the loading dialog and resets the recorder. Not live:
     * insertMessage is called with messageType 3, and on success the row is appended and the
     * recorder reset here.
     */
    private void insertVoice(String url) {

        if (!QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            return;
        }
        Log.i("WebSocket", "发送消息"+String.valueOf(totalTime));
        if (isLiving) {
            showLoadingDialog();
            JSONObject json = new JSONObject();
            try {
                json.put("role", "1");
                json.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                json.put("code", "112");
                json.put("content",url);
                json.put("messageTime",String.valueOf(totalTime));
                Log.i("WebSocket", "发送消息");
                MyWebSocketClient.getInstance(getApplicationContext()).send(json.toString());
            } catch (Exception e) {
                Log.i("WebSocket", "发送消息失败" + e.toString());

                e.printStackTrace();
            }
        } else {
            showLoadingDialog();
            Map<String, Object> map = new HashMap<>();
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("qywkUserName", TasksLocalDataSource.getPersonalInfo().getUser().getNickname());
            map.put("userHeadImage", TasksLocalDataSource.getPersonalInfo().getUser().getHeadImage());
            map.put("qywkCurriculumUserTypeId", "2");
            map.put("qywkCurriculumId", curriculumId);
            map.put("message", url);
            map.put("messageTime", String.valueOf(totalTime));
            map.put("messageType", "3");
            String json = JSON.toJSONString(map);

            mRequest.requestWithDialog(ServiceInject.personalService.insertMessage(FormUtil.transitionRequest(json)), new OnResponseErrorListener<InsertMessageBean>() {
                @Override
                public void onResponse(InsertMessageBean bean) {
                    closeLoadingDialog();
                    ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                    ToastUtils.showShort("发送成功");
                    recordingAdapter.addToEnd(bean);
                    mRvMessage.scrollToPosition(recordingAdapter.getItemCount() - 1);
                    reStartVoiceAll();
                }

                @Override
                public void onError(int code, String errorMsg) {
                    closeLoadingDialog();
                    ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                    ToastUtils.showShort(errorMsg);
                }
            }, false);
        }

    }

    /**
     * Hooks the adapter's image and video taps and the back arrow.
     */
    @SuppressLint("CheckResult")
    private void setListening() {
        recordingAdapter.setOnImageClickListener(new LivingRecordingAdapter.OnImageClickListener() {
            @Override
            public void onImageClick(GetStudioMessageListBean.ListBean listBean) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("big_image_info_bean", (Serializable) imageList);
                // The viewer receives the whole imageList and starts at the tapped image's index.
                // A row missing from imgMap gives index -1.
                bundle.putInt("CURRENT_ITEM", imageList.indexOf(imgMap.get(listBean.getId())));
                overridePendingTransition(0, 0);
                ARouterUtil.goActivity("/app/bigpic", bundle);
            }
        });
        recordingAdapter.setOnVideoClickListener(new LivingRecordingAdapter.OnVideoClickListener() {
            @Override
            public void onVideoClick(GetStudioMessageListBean.ListBean listBean) {
                Bundle bundle = new Bundle();
                // Video rows pass their message text, the uploaded URL, as VIDEO_PATH to the video
                // route.
                bundle.putString("VIDEO_PATH", listBean.getMessage());
                ARouterUtil.goActivity("/personal/video", bundle);
            }
        });
        // The back arrow finishes directly, throttled to one tap per second. The preview player is
        // released in onDestroy rather than here.
        RxView.clicks(mLlBack).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> finish());
    }

    /**
     * Requests deletion of message id for this course and shows a toast on success. The adapter
     * rows are not changed here, and errors are ignored.
     */
    private void delMsg(String id) {
        if (!QywkAppUtil.isNetworkAvailableMsg(LivingRecordingActivity.this, R.string.error_network)) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
        map.put("id", id);
        map.put("qywkCurriculumId", curriculumId);
        String json = JSON.toJSONString(map);
        mRequest.requestWithDialog(ServiceInject.personalService.deleteMessage(FormUtil.transitionRequest(json)), new OnResponseErrorListener<String>() {
            @Override
            public void onResponse(String bean) {
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.showShort("删除成功");
            }

            @Override
            public void onError(int code, String errorMsg) {

            }
        }, false);
    }

    /**
     * Handles picker results, and only when resultCode is RESULT_OK. Image and video results each
     * go through uploadNewFile and then to insertImg or insertVideo with the returned URL.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Image pick or camera shot: every compressed file becomes a data part of one
                // multipart request, so up to three images share a single upload and a single
                // returned URL, which insertImg posts. The picker's image cache is then deleted.
                case PictureConfig.CHOOSE_REQUEST:
                    selectImgList = PictureSelector.obtainMultipleResult(data);
                    imgBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                    for (int i = 0; i < selectImgList.size(); i++) {
                        File file = new File(selectImgList.get(i).getCompressPath());
                        RequestBody requestBody = RequestBody.create(MEDIA_OBJECT_STREAM, file);
                        String name = selectImgList.get(i).getCompressPath().substring(selectImgList.get(i).getCompressPath().lastIndexOf("/") + 1);
                        imgBuilder.addFormDataPart("data", name, requestBody);
                    }
                    // One timestamped .jpeg fileName and the image/jpeg type are sent for the
                    // whole batch, however many files it has.
                    imgBuilder.addFormDataPart("name", "upload").addFormDataPart("token", getString(R.string.upload_token)).addFormDataPart("fileName", System.currentTimeMillis() + ".jpeg").addFormDataPart("mimeType", "image/jpeg");
                    MultipartBody body = imgBuilder.build();
                    mRequest.requestWithDialog(ServiceInject.personalService.uploadNewFile(body), new OnResponseErrorListener<UploadImageBean>() {
                        @Override
                        public void onResponse(UploadImageBean bean) {
                            insertImg(bean.getUrl());
                            PictureFileUtils.deleteCacheDirFile(LivingRecordingActivity.this, PictureMimeType.ofImage());
                        }

                        @Override
                        public void onError(int code, String errorMsg) {
                            ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                            ToastUtils.showShort(errorMsg);
                        }
                    }, false);
                    break;
                // Video: files over 30 MiB are refused with a toast, files up to 5 MiB (5,242,880
                // bytes) are uploaded as picked, and anything in between is first compressed by
                // CompressVideoUtils. A 12 MiB file, for example, takes the compression path.
                case 1001:
                    videoList = PictureSelector.obtainMultipleResult(data);
                    videoBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                    // Only the first result is used. Any exception in this block, an empty list
                    // included, is caught below and only printed.
                    videoFile = new File(videoList.get(0).getPath());
                    try {
                        if (FileUtil.getFileSize(videoFile)
                                > (VIDEO_DEFAULT_MAX * 1024 * 1024)) {
                            ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                            ToastUtils.showShort("仅支持" + VIDEO_DEFAULT_MAX + "M以下的视频上传");
                            return;
                        } else {
                            if(FileUtil.getFileSize(videoFile)<=5*1024*1024){
                                isCompression = false;
                                String name = videoList.get(0).getPath().substring(videoList.get(0).getPath().lastIndexOf("/") + 1);
                                videoList.get(0).getPath().substring(videoList.get(0).getPath().lastIndexOf(".") + 1);
                                RequestBody requestBody = RequestBody.create(MEDIA_OBJECT_STREAM, videoFile);
                                videoBuilder.addFormDataPart("data", name, requestBody).addFormDataPart("name", "upload").addFormDataPart("token", getString(R.string.upload_token)).addFormDataPart("fileName", System.currentTimeMillis() + ".mp4").addFormDataPart("mimeType", "video/mp4");
                                MultipartBody bodyvideo = videoBuilder.build();
                                showLoadingDialog();
                                mRequest.requestWithDialog(ServiceInject.personalService.uploadNewFile(bodyvideo), new OnResponseErrorListener<UploadImageBean>() {
                                    @Override
                                    public void onResponse(UploadImageBean bean) {
                                        closeLoadingDialog();
                                        insertVideo(bean.getUrl());
                                    }
                                    @Override
                                    public void onError(int code, String errorMsg) {
                                        closeLoadingDialog();
                                        ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                                        ToastUtils.showShort(errorMsg);
                                    }
                                }, false);
                            }else {
                                // isCompression tells insertVideo to delete the compressed copy
                                // later. A failed compression only shows a toast and uploads
                                // nothing.
                                isCompression=true;
                                CompressVideoUtils.getLowVideo(this, videoList.get(0).getPath(), new CompressVideoUtils.CompressVideoListener() {
                                    @Override
                                    public void onSuccess(String compressPath) {
                                        // videoFile is switched to the compressed file, so
                                        // insertVideo deletes that copy and not the picked
                                        // original.
                                        videoFile = new File(compressPath);
                                        String name=compressPath.substring(compressPath.lastIndexOf("/") + 1);
                                        compressPath.substring(compressPath.lastIndexOf(".") + 1);
                                        RequestBody requestBody = RequestBody.create(MEDIA_OBJECT_STREAM, videoFile);
                                        videoBuilder.addFormDataPart("data", name, requestBody).addFormDataPart("name", "upload").addFormDataPart("token", getString(R.string.upload_token)).addFormDataPart("fileName", System.currentTimeMillis() + ".mp4").addFormDataPart("mimeType", "video/mp4");
                                        MultipartBody bodyvideo = videoBuilder.build();
                                        showLoadingDialog();
                                        mRequest.requestWithDialog(ServiceInject.personalService.uploadNewFile(bodyvideo), new OnResponseErrorListener<UploadImageBean>() {
                                            @Override
                                            public void onResponse(UploadImageBean bean) {
                                                closeLoadingDialog();
                                                insertVideo(bean.getUrl());
                                            }
                                            @Override
                                            public void onError(int code, String errorMsg) {
                                                closeLoadingDialog();
                                                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                                                ToastUtils.showShort(errorMsg);
                                            }
                                        }, false);
                                    }
                                    @Override
                                    public void onFail() {
                                        ToastUtils.showShort("压缩失败，请重试");
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }


    /**
     * Posts the uploaded video URL: code 113 over the websocket while live, otherwise
     * insertMessage with messageType 4. After a successful HTTP insert, a compressed copy is
     * deleted and the row appended.
     */
    private void insertVideo(String url) {
        if (!QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            return;
        }
        if(isLiving){
            JSONObject json = new JSONObject();
            try {
                json.put("role", "1");
                json.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                json.put("code", "113");
                json.put("content",url);
                Log.i("WebSocket", "发送消息");
                MyWebSocketClient.getInstance(getApplicationContext()).send(json.toString());
            } catch (Exception e) {
                Log.i("WebSocket", "发送消息失败" + e.toString());

                e.printStackTrace();
            }

        }else {
            Map<String, Object> map = new HashMap<>();
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("qywkUserName", TasksLocalDataSource.getPersonalInfo().getUser().getNickname());
            map.put("userHeadImage", TasksLocalDataSource.getPersonalInfo().getUser().getHeadImage());
            map.put("qywkCurriculumUserTypeId", "2");
            map.put("qywkCurriculumId", curriculumId);
            map.put("message", url);
            map.put("messageType", "4");
            String json = JSON.toJSONString(map);

            mRequest.requestWithDialog(ServiceInject.personalService.insertMessage(FormUtil.transitionRequest(json)), new OnResponseErrorListener<InsertMessageBean>() {
                @Override
                public void onResponse(InsertMessageBean bean) {
                    if (isCompression) {
                        FileUtil.deleteDirectory(videoFile.getPath());
                    }
                    recordingAdapter.addToEnd(bean);
                    mRvMessage.scrollToPosition(recordingAdapter.getItemCount() - 1);
                }
                @Override
                public void onError(int code, String errorMsg) {
                    ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                    ToastUtils.showShort(errorMsg);
                }
            }, false);
        }

    }

    /**
     * Posts the uploaded image URL: code 111 over the websocket while live, otherwise
     * insertMessage with messageType 2.
     */
    private void insertImg(final String url) {
        if (!QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            return;
        }
        if(isLiving){
            JSONObject json = new JSONObject();
            try {
                json.put("role", "1");
                json.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                json.put("code", "111");
                json.put("content",url);
                Log.i("WebSocket", "发送消息");
                MyWebSocketClient.getInstance(getApplicationContext()).send(json.toString());
            } catch (Exception e) {
                Log.i("WebSocket", "发送消息失败" + e.toString());

                e.printStackTrace();
            }
        }else {
            Map<String, Object> map = new HashMap<>();
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("qywkUserName", TasksLocalDataSource.getPersonalInfo().getUser().getNickname());
            map.put("userHeadImage", TasksLocalDataSource.getPersonalInfo().getUser().getHeadImage());
            map.put("qywkCurriculumUserTypeId", "2");
            map.put("qywkCurriculumId", curriculumId);
            map.put("message", url);
            map.put("messageType", "2");
            String json = JSON.toJSONString(map);

            mRequest.requestWithDialog(ServiceInject.personalService.insertMessage(FormUtil.transitionRequest(json)), new OnResponseErrorListener<InsertMessageBean>() {
                @Override
                public void onResponse(InsertMessageBean bean) {
                    // When the HTTP reply is an image, it is added to imgMap under its id and
                    // appended to imageList, so the viewer can page to it.
                    if ("2".equals(bean.getMessage().getMessageType())) {
                        BigImageInfoBean bigImageInfoBean = new BigImageInfoBean();
                        if (bean.getMessage().getMessage().startsWith("http")) {
                            bigImageInfoBean.setBigImageUrl(bean.getMessage().getMessage());
                            bigImageInfoBean.setSmallImageUrl(bean.getMessage().getMessage() + "/1/w/300/h/300/q/75");
                        } else {
                            bigImageInfoBean.setBigImageUrl(TasksLocalDataSource.getImageDomain() + bean.getMessage().getMessage());
                            bigImageInfoBean.setSmallImageUrl(TasksLocalDataSource.getImageDomain() + bean.getMessage().getMessage() + "/1/w/300/h/300/q/75");
                        }
                        imgMap.put(bean.getMessage().getId(), bigImageInfoBean);
                        imageList.add(bigImageInfoBean);
                    }
                    recordingAdapter.addToEnd(bean);
                    mRvMessage.scrollToPosition(recordingAdapter.getItemCount() - 1);
                }
                @Override
                public void onError(int code, String errorMsg) {
                    ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                    ToastUtils.showShort(errorMsg);
                }
            }, false);
        }

    }

    /**
     * Android 6.0+ 录音动态权限处理
     *
     * @return 是否已有录音权限
     */
    public boolean requestAudio(Activity context) {
        // On 6.0 and later, record-audio is requested with code 100 if it is missing, and false is
        // returned, so the calling tap ends there and the tab must be tapped again after granting.
        // Below 6.0, true is returned without a check.
        if (afterM()) {
            if (context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                context.requestPermissions(new String[]{
                        Manifest.permission.RECORD_AUDIO
                }, REQUEST_CODE_ASK_PERMISSIONS);
                return false;
            } else {
                return true;
            }
        }
        return true;
    }


    /**
     * Request code for the record-audio request in requestAudio(). The combined request from the
     * voice tab uses 900.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 100;

    private boolean afterM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Recorder-ready callback from AudioManager. It is posted to mHandler, not handled inline, so
     * isRecording and the counter thread are set up on the main thread.
     */
    @Override
    public void wellPrepared() {
        //录音准备完毕
        mHandler.sendEmptyMessage(MSG_AUDIO_PREPARED);
    }

    /**
     * Clears the recording flags and mTime while holding the same lock the counter thread uses,
     * which makes that thread leave its loop at its next check.
     */
    private void reset() {
        synchronized (this) {
            isRecording = false;
            isHandleRecording = false;
            isRecording = false;
            mTime = 0;
        }
    }

    /**
     * Schedules the first timer tick one second ahead; each tick schedules the next.
     */
    public void countTimes() {
        timeHandler.sendEmptyMessageDelayed(200, 1000);
    }

    /**
     * Drops any pending tick and refills the counter to 60 for the next recording.
     */
    public void cancelTimes() {
        timeHandler.removeMessages(200);
        time = 60;
    }

    /**
     * One-second tick. While time is above 0, it posts the next tick, shows elapsed seconds as
     * (int)(mTime+1) (mTime 4.3 shows 5s/60s) and counts down. When time is 0, it does the same
     * stop as the manual button: release, save the path and totalTime, prepare the preview, and
     * move to state 2.
     */
    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 200:
                    if (time > 0) {
                        timeHandler.sendEmptyMessageDelayed(200, 1000);
                        mTvTime.setText((int) (mTime+1) + "s/60s");
                        time--;
                    } else {
                        mAudioManager.release();
                        // This marks the automatic stop, and the reset() at the end of this branch
                        // clears it again in the same pass.
                        isHandleRecording = true;
                        currentFilePath = mAudioManager.getCurrentFilePath();
                        mIvStartVoice.setImageResource(R.drawable.ic_living_send);
                        mTvState.setText((int) mTime + "秒语音可发送");
                        mTvTime.setText((int) mTime + "s/60s");
                        cancelTimes();
                        totalTime= (int) mTime;
                        mLlRestart.setVisibility(View.VISIBLE);
                        mLlRecordListen.setVisibility(View.VISIBLE);
                        middleState = 2;
                        try {
                            mMediaPlayer.reset();
                            mMediaPlayer.setDataSource(currentFilePath);
                            mMediaPlayer.setAudioStreamType(android.media.AudioManager.STREAM_MUSIC);
                            mMediaPlayer.prepareAsync();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        reset();
                    }
                    break;
            }
        }
    };
    /**
     * Tears down in this order: the timer, the recording flags (which ends the counter thread),
     * pending mHandler messages, list audio, the preview player, the recorder, and then the static
     * alive flag and the EventBus registration.
     */
    @Override
    protected void onDestroy() {
        cancelTimes();
        reset();
        mHandler.removeCallbacksAndMessages(null);
        if (recordingAdapter != null) {
            // Releases the list's voice player.
            recordingAdapter.stopAllVoice();
        }
        if(mMediaPlayer != null) {
            if(mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();                //停止播放录音
            }
            mMediaPlayer.release();            //释放MediaPlayer资源
            mMediaPlayer = null;
        }

        if(mAudioManager != null) {
            //释放录音
            mAudioManager.release();
        }
        Constant.isLivingAlive=false;
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }
    /**
     * Receives websocket frames as JSON strings on tag living_send_msg and dispatches on sysCode.
     * A parse error or missing field is caught and printed, and the screen is left as it was.
     */
    @Subscriber(tag = "living_send_msg")
    public void onEventLivingSendMsg(String event) {
        Log.e("WebSocket", "你终于来消息了"+event);
        try {
            JSONObject json = new JSONObject(event);
            // 600 and 601 switch the speak control between its two icons and labels and show or
            // hide mTvDoNotSpeak. This is how the result of code 101 reaches the UI.
            if (StringUtils1.getString(json, "sysCode").equals("600")) {
                mIvSpeak.setImageResource(R.drawable.ic_living_not_speaking);
                mTvSpeak.setText("取消禁言");
                mTvDoNotSpeak.setVisibility(View.VISIBLE);
            } else if (StringUtils1.getString(json, "sysCode").equals("601")) {
                mIvSpeak.setImageResource(R.drawable.ic_living_not_speak);
                mTvSpeak.setText("全员禁言");
                mTvDoNotSpeak.setVisibility(View.GONE);
            }else if (StringUtils1.getString(json, "sysCode").equals("900")) {
                closeLoadingDialog();
                Constant.isLivingAlive = false;
                finish();
            }else if (StringUtils1.getString(json, "sysCode").equals("500")) {
                // identity 1 is the echo of this host's own message. It closes the loading dialog,
                // registers images in imgMap and imageList, confirms voice with a toast, resets
                // the recorder and appends a row built from the frame fields.
                if (StringUtils1.getString(json, "identity").equals("1")) {
                    closeLoadingDialog();
                    if("2".equals(StringUtils1.getString(json, "msType"))){
                        BigImageInfoBean bigImageInfoBean = new BigImageInfoBean();
                        if (StringUtils1.getString(json, "message").startsWith("http")) {
                            bigImageInfoBean.setBigImageUrl(StringUtils1.getString(json, "message"));
                            bigImageInfoBean.setSmallImageUrl(StringUtils1.getString(json, "message") + "/1/w/300/h/300/q/75");
                        }else {
                            bigImageInfoBean.setBigImageUrl(TasksLocalDataSource.getImageDomain() + StringUtils1.getString(json, "message"));
                            bigImageInfoBean.setSmallImageUrl(TasksLocalDataSource.getImageDomain() + StringUtils1.getString(json, "message") + "/1/w/300/h/300/q/75");
                        }
                        imgMap.put(""+StringUtils1.getString(json, "messageId"), bigImageInfoBean);
                        imageList.add(imgMap.get(StringUtils1.getString(json, "messageId")));
                    }

                    if("3".equals(StringUtils1.getString(json, "msType"))){
                        ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                        ToastUtils.showShort("发送成功");
                    }
                    // reStartVoiceAll runs for every own echo, not only voice ones, so it also
                    // stops the preview player.
                    reStartVoiceAll();
                    GetStudioMessageListBean.ListBean bean = new GetStudioMessageListBean.ListBean();
                    bean.setId(StringUtils1.getString(json, "messageId"));
                    bean.setQywkUserId(TasksLocalDataSource.getPersonalInfo().getUser().getId());
                    bean.setMessage(StringUtils1.getString(json, "message"));
                    bean.setMessageTime(StringUtils1.getString(json, "messageTime"));
                    bean.setMessageType(StringUtils1.getString(json,"msType" ));
                    recordingAdapter.addToEnd(bean);
                    // The scroll waits for the next layout pass, so that the new row exists. The
                    // listener removes itself, so it fires only once.
                    mRvMessage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            mRvMessage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            mRvMessage.scrollToPosition(recordingAdapter.getItemCount() - 1);
                        }
                    });
                }else if(StringUtils1.getString(json, "identity").equals("0")){
                    JSONObject obj= json.getJSONObject("obj");
                    LivingDanBean livingDanBean=new LivingDanBean();
                    livingDanBean.setIdentity("1");
                    livingDanBean.setHeadImage(StringUtils1.getString(obj,"headImage"));
                    livingDanBean.setMsg(StringUtils1.getString(json,"message"));
                    if(danList.size()<3){
                        danList.add(livingDanBean);
                    }else {
                        danList.remove(0);
                        danList.add(livingDanBean);
                    }
                    // A new adapter is set for every message. This one leaves the text colour
                    // unchanged.
                    CommonAdapter<LivingDanBean> adapter=new CommonAdapter<LivingDanBean>(this,danList,R.layout.living_dan_item) {
                        @Override
                        public void convert(CommonViewHolder holder, LivingDanBean item) {
                            TextView tv_message_text = holder.getView(R.id.tv_message_text);
                            tv_message_text.setText(item.getMsg());
                            ImageView iv_avatar=holder.getView(R.id.iv_avatar);
                            QywkGlideUtil.roundImage(LivingRecordingActivity.this,TasksLocalDataSource.getImageDomain()+item.getHeadImage(),iv_avatar);
                        }
                    };
                    mLvDan.setAdapter(adapter);
                } else if(StringUtils1.getString(json, "identity").equals("2")){
                    JSONObject obj= json.getJSONObject("obj");
                    LivingDanBean livingDanBean=new LivingDanBean();
                    if(StringUtils1.getString(json, "msType").equals("5")){
                        livingDanBean.setIdentity("3");
                    }else {
                        livingDanBean.setIdentity("2");
                    }
                    livingDanBean.setHeadImage(StringUtils1.getString(obj,"headImage"));
                    livingDanBean.setMsg(StringUtils1.getString(json,"message"));
                    if(danList.size()<3){
                        danList.add(livingDanBean);
                    }else {
                        danList.remove(0);
                        danList.add(livingDanBean);
                    }
                    // This adapter colours identity 1 orange and identity 3 red. Because danList
                    // is shared, entries added by the identity 0 branch are drawn orange once this
                    // adapter redraws them.
                    CommonAdapter<LivingDanBean> adapter=new CommonAdapter<LivingDanBean>(this,danList,R.layout.living_dan_item) {
                        @Override
                        public void convert(CommonViewHolder holder, LivingDanBean item) {
                            TextView tv_message_text = holder.getView(R.id.tv_message_text);
                            tv_message_text.setText(item.getMsg());
                            if(item.getIdentity().equals("1")){
                                tv_message_text.setTextColor(getResources().getColor(R.color.qxorange));
                            }else if(item.getIdentity().equals("3")){
                                tv_message_text.setTextColor(Color.RED);
                            }
                            ImageView iv_avatar=holder.getView(R.id.iv_avatar);
                            QywkGlideUtil.roundImage(LivingRecordingActivity.this,TasksLocalDataSource.getImageDomain()+item.getHeadImage(),iv_avatar);
                        }
                    };
                    mLvDan.setAdapter(adapter);
                }
            }else  if (StringUtils1.getString(json, "sysCode").equals("201")) {
                JSONObject obj = json.getJSONObject("obj");
                mTvVipCount.setText(QywkAppUtil.getAboutNum(StringUtils1.getString(obj,"vipListeners")));
                mTvNoVipCount.setText(QywkAppUtil.getAboutNum(StringUtils1.getString(obj,"genListeners")));
                mTvPeopleNum.setText(QywkAppUtil.getAboutNum(StringUtils1.getString(obj,"listenersCount")));
            }else if (StringUtils1.getString(json, "sysCode").equals("800")) {
                View inflate = LayoutInflater.from(this).inflate(R.layout.base_dialog_ok, null);
                dialogView = new CenterMatchParentDialogView(this, inflate, true);
                TextView tv_msg = inflate.findViewById(R.id.tv_msg);
                tv_msg.setText("推送广告成功");
                dialogView.show();
                handler.sendEmptyMessageDelayed(200, 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for the studio status. '1' means live is already on: the checkbox is checked, the label
     * changed, the connection service started and the start frame sent. Any other value, an empty
     * reply, an error or no network leaves isLiving false.
     */
    private void initLivingState() {
        if (!QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
        map.put("id", curriculumId);
        String json = JSON.toJSONString(map);
        mRequest.requestWithDialog(ServiceInject.personalService.getStudioStatus(FormUtil.transitionRequest(json)), new OnResponseErrorListener<String>() {
            @Override
            public void onResponse(String bean) {
                if (!StringUtils1.isNull(bean)) {
                    if (bean.equals("1")) {
                        isLiving = true;
                        mCheckboxLiving.setChecked(true);
                        mTvLiving.setText("关闭直播");
                        Log.i("WebSocket", "---我不开---");
                        liveServiceIntent = new Intent(LivingRecordingActivity.this, LongConncetService.class);
                        startService(liveServiceIntent);
                        startLive();
                    } else {
                        isLiving = false;

                    }
                } else {
                    isLiving = false;
                }
            }
            @Override
            public void onError(int code, String errorMsg) {

            }
        }, false);
    }

    /**
     * Sends the start frame: role 1, code 100, the host's id and head image, and the course id
     * from Constant.living_curr_id, which start() set. Failures while building or sending the
     * frame are swallowed.
     */
    private void startLive() {
        try {
            // 发送的总json对象
            JSONObject json = new JSONObject();
            try {
                json.put("role", "1");
                json.put("code", "100");
                json.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                json.put("headImage", TasksLocalDataSource.getPersonalInfo().getUser().getHeadImage());
                json.put("qywkCurriculumId",Constant.living_curr_id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            //启动直播
            MyWebSocketClient.getInstance(getApplicationContext()).send(json.toString());

        }  catch (Exception e) {
        }
    }
      /**
       * Advert confirmation dialog, kept in a field so that handler can dismiss it a second later.
       */
      private CenterMatchParentDialogView dialogView;


      /**
       * Refetches the course detail after a PPT upload and rebuilds the banner the same way
       * curriculumData() does, without reloading messages. pptFile is tested only for null, so an
       * empty string goes to the split branch and yields one entry that is just the image domain.
       */
      @Subscriber(tag="upload_ppt")
      public void onEventPpt(String event){
          if (!QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
              return;
          }
          Map<String, Object> map = new HashMap<>();
          map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
          map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
          map.put("id", curriculumId);
          String json = JSON.toJSONString(map);

          mRequest.requestWithDialog(ServiceInject.homeService.homeCurriculumDetail(FormUtil.transitionRequest(json)), new OnResponseErrorListener<HomeCurriculumDetailBean>() {
              @Override
              public void onResponse(HomeCurriculumDetailBean bean) {
                  curriculumData = bean;
                  String pptFile = bean.getCurriculum().getPptFile();
                  if (pptFile==null) {
                      isShowPPT = false;
                      mBtnPpt.setVisibility(View.GONE);
                      mBanner.setVisibility(View.GONE);
                  } else {
                      imgList.clear();
                      String pptFile1 = bean.getCurriculum().getPptFile();
                      int separatorCount = QywkAppUtil.appearNumber(pptFile1, "#");
                      String[] pptArray = pptFile1.split("#");
                      isShowPPT = true;
                      mBtnPpt.setVisibility(View.VISIBLE);
                      mBanner.setVisibility(View.VISIBLE);
                      mBtnPpt.setText("隐藏课件");
                      for (int i = 0; i < separatorCount; i++) {
                          pptArray = pptFile1.split("#");
                      }
                      List<String> pptList = Arrays.asList(pptArray);
                      for (int i = 0; i < pptList.size(); i++) {
                          if (pptList.get(i).toString().startsWith("http")) {
                              imgList.add(pptList.get(i).toString());
                          } else {
                              imgList.add(TasksLocalDataSource.getImageDomain() + pptList.get(i));
                          }
                      }
                      mBanner.setImages(imgList)
                              .setImageLoader(new GlideImageLoader())
                              .setOnBannerListener(new OnBannerListener() {
                                  @Override
                                  public void OnBannerClick(int position) {

                                  }
                              })
                              .start();
                  }
              }

              @Override
              public void onError(int code, String errorMsg) {

              }
          }, false);
      }

}
