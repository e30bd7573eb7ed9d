/*
 * Drives a course playback screen: it loads a curriculum's details, then pages its message stream
 * into a RecyclerView inside a NestedScrollView, polling for further pages every five seconds
 * until a short page arrives. The detail response is stored in curriculumDetailData, and the
 * follow, reward, comment, message and share actions all read it, so they depend on that response
 * having arrived. Playback position lives in local SQLite tables: a saved index opens a resume
 * dialog that enlarges the first page and scrolls to that row. The adapter's finish callback finds
 * the next message of the same type and clicks it through the Handler. Rewards compare the account
 * balance with the chosen amount to choose between a balance payment and a WeChat order, and
 * leaving by the back row or back key reports progress over EventBus before finishing.
 */
package com.lorvora.module_home.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jakewharton.rxbinding2.view.RxView;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.lorvora.data_lib.bean.app.InsertCollegeHistoryEntity;
import com.lorvora.data_lib.bean.home.HomeCurriculumDetailBean;
import com.lorvora.data_lib.bean.home.HomeOneDetailBean;
import com.lorvora.data_lib.bean.home.InsertCommentBean;
import com.lorvora.data_lib.bean.home.UserAccountBean;
import com.lorvora.data_lib.bean.personal.BigImageInfoBean;
import com.lorvora.data_lib.bean.personal.RewardListBean;
import com.lorvora.data_lib.bean.personal.SelectMessageBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.utils.CenterDialogView;
import com.lorvora.data_lib.widget.GlideImageLoader;
import com.lorvora.data_lib.widget.RecordingRewardDialog;
import com.lorvora.lib.adapter.listview.CommonAdapter;
import com.lorvora.lib.adapter.listview.CommonViewHolder;
import com.lorvora.lib.api.ConstantUrl;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.pay.WxPay;
import com.lorvora.lib.pay.WxPayUnifiedorderBean;
import com.lorvora.lib.utils.ARouterUtil;
import com.lorvora.lib.utils.ButtomDialogView;
import com.lorvora.lib.utils.FileUtil;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.KeyBoardUtils;
import com.lorvora.lib.utils.PermissionUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.lib.utils.StringUtils1;
import com.lorvora.lib.utils.UMShareUtil;
import com.lorvora.lib.utils.db.SqliteUtils;
import com.lorvora.lib.widget.NoScrollListView;
import com.lorvora.module_home.R;
import com.lorvora.module_home.adapter.HomeRecordingAdapter;
import com.lorvora.module_home.fragment.HomeOtherMsgFragment;
import com.lorvora.module_home.widget.AttentionDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class HomeRecordingActivity extends BaseActivity {

    /**
     * Static flag read by the Handler before it auto-advances; setAdapter sets it true and both
     * exit paths set it false before finish, so a delayed play message that fires afterwards does
     * nothing.
     */
    public static boolean isalive;
    /**
     * Tracks whether the PPT banner is shown; it starts true only when the curriculum has a
     * pptFile, and mBtnPpt flips it.
     */
    private boolean isShowPPT = false;
    private Banner mBanner;
    private LinearLayout mLineBack;
    private TextView mTvTitle;
    private LinearLayout mLineShare, mLine;
    private Button mBtnFoucs, mBtnPpt, mBtnVoice, mBtnSend;
    private LinearLayout mLineReward;
    private CircleImageView mIvHeade;
    private ImageView mIvVerified, iv_popularity;
    private TextView mTvName, mTvPopularity;
    private SmartRefreshLayout mSrRefersh;
    private NestedScrollView mNsR;
    private RecyclerView mRvMessage;
    /**
     * Follow state of the room owner, set from oneDetail and updated by addAttention and
     * cancelAttention, whose error paths restore the earlier state; it chooses which dialog
     * mBtnFoucs opens.
     */
    private boolean isFoucs;
    private NoScrollListView mLvRed;
    private LinearLayout mLlUpAndDown;
    private RelativeLayout mRlUp, mRlDown;
    private EditText mEdInput;
    private ImageView mIvMsg;
    private View mLineView;
    private LinearLayout mLineAll;
    private CommonAdapter<RewardListBean.ListBean> redRewardAdapter;
    HomeRecordingAdapter homeRecordingAdapter;
    private String columnId;
    private String curriculumId;
    HomeCurriculumDetailBean curriculumDetailData;
    /**
     * Id of the last message of the most recent page; later getMsgData calls send it as id in
     * place of the first request's 0.
     */
    private String endId;
    /**
     * Result of insertHistory; both exit paths read its curriculum id and pace to decide whether
     * to post update_college_history. It stays null until that request succeeds.
     */
    private InsertCollegeHistoryEntity hadLearnData;
    private LinearLayout ll_msg;
    private RelativeLayout rl_delete;
    SqliteUtils sqliteUtils;
    /**
     * All message pages received so far, in the order given to the adapter, so an index here
     * matches a row position in mRvMessage; null until the first non-empty page arrives, which the
     * Handler and the finish listener check.
     */
    private List<SelectMessageBean.MessageListBean> totallist;
    private List<String> imgList = new ArrayList<>();
    /**
     * Page size for the message request. Normally 20, but the resume dialog raises it to
     * voice_position + 20, and it keeps that value for every later page.
     */
    private int pageSize = 20;
    /**
     * Set once a page comes back shorter than pageSize, or empty; after that neither load-more nor
     * the polling message fetches again.
     */
    private boolean noDataRefres = false;
    /**
     * True until the first non-empty page is handled; it selects id 0 and the loading dialog for
     * the request, and setData rather than addAll for the response.
     */
    private boolean isFirstRefres = true;
    private RecordingRewardDialog recordingRewardDialog;
    protected WxPay wxPay;
    //读写存储权限
    List<String> permissions = new ArrayList<>();
    /**
     * Index in totallist of the message whose playback just finished; -1 until the first finish
     * callback.
     */
    private int currentposition = -1;
    /**
     * Index that the Handler's message 200 will click. The resume jump or the finish listener sets
     * it; after the last item it becomes totallist.size(), which the Handler's bounds check
     * rejects.
     */
    private int nextposition = -1;
    /**
     * Row index of the last saved play position, read from the voice_index table; -1 when no row
     * exists or parsing fails. Any value above 0 opens the resume dialog.
     */
    int voice_position = -1;
    /**
     * True while a message request is in flight; load-more and the polling message both skip when
     * it is set, so those paths don't start a second request while one is running.
     */
    public boolean isLoading = false;
    /**
     * Set by the resume dialog's continue button; the first layout pass after the first page
     * consumes it once to scroll to the saved row and play it.
     */
    private boolean isJumpHistory = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_recording;
    }

    /**
     * Main-thread Handler for two delayed messages: 200 clicks the switch view of the row at
     * nextposition so the adapter starts its playback, and 1000 is the five-second poll that
     * fetches the next page. onDestroy clears both, so neither runs after the activity is gone.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    //切换到下一条语音
                    if ( totallist != null && isalive && nextposition >= 0 && nextposition < totallist.size() ) {
                        // The row is reached through mRvMessage's child views and clicked as a
                        // user tap would be, so the adapter's own click handling performs the
                        // playback switch.
                        LinearLayout switchLine = mRvMessage.getChildAt(nextposition).findViewById(R.id.line_message_switch);
                        switchLine.performClick();
                    }
                    break;
                case 1000:
                    // Poll step: it fetches only when no request is running and the last page was
                    // full. A successful page queues the next 1000 message, so the loop ends once
                    // noDataRefres is set, a request fails, or the network check blocks the
                    // request.
                    if ( !isLoading && !noDataRefres ) {
                        getMsgData();
                    }
                    break;
            }
        }
    };

    /**
     * Setup order matters: views are bound before setAdapter sizes the banner and attaches the
     * adapter, setListening needs homeRecordingAdapter to exist, and homeCurriculumDetail starts
     * the request chain whose response fills curriculumDetailData for every later action.
     */
    @Override
    public void start() {
        EventBus.getDefault().register(this);
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);//关闭本页面返回手势功能
        curriculumId = getIntent().getStringExtra("curriculumId");
        columnId = getIntent().getStringExtra("columnId");
        wxPay = new WxPay(this);
        initView();
        // Voice cache directory under external storage. File.mkdir creates only the last folder,
        // so it succeeds only when the parent folder already exists.
        String voiceCleanPath = Environment.getExternalStorageDirectory().getPath() + "/Qywk/Voice/";
        File voiceDir = new File(voiceCleanPath);
        if ( !voiceDir.exists() ) {
            voiceDir.mkdir();
        } else {
            try {
                long length = FileUtil.getFolderSize(voiceCleanPath);
                // FormetFileSize converts the byte count using unit code 3; when that value
                // exceeds 500, the whole directory is deleted rather than trimmed. Failures are
                // printed and ignored, so screen setup continues.
                if ( FileUtil.FormetFileSize(length, 3) > 500 ) {
                    FileUtil.deleteDirectory(voiceCleanPath);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        setAdapter();
        homeCurriculumDetail();
        setListening();
        // The permission list is filled here, after setListening, and the mBtnVoice click reads it
        // later; it must hold these two entries before that click runs.
        permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
        permissions.add("android.permission.READ_EXTERNAL_STORAGE");
        // On refusal, a non-cancelable dialog offers either a toast or the app's system settings
        // page, opened through ACTION_APPLICATION_DETAILS_SETTINGS with a package: URI. Success
        // needs no action here.
        PermissionUtil.permission(this, permissions, new PermissionUtil.OnPermissionListener() {
            @Override
            public void onError() {
                /*个人设置权限，有可能禁止，在这里给用户一个提示，手动打开权限*/
                AlertDialog.Builder builder = new AlertDialog.Builder(HomeRecordingActivity.this);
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
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.parse("package:" + getPackageName());
                        intent.setData(uri);
                        startActivity(intent);
                    }
                });
                builder.setCancelable(false);
                builder.show();
            }

            @Override
            public void onSuccess() {

            }
        });
        //播放服务运行中时暂停其语音
        if ( QywkAppUtil.isServiceRunning(HomeRecordingActivity.this, "com.lorvora.module_home.service.PlayService") ) {
            // The stop string is posted with tag home_pause_voice_second only after PlayService is
            // found running by its class name.
            EventBus.getDefault().post("stopvoicehomesecond", "home_pause_voice_second");
        }

    }

    /**
     * Unregisters from EventBus so the add_listener_num_for_recording subscriber stops receiving
     * events, and drops every pending Handler message so queued play or poll steps don't touch
     * released views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
    }

    // 点击空白部分键盘消失
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only on ACTION_DOWN, the keyboard is hidden when the focused view is an EditText and the
        // touch falls outside it; normal dispatch then proceeds. Other actions go to the window
        // and then to onTouchEvent, the same route the base Activity takes for them.
        if ( ev.getAction() == MotionEvent.ACTION_DOWN ) {
            View v = getCurrentFocus();
            if ( isShouldHideInput(v, ev) ) {
                InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if ( im != null ) {
                    im.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        if ( getWindow().superDispatchTouchEvent(ev) ) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when v is an EditText and the event point lies outside its window bounds.
     * Example: an input at left 0, top 1700, 1080 by 120 keeps a touch at x 500, y 1750 (false)
     * but hides the keyboard for y 1600 (true). The strict comparisons treat a touch exactly on
     * the edge as outside.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if ( v != null && ( v instanceof EditText ) ) {
            int[] leftTop = { 0, 0 };
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if ( event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom ) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Binds every view once; the delete row hides ll_msg by setting it GONE and does not remove
     * it.
     */
    private void initView() {
        mLineAll = (LinearLayout) findViewById(R.id.line_all);
        mLineBack = (LinearLayout) findViewById(R.id.line_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mLineShare = (LinearLayout) findViewById(R.id.line_share);
        mLineView = findViewById(R.id.line_view);
        mBanner = (Banner) findViewById(R.id.banner);
        mLine = (LinearLayout) findViewById(R.id.line);
        mIvHeade = (CircleImageView) findViewById(R.id.iv_heade);
        mIvVerified = (ImageView) findViewById(R.id.iv_verified);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mBtnFoucs = (Button) findViewById(R.id.btn_foucs);
        mBtnPpt = (Button) findViewById(R.id.btn_ppt);
        mBtnVoice = (Button) findViewById(R.id.btn_voice);
        mSrRefersh = (SmartRefreshLayout) findViewById(R.id.sr_refersh);
        mNsR = (NestedScrollView) findViewById(R.id.ns_r);
        mRvMessage = (RecyclerView) findViewById(R.id.rv_message);
        mLvRed = (NoScrollListView) findViewById(R.id.lv_red);
        mLlUpAndDown = (LinearLayout) findViewById(R.id.ll_up_and_down);
        mRlUp = (RelativeLayout) findViewById(R.id.rl_up);
        mRlDown = (RelativeLayout) findViewById(R.id.rl_down);
        mTvPopularity = (TextView) findViewById(R.id.tv_popularity);
        mEdInput = (EditText) findViewById(R.id.ed_input);
        mIvMsg = (ImageView) findViewById(R.id.iv_msg);
        mBtnSend = (Button) findViewById(R.id.btn_send);
        mLineReward = (LinearLayout) findViewById(R.id.line_reward);
        iv_popularity = (ImageView) findViewById(R.id.iv_popularity);
        ll_msg = (LinearLayout) findViewById(R.id.ll_msg);
        rl_delete = (RelativeLayout) findViewById(R.id.rl_delete);
        rl_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_msg.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Loads the curriculum detail. When the network check fails, no request is sent, and since
     * every other request is started from this response, the screen stays empty; the error
     * callback is empty as well.
     */
    private void homeCurriculumDetail() {
        if ( QywkAppUtil.isNetworkAvailableMsg(HomeRecordingActivity.this, R.string.error_network) ) {
            Map<String, String> mapParams = new HashMap<>();
            mapParams.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            mapParams.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            mapParams.put("id", curriculumId);
            String json = JSON.toJSONString(mapParams);
            mRequest.requestWithDialog(ServiceInject.homeService.homeCurriculumDetail(FormUtil.transitionRequest(json)), new OnResponseErrorListener<HomeCurriculumDetailBean>() {
                @Override
                public void onError(int errorCode, String error) {
                }

                @Override
                public void onResponse(HomeCurriculumDetailBean bean) {
                    // Stored first because oneDetail, getMsgData, getRewardList and the click
                    // handlers all read curriculumDetailData.
                    curriculumDetailData = bean;
                    mTvTitle.setText(bean.getCurriculum().getTitle());
                    RequestOptions options = new RequestOptions().centerCrop().error(R.drawable.ic_app_head_image);
                    Glide.with(HomeRecordingActivity.this).load(TasksLocalDataSource.getImageDomain() + bean.getUserCollegeRoom().getHeadImage()).apply(options).into(mIvHeade);
                    //判断当前用户级别
                    if ( StringUtils1.isNull(bean.getUserCollegeRoom().getGrade()) ) {
                        mIvVerified.setVisibility(View.GONE);
                    } else {
                        // Grade 0 hides the badge, while 1 and 2 show different drawables; any
                        // other value leaves the badge as the layout set it.
                        if ( "0".equals(bean.getUserCollegeRoom().getGrade()) ) {
                            mIvVerified.setVisibility(View.GONE);
                        } else if ( "1".equals(bean.getUserCollegeRoom().getGrade()) ) {
                            mIvVerified.setVisibility(View.VISIBLE);
                            mIvVerified.setBackgroundResource(R.drawable.ic_personal_certification);
                        } else if ( "2".equals(bean.getUserCollegeRoom().getGrade()) ) {
                            mIvVerified.setVisibility(View.VISIBLE);
                            mIvVerified.setBackgroundResource(R.drawable.ic_company_certification);
                        }
                    }

                    if ( StringUtils1.isNull(bean.getUserCollegeRoom().getName()) ) {
                        mTvName.setText("");
                    } else {
                        String name = bean.getUserCollegeRoom().getName();
                        // Numeric names longer than 7 characters are masked: the first three
                        // characters, four asterisks, then everything from index 7. Example:
                        // 12345678901 becomes 123****8901.
                        if ( QywkAppUtil.isNumeric(name) && name.length() > 7 ) {
                            mTvName.setText(name.substring(0, 3) + "****" + name.substring(7, name.length()));
                        } else {
                            mTvName.setText(name);
                        }

                    }
                    //判断课程有无PPT
                    if ( bean.getCurriculum().getPptFile() == null ) {
                        isShowPPT = false;
                        mBtnPpt.setVisibility(View.GONE);
                        mBanner.setVisibility(View.GONE);
                    } else {
                        String subject = bean.getCurriculum().getPptFile();
                        int count = QywkAppUtil.appearNumber(subject, "#");
                        // pptFile holds image paths separated by #, and each split piece becomes
                        // one banner page.
                        String[] split = subject.split("#");
                        //判断课程有PPT
                        isShowPPT = true;
                        mBtnPpt.setVisibility(View.VISIBLE);
                        mBanner.setVisibility(View.VISIBLE);
                        for (int i = 0; i < count; i++) {
                            split = subject.split("#");

                        }
                        List<String> list = Arrays.asList(split);
                        // Entries that already start with http are used as they are; the others
                        // get the image domain put in front. Example: pptFile a.png#b.png yields
                        // two pages, the image domain followed by a.png and by b.png.
                        for (int i = 0; i < list.size(); i++) {
                            if ( list.get(i).toString().startsWith("http") ) {
                                imgList.add(list.get(i).toString());
                            } else {
                                imgList.add(TasksLocalDataSource.getImageDomain() + list.get(i));
                            }

                        }
                        // Auto play is switched off in setAdapter, so the user pages through
                        // slides by hand; the banner click listener does nothing.
                        mBanner.setImages(imgList)
                                .setImageLoader(new GlideImageLoader())
                                .setOnBannerListener(new OnBannerListener() {
                                    @Override
                                    public void OnBannerClick(int position) {
                                        //点击轮播图
                                    }
                                })
                                //开始调用的方法，启动轮播图。
                                .start();
                        // Toggles banner visibility together with isShowPPT. The listener is
                        // attached only when a PPT exists, which is also the only case where the
                        // button is shown.
                        mBtnPpt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if ( isShowPPT ) {
                                    mBanner.setVisibility(View.GONE);
                                    isShowPPT = false;

                                } else {
                                    isShowPPT = true;
                                    mBanner.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                    // The learner count is reformatted by getAboutNum before display and is left
                    // unset when empty.
                    if ( !StringUtils1.isNull(bean.getCurriculum().getLearnNum()) ) {
                        String pl = bean.getCurriculum().getLearnNum();
                        pl = QywkAppUtil.getAboutNum(pl);
                        mTvPopularity.setText(pl);
                    }
                    // The long-voice button is shown only when the curriculum has an audio URL.
                    if ( !StringUtils1.isNull(bean.getCurriculum().getAudioUrl() )) {
                        mBtnVoice.setVisibility(View.VISIBLE);
                    }
                    // oneDetail runs here, after curriculumDetailData is set, because its
                    // parameters come from the column, curriculum and room ids.
                    oneDetail();
                    //读取上次播放到的位置
                    try {
                        // Reads the saved play position for this curriculum from voice_index. A
                        // missing row keeps -1, and any read or parse error is swallowed with the
                        // same result.
                        SqliteUtils sqliteUtils1 = new SqliteUtils(HomeRecordingActivity.this);
                        Cursor cursor = sqliteUtils1.apiQueryData("voice_index", new String[]{ "voice_percent", "voice_position" }, "voice_id=?", new String[]{ curriculumDetailData.getCurriculum().getId() }, null, null, null);
                        if ( cursor.moveToNext() ) {
                            voice_position = Integer.parseInt(cursor.getString(cursor.getColumnIndex("voice_position")));
                            LogUtils.a("position----1-----" + voice_position);
                        }
                        cursor.close();
                    } catch (Exception e) {
                    }
                    // A saved position above 0 defers the first message request to the resume
                    // dialog, whose buttons each call getMsgData; otherwise the first page loads
                    // at once. Position 0 counts as no saved position.
                    if ( voice_position > 0 ) {
                        initDialog();
                    } else {
                        getMsgData();
                    }
                    // The reward list and the history insert go out without waiting for the
                    // message load; insertHistory receives the room id, room owner id, curriculum
                    // id and column id as strings.
                    getRewardList();
                    //初始化完成后插入历史数据
                    insertHistory(bean.getUserCollegeRoom().getId() + "", bean.getUserCollegeRoom().getQywkUserId() + "", bean.getCurriculum().getId(), bean.getCurriculum().getQywkColumnId() + "");
                }
            }, false);
        }
    }

    /*插入新的历史数据*/
    private void insertHistory(String qywkUserCollegeRoomId, String collegeRoomUserId, String qywkUserCurriculumId, String qywkUserColumnId) {
        // Records this curriculum in the user's history and keeps the response in hadLearnData,
        // which supplies the pace compared on exit. Errors are only toasted and leave hadLearnData
        // null.
        if ( QywkAppUtil.isNetworkAvailableMsg(HomeRecordingActivity.this, R.string.error_network) ) {
            Map<String, String> mapParams = new HashMap<>();
            mapParams.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            mapParams.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            mapParams.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            mapParams.put("qywkUserCollegeRoomId", qywkUserCollegeRoomId);
            mapParams.put("collegeRoomUserId", collegeRoomUserId);
            mapParams.put("qywkUserCurriculumId", qywkUserCurriculumId);
            mapParams.put("qywkUserColumnId", qywkUserColumnId);
            String json = JSON.toJSONString(mapParams);
            mRequest.requestWithDialog(ServiceInject.homeService.insertHistory(FormUtil.transitionRequest(json)), new OnResponseErrorListener<InsertCollegeHistoryEntity>() {
                @Override
                public void onError(int errorCode, String error) {
                    ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                    ToastUtils.showShort(error);
                }

                @Override
                public void onResponse(InsertCollegeHistoryEntity bean) {
                    hadLearnData = bean;
                }
            }, false);
        }
    }

    /*一级详情接口*/
    private void oneDetail() {
        // Asks whether the current user follows this room and sets isFoucs and the button text:
        // isAttention 1 means followed, any other value means not followed.
        if ( QywkAppUtil.isNetworkAvailableMsg(HomeRecordingActivity.this, R.string.error_network) ) {
            Map<String, String> mapParams = new HashMap<>();
            mapParams.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            mapParams.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            mapParams.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());//当前用户id
            mapParams.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
            mapParams.put("qywkColumnId", curriculumDetailData.getColumn().getId() + "");
            mapParams.put("qywkCurriculumId", curriculumDetailData.getCurriculum().getId());//课程ID
            mapParams.put("qywkUserCollegeRoomId", curriculumDetailData.getUserCollegeRoom().getId() + "");
            String json = JSON.toJSONString(mapParams);
            mRequest.requestWithDialog(ServiceInject.homeService.homeOneDetaiData(FormUtil.transitionRequest(json)), new OnResponseErrorListener<HomeOneDetailBean>() {
                @Override
                public void onError(int errorCode, String error) {
                    ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                    ToastUtils.showShort(error);
                }

                @Override
                public void onResponse(HomeOneDetailBean bean) {
                    if ( bean.getIsAttention() == 1 ) {
                        isFoucs = true;
                        mBtnFoucs.setText("已关注");
                    } else {
                        isFoucs = false;
                        mBtnFoucs.setText("关注");
                    }
                }
            }, false);
        }
    }

    /**
     * Besides the list, this sets isalive and creates the SqliteUtils shared with the adapter, so
     * it must run before getMsgData uses sqliteUtils.
     */
    private void setAdapter() {
        isalive = true;
        sqliteUtils = new SqliteUtils(HomeRecordingActivity.this);
        DisplayMetrics display = this.getResources().getDisplayMetrics();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mBanner.getLayoutParams();
        params.width = display.widthPixels;
        // Banner height is the screen width divided by 2.2, rounded. Example: 1080 px wide gives
        // 490.9, so 491 px; the long from Math.round passes through a String to become an int.
        params.height = Integer.valueOf(String.valueOf(Math.round(display.widthPixels / 2.2)));
        mBanner.setLayoutParams(params);
        //设置是否自动轮播（不设置则默认自动）
        mBanner.isAutoPlay(false);
        // Pull-to-refresh is off and only load-more is used; it fetches the next page when idle
        // and more data remains. finishLoadmore(200) is called in every case, so the indicator
        // always closes.
        mSrRefersh.setEnableRefresh(false);
        mSrRefersh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                if ( !isLoading ) {
                    if ( !noDataRefres ) {
                        getMsgData();
                        mSrRefersh.finishLoadmore(200);
                    }
                }
                mSrRefersh.finishLoadmore(200);
            }
        });
        // The adapter gets its own MediaPlayer, the shared SqliteUtils and the RecyclerView. It
        // reports playback end and media taps back through listeners set in setListening.
        homeRecordingAdapter = new HomeRecordingAdapter(HomeRecordingActivity.this, new MediaPlayer(), sqliteUtils, mRvMessage);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        mRvMessage.setLayoutManager(linearLayoutManager);
        mRvMessage.setHasFixedSize(true);
        // Nested scrolling is off so that the NestedScrollView scrolls the whole page, which is
        // why scroll targets are computed from row heights and applied to mNsR.
        mRvMessage.setNestedScrollingEnabled(false);
        mRvMessage.setAdapter(homeRecordingAdapter);
    }

    /**
     * Fetches one page of messages. The first call sends id 0 and shows the loading dialog; later
     * calls send endId. When isFirstRefres is false and endId is empty, the parameter map stays
     * empty.
     */
    private void getMsgData() {
        if ( QywkAppUtil.isNetworkAvailableMsg(HomeRecordingActivity.this, R.string.error_network) ) {
            isLoading = true;
            Map<String, String> mapParams = new HashMap<>();
            if ( isFirstRefres ) {
                showLoadingDialog(HomeRecordingActivity.this);
                mapParams.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                mapParams.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
                mapParams.put("qywkCurriculumId", curriculumDetailData.getCurriculum().getId());
                mapParams.put("id", "0");
                mapParams.put("pageSize", pageSize + "");
            } else if ( !StringUtils1.isNull(endId) ) {
                mapParams.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                mapParams.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
                mapParams.put("qywkCurriculumId", curriculumDetailData.getCurriculum().getId());
                mapParams.put("id", endId);
                mapParams.put("pageSize", pageSize + "");
            }
            String json = JSON.toJSONString(mapParams);
            // Both callbacks clear isLoading and close the load-more indicator so the next poll or
            // load-more can run; only success queues the next poll.
            mRequest.requestWithDialog(ServiceInject.personalService.selectMessage(FormUtil.transitionRequest(json)), new OnResponseErrorListener<SelectMessageBean>() {
                @Override
                public void onError(int errorCode, String error) {
                    HomeRecordingActivity.this.closeLoadingDialog();
                    isLoading = false;
                    mSrRefersh.finishLoadmore();
                }

                @SuppressLint("HandlerLeak")
                @Override
                public void onResponse(SelectMessageBean bean) {
                    HomeRecordingActivity.this.closeLoadingDialog();
                    isLoading = false;
                    mSrRefersh.finishLoadmore();
                    // Every successful response queues the next poll in 5000 ms; once noDataRefres
                    // is set, the queued message fetches nothing and no further poll is queued.
                    handler.sendEmptyMessageDelayed(1000, 5000);
                    // A total count of 0 hides the whole refresh area. A nonzero total with an
                    // empty page marks the end and shows the reward list below.
                    if ( bean.getMessageCount() != 0 ) {
                        if ( bean.getMessageList().size() == 0 ) {
                            if ( !noDataRefres ) {
                                mLvRed.setVisibility(View.VISIBLE);
                                noDataRefres = true;
                            }
                        } else {
                            // The last id of this page becomes the id sent with the next request.
                            endId = bean.getMessageList().get(bean.getMessageList().size() - 1).getId();
                            // Each message id not yet in the local voice table gets a row with
                            // state '0'; ids already present are left unchanged. The id is escaped
                            // with sqlEscapeString before it is placed into the SQL text.
                            for (int i = 0; i < bean.getMessageList().size(); i++) {
                                //本地没有记录的消息插入未读状态
                                Cursor cursor = sqliteUtils.queryData("select * from voice where voiceId=?", new String[]{ bean.getMessageList().get(i).getId() });
                                if ( cursor.moveToNext() ) {

                                } else {
                                    sqliteUtils.changeData("insert into voice(voiceId,state)  values (" + DatabaseUtils.sqlEscapeString(bean.getMessageList().get(i).getId()) + ",'0')");
                                }
                                cursor.close();
                            }

                            // The first page replaces the adapter data and starts totallist; later
                            // pages are appended to both, which keeps their indexes aligned.
                            if ( isFirstRefres ) {
                                totallist = new ArrayList<>();
                                totallist.addAll(bean.getMessageList());

                                homeRecordingAdapter.setData(bean.getMessageList(), curriculumDetailData.getCurriculum().getQywkUserId(), curriculumDetailData.getCurriculum().getId(), bean.getMessageCount(), curriculumDetailData);
                                isFirstRefres = false;
                                //跳转历史
                                mNsR.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public void onGlobalLayout() {
                                        if ( isJumpHistory ) {
                                            int scrollY = 0;
                                            nextposition = voice_position;
                                            for (int i = 0; i < nextposition; i++) {
                                                scrollY += mRvMessage.getChildAt(i).getMeasuredHeight();
                                            }
                                            final int finalScrollY = scrollY;
                                            mNsR.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mNsR.scrollTo(0, finalScrollY);
                                                }
                                            });
                                            handler.sendEmptyMessageDelayed(200, 500);
                                            isJumpHistory = false;
                                        }
                                    }
                                });
                            } else {
                                totallist.addAll(bean.getMessageList());
                                homeRecordingAdapter.addAll(bean.getMessageList(), curriculumDetailData.getCurriculum().getQywkUserId());
                            }

                            // A page shorter than pageSize is the last one. Example: pageSize 20
                            // with 12 messages returned sets noDataRefres, which stops polling and
                            // load-more.
                            if ( pageSize > bean.getMessageList().size() ) {
                                mLvRed.setVisibility(View.VISIBLE);
                                noDataRefres = true;
                            }
                        }
                    } else {
                        mSrRefersh.setVisibility(View.GONE);
                    }
                }
            }, false);
        }
    }

    /*弹出播放记录*/
    private void initDialog() {
        // Builds the resume dialog. Continue enlarges the page so the saved row arrives in the
        // first page; cancel loads a normal first page.
        View popupview = LayoutInflater.from(this).inflate(R.layout.dialog_record_continue_dialog, null);
        CenterDialogView centerDialogView = new CenterDialogView(HomeRecordingActivity.this, popupview, false);
        Button btnSure = popupview.findViewById(R.id.btn_continue);
        Button btnCancel = popupview.findViewById(R.id.btn_cancel);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //设置分页多加载
                isJumpHistory = true;
                // Example: saved position 35 gives pageSize 55, so rows 0 to 54 arrive together
                // and row 35 is present for the jump.
                pageSize = voice_position + 20;
                getMsgData();
                centerDialogView.dismiss();
            }
        });
        btnCancel.setOnClickListener(v -> {
            getMsgData();
            centerDialogView.dismiss();
        });
        centerDialogView.show();
    }

    /**
     * Loads up to 50 reward entries from page 1 into mLvRed; each row shows the nickname followed
     * by the description, plus the amount. A null list hides mLvRed, and errors are ignored.
     */
    private void getRewardList() {
        if ( QywkAppUtil.isNetworkAvailableMsg(HomeRecordingActivity.this, R.string.error_network) ) {
            Map<String, String> mapParams = new HashMap<>();
            mapParams.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            mapParams.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            mapParams.put("qywkCurriculumId", curriculumDetailData.getCurriculum().getId());
            mapParams.put("pageNum", "1");
            mapParams.put("pageSize", "50");  //取50条
            String json = JSON.toJSONString(mapParams);
            mRequest.requestWithDialog(ServiceInject.homeService.rewardList(FormUtil.transitionRequest(json)), new OnResponseErrorListener<RewardListBean>() {
                @Override
                public void onError(int errorCode, String error) {
                }

                @Override
                public void onResponse(RewardListBean bean) {
                    if ( bean.getList() != null ) {
                        redRewardAdapter = new CommonAdapter<RewardListBean.ListBean>(HomeRecordingActivity.this, bean.getList(), R.layout.item_reward_list) {
                            @Override
                            public void convert(CommonViewHolder holder, RewardListBean.ListBean listBean) {
                                holder.setText(R.id.tv_text, listBean.getNickname() + listBean.getDescription());
                                holder.setText(R.id.tv_wb, listBean.getRewardMoney());
                            }
                        };
                        mLvRed.setAdapter(redRewardAdapter);
                    } else {
                        mLvRed.setVisibility(View.GONE);
                    }

                }
            }, false);
        }
    }

    /**
     * Wires every click. Most handlers go through RxView with a one-second throttleFirst, so taps
     * within a second of an accepted tap are dropped. Several handlers read curriculumDetailData,
     * which only the detail response sets.
     */
    @SuppressLint("CheckResult")
    private void setListening() {
        // The popularity icon toggles the learner count text between visible and gone.
        RxView.clicks(iv_popularity).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            if ( mTvPopularity.getVisibility() == View.VISIBLE ) {
                mTvPopularity.setVisibility(View.GONE);
            } else {
                mTvPopularity.setVisibility(View.VISIBLE);
            }

        });
        RxView.clicks(mTvPopularity).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
        });
        // When not following, a confirm dialog showing the owner's head image and name calls
        // addAttention. When following, a bottom dialog confirms cancelAttention. Each dialog is
        // dismissed after either choice.
        RxView.clicks(mBtnFoucs).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            if ( !isFoucs ) {
                AttentionDialog dialog = new AttentionDialog(HomeRecordingActivity.this);
                dialog.setMessage(curriculumDetailData.getUserCollegeRoom().getHeadImage(), curriculumDetailData.getUserCollegeRoom().getName());
                dialog.setSureOnclickListener(new AttentionDialog.onSureOnclickListener() {
                    @Override
                    public void onSureClick() {
                        addAttention();
                        dialog.dismiss();
                    }
                });
                dialog.setNoOnclickListener(new AttentionDialog.onNoOnclickListener() {
                    @Override
                    public void onNoClick() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } else {
                View popupview = LayoutInflater.from(HomeRecordingActivity.this).inflate(R.layout.dialog_bottom, null);
                ButtomDialogView cancelDialog = new ButtomDialogView(HomeRecordingActivity.this, popupview, true);
                View btnSure = popupview.findViewById(R.id.tv_true);
                View btnCancel = popupview.findViewById(R.id.tv_cancel);
                btnSure.setOnClickListener(view -> {
                    cancelAttention();
                    cancelDialog.dismiss();
                });

                btnCancel.setOnClickListener(v -> cancelDialog.dismiss());
                cancelDialog.show();
            }
        });
        // Every playing voice in the list is stopped before the long-voice screen opens. When
        // storage permission is missing, it is requested first, with the same settings prompt as
        // in start.
        RxView.clicks(mBtnVoice).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            if ( PermissionUtil.lacksPermissions(HomeRecordingActivity.this, permissions) ) {
                PermissionUtil.permission(HomeRecordingActivity.this, permissions, new PermissionUtil.OnPermissionListener() {
                    @Override
                    public void onSuccess() {
                        homeRecordingAdapter.stopAllVoice1();
                        Intent intent = new Intent(HomeRecordingActivity.this, QywkNewLongVoiceActivity.class);
                        intent.putExtra("currentId", curriculumDetailData.getCurriculum().getId());
                        startActivity(intent);
                    }

                    @Override
                    public void onError() {
                        /*个人设置权限，有可能禁止，在这里给用户一个提示，手动打开权限*/
                        AlertDialog.Builder builder = new AlertDialog.Builder(HomeRecordingActivity.this);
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
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.parse("package:" + getPackageName());
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        });
                        builder.setCancelable(false);
                        builder.show();
                    }
                });
            } else {
                homeRecordingAdapter.stopAllVoice1();
                Intent intent = new Intent(HomeRecordingActivity.this, QywkNewLongVoiceActivity.class);
                intent.putExtra("currentId", curriculumDetailData.getCurriculum().getId());
                startActivity(intent);
            }
        });

        //打赏
        RxView.clicks(mLineReward).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            // Rewarding is blocked when the signed-in user id equals the room owner's user id.
            // rewardPrice holds the offered amounts separated by #, passed to the dialog in order;
            // example: 1#5#10 gives three choices.
            if ( TasksLocalDataSource.getPersonalInfo().getUser().getId().equals(curriculumDetailData.getUserCollegeRoom().getQywkUserId()) ) {
                ToastUtils.showShort("您不能对自己打赏");
            } else {
                List<String> list = new ArrayList<>();
                String[] split = curriculumDetailData.getCurriculum().getRewardPrice().split("#");
                for (int i = 0; i < split.length; i++) {
                    list.add(split[i].toString());
                }
                recordingRewardDialog = new RecordingRewardDialog(HomeRecordingActivity.this);
                recordingRewardDialog.setMessage(list, curriculumDetailData.getUserCollegeRoom().getName(), curriculumDetailData.getUserCollegeRoom().getHeadImage());
                recordingRewardDialog.setSureOnclickListener(new RecordingRewardDialog.onSureOnclickListener() {
                    @Override
                    public void onSureClick(String string) {
                        // An empty selection only shows a toast; any chosen amount goes to
                        // getUserAccount, which picks the payment route.
                        if ( StringUtils1.isNull(string) ) {
                            ToastUtils.showShort("您还未选择打赏金额");
                        } else {
                            getUserAccount(string);
                        }
                    }
                });
                recordingRewardDialog.show();
            }
        });

        //评论
        RxView.clicks(mBtnSend).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            //判断当前评论是否为空，为空提示，不为空调用接口上传评论
            if ( StringUtils1.isNull(mEdInput.getText().toString().trim()) ) {
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.showShort("消息不能为空");
            } else {
                // The trimmed text is sent, so leading and trailing spaces are not included.
                insertComment(mEdInput.getText().toString().trim());
            }
        });

        //跳转内容页--弹出大会话框
        RxView.clicks(mIvMsg).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            // Opens the message fragment with the current detail data under tag CHATMSG.
            HomeOtherMsgFragment otherFragment = new HomeOtherMsgFragment(curriculumDetailData);
            otherFragment.show(getSupportFragmentManager(), "CHATMSG");
        });

        //后台传学习时长
        RxView.clicks(mLineBack).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            // Back row: reads the saved voice percent for this curriculum, then posts hadLearnData
            // with tag update_college_history when no pace is stored yet or when the percent is
            // higher than the pace. Example: pace 40 with percent 65 posts, while percent 30 does
            // not. Both values are parsed as Integer for the comparison.
            LogUtils.i("执行操作uadadadda" + "------------1111111");
            String percent = "";
            SqliteUtils sqliteUtils = new SqliteUtils(HomeRecordingActivity.this);
            if ( hadLearnData != null ) {
                Cursor cursor1 = sqliteUtils.apiQueryData("voice_index", new String[]{
                        "voice_percent" }, "voice_id=?", new String[]{ hadLearnData.getQywkUserCurriculumId() }, null, null, null);
                if ( cursor1.moveToNext() ) {
                    percent = cursor1.getString(cursor1.getColumnIndex("voice_percent"));
                }
                cursor1.close();
                if ( StringUtils1.isNull(hadLearnData.getPace()) && !StringUtils1.isNull(percent) ) {
                    EventBus.getDefault().post(hadLearnData, "update_college_history");
                } else if ( !StringUtils1.isNull(hadLearnData.getPace()) && !StringUtils1.isNull(percent) && Integer.valueOf(percent) > Integer.valueOf(hadLearnData.getPace()) ) {
                    EventBus.getDefault().post(hadLearnData, "update_college_history");
                }
            }
            //悬浮按钮服务运行中时通知其更新状态
            if ( QywkAppUtil.isServiceRunning(HomeRecordingActivity.this, "com.lorvora.module_home.service.FloatingButtonService") ) {
                EventBus.getDefault().post("updatefloatstateopen", "home_update_float_state_open");
            }
            // isalive is cleared before playback stops so a queued message 200 skips its click;
            // the back-key path in onKeyDown follows the same sequence.
            isalive = false;
            homeRecordingAdapter.stopAllVoice();
            finish();
        });

        //播放结束 自动切歌
        homeRecordingAdapter.setVoiceFinishListener(new HomeRecordingAdapter.OnVoiceFinishListener<SelectMessageBean.MessageListBean>() {
            @Override
            public void onVoiceFinishClick(SelectMessageBean.MessageListBean objects, int position) {
                // Ignores positions outside totallist, including calls that arrive before the
                // first page.
                if ( totallist == null || position < 0 || position >= totallist.size() ) {
                    return;
                }
                currentposition = position;
                // Searches forward from the finished item for the next message of the same type.
                // Example: with types voice, text, voice and playback finishing at 0, index 1 is
                // skipped and 2 is picked. If nothing matches, nextposition keeps its previous
                // value, and playback advances only when that value is beyond currentposition.
                if ( currentposition + 1 < totallist.size() ) {
                    for (int i = currentposition; i < totallist.size(); ) {
                        i++;
                        if ( i < totallist.size() && totallist.get(i).getMessageType().equals(objects.getMessageType()) ) {
                            nextposition = i;
                            break;
                        }
                    }
                    // The scroll target is the summed measured height of the rows before
                    // nextposition, posted so it runs after the current frame; message 200
                    // delivers the click 500 ms later.
                    int scrollY = 0;
                    for (int i = 0; i < nextposition; i++) {
                        scrollY += mRvMessage.getChildAt(i).getMeasuredHeight();
                    }
                    final int finalScrollY = scrollY;
                    mNsR.post(new Runnable() {
                        @Override
                        public void run() {
                            mNsR.scrollTo(0, finalScrollY);
                        }
                    });
                    if ( nextposition > currentposition ) {
                        handler.sendEmptyMessageDelayed(200, 500);
                    }

                } else if ( currentposition + 1 == totallist.size() ) {
                    //最后一个
                    nextposition = currentposition + 1;
                }
            }
        });

        // Shows the up/down shortcut bar whenever the page scrolls in either direction or reaches
        // the bottom, and hides it at the very top. Bottom means scrollY equals content height
        // minus viewport height; example: 3000 px of content in an 1800 px view reaches bottom at
        // 1200.
        mNsR.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if ( scrollY > oldScrollY ) {
                    //向下
                    mLlUpAndDown.setVisibility(View.VISIBLE);
                }
                if ( scrollY < oldScrollY ) {
                    //向上
                    mLlUpAndDown.setVisibility(View.VISIBLE);

                }
                if ( scrollY == 0 ) {
                    //顶部
                    mLlUpAndDown.setVisibility(View.GONE);
                }
                if ( scrollY == view.getChildAt(0).getMeasuredHeight() - view.getMeasuredHeight() ) {
                    //底部
                    mLlUpAndDown.setVisibility(View.VISIBLE);

                }
            }
        });
        // Jumps to the top without animation.
        mRlUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ( mNsR != null ) {
                    mNsR.scrollTo(0, 0);
                }
            }
        });

        // Jumps to the bottom using the same content-minus-viewport offset as the scroll listener.
        mRlDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ( mNsR != null ) {
                    mNsR.scrollTo(0, mNsR.getChildAt(0).getMeasuredHeight() - mNsR.getMeasuredHeight());
                }
            }
        });
        //视频图片
        homeRecordingAdapter.setOnVideoClickListener(new HomeRecordingAdapter.OnVideoClickListener() {
            @Override
            public void onVideoClick(SelectMessageBean.MessageListBean objects) {
                // Video taps route to /personal/video, with the message text passed as VIDEO_PATH.
                Bundle bundle = new Bundle();
                bundle.putString("VIDEO_PATH", objects.getMessage());
                ARouterUtil.goActivity("/personal/video", bundle);
            }
        });
        homeRecordingAdapter.setOnImageClickListener(new HomeRecordingAdapter.OnImageClickListener() {
            @Override
            public void onImageClick(List<BigImageInfoBean> bigImageInfoBeanList, String currentImageUrl) {
                // Finds the tapped image in the list by URL equality. The index stays -1 when no
                // entry matches and is passed as CURRENT_ITEM unchanged.
                int clickIndex = -1;
                for (int i = 0; i < bigImageInfoBeanList.size(); i++) {
                    if ( bigImageInfoBeanList.get(i).getBigImageUrl().equals(currentImageUrl) ) {
                        clickIndex = i;
                        break;
                    }
                }

                Bundle bundle = new Bundle();
                bundle.putSerializable("big_image_info_bean", (Serializable) bigImageInfoBeanList);
                bundle.putInt("CURRENT_ITEM", clickIndex);
                // The transition override is applied before routing to the big picture screen.
                overridePendingTransition(0, 0);
                ARouterUtil.goActivity("/app/bigpic", bundle);
            }
        });

        // Share does nothing until detail data has loaded. The link carries the curriculum id and
        // an introducerId set to the signed-in user's id, or 0 when logged out.
        RxView.clicks(mLineShare).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            if ( curriculumDetailData != null ) {
                String url = "";
                if ( TasksLocalDataSource.getLoginState() ) {
                    url = ConstantUrl.getShareUrl() + "curriculumDetail?id=" + curriculumId + "&introducerId=" + TasksLocalDataSource.getPersonalInfo().getUser().getId();
                } else {
                    url = ConstantUrl.getShareUrl() + "curriculumDetail?id=" + curriculumId + "&introducerId=" + "0";
                }
                View view = LayoutInflater.from(HomeRecordingActivity.this).inflate(com.lorvora.lib.R.layout.dialog_bottom_share, null);
                ButtomDialogView shareDialog = new ButtomDialogView(HomeRecordingActivity.this, view, true);
                String finalUrl = url;
                // WeChat chat and moments share the same link, title, fixed subtitle and
                // curriculum head image. The poster option routes to the invitation card with
                // price, invite reward, id and type 1.
                view.findViewById(com.lorvora.lib.R.id.line_wechat).setOnClickListener(v -> {
                    UMShareUtil.shareCustomizeWeb(HomeRecordingActivity.this, SHARE_MEDIA.WEIXIN, finalUrl, curriculumDetailData.getCurriculum().getTitle(), "点击查看详情", TasksLocalDataSource.getImageDomain() + curriculumDetailData.getCurriculum().getHeadImage(), R.drawable.bg_qywk);
                    shareDialog.dismiss();
                });

                view.findViewById(R.id.line_wxcircle).setOnClickListener(v -> {
                    UMShareUtil.shareCustomizeWeb(HomeRecordingActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE, finalUrl, curriculumDetailData.getCurriculum().getTitle(), "点击查看详情", TasksLocalDataSource.getImageDomain() + curriculumDetailData.getCurriculum().getHeadImage(), R.drawable.bg_qywk);
                    shareDialog.dismiss();
                });

                view.findViewById(R.id.line_poster).setOnClickListener(v -> {
                    Bundle bundle = new Bundle();
                    bundle.putString("price", curriculumDetailData.getCurriculum().getPrice());
                    bundle.putString("inviteRewards", curriculumDetailData.getCurriculum().getInviteRewards() + "");
                    bundle.putString("id", curriculumDetailData.getCurriculum().getId());
                    bundle.putString("type", "1");
                    ARouterUtil.goActivity("/home/invitation_card", bundle);
                    shareDialog.dismiss();
                });
                view.findViewById(R.id.line_cancel).setOnClickListener(v -> shareDialog.dismiss());
                shareDialog.show();
            }
        });

    }

    /**
     * Fetches the account balance and compares it with the chosen amount as BigDecimal, so decimal
     * strings compare exactly. A balance below the amount goes to toWxPay, and an equal or higher
     * balance goes to toWeiBi; example: balance 5.00 with amount 10 chooses WeChat, while balance
     * 10 with amount 10 chooses the balance route.
     */
    final void getUserAccount(String string) {
        if ( QywkAppUtil.isNetworkAvailableMsg(HomeRecordingActivity.this, R.string.error_network) ) {
            Map<String, String> mapParams = new HashMap<>();
            mapParams.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            mapParams.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            mapParams.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            mapParams.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
            String json = JSON.toJSONString(mapParams);
            mRequest.requestWithDialog(ServiceInject.homeService.getUserAccount(FormUtil.transitionRequest(json)), new OnResponseErrorListener<UserAccountBean>() {
                @Override
                public void onError(int errorCode, String error) {
                    recordingRewardDialog.dismiss();
                    ToastUtils.showShort(error);
                }

                @Override
                public void onResponse(UserAccountBean bean) {
                    //金钱比较
                    BigDecimal a = new BigDecimal(bean.getGetTotalMoney());
                    BigDecimal b = new BigDecimal(string);
                    if ( a.compareTo(b) < 0 ) {
                        toWxPay(string);
                    } else {
                        toWeiBi(string);
                    }

                }
            }, false);
        }
    }

    /**
     * Pays the reward from the account balance. It sends the same fields as toWxPay but with
     * rewardType 0, and it dismisses the reward dialog on success and on error.
     */
    private void toWeiBi(String string) {
        if ( QywkAppUtil.isNetworkAvailableMsg(HomeRecordingActivity.this, R.string.error_network) ) {
            Map<String, String> mapParams = new HashMap<>();
            mapParams.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            mapParams.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            mapParams.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            mapParams.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
            mapParams.put("rewardMoney", string);
            mapParams.put("qywkCurriculumId", curriculumDetailData.getCurriculum().getId());
            mapParams.put("benefitUserId", curriculumDetailData.getCurriculum().getQywkUserId());
            mapParams.put("payPlatformType", "0");
            mapParams.put("rewardType", "0");
            mapParams.put("payType", "4");
            mapParams.put("goodsName", "课程打赏-" + string + "元");

            String json = JSON.toJSONString(mapParams);
            mRequest.requestWithDialog(ServiceInject.homeService.rewardToWb(FormUtil.transitionRequest(json)), new OnResponseErrorListener<String>() {
                @Override
                public void onError(int errorCode, String error) {
                    ToastUtils.showShort(error);
                    recordingRewardDialog.dismiss();
                }

                @Override
                public void onResponse(String bean) {
                    ToastUtils.showShort("打赏成功");
                    recordingRewardDialog.dismiss();
                }
            }, false);
        }
    }

    /**
     * Creates a WeChat order for the reward with rewardType 1 and hands the response to wxPay.pay.
     * Nothing is sent when wxPay.hasPay returns false, and the dialog is not dismissed here in
     * that case.
     */
    private void toWxPay(String string) {
        if ( QywkAppUtil.isNetworkAvailableMsg(HomeRecordingActivity.this, R.string.error_network) ) {
            if ( wxPay.hasPay(HomeRecordingActivity.this) ) {
                Map<String, String> mapParams = new HashMap<>();
                mapParams.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                mapParams.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
                mapParams.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                mapParams.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
                mapParams.put("rewardMoney", string);
                mapParams.put("qywkCurriculumId", curriculumDetailData.getCurriculum().getId());
                mapParams.put("benefitUserId", curriculumDetailData.getCurriculum().getQywkUserId());
                mapParams.put("payPlatformType", "0");
                mapParams.put("rewardType", "1");
                mapParams.put("goodsName", "课程打赏-" + string + "元");//商品标题
                mapParams.put("payType", "4");
                String json = JSON.toJSONString(mapParams);
                mRequest.requestWithDialog(ServiceInject.homeService.rewardToWxPay(FormUtil.transitionRequest(json)), new OnResponseErrorListener<WxPayUnifiedorderBean>() {
                    @Override
                    public void onError(int errorCode, String error) {
                        ToastUtils.showShort(error);
                        recordingRewardDialog.dismiss();
                    }

                    @Override
                    public void onResponse(WxPayUnifiedorderBean bean) {
                        // The dialog closes as soon as the order is handed to wxPay; no payment
                        // result callback is handled here.
                        wxPay.pay(bean);
                        recordingRewardDialog.dismiss();
                    }
                }, false);
            }
        }
    }

    /* 评论接口 */
    private void insertComment(String msg) {
        // Posts a comment with the user's nickname and head image, plus the curriculum and column
        // ids. On success the input is cleared and the keyboard closed; errors are only toasted,
        // and the text stays in the input.
        if ( QywkAppUtil.isNetworkAvailableMsg(HomeRecordingActivity.this, R.string.error_network) ) {
            Map<String, String> mapParams = new HashMap<>();
            mapParams.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            mapParams.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            mapParams.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            mapParams.put("qywkUserName", TasksLocalDataSource.getPersonalInfo().getUser().getNickname());
            mapParams.put("userHeadImage", TasksLocalDataSource.getPersonalInfo().getUser().getHeadImage());
            mapParams.put("qywkCurriculumId", curriculumDetailData.getCurriculum().getId());
            mapParams.put("qywkColumnId", curriculumDetailData.getColumn().getId() + "");
            mapParams.put("message", msg);
            String json = JSON.toJSONString(mapParams);

            mRequest.requestWithDialog(ServiceInject.homeService.insertComment(FormUtil.transitionRequest(json)), new OnResponseErrorListener<InsertCommentBean>() {
                @Override
                public void onError(int errorCode, String error) {

                    ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                    ToastUtils.showShort(error);
                }

                @Override
                public void onResponse(InsertCommentBean bean) {
                    ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                    ToastUtils.showShort("评论成功");
                    mEdInput.getText().clear();
                    // 评论成功后收起键盘
                    KeyBoardUtils.closeKeybord(mEdInput, HomeRecordingActivity.this);
                }
            }, false);
        }
    }

    /*添加关注*/
    final void addAttention() {
        // Follows the room owner: qywkUserId is the owner and followerQywkUserId is the current
        // user. The error path resets the button to not followed, and success sets it to followed.
        if ( QywkAppUtil.isNetworkAvailableMsg(HomeRecordingActivity.this, R.string.error_network) ) {
            Map<String, String> mapParams = new HashMap<>();
            mapParams.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            mapParams.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            mapParams.put("qywkUserId", curriculumDetailData.getUserCollegeRoom().getQywkUserId() + "");
            mapParams.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
            mapParams.put("qywkUserCollegeRoomId", curriculumDetailData.getUserCollegeRoom().getId() + "");
            mapParams.put("followerQywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            String json = JSON.toJSONString(mapParams);
            mRequest.requestWithDialog(ServiceInject.homeService.addAttention(FormUtil.transitionRequest(json)), new OnResponseErrorListener<String>() {
                @Override
                public void onError(int errorCode, String error) {
                    ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                    ToastUtils.showShort("关注失败，请稍后再试！");
                    isFoucs = false;
                    mBtnFoucs.setText("关注");
                }

                @Override
                public void onResponse(String bean) {
                    ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                    ToastUtils.showShort("关注成功");
                    isFoucs = true;
                    mBtnFoucs.setText("已关注");
                }
            }, false);
        }
    }

    /*取消关注*/
    private void cancelAttention() {
        // Sends the same fields as addAttention to cancelAttention. Failure restores the followed
        // state, and success clears it.
        if ( QywkAppUtil.isNetworkAvailableMsg(HomeRecordingActivity.this, R.string.error_network) ) {
            Map<String, String> mapParams = new HashMap<>();
            mapParams.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            mapParams.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            mapParams.put("qywkUserId", curriculumDetailData.getUserCollegeRoom().getQywkUserId() + "");
            mapParams.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
            mapParams.put("qywkUserCollegeRoomId", curriculumDetailData.getUserCollegeRoom().getId() + "");
            mapParams.put("followerQywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            String json = JSON.toJSONString(mapParams);
            mRequest.requestWithDialog(ServiceInject.homeService.cancelAttention(FormUtil.transitionRequest(json)), new OnResponseErrorListener<String>() {
                @Override
                public void onError(int errorCode, String error) {
                    ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                    ToastUtils.showShort("取消关注失败，请稍后再试！");
                    isFoucs = true;
                    mBtnFoucs.setText("已关注");
                }

                @Override
                public void onResponse(String bean) {
                    ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                    ToastUtils.showShort("取消关注成功！");
                    isFoucs = false;
                    mBtnFoucs.setText("关注");
                }
            }, false);
        }
    }

    /*后台传学习时长*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key does the same work as the back row but reads the percent inside try, so any
        // exception during the query, including one from a null hadLearnData, leaves percent
        // empty. Returning true consumes the key, since finish has already been called.
        if ( keyCode == KeyEvent.KEYCODE_BACK ) {//是否触发按键"back"键
            String percent = "";
            try {
                SqliteUtils sqliteUtils = new SqliteUtils(HomeRecordingActivity.this);
                Cursor cursor1 = sqliteUtils.apiQueryData("voice_index", new String[]{
                        "voice_percent" }, "voice_id=?", new String[]{ hadLearnData.getQywkUserCurriculumId() }, null, null, null);
                if ( cursor1.moveToNext() ) {
                    percent = cursor1.getString(cursor1.getColumnIndex("voice_percent"));
                }
                cursor1.close();
            } catch (Exception e) {
            }
            if ( hadLearnData != null ) {
                if ( StringUtils1.isNull(hadLearnData.getPace()) && !StringUtils1.isNull(percent) ) {
                    EventBus.getDefault().post(hadLearnData, "update_college_history");
                } else if ( !StringUtils1.isNull(hadLearnData.getPace()) && !StringUtils1.isNull(percent) && Integer.valueOf(percent) > Integer.valueOf(hadLearnData.getPace()) ) {
                    EventBus.getDefault().post(hadLearnData, "update_college_history");
                }
            }
            //悬浮按钮服务运行中时通知其更新状态
            if ( QywkAppUtil.isServiceRunning(this, "com.lorvora.module_home.service.FloatingButtonService") ) {
                EventBus.getDefault().post("updatefloatstateopen", "home_update_float_state_open");
            }
            isalive = false;
            homeRecordingAdapter.stopAllVoice();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Handles EventBus tag add_listener_num_for_recording by sending the column and curriculum ids
     * to addListenerNum. Both callbacks are empty, and the token here comes from getToken rather
     * than from the personal info.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Subscriber(tag = "add_listener_num_for_recording")
    public void onEventAddListenerNumForRecording(String str) {
        if ( QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network) ) {
            Map<String, String> mapParams = new HashMap<>();
            mapParams.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            mapParams.put("tokenId", TasksLocalDataSource.getToken());
            mapParams.put("qywkBrandId", TasksLocalDataSource.getQywkBrandId());
            mapParams.put("qywkColumnId", columnId);
            mapParams.put("id", curriculumId);
            String json = JSON.toJSONString(mapParams);
            mRequest.requestWithDialog(ServiceInject.appService.addListenerNum(FormUtil.transitionRequest(json)), new OnResponseErrorListener<String>() {
                @Override
                public void onError(final int errorCode, final String errorMessage) {

                }

                @Override
                public void onResponse(final String responseData) {

                }
            }, false);
        }
    }

}
