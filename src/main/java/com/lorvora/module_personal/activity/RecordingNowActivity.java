/*
 * Runs the screen where a course is recorded as a chat-style stream of text, voice, image and
 * video messages, with an optional banner of PPT slide images above it. Each onResume reloads the
 * course detail. The first successful load also fetches the newest page of messages, and
 * pull-to-refresh then pages backward from the startId cursor. Media is sent in two steps: a
 * multipart upload returns a server file name, then an insert-message request with messageType 1
 * to 4 posts it and the returned item is appended to the adapter. Fields set before an upload,
 * such as voiceSeconds, videoFile and isCompression, are read later by the insert callbacks.
 */
package com.lorvora.module_personal.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jakewharton.rxbinding2.view.RxView;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.lorvora.data_lib.bean.home.HomeCurriculumDetailBean;
import com.lorvora.data_lib.bean.personal.BigImageInfoBean;
import com.lorvora.data_lib.bean.personal.DraftsCurriculumListBean;
import com.lorvora.data_lib.bean.personal.InsertMessageBean;
import com.lorvora.data_lib.bean.personal.SelectMessageBean;
import com.lorvora.data_lib.bean.personal.UploadAudioBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.data_lib.widget.GlideImageLoader;
import com.lorvora.lib.api.ConstantUrl;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.picture.GlideEngine;
import com.lorvora.lib.utils.ARouterUtil;
import com.lorvora.lib.utils.ButtomDialogView;
import com.lorvora.lib.utils.CompressVideoUtils;
import com.lorvora.lib.utils.FileUtil;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.PermissionUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.lib.utils.UMShareUtil;
import com.lorvora.lib.widget.FullyGridLayoutManager;
import com.lorvora.module_personal.R;
import com.lorvora.module_personal.adapter.RecordingAdapter;
import com.lorvora.module_personal.chatinput.AudioLPCKRecordButton;
import com.lorvora.module_personal.chatinput.AudioRecordButton;
import com.lorvora.module_personal.chatinput.ChatInput;
import com.lorvora.module_personal.chatinput.ChatInputFragment;
import com.lorvora.module_personal.chatinput.RecordFragment;
import com.lorvora.module_personal.fragment.OtherMsgFragment;
import com.lorvora.module_personal.recording.activity.UploadPPTActivity;
import com.lorvora.module_personal.widget.DraftBoxSaveDialog;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.simple.eventbus.EventBus;

public class RecordingNowActivity extends BaseActivity {
    /**
     * Content type shared by every multipart file part in this screen: voice files, chat images
     * and videos are all sent as raw octet streams, whatever their real format.
     */
    private static final MediaType MEDIA_OBJECT_STREAM = MediaType.parse("application/octet-stream");
    private RelativeLayout mRelAll;
    private RelativeLayout mRlTitle;
    private LinearLayout mLlBack;
    private LinearLayout mLineOk;
    private TextView mTvTitle;
    private View mLineView;
    private Banner mBanner;
    private LinearLayout mLineHead;
    private ImageView mIvHeade;
    private ImageView mIvVerified;
    private TextView mTvName;
    private Button mBtnShare;
    private Button mBtnPpt;
    private LinearLayout mLineMessage;
    private SmartRefreshLayout mSrRefersh;
    private RecyclerView mRvMessage;
    ChatInput mChatInput;
    private LinearLayout mLineStorage;
    /**
     * Mirrors whether mBanner is currently visible. It is set to true when the course has a
     * pptFile and flipped by the PPT button, so the toggle and the detail load must both update it
     * to stay in step with the view.
     */
    private boolean isShowPPT = false;
    /**
     * Full image URLs for the PPT banner, one per '#'-separated entry of the course's pptFile. It
     * is cleared before each rebuild so repeated onResume loads do not stack duplicates.
     */
    private List<String> imgList = new ArrayList<>();
    private String curriculumId;
    /**
     * Makes sure only the first successful course-detail response triggers initMsgData. Later
     * onResume reloads refresh only the header and banner, leaving the already loaded message list
     * alone.
     */
    private boolean isFirstReq = true;
    /**
     * Paging cursor: the id of the oldest message received so far. initMsgData sets it from the
     * first page and getMsgData advances it. It stays null until a first page with messages has
     * arrived, and getMsgData does nothing while it is empty.
     */
    private String startId;
    /**
     * Number of messages asked for per page, sent as the string "10" in both the first-page and
     * the older-page requests.
     */
    private int pageSize = 10;
    /**
     * Maps a message id to its image bean, so a tapped image message can be found in imageList by
     * identity. LinkedHashMap keeps insertion order, but only the lookups are used here.
     */
    private Map<String, BigImageInfoBean> imgMap = new LinkedHashMap<>();
    /**
     * Ordered list of image beans handed to the full-screen viewer. The position of a bean in this
     * list is the CURRENT_ITEM index when an image is tapped.
     */
    private List<BigImageInfoBean> imageList = new ArrayList<>();
    /**
     * 课程详情的数据
     */
    HomeCurriculumDetailBean curriculumData;
    private MultipartBody.Builder imgBuilder;
    /**
     * Images picked in the gallery. It is cleared before the gallery opens, so the selector always
     * starts with nothing preselected, and it is replaced with the selector's result in
     * onActivityResult.
     */
    List<LocalMedia> selectImgList = new ArrayList<>();
    private MultipartBody.Builder videoBuilder;
    /**
     * Upper size limit for a picked video in megabytes. onActivityResult compares it against the
     * file size in bytes after multiplying by 1024 * 1024, so 30 means 31,457,280 bytes.
     */
    private long VIDEO_DEFAULT_MAX = 30; // M
    private List<LocalMedia> videoList = new ArrayList<>();
    private File videoFile;
    /**
     * True when the video being sent is a compressed temporary copy. insertVideo reads it after
     * the insert succeeds to decide whether to delete videoFile, so it must be set before the
     * upload starts.
     */
    private boolean isCompression = false;
    RecordingAdapter recordingAdapter;
    String voicePath;
    private MultipartBody.Builder voiceBuilder;
    /**
     * Length of the latest recording in whole seconds, capped at 60. It is set in the recorder
     * callbacks just before uploadVoice and read later by insertVoice as messageTime.
     */
    Long voiceSeconds;
    private DraftsCurriculumListBean.ListBean draftsData;//草稿数据
    /**
     * Passed on to the course-edit screen. It keeps the default "2" unless the launching intent
     * carries a non-empty "intentStatus" extra.
     */
    private String intentStatus="2";

