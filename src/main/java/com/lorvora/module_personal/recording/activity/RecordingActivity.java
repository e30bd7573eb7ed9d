/*
 * Runs the screen where a course is recorded as a chat-style stream of text, voice, image and
 * video messages. The flow starts in start(), which wires the views, the RecordingAdapter, the
 * chat input and the click handlers. Each onResume then reloads the course details into the title,
 * the PPT banner and the host header, and the first successful reload also loads the newest page
 * of messages. Every media message is posted in two steps: the file goes to an upload endpoint,
 * and the path or URL it returns is sent to insertMessage with a messageType, after which the
 * adapter appends the result. curriculumData, the startId paging cursor and the imgMap/imageList
 * pair are shared by these callbacks.
 */
package com.lorvora.module_personal.recording.activity;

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
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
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

/**
 * 录制页
 */
@Route(path = "/personal/record")
public class RecordingActivity extends BaseActivity {
    private RelativeLayout mRelAll;
    private RelativeLayout mRlTitle;
    private LinearLayout mLlBack;
    private LinearLayout mLineShare;
    /**
     * Course details from the last successful detail request; it is null until the first response
     * arrives, which is why the share and invite handlers check it first.
     */
    HomeCurriculumDetailBean curriculumData;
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
    /**
     * Mirrors whether the PPT banner is visible. Both the detail response and the mBtnPpt toggle
     * set it together with the banner's visibility.
     */
    private boolean isShowPPT = false;
    /**
     * Full banner image URLs, each built as the image domain plus one "#"-separated piece of the
     * PPT field. The list is cleared before each rebuild so repeated resumes don't add duplicates.
     */
    private List<String> imgList = new ArrayList<>();
    /**
     * Set to false after the first detail response, so the first message page is requested once
     * and is not reloaded (and the list is not reset) on every onResume.
     */
    private boolean isFirstReq = true;
    private String curriculumId;
    /**
     * Paging cursor: the id of the last message in the most recently loaded page, sent as startId
     * for the next older page. It stays empty until a page with messages arrives, and getMsgData
     * does nothing while it is empty.
     */
    private String startId;
    /**
     * Number of messages requested per page, both for the first page and for older pages.
     */
    private int pageSize = 10;
    /**
     * Maps a message id to its image entry so that a tapped image message can be found in
     * imageList. LinkedHashMap keeps insertion order, but lookups here go only by id.
     */
    private Map<String, BigImageInfoBean> imgMap = new LinkedHashMap<>();
    /**
     * Ordered image entries handed as a whole to the big-picture screen; the tapped entry's
     * position in this list becomes CURRENT_ITEM.
     */
    private List<BigImageInfoBean> imageList = new ArrayList<>();
    /**
     * voicePath and voiceSeconds are set by the recorder callbacks just before uploadVoice.
     * insertVoice reads voiceSeconds later as messageTime, so a newer recording finishing before
     * the insert would overwrite it.
     */
    String voicePath;
    Long voiceSeconds;
    private MultipartBody.Builder voiceBuilder;
    /**
     * Content type for every uploaded file part (voice, images, video), so the server receives raw
     * bytes with no specific media type.
     */
    private static final MediaType MEDIA_OBJECT_STREAM = MediaType.parse("application/octet-stream");
    RecordingAdapter recordingAdapter;
    /**
     * Current image selection. It is cleared before the gallery opens so nothing is preselected,
     * and replaced by the picker's result in onActivityResult.
     */
    List<LocalMedia> selectImgList = new ArrayList<>();
    private String columnId;
    private MultipartBody.Builder imgBuilder;
    /**
     * Upper limit for video uploads, compared as VIDEO_DEFAULT_MAX * 1024 * 1024 = 31,457,280
     * against FileUtil.getFileSize, and shown in the toast as "30M".
     */
    private long VIDEO_DEFAULT_MAX = 30;
    private List<LocalMedia> videoList = new ArrayList<>();
    private File videoFile;
    private MultipartBody.Builder videoBuilder;
    /**
     * Host name as shown in invite titles. It is a field because the share lambdas created in
     * inviteGuest read it after the response handler has masked it.
     */
    String subname = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_recording;
    }

    /**
     * Setup order matters: initView must run first because setAdapter attaches to mRvMessage, and
     * setAdapter must run before setListening because setListening registers callbacks on
     * recordingAdapter.
     */
    @Override
    public void start() {
        // Swipe-to-go-back is switched off for this page, so leaving is only possible through the
        // back control or the system back action.
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
        // Both ids come from the launching intent. curriculumId is sent with every detail,
        // message, insert and delete request, so a missing extra makes those requests carry null.
        curriculumId = getIntent().getStringExtra("curriculumId");
        columnId = getIntent().getStringExtra("columnId");
        initView();
        setAdapter();
        initInput();
        setListening();
        // Storage read/write permission is asked for on each start. On success nothing happens; on
        // refusal a non-cancelable dialog offers either a toast explaining the error or a jump to
        // this app's system settings page.
        List<String> permissionList = new ArrayList<>();
        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        PermissionUtil.permission(this, permissionList, new PermissionUtil.OnPermissionListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError() {
                AlertDialog.Builder builder = new AlertDialog.Builder(RecordingActivity.this);
                builder.setTitle(R.string.help);
                builder.setMessage(R.string.string_help_text);
                builder.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                        ToastUtils.showLong(R.string.permissions_error_read_write);
                    }
                });
                builder.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the system application-details screen for this package ("package:"
                        // + package name), where the user can grant the refused permissions by
                        // hand.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.parse("package:" + getPackageName());
                        intent.setData(uri);
                        startActivity(intent);
                    }
                });
                // Non-cancelable, so the dialog can only be left through one of its two buttons.
                builder.setCancelable(false);
                builder.show();
            }
        });
    }

    private void setAdapter() {

        // The adapter gets its own MediaPlayer, and it plays voice messages; stopAllVoice is
        // called on it whenever recording starts.
        recordingAdapter = new RecordingAdapter(this, new MediaPlayer());
        // A one-column vertical grid, which behaves as a plain vertical list of messages.
        FullyGridLayoutManager fullyGridLayoutManager = new FullyGridLayoutManager(this, 1, FullyGridLayoutManager.VERTICAL, false);
        mRvMessage.setLayoutManager(fullyGridLayoutManager);
        mRvMessage.setAdapter(recordingAdapter);
    }

    /**
     * The details are re-requested on every resume, so coming back from a screen opened here, such
     * as UploadPPTActivity, rebuilds the title, banner and header from fresh data.
     */
    @Override
    protected void onResume() {
        super.onResume();
        curriculumData();
    }


    /**
     * Only ACTION_DOWN gets extra handling: it hides the soft keyboard when the touch is outside a
     * focused EditText, and closes the photo layout when the touch is outside the chat input.
     * Other actions go to the window first and then to onTouchEvent, which is the usual Activity
     * order.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            if (isColseHideInput(ev)) {
                mChatInput.closePhotoLayout();
            }
            // Down events still go through the normal dispatch after the checks, so the touched
            // view also receives the tap that closed the keyboard or panel.
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    //点击了编辑框之外的地方，隐藏键盘
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    //点击了除了打开的表情布局之外的地方，隐藏
    public boolean isColseHideInput(MotionEvent event) {
        int[] leftTop = {0, 0};
        //获取输入框当前的location位置
        mChatInput.getLocationInWindow(leftTop);
        int left = leftTop[0];
        int top = leftTop[1];
        int bottom = top + mChatInput.getHeight();
        int right = left + mChatInput.getWidth();
        if (event.getX() > left && event.getX() < right
                && event.getY() > top && event.getY() < bottom) {
            // 点击的是输入框区域
            return false;
        } else {
            return true;
        }
    }

    private void initView() {
        mRelAll = findViewById(R.id.rel_all);
        mRlTitle = findViewById(R.id.rl_title);
        mLlBack = findViewById(R.id.ll_back);
        mLineShare = findViewById(R.id.line_share);
        mTvTitle = findViewById(R.id.tv_title);
        mLineView = findViewById(R.id.line_view);
        mBanner = findViewById(R.id.banner);
        mLineHead = findViewById(R.id.line_head);
        mIvHeade = findViewById(R.id.iv_heade);
        mIvVerified = findViewById(R.id.iv_verified);
        mTvName = findViewById(R.id.tv_name);
        mBtnShare = findViewById(R.id.btn_share);
        mBtnPpt = findViewById(R.id.btn_ppt);
        mLineMessage = findViewById(R.id.line_message);
        mSrRefersh = findViewById(R.id.sr_refersh);
        mRvMessage = findViewById(R.id.rv_message);
        mChatInput = findViewById(R.id.chat_input);
        // The banner is sized from the screen width in pixels, so it fills the full width whatever
        // the layout file says.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        //动态设置banner宽高
        RelativeLayout.LayoutParams bannerParams = (RelativeLayout.LayoutParams) mBanner.getLayoutParams();
        bannerParams.width = dm.widthPixels;
        // Math.round on a double gives a long, which is then converted to int through a string.
        // For a 1080-pixel-wide screen, 1080 / 2.2 = 490.9, so the banner is 491 pixels high.
        bannerParams.height = Integer.valueOf(String.valueOf(Math.round(dm.widthPixels / 2.2)));// 高为屏宽的1/2.2
        mBanner.setLayoutParams(bannerParams);
        // Auto-play is off, so PPT pages only change when the user swipes.
        mBanner.isAutoPlay(false);
    }

    /**
     * Requests the course details with the stored user id, token and curriculumId. The response
     * fills the title, the PPT banner and the host header, and the first response also starts the
     * message load. Errors are ignored, so the page keeps whatever it showed before. Nothing is
     * sent when the network check fails.
     */
    private void curriculumData() {
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            Map<String, String> map = new HashMap<>();
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("id", curriculumId);
            String json = JSON.toJSONString(map);
            mRequest.requestWithDialog(ServiceInject.homeService.homeCurriculumDetail(FormUtil.transitionRequest(json)), new OnResponseErrorListener<HomeCurriculumDetailBean>() {
                @Override
                public void onResponse(HomeCurriculumDetailBean data) {

                    curriculumData = data;
                    mTvTitle.setText(data.getCurriculum().getTitle());
                    // A null PPT field hides both the banner and its toggle button. Otherwise both
                    // are shown and the banner is rebuilt.
                    if (data.getCurriculum().getPptFile() == null) {
                        isShowPPT = false;
                        mBtnPpt.setVisibility(View.GONE);
                        mBanner.setVisibility(View.GONE);
                    } else {
                        imgList.clear();
                        // The PPT field is split on "#" into image paths. For example
                        // "a.png#b.png" becomes two banner URLs, each prefixed with the image
                        // domain.
                        String str = data.getCurriculum().getPptFile();
                        int number = QywkAppUtil.appearNumber(str, "#");
                        String[] ss = str.split("#");
                        isShowPPT = true;
                        mBtnPpt.setVisibility(View.VISIBLE);
                        mBanner.setVisibility(View.VISIBLE);
                        for (int i = 0; i < number; i++) {
                            ss = str.split("#");
                        }
                        List<String> newList = Arrays.asList(ss);
                        for (int i = 0; i < newList.size(); i++) {
                            imgList.add(TasksLocalDataSource.getImageDomain() + newList.get(i));
                        }

                        //PPT轮播图，start()最后调用
                        mBanner.setImages(imgList)
                                .setImageLoader(new GlideImageLoader())
                                .setOnBannerListener(new OnBannerListener() {
                                    @Override
                                    public void OnBannerClick(int position) {

                                    }
                                })
                                .start();
                    }
                    // The host head image is center-cropped; if the load fails, the default head
                    // drawable is shown.
                    RequestOptions options = new RequestOptions()
                            .centerCrop()
                            .error(R.drawable.ic_app_head_image);
                    Glide.with(RecordingActivity.this).load(TasksLocalDataSource.getImageDomain() + data.getUserCollegeRoom().getHeadImage()).apply(options).into(mIvHeade);
                    mTvName.setText(data.getUserCollegeRoom().getName());
                    // An empty grade hides the badge. A grade other than "0", "1" or "2" changes
                    // nothing, so the badge keeps its previous state.
                    if (TextUtils.isEmpty(data.getUserCollegeRoom().getGrade())) {
                        mIvVerified.setVisibility(View.GONE);
                    } else {
                        //0：未认证
                        //1：个人认证
                        //2：公司认证
                        if ("0".equals(data.getUserCollegeRoom().getGrade())) {
                            mIvVerified.setVisibility(View.GONE);
                        } else if ("1".equals(data.getUserCollegeRoom().getGrade())) {
                            mIvVerified.setVisibility(View.VISIBLE);
                            mIvVerified.setBackgroundResource(R.drawable.ic_personal_certification);
                        } else if ("2".equals(data.getUserCollegeRoom().getGrade())) {
                            mIvVerified.setVisibility(View.VISIBLE);
                            mIvVerified.setBackgroundResource(R.drawable.ic_company_certification);
                        }
                    }
                    // The message list is loaded only after the details have arrived, because the
                    // adapter receives curriculumData along with the messages.
                    if (isFirstReq) {
                        initMsgData();
                    }
                    isFirstReq = false;
                }

                @Override
                public void onError(int code, String msg) {

                }
            }, false);
        }

    }

    /**
     * Loads the newest page, with startId "-1" and pageSize 10, and replaces the adapter's
     * contents. A messageCount of 0 passes the returned list straight to the adapter. A non-zero
     * count with an empty list only shows a "no data" toast. Errors are ignored.
     */
    private void initMsgData() {
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            Map<String, String> map = new HashMap<>();
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("qywkCurriculumId", curriculumId);
            map.put("startId", "-1");
            map.put("pageSize", pageSize + "");
            String json = JSON.toJSONString(map);
            mRequest.requestWithDialog(ServiceInject.personalService.selectMessage(FormUtil.transitionRequest(json)), new OnResponseErrorListener<SelectMessageBean>() {
                @Override
                public void onResponse(SelectMessageBean data) {
                    if (data.getMessageCount() == 0) {
                        recordingAdapter.setData(data.getMessageList(), curriculumData);
                    } else {
                        if (data.getMessageList().size() == 0) {
                            ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                            ToastUtils.showShort(R.string.no_data);
                        } else {
                            List<SelectMessageBean.MessageListBean> list = data.getMessageList();
                            // The list is walked from its last element to its first, so image
                            // entries enter imageList in the reverse of the server order, which is
                            // the order the list has after the reverse below.
                            for (int i = list.size() - 1; i >= 0; i--) {
                                if ("2".equals(list.get(i).getMessageType())) {
                                    BigImageInfoBean bigImageInfoBean = new BigImageInfoBean();
                                    bigImageInfoBean.setBigImageUrl(data.getImageDomain() + list.get(i).getMessage());
                                    // The small-image URL is the big one with a fixed size suffix
                                    // ("/1/w/300/h/300/q/75") appended. Both URLs use the image
                                    // domain returned with this page.
                                    bigImageInfoBean.setSmallImageUrl(data.getImageDomain() + list.get(i).getMessage() + "/1/w/" + 300 + "/h/" + 300 + "/q/75");
                                    imgMap.put(list.get(i).getId(), bigImageInfoBean);
                                    imageList.add(imgMap.get(list.get(i).getId()));
                                }
                            }
                            // The cursor is read before the list is reversed: it is the id of the
                            // last element in server order, and the next request asks for messages
                            // from that id on.
                            startId = data.getMessageList().get(data.getMessageList().size() - 1).getId();
                            // The adapter shows the reversed page, so the server's last element
                            // comes first on screen, and the view scrolls to the bottom, the
                            // server's first element.
                            Collections.reverse(data.getMessageList());
                            recordingAdapter.setData(data.getMessageList(), curriculumData);
                            mRvMessage.scrollToPosition(data.getMessageList().size() - 1);
                        }

                    }
                }

                @Override
                public void onError(int code, String msg) {

                }
            }, false);
        }
    }

    /**
     * Loads the next page from the startId cursor and puts it above the current messages through
     * addToTop. It returns without a request while startId is empty, so pull-to-refresh before the
     * first page arrives has no effect.
     */
    private void getMsgData() {
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network) && !TextUtils.isEmpty(startId)) {
            Map<String, String> map = new HashMap<>();
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("qywkCurriculumId", curriculumId);
            map.put("startId", startId);
            map.put("pageSize", pageSize + "");
            String json = JSON.toJSONString(map);
            mRequest.requestWithDialog(ServiceInject.personalService.selectMessage(FormUtil.transitionRequest(json)), new OnResponseErrorListener<SelectMessageBean>() {
                @Override
                public void onResponse(SelectMessageBean data) {
                    // With a messageCount of 0, setData replaces the whole list with the returned
                    // one instead of adding to the top.
                    if (data.getMessageCount() == 0) {
                        recordingAdapter.setData(data.getMessageList(), curriculumData);
                    } else {
                        if (data.getMessageList().size() == 0) {
                            ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                            ToastUtils.showShort(R.string.no_data);
                        } else {
                            List<SelectMessageBean.MessageListBean> list = data.getMessageList();
                            // Image entries are added at the end of imageList, and imgMap gets the
                            // same entry under the message id for the later index lookup.
                            for (int i = list.size() - 1; i >= 0; i--) {
                                if ("2".equals(list.get(i).getMessageType())) {
                                    BigImageInfoBean bigImageInfoBean = new BigImageInfoBean();
                                    bigImageInfoBean.setBigImageUrl(data.getImageDomain() + list.get(i).getMessage());
                                    bigImageInfoBean.setSmallImageUrl(data.getImageDomain() + list.get(i).getMessage() + "/1/w/" + 300 + "/h/" + 300 + "/q/75");
                                    imgMap.put(list.get(i).getId(), bigImageInfoBean);
                                    imageList.add(imgMap.get(list.get(i).getId()));
                                }
                            }
                            // Moves the cursor to the last id of this page, so each
                            // pull-to-refresh asks for the following page.
                            startId = data.getMessageList().get(data.getMessageList().size() - 1).getId();
                            // Unlike the first page, this page is handed to addToTop in the order
                            // the server returned it, without a reverse.
                            recordingAdapter.addToTop(data.getMessageList());
                        }

                    }
                }

                @Override
                public void onError(int code, String msg) {

                }
            }, false);
        }
    }

    /**
     * 初始化消息输入框  按住发送语音listener
     */
    private void initInput() {
        // Recorder callback for the input's own hold-to-talk button. The duration is rounded up
        // and capped at 60 before the upload starts.
        mChatInput.initAudioFinishRecorder((time, path) -> {
            voicePath = path;
            // Adding 0.5 before rounding moves the value up: 3.2 gives 4, 3.0 gives 4, and 59.6
            // gives 60. A 61-second recording gives 62, which the cap below lowers to 60.
            voiceSeconds = Math.round(time + 0.5);
            Long max = new Long(60);
            if (voiceSeconds > max) {
                voiceSeconds = max;
            }
            uploadVoice(path);
        });
        // Any voice playback in the list is stopped as soon as a recording starts.
        mChatInput.initAudioStartRecorder(new AudioRecordButton.AudioStartRecorderListener() {
            @Override
            public void onStart() {
                recordingAdapter.stopAllVoice();
            }
        });
        mChatInput.setOnClickListener(new ChatInput.OnClickListener() {
            @Override
            public void onClickListener(int where) {
                // Where code 1001 sets up the RecordFragment's recorder with the same duration
                // rounding, cap and upload as the input's own button. The fragment's buttons are
                // shown while a recording runs and hidden once it finishes.
                if (1001 == where) {
                    //麦克风
                    final RecordFragment fragment = mChatInput.initViewPage(
                            getSupportFragmentManager());

                    fragment.initFuncListener();
                    fragment.initAudioFinishRecorder((time, path) -> {
                        fragment.showButtons(false);
                        voicePath = path;
                        voiceSeconds = Math.round(time + 0.5);
                        Long max = new Long(60);
                        if (voiceSeconds > max) {
                            voiceSeconds = max;
                        }
                        uploadVoice(path);
                    });
                    fragment.initAudioStartRecorder(new AudioLPCKRecordButton.AudioStartRecorderListener() {
                        @Override
                        public void onStart() {
                            fragment.showButtons(true);
                            recordingAdapter.stopAllVoice();
                        }
                    });
                } else if (1002 == where) {
                    //加号
                    mChatInput.initViewPage(
                            getSupportFragmentManager(), new ChatInputFragment.PrepareFunc() {
                                // prepareFunc1 opens the gallery for 1 to 3 compressed images, and
                                // prepareFunc2 opens the camera. Both use CHOOSE_REQUEST, so
                                // onActivityResult handles their results in the same case.
                                @Override
                                public void prepareFunc1(ChatInput chatInput) {
                                    //照片
                                    // 多选
                                    selectImgList.clear();
                                    PictureSelector.create(RecordingActivity.this)
                                            .openGallery(PictureMimeType.ofImage())
                                            .loadImageEngine(GlideEngine.createGlideEngine())// 图片加载引擎
                                            .theme(R.style.picture_default_style)// 主题样式设置
                                            .maxSelectNum(3)// 最大图片选择数量
                                            .minSelectNum(1)// 最小选择数量
                                            .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                                            .previewImage(true)// 是否可预览图片
                                            .previewVideo(false)// 是否可预览视频
                                            .isCamera(false)// 是否显示拍照按钮
                                            .compress(true)// 是否压缩
                                            .glideOverride(800, 800)// glide 加载宽高
                                            .previewEggs(true)//是否增强预览
                                            .isGif(false)// 是否显示gif图片
                                            .openClickSound(false)// 是否开启点击声音
                                            .selectionMedia(selectImgList)// 是否传入已选图片
                                            .recordVideoSecond(10)//视频秒数录制
                                            .forResult(PictureConfig.CHOOSE_REQUEST);
                                }

                                @Override
                                public void prepareFunc2(ChatInput chatInput) {
                                    //拍照
                                    PictureSelector.create(RecordingActivity.this)
                                            .openCamera(PictureMimeType.ofImage())
                                            .loadImageEngine(GlideEngine.createGlideEngine())// 图片加载引擎
                                            .compress(true)
                                            .forResult(PictureConfig.CHOOSE_REQUEST);

                                }

                                @Override
                                public void prepareFunc3(ChatInput chatInput) {
                                    //视频
                                    PictureSelector.create(RecordingActivity.this)
                                            .openGallery(PictureMimeType.ofVideo())
                                            .loadImageEngine(GlideEngine.createGlideEngine())// 图片加载引擎
                                            .theme(R.style.picture_default_style)// 主题样式设置
                                            .maxSelectNum(1)// 最大视频选择数量
                                            .minSelectNum(1)// 最小选择数量
                                            .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
                                            .previewVideo(true)// 是否可预览视频
                                            .isCamera(false)// 是否显示拍照按钮
                                            .compress(true)// 是否压缩
                                            .isGif(false)// 是否显示gif图片
                                            .openClickSound(false)// 是否开启点击声音
                                            .selectionMedia(null)// 是否传入已选图片
                                            .forResult(1001);
                                }

                                @Override
                                public void prepareFunc4(ChatInput chatInput) {
                                    //上传PPT
                                    Intent intent = new Intent(RecordingActivity.this, UploadPPTActivity.class);
                                    intent.putExtra("curriculumDetail", curriculumData);
                                    startActivity(intent);
                                }
                            }).initFuncListener();
                }
            }
        });
        // The send button posts the typed text as a text message through insertText.
        mChatInput.setOnSendClickListener(new ChatInput.OnSendClickListener() {
            @Override
            public void onSendClickListener(String msg) {
                insertText(msg);
            }

        });
        mChatInput.setOnMsgClickListener(new ChatInput.OnMsgClickListener() {
            @Override
            public void onMsgClickListener() {
                // The other-messages sheet is shown with the current course details, which can
                // still be null if the detail request has not answered yet.
                OtherMsgFragment otherMsgFragment = new OtherMsgFragment(curriculumData);
                otherMsgFragment.show(getSupportFragmentManager(), "CHATMSG");
            }
        });
        mChatInput.setmActivity(this);

    }

    /**
     * 上传语音
     *
     * @param path 语音文件路径
     */
    final void uploadVoice(String path) {
        if (!TextUtils.isEmpty(path) && QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            // The part's file name is the text after the last "/": "/data/rec/a1.amr" gives
            // "a1.amr". A path with no "/" gives lastIndexOf -1 + 1 = 0, so the whole path is
            // used.
            String voiceName = path.substring(path.lastIndexOf("/") + 1);
            voiceBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            File file = new File(path);
            RequestBody requestBody = RequestBody.create(MEDIA_OBJECT_STREAM, file);
            voiceBuilder.addFormDataPart("voice", voiceName, requestBody);
            // The upload carries the token from a string resource, not the user's login token.
            voiceBuilder.addFormDataPart("token", getString(R.string.upload_token));
            MultipartBody requestBodys = voiceBuilder.build();
            mRequest.requestWithDialog(ServiceInject.personalService.uploadAudio(requestBodys), new OnResponseErrorListener<UploadAudioBean>() {
                @Override
                public void onResponse(UploadAudioBean data) {
                    // The returned path is joined to the voice base URL and "college/audio/", and
                    // that full URL becomes the message text.
                    insertVoice(ConstantUrl.getVoiceUrl() + "college/audio/" + data.getUrl());
                }

                @Override
                public void onError(int code, String msg) {
                    ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                    ToastUtils.showShort(msg);
                }
            }, false);
        }
    }

    /**
     * Posts a voice message (messageType "3") with the current voiceSeconds as messageTime. The
     * server's answer is appended at the bottom of the list, and the list scrolls to it.
     */
    private void insertVoice(String url) {
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            Map<String, String> map = new HashMap<>();
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("qywkUserName", TasksLocalDataSource.getPersonalInfo().getUser().getNickname());
            map.put("userHeadImage", TasksLocalDataSource.getPersonalInfo().getUser().getHeadImage());
            // Every insert in this class sends qywkCurriculumUserTypeId "2" and the logged-in
            // user's id, nickname and head image as the sender.
            map.put("qywkCurriculumUserTypeId", "2");
            map.put("qywkCurriculumId", curriculumId);
            map.put("message", url);
            map.put("messageTime", String.valueOf(voiceSeconds));
            map.put("messageType", "3");
            String json = JSON.toJSONString(map);
            mRequest.requestWithDialog(ServiceInject.personalService.insertMessage(FormUtil.transitionRequest(json)), new OnResponseErrorListener<InsertMessageBean>() {
                @Override
                public void onResponse(InsertMessageBean data) {
                    recordingAdapter.addToEnd(data);
                    // getItemCount() - 1 is the position of the row just appended at the end.
                    mRvMessage.scrollToPosition(recordingAdapter.getItemCount() - 1);
                }

                @Override
                public void onError(int code, String msg) {
                    ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                    ToastUtils.showShort(msg);
                }
            }, false);
        }
    }

    /**
     * Posts a text message (messageType "1"). The server's answer is appended and scrolled into
     * view; a failure only shows the server's message.
     */
    private void insertText(String msg) {
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            Map<String, String> map = new HashMap<>();
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("qywkUserName", TasksLocalDataSource.getPersonalInfo().getUser().getNickname());
            map.put("userHeadImage", TasksLocalDataSource.getPersonalInfo().getUser().getHeadImage());
            map.put("qywkCurriculumUserTypeId", "2");
            map.put("qywkCurriculumId", curriculumId);
            map.put("message", msg);
            map.put("messageType", "1");
            String json = JSON.toJSONString(map);
            mRequest.requestWithDialog(ServiceInject.personalService.insertMessage(FormUtil.transitionRequest(json)), new OnResponseErrorListener<InsertMessageBean>() {
                @Override
                public void onResponse(InsertMessageBean data) {
                    recordingAdapter.addToEnd(data);
                    mRvMessage.scrollToPosition(recordingAdapter.getItemCount() - 1);
                }

                @Override
                public void onError(int code, String msg) {
                    ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                    ToastUtils.showShort(msg);
                }
            }, false);
        }
    }

    @SuppressLint("CheckResult")
    private void setListening() {
        mBtnPpt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips isShowPPT and the banner's visibility together, so the two stay
                // in step. The button itself is visible only when the course has a PPT.
                if (isShowPPT) {
                    mBanner.setVisibility(View.GONE);
                    isShowPPT = false;
                } else {
                    isShowPPT = true;
                    mBanner.setVisibility(View.VISIBLE);
                }
            }
        });
        // Loading more at the bottom is off; only pull-down is used, and it fetches the next page
        // from startId.
        mSrRefersh.setEnableLoadmore(false);
        mSrRefersh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getMsgData();
                // The refresh indicator is closed right away instead of when getMsgData answers,
                // because that request shows its own dialog.
                mSrRefersh.finishRefresh();
            }
        });
        recordingAdapter.setOnDeleteItemClickListener(new RecordingAdapter.OnDeleteItemClickListener() {
            @Override
            public void onDeleteItemClick(SelectMessageBean.MessageListBean msgDto, int position) {
                // Asks for confirmation in a bottom dialog before deleting. Cancel only closes the
                // dialog.
                View inflate = LayoutInflater.from(RecordingActivity.this).inflate(R.layout.dialog_del_msg, null);
                ButtomDialogView dialogView = new ButtomDialogView(RecordingActivity.this, inflate, true);
                inflate.findViewById(R.id.tv_true).setOnClickListener(v -> {
                    // The row leaves the list at once, before the server answers. delMsg's error
                    // branch only shows the server message, so the row is not restored if the delete fails.
                    recordingAdapter.delItem(position);
                    delMsg(msgDto.getId());
                    dialogView.dismiss();

                });
                inflate.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
                    dialogView.dismiss();
                });
                dialogView.show();
            }
        });
        recordingAdapter.setOnImageClickListener(new RecordingAdapter.OnImageClickListener() {
            @Override
            public void onImageClick(SelectMessageBean.MessageListBean selectBean) {
                Bundle bundle = new Bundle();
                // The whole imageList goes to the big-picture screen, so it can page through every
                // loaded image.
                bundle.putSerializable("big_image_info_bean", (Serializable) imageList);
                // The start page is found through imgMap by message id. An id missing from imgMap
                // makes get return null, and indexOf then returns -1.
                bundle.putInt("CURRENT_ITEM", imageList.indexOf(imgMap.get(selectBean.getId())));
                overridePendingTransition(0, 0);
                ARouterUtil.goActivity("/app/bigpic", bundle);
            }
        });
        recordingAdapter.setOnVideoClickListener(new RecordingAdapter.OnVideoClickListener() {
            @Override
            public void onVideoClick(SelectMessageBean.MessageListBean selectBean) {
                Bundle bundle = new Bundle();
                // The message text of a video message is passed as the video path; for videos
                // posted here, that text is the string returned by the video upload.
                bundle.putString("VIDEO_PATH", selectBean.getMessage());
                ARouterUtil.goActivity("/personal/video", bundle);
            }
        });
        // throttleFirst keeps only the first click in each one-second window, so a fast double tap
        // opens one share dialog.
        RxView.clicks(mLineShare).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            if (curriculumData != null) {
                //分享url
                String url;
                if (TasksLocalDataSource.getLoginState()) {
                    url = ConstantUrl.getShareUrl() + "curriculumDetail?id=" + curriculumId + "&introducerId=" + TasksLocalDataSource.getPersonalInfo().getUser().getId();
                } else {
                    url = ConstantUrl.getShareUrl() + "curriculumDetail?id=" + curriculumId + "&introducerId=0";

                }
                View inflate = LayoutInflater.from(this).inflate(com.lorvora.lib.R.layout.dialog_bottom_share, null);
                ButtomDialogView dialogView = new ButtomDialogView(this, inflate, true);
                inflate.findViewById(com.lorvora.lib.R.id.line_wechat).setOnClickListener(view -> {
                    UMShareUtil.shareCustomizeWeb(this, SHARE_MEDIA.WEIXIN, url, curriculumData.getCurriculum().getTitle(), "点击查看详情", TasksLocalDataSource.getImageDomain() + curriculumData.getCurriculum().getHeadImage(), R.drawable.bg_qywk);
                    dialogView.dismiss();
                });
                inflate.findViewById(R.id.line_wxcircle).setOnClickListener(view -> {
                    UMShareUtil.shareCustomizeWeb(this, SHARE_MEDIA.WEIXIN_CIRCLE, url, curriculumData.getCurriculum().getTitle(), "点击查看详情", TasksLocalDataSource.getImageDomain() + curriculumData.getCurriculum().getHeadImage(), R.drawable.bg_qywk);
                    dialogView.dismiss();
                });
                // The poster option opens the invitation-card screen with the course price, invite
                // reward, id and type "1" instead of sharing a link.
                inflate.findViewById(R.id.line_poster).setOnClickListener(view -> {
                    Bundle bundle = new Bundle();
                    bundle.putString("price", curriculumData.getCurriculum().getPrice());
                    bundle.putString("inviteRewards", curriculumData.getCurriculum().getInviteRewards() + "");
                    bundle.putString("id", curriculumData.getCurriculum().getId());
                    bundle.putString("type", "1");
                    ARouterUtil.goActivity("/home/invitation_card", bundle);
                    dialogView.dismiss();
                });
                inflate.findViewById(R.id.line_cancel).setOnClickListener(view -> {
                    dialogView.dismiss();
                });
                dialogView.show();
            }
        });
        // The invite button uses the same one-second throttle and opens inviteGuest's share
        // dialog.
        RxView.clicks(mBtnShare).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> inviteGuest());
        RxView.clicks(mLlBack).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> finish());
    }

    /**
     * Requests an invite link for the course (visitType "1", guestPage "2", plus the column id)
     * and opens a share dialog with the returned string as its URL. Nothing happens before the
     * details have loaded or when the network check fails.
     */
    private void inviteGuest() {
        if (curriculumData != null && QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            showLoadingDialog();
            Map<String, String> map = new HashMap<>();
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("id", curriculumData.getCurriculum().getId());
            map.put("qywkColumnId", curriculumData.getColumn().getId() + "");
            map.put("visitType", "1");
            map.put("guestPage", "2");
            String json = JSON.toJSONString(map);
            mRequest.requestWithDialog(ServiceInject.personalService.curriculumInviteGuest(FormUtil.transitionRequest(json)), new OnResponseErrorListener<String>() {
                @Override
                public void onResponse(String data) {
                    closeLoadingDialog();
                    //纯数字名称中间打码
                    subname = curriculumData.getUserCollegeRoom().getName();
                    if (QywkAppUtil.isNumeric(subname) && subname.length() > 7) {
                        subname = subname.substring(0, 3) + "****" + subname.substring(7, subname.length());
                    }
                    //分享url
                    String url = data;
                    View inflate = LayoutInflater.from(RecordingActivity.this).inflate(R.layout.dialog_bottom_share_wx, null);
                    ButtomDialogView dialogView = new ButtomDialogView(RecordingActivity.this, inflate, true);
                    inflate.findViewById(R.id.line_wechat).setOnClickListener(view -> {
                        // The two targets differ only in their image: the first passes an empty
                        // image URL, the second the course head image. Both use a fallback
                        // drawable and a title built from the masked name and the course title.
                        UMShareUtil.shareCustomizeWeb(RecordingActivity.this, SHARE_MEDIA.WEIXIN, url, "【" + subname + "】邀请您录制【" + curriculumData.getCurriculum().getTitle() + "】", "点击查看详情", "", R.drawable.ic_qywk_logo);
                        dialogView.dismiss();
                    });
                    inflate.findViewById(R.id.line_wxcircle).setOnClickListener(view -> {
                        UMShareUtil.shareCustomizeWeb(RecordingActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE, url, "【" + subname + "】邀请您录制【" + curriculumData.getCurriculum().getTitle() + "】", "点击查看详情", TasksLocalDataSource.getImageDomain() + curriculumData.getCurriculum().getHeadImage(), R.drawable.ic_qywk_logo);
                        dialogView.dismiss();
                    });
                    inflate.findViewById(R.id.line_cancel).setOnClickListener(view -> {
                        dialogView.dismiss();
                    });
                    dialogView.show();
                }

                @Override
                public void onError(int code, String msg) {
                    closeLoadingDialog();
                }
            }, false);
        }
    }

    /**
     * 删除信息
     *
     * @param id 消息id
     */
    final void delMsg(String id) {
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            Map<String, String> map = new HashMap<>();
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("id", id);
            map.put("qywkCurriculumId", curriculumId);
            String json = JSON.toJSONString(map);
            mRequest.requestWithDialog(ServiceInject.personalService.deleteMessage(FormUtil.transitionRequest(json)), new OnResponseErrorListener<String>() {
                @Override
                public void onResponse(String data) {
                    ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                    ToastUtils.showShort("删除成功");
                }

                @Override
                public void onError(int code, String msg) {
                    ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                    ToastUtils.showShort(msg);
                }
            }, false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled or failed picker results are ignored; only RESULT_OK with a known request code
        // gets handled.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 图片选择结果
                case PictureConfig.CHOOSE_REQUEST:
                    // Each chosen image is sent from its compressed path as a part named
                    // "chatImg0", "chatImg1" and so on, followed by userId and tokenId. Here the
                    // token comes from getToken(), not getTokenId().
                    selectImgList = PictureSelector.obtainMultipleResult(data);
                    imgBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                    for (int i = 0; i < selectImgList.size(); i++) {
                        File file = new File(selectImgList.get(i).getCompressPath());
                        RequestBody requestBody = RequestBody.create(MEDIA_OBJECT_STREAM, file);
                        String fileName = selectImgList.get(i).getCompressPath().substring(selectImgList.get(i).getCompressPath().lastIndexOf("/") + 1);
                        imgBuilder.addFormDataPart("chatImg" + i, fileName, requestBody);
                    }
                    imgBuilder.addFormDataPart("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId()).addFormDataPart("tokenId", TasksLocalDataSource.getToken());
                    MultipartBody multipartBody = imgBuilder.build();
                    mRequest.requestWithDialog(ServiceInject.personalService.uploadImage(multipartBody), new OnResponseErrorListener<String>() {
                        @Override
                        public void onResponse(String data) {
                            // The upload answers with "#"-separated paths, and each path becomes
                            // its own insertImg request. For example "p1#p2#p3" gives three image
                            // messages.
                            String[] sourceStrArray = data.split("#");
                            for (String s : sourceStrArray)
                                insertImg(s);
                            //清理图片缓存
                            PictureFileUtils.deleteCacheDirFile(RecordingActivity.this, PictureMimeType.ofImage());
                        }

                        @Override
                        public void onError(int code, String msg) {
                            ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                            ToastUtils.showShort(msg);
                        }
                    }, false);
                    break;
                case 1001:
                    // Only the first picked item is used; the picker allowed exactly one video.
                    videoList = PictureSelector.obtainMultipleResult(data);
                    videoBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                    videoFile = new File(videoList.get(0).getPath());
                    try {
                        // Videos over the limit are refused with a toast and no request is sent.
                        if (FileUtil.getFileSize(videoFile) > (VIDEO_DEFAULT_MAX * 1024 * 1024)) {
                            ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                            ToastUtils.showShort("仅支持" + VIDEO_DEFAULT_MAX + "M以下的视频上传");
                        } else {
                            String fileName = videoList.get(0).getPath().substring(videoList.get(0).getPath().lastIndexOf("/") + 1);
                            // The part name is the file's extension with a leading dot: "clip.mp4"
                            // is sent as part ".mp4" with file name "clip.mp4". A path with no dot
                            // uses the whole path as the extension.
                            String suffixName = videoList.get(0).getPath().substring(videoList.get(0).getPath().lastIndexOf(".") + 1);
                            RequestBody requestBody = RequestBody.create(MEDIA_OBJECT_STREAM, videoFile);
                            videoBuilder.addFormDataPart("." + suffixName, fileName, requestBody);
                            videoBuilder.addFormDataPart("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId()).addFormDataPart("tokenId", TasksLocalDataSource.getToken());
                            MultipartBody multipartBody1 = videoBuilder.build();
                            // A loading dialog is opened on top of requestWithDialog and closed in
                            // both callbacks, so it stays up for the whole upload.
                            showLoadingDialog();
                            mRequest.requestWithDialog(ServiceInject.personalService.uploadVideo(multipartBody1), new OnResponseErrorListener<String>() {
                                @Override
                                public void onResponse(String data) {
                                    closeLoadingDialog();
                                    insertVideo(data);
                                }

                                @Override
                                public void onError(int code, String msg) {
                                    closeLoadingDialog();
                                    ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                                    ToastUtils.showShort(msg);
                                }
                            }, false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Posts a video message (messageType "4") whose text is the raw string returned by the video
     * upload. The answer is appended and scrolled into view.
     */
    private void insertVideo(String url) {
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            Map<String, String> map = new HashMap<>();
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
                public void onResponse(InsertMessageBean data) {
                    recordingAdapter.addToEnd(data);
                    mRvMessage.scrollToPosition(recordingAdapter.getItemCount() - 1);
                }

                @Override
                public void onError(int code, String msg) {
                    ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                    ToastUtils.showShort(msg);
                }
            }, false);
        }
    }


    /**
     * Posts one uploaded image path as an image message (messageType "2"). Failures are ignored,
     * so a failed image just doesn't appear.
     */
    private void insertImg(String msg) {
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            Map<String, String> map = new HashMap<>();
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("qywkUserName", TasksLocalDataSource.getPersonalInfo().getUser().getNickname());
            map.put("userHeadImage", TasksLocalDataSource.getPersonalInfo().getUser().getHeadImage());
            map.put("qywkCurriculumUserTypeId", "2");
            map.put("qywkCurriculumId", curriculumId);
            map.put("message", msg);
            map.put("messageType", "2");
            String json = JSON.toJSONString(map);
            mRequest.requestWithDialog(ServiceInject.personalService.insertMessage(FormUtil.transitionRequest(json)), new OnResponseErrorListener<InsertMessageBean>() {
                @Override
                public void onResponse(InsertMessageBean data) {
                    // A returned image message is registered in imgMap and at the end of
                    // imageList, so tapping it opens the big-picture screen at the right page.
                    // Here the URLs use the locally stored image domain, not the one from a
                    // message page.
                    if ("2".equals(data.getMessage().getMessageType())) {
                        BigImageInfoBean bigImageInfoBean = new BigImageInfoBean();
                        bigImageInfoBean.setBigImageUrl(TasksLocalDataSource.getImageDomain() + data.getMessage().getMessage());
                        bigImageInfoBean.setSmallImageUrl(TasksLocalDataSource.getImageDomain() + data.getMessage().getMessage() + "/1/w/" + 300 + "/h/" + 300 + "/q/75");
                        imgMap.put(data.getMessage().getId(), bigImageInfoBean);
                        imageList.add(bigImageInfoBean);
                    }
                    // The row is appended after imageList is updated, so the image is already in
                    // the viewer's list when the row appears.
                    recordingAdapter.addToEnd(data);
                    mRvMessage.scrollToPosition(recordingAdapter.getItemCount() - 1);
                }

                @Override
                public void onError(int code, String msg) {

                }
            }, false);
        }
    }
}