    @Override
    public int getLayoutId() {
        return R.layout.activity_recording_now;
    }
    @Override
    public void start() {
        // Registers this activity with the simple EventBus. The matching unregister is in
        // onDestroy, and the two calls must stay paired so the bus does not keep a reference to a
        // destroyed activity.
        EventBus.getDefault().register(this);
        // Turns off the swipe-to-go-back gesture for this page, so a horizontal swipe cannot close
        // the screen while recording or scrolling the banner.
        SwipeBackHelper.getCurrentPage(this)
                .setSwipeBackEnable(false);
        // An empty or missing extra leaves the default "2" in place, because TextUtils.isEmpty
        // treats null and "" alike.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("intentStatus"))){
            intentStatus=getIntent().getStringExtra("intentStatus");
        }
        curriculumId = getIntent().getStringExtra("curriculumId");
        // Draft data is optional. It is stored only so it can be forwarded to the course-edit
        // screen, and it may be null when the page is not opened from a draft.
        draftsData = (DraftsCurriculumListBean.ListBean) getIntent().getSerializableExtra("draftsCurriculum");
        //初始化控件
        initView();
        //设置适配器
        setAdapter();
        //录音回调
        initInput();
        setListening();
        // Asks for external storage read and write, which the picker, the compressor and the file
        // uploads work with. Success needs no action. On failure a non-cancelable dialog offers
        // either a toast or the system settings.
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        PermissionUtil
                .permission(this, permissions, new PermissionUtil.OnPermissionListener() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                        // Shown only when the permission request fails. setCancelable(false)
                        // forces the user to choose one of the two buttons.
                        new AlertDialog.Builder(RecordingNowActivity.this)
                                .setTitle(R.string.help)
                                .setMessage(R.string.string_help_text)
                                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                                        ToastUtils.showLong(R.string.permissions_error_read_write);
                                    }
                                })
                                .setPositiveButton(R.string.settings,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Opens this app's own page in system settings
                                                // through a "package:" URI, so the user can grant
                                                // storage access by hand.
                                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                Uri uri = Uri.parse("package:" + getPackageName());
                                                intent.setData(uri);
                                                startActivity(intent);
                                            }
                                        })
                                .setCancelable(false)
                                .show();
                    }
                });
        // If the home module's playback service is still running, an EventBus event asks it to
        // pause, so its audio does not play over recording or message playback here.
        if (QywkAppUtil.isServiceRunning(RecordingNowActivity.this, "com.lorvora.module_home.service.PlayService")) {
            //停止全局二级页播放音乐
            EventBus.getDefault().post("stopvoicehomesecond", "home_pause_voice_second");
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // super.onDestroy runs first and the bus registration from start() is released afterwards.
        // Without this the bus would still deliver events to this activity.
        EventBus.getDefault().unregister(this);
    }
    //初始化控件
    private void initView() {
        mRelAll = (RelativeLayout) findViewById(R.id.rel_all);
        mRlTitle = (RelativeLayout) findViewById(R.id.rl_title);
        mLlBack = (LinearLayout) findViewById(R.id.ll_back);
        mLineOk = (LinearLayout) findViewById(R.id.line_ok);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mLineView = findViewById(R.id.line_view);
        mBanner = (Banner) findViewById(R.id.banner);
        mLineHead = (LinearLayout) findViewById(R.id.line_head);
        mIvHeade = (ImageView) findViewById(R.id.iv_heade);
        mIvVerified = (ImageView) findViewById(R.id.iv_verified);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mBtnShare = (Button) findViewById(R.id.btn_share);
        mBtnPpt = (Button) findViewById(R.id.btn_ppt);
        mLineMessage = (LinearLayout) findViewById(R.id.line_message);
        mSrRefersh = (SmartRefreshLayout) findViewById(R.id.sr_refersh);
        mRvMessage = (RecyclerView) findViewById(R.id.rv_message);
        mChatInput = (ChatInput) findViewById(R.id.chat_input);
        mLineStorage = (LinearLayout) findViewById(R.id.line_storage);
        // Sizes the banner to the full screen width and a height of width / 2.2, which fixes the
        // slide aspect ratio whatever the device.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBanner.getLayoutParams();
        layoutParams.width = dm.widthPixels;
        // Math.round returns a long, and the String round trip turns it into an int. For a 1080 px
        // wide screen: 1080 / 2.2 = 490.9, which rounds to 491 px.
        layoutParams.height = Integer.valueOf(String.valueOf(Math.round((double) dm.widthPixels / 2.2)));
        mBanner.setLayoutParams(layoutParams);
        // Slides change only when the user swipes.
        mBanner.isAutoPlay(false);
    }
    //设置适配器
    private void setAdapter() {
        // The adapter gets its own MediaPlayer for voice playback. stopAllVoice on this adapter is
        // called whenever a new recording starts.
        recordingAdapter = new RecordingAdapter(this, new MediaPlayer());
        // A one-column vertical grid behaves as a plain vertical list, so messages are stacked top
        // to bottom.
        FullyGridLayoutManager fullyGridLayoutManager1 = new FullyGridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        mRvMessage.setLayoutManager(fullyGridLayoutManager1);
        mRvMessage.setAdapter(recordingAdapter);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including a return from the PPT upload or course-edit screens, so
        // a changed slide set or host info shows at once. The message list is fetched only on the
        // first load because of isFirstReq.
        curriculumData();

    }

    /**
     * 获取触摸事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked. The keyboard is hidden when a focused EditText is not the
        // touch target, and the chat input's extra panel is closed when the touch falls outside
        // the chat input. The event is then passed to the normal Activity dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) this
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            // This runs independently of the keyboard check above, so a single tap outside both
            // views hides the keyboard and closes the panel together.
            if (isColseHideInput(ev)) {
                mChatInput.closePhotoLayout();

            }
            return super.dispatchTouchEvent(ev);
        }
        //必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /***********
     * 判断触屏位置是否是输入控件本身
     ****************/
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Returns true only when the focused view is an EditText and the touch lies outside its
        // rectangle in window coordinates. A null or non-EditText focus returns false, so the
        // keyboard is left alone.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The comparisons are strict, so a touch exactly on an edge counts as outside.
            // Example: an EditText at (0, 1500) that is 800 x 120 gives the box x 0 to 800, y 1500
            // to 1620. A touch at (400, 1550) returns false, and a touch at (400, 1400) returns
            // true.
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    /***********
     * 判断触屏位置是否是输入控件本身
     ****************/
    public boolean isColseHideInput(MotionEvent event) {
        // Same strict bounds test as isShouldHideInput, applied to the whole ChatInput without a
        // focus or type check. It returns true for any touch outside the input area, including its
        // panel.
        int[] leftTop = {0, 0};
        //获取输入框当前的location位置
        mChatInput.getLocationInWindow(leftTop);
        int left = leftTop[0];
        int top = leftTop[1];
        int bottom = top + mChatInput.getHeight();
        int right = left + mChatInput.getWidth();
        return !(event.getX() > left && event.getX() < right
                && event.getY() > top && event.getY() < bottom);
    }

    /**
     * 获取课程详情
     */
    private void curriculumData() {
        // Fetches the course detail with the user id, token and curriculumId. The response
        // configures the PPT banner, the host avatar, name and verification badge, and on the
        // first call starts the message load. Nothing happens offline, and errors are ignored.
        if (QywkAppUtil.isNetworkAvailableMsg(RecordingNowActivity.this, R.string.error_network)) {
            Map<String, String> map = new HashMap<>();
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("id", curriculumId);
            String entity = JSON.toJSONString(map);
            mRequest.requestWithDialog(ServiceInject.homeService.homeCurriculumDetail(FormUtil
                    .transitionRequest(entity)), new OnResponseErrorListener<HomeCurriculumDetailBean>() {
                @Override
                public void onResponse(HomeCurriculumDetailBean data) {
                    curriculumData = data;
                    // With no pptFile, both the PPT toggle button and the banner are hidden, and
                    // isShowPPT is false so a later toggle would start by showing the banner.
                    if (data.getCurriculum().getPptFile() == null) {
                        isShowPPT = false;
                        mBtnPpt.setVisibility(View.GONE);
                        mBanner.setVisibility(View.GONE);
                    } else {
                        // Clearing first makes the rebuilt banner list reflect only the current
                        // pptFile, because this callback runs on every resume.
                        imgList.clear();
                        String bannerImage = data.getCurriculum().getPptFile();
                        int appearNumber = QywkAppUtil.appearNumber(bannerImage, "#");
                        // pptFile holds slide paths joined by '#'. String.split drops trailing
                        // empty pieces, so "a.png#b.png#" still yields two entries.
                        String[] str = bannerImage.split("#");
                        isShowPPT = true;
                        mBtnPpt.setVisibility(View.VISIBLE);
                        mBanner.setVisibility(View.VISIBLE);
                        for (int j = 0; j < appearNumber; j++) {
                            str = bannerImage.split("#");
                        }
                        // Each relative slide path is prefixed with the image domain. Example:
                        // "a.png#b.png" becomes [domain + "a.png", domain + "b.png"], in the same
                        // order as in pptFile.
                        List me = Arrays.asList(str);
                        for (int j = 0; j < me.size(); j++) {
                            imgList.add(TasksLocalDataSource.getImageDomain() + me.get(j));
                        }
                        // Restarting the banner with the rebuilt list replaces any slides shown
                        // before. The click listener is empty, so tapping a slide does nothing.
                        mBanner.setImages(imgList)
                                .setImageLoader(new GlideImageLoader())
                                .setOnBannerListener(new OnBannerListener() {
                                    @Override
                                    public void OnBannerClick(int position) {

                                    }
                                })
                                .start();
                    }
                    RequestOptions options = new RequestOptions()
                            .centerCrop()
                            .error(R.drawable.ic_app_head_image);
                    Glide.with(RecordingNowActivity.this)
                            .load(TasksLocalDataSource.getImageDomain() + data.getUserCollegeRoom().getHeadImage())
                            .apply(options)
                            .into(mIvHeade);//头像
                    mTvName.setText(data.getUserCollegeRoom().getName());
                    // Picks the badge from the host's grade. An empty grade or "0" hides it, "1"
                    // shows the personal certification icon and "2" the company one. Any other
                    // value leaves the badge as it was.
                    if (TextUtils.isEmpty(data.getUserCollegeRoom().getGrade())) {
                        mIvVerified.setVisibility(View.GONE);
                    } else if ("0".equals(data.getUserCollegeRoom().getGrade())) {
                        mIvVerified.setVisibility(View.GONE);
                    } else if ("1".equals(data.getUserCollegeRoom().getGrade())) {
                        mIvVerified.setVisibility(View.VISIBLE);
                        mIvVerified.setBackgroundResource(R.drawable.ic_personal_certification);
                    } else if ("2".equals(data.getUserCollegeRoom().getGrade())) {
                        mIvVerified.setVisibility(View.VISIBLE);
                        mIvVerified.setBackgroundResource(R.drawable.ic_company_certification);
                    }
                    // The flag is cleared only after a successful response, so if the first detail
                    // request fails, the next resume still loads the messages.
                    if (isFirstReq) {
                        initMsgData();
                    }
                    isFirstReq = false;
                }

                @Override
                public void onError(int status, String msg) {

                }
            }, false);
        }
    }

    /**
     * 获取消息数据
     */
    private void initMsgData() {
        // Loads the newest page of messages. The server list is treated as newest first: the code
        // records the last item as the paging cursor, reverses the list for display and scrolls to
        // the bottom, where the newest message then sits.
        if (QywkAppUtil.isNetworkAvailableMsg(RecordingNowActivity.this, R.string.error_network)) {
            Map<String, String> map = new HashMap<>();
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("qywkCurriculumId", curriculumId);
            // "-1" asks for the first, newest page. Later pages send the id stored in startId
            // instead.
            map.put("startId", "-1");
            map.put("pageSize", "" + pageSize);
            String entity = JSON.toJSONString(map);
            mRequest.requestWithDialog(ServiceInject.personalService
                    .selectMessage(FormUtil.transitionRequest(entity)), new OnResponseErrorListener<SelectMessageBean>() {
                @Override
                public void onResponse(SelectMessageBean data) {
                    // A zero messageCount means the course has no messages, and the adapter is
                    // given the empty list. A non-zero count with an empty page only shows the "no
                    // data" toast.
                    if (data.getMessageCount() != 0) {
                        if (data.getMessageList().size() == 0) {
                            ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                            ToastUtils.showShort(R.string.no_data);
                        } else {
                            List<SelectMessageBean.MessageListBean> messageListBeans = data.getMessageList();
                            // Walking the list from its end adds image messages to imageList in
                            // the reversed order used for display. Type "2" marks an image, and
                            // the small URL appends a fixed 300 x 300 thumbnail suffix to the same
                            // path.
                            for (int i = messageListBeans.size() - 1; i >= 0; i--) {
                                if ("2".equals(messageListBeans.get(i).getMessageType())) {
                                    BigImageInfoBean bigImageInfoBean = new BigImageInfoBean();
                                    bigImageInfoBean.setBigImageUrl(data.getImageDomain() + messageListBeans.get(i).getMessage());
                                    bigImageInfoBean.setSmallImageUrl(data.getImageDomain() + messageListBeans.get(i).getMessage() + "/1/w/300/h/300/q/75");
                                    imgMap.put(messageListBeans.get(i).getId(), bigImageInfoBean);
                                    imageList.add(imgMap.get(messageListBeans.get(i).getId()));
                                }
                            }
                            // Read before the reverse below, so startId is the oldest message of
                            // this page, which is where the next older page starts.
                            startId = data.getMessageList().get(data.getMessageList().size() - 1).getId();
                            // Reverses the response list in place before it is handed to the
                            // adapter, so the oldest message is shown first.
                            Collections.reverse(data.getMessageList());
                            recordingAdapter.setData(data.getMessageList(), curriculumData);
                            // The list is now oldest to newest, so the last position is the newest
                            // message.
                            mRvMessage.scrollToPosition(data.getMessageList().size() - 1);
                        }
                    } else {
                        // The course has no messages: the adapter gets the response list, which
                        // may be empty, together with the course detail.
                        recordingAdapter.setData(data.getMessageList(), curriculumData);
                    }
                }

                @Override
                public void onError(int status, String msg) {

                }
            }, false);
        }
    }

    /**
     * 下拉刷新
     */
    private void getMsgData() {
        if (QywkAppUtil.isNetworkAvailableMsg(RecordingNowActivity.this, R.string.error_network)) {
            // Pull-to-refresh loads the page older than startId. The request is skipped while
            // startId is empty, that is before a first page with messages has arrived.
            if (!TextUtils.isEmpty(startId)) {
                Map<String, String> map = new HashMap<>();
                map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
                map.put("qywkCurriculumId", curriculumId);
                map.put("startId", startId);
                map.put("pageSize", "" + pageSize);
                String entity = JSON.toJSONString(map);
                mRequest.requestWithDialog(ServiceInject.personalService
                        .selectMessage(FormUtil.transitionRequest(entity)), new OnResponseErrorListener<SelectMessageBean>() {
                    @Override
                    public void onResponse(SelectMessageBean data) {
                        if (data.getMessageCount() != 0) {
                            if (data.getMessageList().size() == 0) {
                                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                                ToastUtils.showShort(R.string.no_data);
                            } else {
                                List<SelectMessageBean.MessageListBean> messageListBeans = data.getMessageList();
                                for (int i = messageListBeans.size() - 1; i >= 0; i--) {
                                    if ("2".equals(messageListBeans.get(i).getMessageType())) {
                                        BigImageInfoBean bigImageInfoBean = new BigImageInfoBean();
                                        bigImageInfoBean.setBigImageUrl(data.getImageDomain() + messageListBeans.get(i).getMessage());
                                        bigImageInfoBean.setSmallImageUrl(data.getImageDomain() + messageListBeans.get(i).getMessage() + "/1/w/300/h/300/q/75");
                                        imgMap.put(messageListBeans.get(i).getId(), bigImageInfoBean);
                                        imageList.add(imgMap.get(messageListBeans.get(i).getId()));
                                    }
                                }
                                startId = data.getMessageList().get(data.getMessageList().size() - 1).getId();
                                // The older page goes to the top of the adapter as returned,
                                // without the reverse done in initMsgData. The cursor moves to
                                // this page's last item for the next pull.
                                recordingAdapter.addToTop(data.getMessageList());
                            }
                        } else {
                            recordingAdapter.setData(data.getMessageList(), curriculumData);
                        }
                    }

                    @Override
                    public void onError(int status, String msg) {
                    }
                }, false);
            }
        }
    }

    /**
     * 录音回调
     */
    private void initInput() {
        // Main recording button callback: it stores the path and the rounded, capped duration,
        // then starts uploadVoice, which chains into insertVoice.
        mChatInput.initAudioFinishRecorder((seconds, filePath) -> {
            voicePath = filePath;
            // Adding 0.5 before rounding rounds up any fraction. For example, 12.3 s becomes 12.8,
            // which gives 13, and 3.0 s becomes 3.5, which gives 4.
            voiceSeconds = Math.round(seconds + 0.5);
            Long maxVoiceSecond = new Long(60);
            // Caps the stored duration at 60 seconds. A 60.2 s recording rounds to 61 and is
            // stored as 60.
            if (voiceSeconds > maxVoiceSecond) {
                voiceSeconds = maxVoiceSecond;
            }
            uploadVoice(voicePath);
        });

        mChatInput.initAudioStartRecorder(new AudioRecordButton.AudioStartRecorderListener() {
            @Override
            public void onStart() {
                //停止播放音频
                recordingAdapter.stopAllVoice();
            }
        });

        // 添加对加号按钮的点击处理
        mChatInput.setOnClickListener((int type) -> {
            // The type tells which ChatInput button was pressed: 1001 opens the recording page and
            // 1002 opens the four-function media panel. Any other type is ignored.
            switch (type) {
                // Builds the recording fragment and wires its callbacks. Its start and finish
                // steps mirror the main recorder above and also switch the fragment's buttons.
                case 1001:
                    RecordFragment fragment = mChatInput.initViewPage(getSupportFragmentManager());
                    fragment.initFuncListener();
                    // After recording finishes, the fragment's buttons are switched back to their
                    // idle state before the same duration rounding and 60 s cap as the main
                    // recorder, and then the upload.
                    fragment.initAudioFinishRecorder(((seconds, filePath) -> {
                        fragment.showButtons(false);
                        voicePath = filePath;
                        voiceSeconds = Math.round(seconds + 0.5);
                        Long maxVoiceSecond = new Long(60);
                        if (voiceSeconds > maxVoiceSecond) {
                            voiceSeconds = maxVoiceSecond;
                        }
                        uploadVoice(filePath);
                    }));

                    fragment.initAudioStartRecorder(new AudioLPCKRecordButton.AudioStartRecorderListener() {
                        @Override
                        public void onStart() {
                            //开始录音，将显示按钮切为执行按钮
                            fragment.showButtons(true);
                            //停止播放音频
                            recordingAdapter.stopAllVoice();
                        }
                    });
                    break;

                // Opens the media panel. Its four functions are gallery images, camera, gallery
                // video and PPT upload, and the three picker functions return through
                // onActivityResult.
                case 1002:
                    mChatInput.initViewPage(getSupportFragmentManager(), new ChatInputFragment.PrepareFunc() {
                        @Override
                        public void prepareFunc1(ChatInput chatInput) {
                            //选择图片
                            selectImgList.clear();
                            // Opens the image gallery for 1 to 3 images with compression on.
                            // compress(true) matters because onActivityResult uploads each item's
                            // compressed path. The result comes back under
                            // PictureConfig.CHOOSE_REQUEST.
                            PictureSelector.create(RecordingNowActivity.this)
                                    .openGallery(PictureMimeType.ofImage())
                                    .loadImageEngine(GlideEngine.createGlideEngine())
                                    .theme(R.style.picture_default_style)//设置样式
                                    .maxSelectNum(3)// 最大图片选择数量 int
                                    .minSelectNum(1)// 最小选择数量 int
                                    .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                                    .previewImage(true)// 是否可预览图片 true or false
                                    .previewVideo(false)// 是否可预览视频 true or false
                                    .isCamera(false)// 是否显示拍照按钮
                                    .compress(true)// 是否压缩 true or false
                                    .glideOverride(800, 800)// int glide 加载宽高
                                    .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验
                                    .isGif(false)// 是否显示gif图片
                                    .openClickSound(false)// 是否开启点击声音
                                    .selectionMedia(selectImgList)// 是否传入已选图片
                                    .recordVideoSecond(10)//录视频的秒数 int
                                    .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code

                        }

                        // Camera capture returns under the same CHOOSE_REQUEST code as the
                        // gallery, so both paths share the image upload in onActivityResult.
                        // Compression is on here too, which that upload relies on.
                        @Override
                        public void prepareFunc2(ChatInput chatInput) {
                            //选择拍照
                            PictureSelector.create(RecordingNowActivity.this)
                                    .openCamera(PictureMimeType.ofImage())
                                    .loadImageEngine(GlideEngine.createGlideEngine())
                                    .compress(true)// 是否压缩 true or false
                                    .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
                        }

                        // Picks a single video and returns with request code 1001. That code is
                        // handled in onActivityResult and is separate from the 1001 button type in
                        // the switch above.
                        @Override
                        public void prepareFunc3(ChatInput chatInput) {
                            //选择视频
                            PictureSelector.create(RecordingNowActivity.this)
                                    .openGallery(PictureMimeType.ofVideo())
                                    .loadImageEngine(GlideEngine.createGlideEngine())
                                    .theme(R.style.picture_default_style)//设置样式
                                    .maxSelectNum(1)// 最大图片选择数量 int
                                    .minSelectNum(1)// 最小选择数量 int
                                    .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
                                    .previewVideo(true)// 是否可预览视频 true or false
                                    .isCamera(false)// 是否显示拍照按钮
                                    .compress(true)// 是否压缩 true or false
                                    .isGif(false)// 是否显示gif图片
                                    .openClickSound(false)// 是否开启点击声音
                                    .selectionMedia(null)// 是否传入已选图片
                                    .forResult(1001);//结果回调onActivityResult code
                        }

                        // Opens the PPT upload screen with the current course detail. When it
                        // returns, onResume reloads the detail, so new slides appear in the
                        // banner.
                        @Override
                        public void prepareFunc4(ChatInput chatInput) {
                            //上传PPT
                            Intent intent=new Intent(RecordingNowActivity.this, UploadPPTActivity.class);
                            intent.putExtra("curriculumDetail", curriculumData);
                            startActivity(intent);
                        }
                    }).initFuncListener();
                    break;
                default:
                    break;
            }
        });

        // 添及对发送按钮的点击处理
        mChatInput.setOnSendClickListener(contents -> {
            // Text from the send button is posted directly as a type "1" message.
            insertText(contents);
        });
        // 添及对消息内容按钮的点击处理
        mChatInput.setOnMsgClickListener(new ChatInput.OnMsgClickListener() {
            @Override
            public void onMsgClickListener() {
                // Opens the message dialog fragment for this course's detail under the fragment
                // tag "CHATMSG".
                new OtherMsgFragment((curriculumData)).show(getSupportFragmentManager(), "CHATMSG");
            }
        });
        // Hands the activity to the ChatInput and hides its message icon. These calls come after
        // all listeners are set.
        mChatInput.setmActivity(this);
        mChatInput.setivMsgGone();
    }

    /**
     * Util - 上传语音
     */
    final void uploadVoice(String path) {
        // Uploads a recorded file as multipart form data, then posts it as a voice message on
        // success. An empty path or no network skips the whole send, and an upload error only
        // shows the server message.
        if (!TextUtils.isEmpty(path) && QywkAppUtil.isNetworkAvailableMsg(RecordingNowActivity.this, R.string.error_network)) {
            // The part's file name is everything after the last '/'. For example,
            // ".../rec/abc.amr" gives "abc.amr".
            String voiceName = path.substring(path.lastIndexOf("/") + 1);
            voiceBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            File file = new File(path);
            RequestBody requestBody = RequestBody.create(MEDIA_OBJECT_STREAM, file);
            voiceBuilder.addFormDataPart("voice", voiceName, requestBody);
            // The upload token is a string resource sent as a plain form field beside the file
            // part.
            voiceBuilder.addFormDataPart("token", getString(R.string.upload_token));
            MultipartBody multipartBody = voiceBuilder.build();
            mRequest.requestWithDialog(ServiceInject.personalService.uploadAudio(multipartBody), new OnResponseErrorListener<UploadAudioBean>() {
                @Override
                public void onResponse(UploadAudioBean data) {
                    // The message body is a full URL: the voice base URL, then "college/audio/",
                    // then the name returned by the upload.
                    insertVoice(ConstantUrl.getVoiceUrl() + "college/audio/" + data.getUrl());

                }

                @Override
                public void onError(int status, String msg) {
                    ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                    ToastUtils.showShort(msg);
                }
            }, false);
        }
    }

    /**
     * Util - 发送语音
     */
    private void insertVoice(String voiceName) {
        // Posts a voice message with type "3" pointing at the uploaded file's URL. On success the
        // returned item is appended and the list scrolls to the end.
        if (QywkAppUtil.isNetworkAvailableMsg(RecordingNowActivity.this, R.string.error_network)) {
            Map<String, String> map = new HashMap<>();
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("qywkUserName", TasksLocalDataSource.getPersonalInfo().getUser().getNickname());
            map.put("userHeadImage", TasksLocalDataSource.getPersonalInfo().getUser().getHeadImage());
            map.put("qywkCurriculumUserTypeId", "2");// 用户类型
            map.put("qywkCurriculumId", curriculumId);//课程id
            map.put("message", voiceName);// 消息内容
            // Reads the shared voiceSeconds field when the insert is built, not the value current
            // at recording time. It therefore has to be set before uploadVoice runs, which both
            // recorder callbacks do.
            map.put("messageTime", String.valueOf(voiceSeconds));// 录音时长s
            map.put("messageType", "3");///消息类型 1: 文本 2: 图片 3: 录音 4 :视频
            String entity = JSON.toJSONString(map);
            mRequest.requestWithDialog(ServiceInject.personalService.insertMessage(FormUtil
                    .transitionRequest(entity)), new OnResponseErrorListener<InsertMessageBean>() {
                @Override
                public void onResponse(InsertMessageBean data) {
                    // Appends the server's returned message rather than a local copy, so the row
                    // carries server-assigned data, and then scrolls to the new last row.
                    recordingAdapter.addToEnd(data);
                    mRvMessage.scrollToPosition(recordingAdapter.getItemCount() - 1);
                }

                @Override
                public void onError(int status, String msg) {
                    ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                    ToastUtils.showShort(msg);
                }
            }, false);
        }
    }

    /**
     * Util - 发送消息
     */
    private void insertText(String s) {
        // Posts a text message with type "1" and the same sender fields as the other inserts.
        // Nothing is sent offline, and a server error shows as a toast.
        if (QywkAppUtil.isNetworkAvailableMsg(RecordingNowActivity.this, R.string.error_network)) {
            Map<String, String> map = new HashMap<>();
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("qywkUserName", TasksLocalDataSource.getPersonalInfo().getUser().getNickname());
            map.put("userHeadImage", TasksLocalDataSource.getPersonalInfo().getUser().getHeadImage());
            map.put("qywkCurriculumUserTypeId", "2");// 用户类型
            map.put("qywkCurriculumId", curriculumId);//课程id
            map.put("message", s);// 消息内容
            map.put("messageType", "1");///消息类型 1: 文本 2: 图片 3: 录音 4 :视频
            String entity = JSON.toJSONString(map);
            mRequest.requestWithDialog(ServiceInject.personalService.insertMessage(FormUtil
                    .transitionRequest(entity)), new OnResponseErrorListener<InsertMessageBean>() {
                @Override
                public void onResponse(InsertMessageBean data) {
                    recordingAdapter.addToEnd(data);
                    mRvMessage.scrollToPosition(recordingAdapter.getItemCount() - 1);
                }

                @Override
                public void onError(int status, String msg) {
                    ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                    ToastUtils.showShort(msg);
                }
            }, false);
        }
    }

    /**
     * 点击事件监听
     */
    @SuppressLint("CheckResult")
    private void setListening() {
        mBtnPpt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the banner and isShowPPT together, so the flag always matches the banner's
                // visibility.
                if (isShowPPT) {
                    mBanner.setVisibility(View.GONE);
                    isShowPPT = false;
                } else {
                    isShowPPT = true;
                    mBanner.setVisibility(View.VISIBLE);
                }
            }
        });

        // Only pull-down is enabled. Pulling down fetches older messages through getMsgData.
        mSrRefersh.setEnableLoadmore(false);
        mSrRefersh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getMsgData();
                // Ends the refresh animation right away, without waiting for the request started
                // by getMsgData to finish.
                mSrRefersh.finishRefresh();
            }
        });
        // A named reference to the activity, used inside the Rx lambdas and dialog listeners
        // below.
        RecordingNowActivity activity = this;
        //保存草稿
        RxView.clicks(mLineStorage)
                .throttleFirst(1, TimeUnit.SECONDS)//1秒钟内只允许点击1次
                .subscribe(o -> {
                    // The draft dialog has two outcomes. Confirming saves the course as a named
                    // draft and then opens the draft box. Declining opens the draft box without
                    // saving.
                    DraftBoxSaveDialog dialog = new DraftBoxSaveDialog(activity);
                    dialog.setSureOnclickListener(new DraftBoxSaveDialog.onSureOnclickListener() {
                        @Override
                        public void onSureClick(String name) {
                            // saveDraftox opens the draft box only after the server accepts the
                            // save. The dialog is dismissed at once in either case.
                            activity.saveDraftox(name);
                            dialog.dismiss();
                        }
                    });
                    dialog.setNoOnclickListener(new DraftBoxSaveDialog.onNoOnclickListener() {
                        // The decline button goes straight to the draft box list and saves
                        // nothing.
                        @Override
                        public void onNoClick() {
                            //不保存
                            Intent intent = new Intent(activity, MyDraftBoxActivity.class);
                            activity.startActivity(intent);
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                });

        //编辑课程信息
        RxView.clicks(mLineOk)
                .throttleFirst(1, TimeUnit.SECONDS)//1秒钟内只允许点击1次
                .subscribe(o -> {
                    // Opens the course-info editor with the current intentStatus, curriculumId and
                    // draft data. Like the other Rx clicks here, repeated taps within one second
                    // are dropped.
                    Intent intent = new Intent(activity, DraftBoxEditCurriculumInformationActivity.class);
                    intent.putExtra("intentStatus", intentStatus);
                    intent.putExtra("curriculumId", curriculumId);
                    intent.putExtra("draftsCurriculum", draftsData);
                    activity.startActivity(intent);
                });
        // A long-press or delete action on a row asks for confirmation in a bottom dialog before
        // the message is removed.
        recordingAdapter.setOnDeleteItemClickListener(new RecordingAdapter.OnDeleteItemClickListener() {
            @Override
            public void onDeleteItemClick(SelectMessageBean.MessageListBean item, int position) {
                View dialogView = LayoutInflater.from(RecordingNowActivity.this).inflate(R.layout.dialog_del_msg, null);
                ButtomDialogView dialog = new ButtomDialogView(RecordingNowActivity.this, dialogView, true);
                dialogView.findViewById(R.id.tv_true).setOnClickListener(v -> {
                    // The row is removed from the adapter before the server delete is sent, so the
                    // list changes without waiting for the response. Only a toast reports the
                    // result.
                    recordingAdapter.delItem(position);
                    delMsg(item.getId());
                    dialog.dismiss();
                });
                dialogView.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
                    dialog.dismiss();
                });
                dialog.show();
            }
        });

        recordingAdapter.setOnImageClickListener(new RecordingAdapter.OnImageClickListener() {
            @Override
            public void onImageClick(SelectMessageBean.MessageListBean item) {
                Bundle bundle = new Bundle();
                // The whole imageList is passed to the full-screen viewer, so the user can swipe
                // through every image message loaded or sent here.
                bundle.putSerializable("big_image_info_bean", (Serializable) imageList);
                // Finds the tapped image by its message id in imgMap and then by identity in
                // imageList. An id missing from imgMap yields indexOf(null), which is -1 here.
                bundle.putInt("CURRENT_ITEM", imageList.indexOf(imgMap.get(item.getId())));
                overridePendingTransition(0, 0);
                ARouterUtil.goActivity("/app/bigpic", bundle);

            }
        });

        recordingAdapter.setOnVideoClickListener(new RecordingAdapter.OnVideoClickListener() {
            @Override
            public void onVideoClick(SelectMessageBean.MessageListBean item) {
                Bundle bundle = new Bundle();
                // The video screen gets the message body as VIDEO_PATH, which is whatever string
                // the server stored for the type "4" message.
                bundle.putString("VIDEO_PATH", item.getMessage());
                ARouterUtil.goActivity("/personal/video", bundle);

            }
        });
        RxView.clicks(mLlBack)
                .throttleFirst(1, TimeUnit.SECONDS)//1秒钟内只允许点击1次
                .subscribe(o -> {
                    // The back control closes this screen directly, with no draft prompt.
                    finish();
                });

        // The share button starts the invite flow, which does nothing until the course detail has
        // loaded.
        RxView.clicks(mBtnShare)
                .throttleFirst(1, TimeUnit.SECONDS)//1秒钟内只允许点击1次
                .subscribe(o -> {
                    //邀请
                    inviteGuest();
                });
    }

    /**
     * Display name used in share titles. inviteGuest may mask it when it looks like a phone
     * number.
     */
    String subname = "";

    private void inviteGuest() {
        // Returns quietly until the first course-detail response has set curriculumData, so an
        // early tap does nothing.
        if (curriculumData == null) {
            return;
        }
        if (QywkAppUtil.isNetworkAvailableMsg(RecordingNowActivity.this, R.string.error_network)) {
            // The loading dialog is closed in both the success and the error callback.
            showLoadingDialog();
            Map<String, Object> map = new HashMap<>();
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("id", curriculumData.getCurriculum().getId());
            // A course without a column is sent with qywkColumnId "0".
            if (curriculumData.getColumn() != null){
                map.put("qywkColumnId", ""+curriculumData.getColumn().getId());
            } else {
                map.put("qywkColumnId", "0");
            }
            // The fixed visitType and guestPage values are sent as strings with the course and
            // column ids. The response string is later passed to the share calls as the shared
            // page.
            map.put("visitType", "1");
            map.put("guestPage", "2");
            String entity = JSON.toJSONString(map);
            mRequest.requestWithDialog(ServiceInject.personalService.curriculumInviteGuest(FormUtil
                    .transitionRequest(entity)), new OnResponseErrorListener<String>() {
                @Override
                public void onResponse(String data) {
                    closeLoadingDialog();
                    // The host's name becomes the share title prefix. An all-digit name longer
                    // than 7 characters has characters 3 to 6 replaced. For example, "13812345678"
                    // becomes "138****5678". Shorter or non-numeric names are used unchanged.
                    subname = curriculumData.getUserCollegeRoom().getName();
                    if (QywkAppUtil.isNumeric(subname)){
                        if (subname.length() > 7){
                            subname = subname.substring(0, 3) + "****" + subname.substring(7, subname.length());
                        }
                    }
                    View dialogView = LayoutInflater.from(RecordingNowActivity.this).inflate(R.layout.dialog_bottom_share_wx, null);
                    ButtomDialogView dialog = new ButtomDialogView(RecordingNowActivity.this, dialogView, true);
                    dialogView.findViewById(R.id.line_wechat).setOnClickListener(v -> {
                        // Shares the returned link to the first target with the logo resource and
                        // no image URL.
                        UMShareUtil.shareCustomizeWeb(RecordingNowActivity.this, SHARE_MEDIA.WEIXIN, data,
                                "【" + subname + "】" + "邀请您录制课程", "点击查看详情", "", R.drawable.ic_qywk_logo);
                        dialog.dismiss();
                    });
                    dialogView.findViewById(R.id.line_wxcircle).setOnClickListener(v -> {
                        // Shares the same link to the second target, this time with the course
                        // head image URL on the image domain.
                        UMShareUtil.shareCustomizeWeb(RecordingNowActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE, data,
                                "【" + subname + "】" + "邀请您录制课程", "点击查看详情", TasksLocalDataSource.getImageDomain() + curriculumData.getCurriculum().getHeadImage(), R.drawable.ic_qywk_logo);
                        dialog.dismiss();
                    });
                    dialogView.findViewById(R.id.line_cancel).setOnClickListener(v -> {
                        dialog.dismiss();
                    });
                    dialog.show();
                }

                @Override
                public void onError(int status, String msg) {
                    closeLoadingDialog();
                }
            }, false);
        }
    }

    /**
     * Saves the current course as a draft under the entered name. On success it opens the draft
     * box. On error it shows a fixed server-error message instead of the server's text.
     */
    final void saveDraftox(String name) {
        if (QywkAppUtil.isNetworkAvailableMsg(RecordingNowActivity.this, R.string.error_network)) {
            Map<String, String> map = new HashMap<>();
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("id", curriculumId);
            map.put("draftsName", name);
            String entity = JSON.toJSONString(map);
            mRequest.requestWithDialog(ServiceInject.personalService.saveDraftox(FormUtil
                    .transitionRequest(entity)), new OnResponseErrorListener<String>() {
                @Override
                public void onResponse(String data) {
                    Intent intent=new Intent(RecordingNowActivity.this,MyDraftBoxActivity.class);
                    startActivity(intent);
                }

                @Override
                public void onError(int status, String msg) {
                    ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                    ToastUtils.showShort(R.string.get_server_error);
                }
            }, false);
        }
    }

    /**
     * Sends the server delete for a message whose row was already removed from the adapter.
     * Success shows a fixed confirmation toast, and failure shows the server message.
     */
    final void delMsg(String id) {
        if (QywkAppUtil.isNetworkAvailableMsg(RecordingNowActivity.this, R.string.error_network)) {
            Map<String, String> map = new HashMap<>();
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("id", id);
            map.put("qywkCurriculumId", curriculumId);
            String entity = JSON.toJSONString(map);
            mRequest.requestWithDialog(ServiceInject.personalService.deleteMessage(FormUtil
                    .transitionRequest(entity)), new OnResponseErrorListener<String>() {
                @Override
                public void onResponse(String data) {
                    ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                    ToastUtils.showShort("删除成功");
                }

                @Override
                public void onError(int status, String msg) {
                    ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                    ToastUtils.showShort(msg);
                }
            }, false);
        }
    }

    /**
     * 选择照片回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks end here. Only RESULT_OK is processed, and any request code
        // other than CHOOSE_REQUEST or 1001 is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Covers both gallery images and camera shots. All selected images go in one
                // multipart upload, and the returned names are then posted one insert request per
                // image.
                case PictureConfig.CHOOSE_REQUEST:
                    //上传图片
                    selectImgList = PictureSelector.obtainMultipleResult(data);
                    imgBuilder = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM);
                    for (int i = 0; i < selectImgList.size(); i++) {
                        // Relies on getCompressPath, which is why both image selectors enable
                        // compress(true).
                        File file = new File(selectImgList.get(i).getCompressPath());
                        RequestBody requestBody = RequestBody.create(MEDIA_OBJECT_STREAM, file);
                        String name = selectImgList.get(i).getCompressPath().substring(selectImgList.get(i).getCompressPath().lastIndexOf("/") + 1);
                        // Parts are numbered by position, so three images are sent as chatImg0,
                        // chatImg1 and chatImg2, each with its compressed file name.
                        imgBuilder.addFormDataPart("chatImg" + i, name, requestBody);
                    }
                    // This upload authenticates with TasksLocalDataSource.getToken(), while the
                    // JSON requests send getTokenId() from the personal info.
                    imgBuilder.addFormDataPart("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId())
                            .addFormDataPart("tokenId", TasksLocalDataSource.getToken());
                    MultipartBody imgBody = imgBuilder.build();
                    mRequest.requestWithDialog(ServiceInject.personalService.uploadImage(imgBody), new OnResponseErrorListener<String>() {
                        @Override
                        public void onResponse(String data) {
                            // The server answers with '#'-joined file names. Each name becomes its
                            // own image message, so two images give "x.jpg#y.jpg" and two
                            // insertImg calls.
                            String[] array = data.split("#");
                            for (String url : array) {
                                insertImg(url);
                            }
                            // Clears the picker's image cache once the upload has returned, while
                            // the insert requests may still be running. The files are no longer
                            // needed by then.
                            PictureFileUtils.deleteCacheDirFile(RecordingNowActivity.this, PictureMimeType.ofImage());
                        }

                        @Override
                        public void onError(int status, String msg) {
                            ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                            ToastUtils.showShort(msg);
                        }
                    }, false);
                    break;
                // Handles the picked video according to its size. Files over the limit are
                // refused, files up to 5 MB are uploaded as they are, and larger ones are
                // compressed first. Every path ends in insertVideo.
                case 1001:
                    //上传视频
                    videoList = PictureSelector.obtainMultipleResult(data);
                    videoBuilder = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM);
                    // Only the first result is used, because the video picker allows a single
                    // selection.
                    videoFile = new File(videoList.get(0).getPath());
                    try {
                        // Example: a 40 MB file is rejected with the size toast, a 4 MB file is
                        // uploaded directly, and a 12 MB file is compressed first.
                        if (FileUtil.getFileSize(videoFile) > VIDEO_DEFAULT_MAX * 1024 * 1024) {
                            ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                            ToastUtils.showShort("仅支持" + VIDEO_DEFAULT_MAX + "M以下的视频上传");
                        } else if (FileUtil.getFileSize(videoFile) <= 5 * 1024 * 1024) {
                            isCompression = false;
                            //5M以下直接上传
                            String videoName = videoList.get(0).getPath().substring(videoList.get(0).getPath().lastIndexOf("/") + 1);
                            // The extension is the text after the last '.', for example "mp4" from
                            // "clip.mp4".
                            String videoFormat = videoList.get(0).getPath().substring(videoList.get(0).getPath().lastIndexOf(".") + 1);
                            RequestBody requestBody = RequestBody.create(MEDIA_OBJECT_STREAM, videoFile);
                            // The form field name is the extension with a leading dot (".mp4") and
                            // the part's file name is "clip.mp4". userId and tokenId go along as
                            // plain fields.
                            videoBuilder.addFormDataPart("." + videoFormat, videoName, requestBody)
                                    .addFormDataPart("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId())
                                    .addFormDataPart("tokenId", TasksLocalDataSource.getToken());
                            MultipartBody multipartBody = videoBuilder.build();
                            showLoadingDialog();
                            mRequest.requestWithDialog(ServiceInject.personalService.uploadVideo(multipartBody),
                                    new OnResponseErrorListener<String>() {
                                        @Override
                                        public void onResponse(String data) {
                                            closeLoadingDialog();
                                            insertVideo(data);
                                        }

                                        @Override
                                        public void onError(int status, String msg) {
                                            closeLoadingDialog();
                                            ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                                            ToastUtils.showShort(msg);
                                        }
                                    }, false);
                        } else {
                            //5M以上压缩并上传
                            isCompression = true;
                            // Compression runs through a callback. videoBuilder, created above, is
                            // filled only after the compressed file exists.
                            CompressVideoUtils.getLowVideo(RecordingNowActivity.this, videoList.get(0).getPath(), new CompressVideoUtils.CompressVideoListener() {
                                @Override
                                public void onSuccess(String outfilename) {
                                    // From here on, videoFile points at the compressed output.
                                    // That is the file insertVideo deletes after a successful
                                    // insert.
                                    videoFile = new File(outfilename);
                                    String videoName = outfilename.substring(outfilename.lastIndexOf("/") + 1);
                                    String videoFormat = outfilename.substring(outfilename.lastIndexOf(".") + 1);
                                    RequestBody requestBody = RequestBody.create(MEDIA_OBJECT_STREAM, videoFile);
                                    videoBuilder.addFormDataPart("." + videoFormat, videoName, requestBody)
                                            .addFormDataPart("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId())
                                            .addFormDataPart("tokenId", TasksLocalDataSource.getToken());
                                    MultipartBody multipartBody = videoBuilder.build();
                                    showLoadingDialog();
                                    mRequest.requestWithDialog(ServiceInject.personalService.uploadVideo(multipartBody),
                                            new OnResponseErrorListener<String>() {
                                                @Override
                                                public void onResponse(String data) {
                                                    closeLoadingDialog();
                                                    insertVideo(data);
                                                }

                                                @Override
                                                public void onError(int status, String msg) {
                                                    closeLoadingDialog();
                                                    ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                                                    ToastUtils.showShort(msg);
                                                }
                                            }, false);
                                }

                                @Override
                                public void onFail() {
                                    // Compression failure only shows a retry toast. Nothing is
                                    // uploaded, and the user has to pick the video again.
                                    ToastUtils.showShort("压缩失败，请重试");
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Exceptions from the size checks or the direct upload setup are printed
                        // and the video is dropped without a message to the user.
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * 上传视频消息
     *
     * @param filename
     */
    private void insertVideo(String filename) {
        // Posts a type "4" message whose body is the name returned by the video upload. On success
        // the adapter is updated the same way as for the other message types.
        if (QywkAppUtil.isNetworkAvailableMsg(RecordingNowActivity.this, R.string.error_network)) {
            Map<String, String> map = new HashMap<>();
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("qywkUserName", TasksLocalDataSource.getPersonalInfo().getUser().getNickname());
            map.put("userHeadImage", TasksLocalDataSource.getPersonalInfo().getUser().getHeadImage());
            map.put("qywkCurriculumUserTypeId", "2");// 用户类型
            map.put("qywkCurriculumId", curriculumId);//课程id
            map.put("message", filename);// 消息内容
            map.put("messageType", "4");///消息类型 1: 文本 2: 图片 3: 录音 4 :视频
            String entity = JSON.toJSONString(map);
            mRequest.requestWithDialog(ServiceInject.personalService.insertMessage(FormUtil
                    .transitionRequest(entity)), new OnResponseErrorListener<InsertMessageBean>() {
                @Override
                public void onResponse(InsertMessageBean data) {
                    // Only runs when the last video went through compression: the compressed copy
                    // (videoFile) is deleted.
                    if (isCompression) {
                        FileUtil.deleteDirectory(videoFile.getPath());
                    }
                    recordingAdapter.addToEnd(data);
                    mRvMessage.scrollToPosition(recordingAdapter.getItemCount() - 1);
                }

                @Override
                public void onError(int status, String msg) {
                    ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                    ToastUtils.showShort(msg);
                }
            }, false);
        }
    }


    /**
     * 发送本地相册图片给服务器
     *
     * @param imgName 相册地址
     */
    private void insertImg(String imgName) {
        // Posts one uploaded image as a type "2" message. On success it also adds the image to the
        // viewer data, so the new image can be opened full screen.
        if (QywkAppUtil.isNetworkAvailableMsg(RecordingNowActivity.this, R.string.error_network)) {
            Map<String, String> map = new HashMap<>();
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("qywkUserName", TasksLocalDataSource.getPersonalInfo().getUser().getNickname());
            map.put("userHeadImage", TasksLocalDataSource.getPersonalInfo().getUser().getHeadImage());
            map.put("qywkCurriculumUserTypeId", "2");// 用户类型
            map.put("qywkCurriculumId", curriculumId);//课程id
            map.put("message", imgName);// 消息内容
            map.put("messageType", "2");///消息类型 1: 文本 2: 图片 3: 录音
            String entity = JSON.toJSONString(map);
            mRequest.requestWithDialog(ServiceInject.personalService.insertMessage(FormUtil
                    .transitionRequest(entity)), new OnResponseErrorListener<InsertMessageBean>() {
                @Override
                public void onResponse(InsertMessageBean data) {
                    // Only a returned message of type "2" is added to imgMap and imageList, keyed
                    // by its new server id, which is what the image click handler looks up.
                    if ("2".equals(data.getMessage().getMessageType())) {
                        BigImageInfoBean bigImageInfoBean = new BigImageInfoBean();
                        // Uses the locally stored image domain, while the list loads use the
                        // domain from the message response. The thumbnail gets the same 300 x 300
                        // suffix as the loaded images.
                        bigImageInfoBean.setBigImageUrl(TasksLocalDataSource.getImageDomain() + data.getMessage().getMessage());
                        bigImageInfoBean.setSmallImageUrl(TasksLocalDataSource.getImageDomain() + data.getMessage().getMessage() + "/1/w/300/h/300/q/75");
                        imgMap.put(data.getMessage().getId(), bigImageInfoBean);
                        imageList.add(bigImageInfoBean);
                    }
                    recordingAdapter.addToEnd(data);
                    mRvMessage.scrollToPosition(recordingAdapter.getItemCount() - 1);
                }

                @Override
                public void onError(int status, String msg) {

                }
            }, false);
        }
    }

}
