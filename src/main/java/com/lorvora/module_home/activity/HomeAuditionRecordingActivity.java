/*
 * Runs the trial-listening screen for one recorded lesson, where visitors hear the lesson's voice
 * messages and are steered toward buying a membership or the lesson. start() builds the views and
 * the message adapter, then asks for the lesson detail. When it answers, curriculumDetailData is
 * stored and three follow-up requests fill in the follow state, the message list and the reward
 * list. When a voice message finishes, the adapter callback finds the next message of the same
 * type, scrolls to it and plays it through a delayed handler message, or shows a purchase prompt
 * at the end. Tipping checks the user's balance first, then pays from the in-app balance or
 * through WeChat Pay. Every exit path clears the static isalive1 flag and stops all voices before
 * finishing.
 */
package com.lorvora.module_home.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jakewharton.rxbinding2.view.RxView;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;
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
import com.lorvora.data_lib.widget.RecordingRewardDialog;
import com.lorvora.lib.adapter.listview.CommonAdapter;
import com.lorvora.lib.adapter.listview.CommonViewHolder;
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
import com.lorvora.lib.utils.NoDoubleClickUtil;
import com.lorvora.lib.utils.PermissionUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.lib.utils.db.SqliteUtils;
import com.lorvora.lib.widget.FullyGridLayoutManager;
import com.lorvora.lib.widget.NoScrollListView;
import com.lorvora.module_home.R;
import com.lorvora.module_home.adapter.HomeAuditionRecordingAdapter;
import com.lorvora.module_home.fragment.HomeOtherMsgFragment;
import com.lorvora.module_home.widget.AttentionDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.simple.eventbus.EventBus;

/**
 * 课程录音试听界面
 */

public class HomeAuditionRecordingActivity extends BaseActivity {

    //录音试听消息语音播放状态
    public static boolean isalive1 = false;
    private LinearLayout mLineAll;
    private LinearLayout mLineBack;
    private TextView mTvTitle;
    private LinearLayout mLineShare;
    private View mLineView;
    private Banner mBanner;
    private LinearLayout mLine;
    private CircleImageView mIvHeade;
    private ImageView mIvVerified;
    private TextView mTvName;
    private Button mBtnFoucs;
    private Button mBtnPpt;
    private boolean isShowPPT = false;
    private Button mBtnVoice;
    private SmartRefreshLayout mSrRefersh;
    private NestedScrollView mNsR;
    private RecyclerView mRvMessage;
    private NoScrollListView mLvRed;
    private LinearLayout mLlUpAndDown;
    private RelativeLayout mRlUp;
    private RelativeLayout mRlDown;
    private TextView mTvPopularity;
    private EditText mEdInput;
    private ImageView mIvMsg;
    private Button mBtnSend;
    private LinearLayout mLineReward;
    /**
     * Created in start(); toWxPay() asks it whether WeChat Pay can be used, then hands it the
     * server's unified order to pay.
     */
    protected WxPay wxPay;
    private ImageView iv_popularity;
    /**
     * Lesson detail from the first request. Every later request reads lesson, column or room ids
     * from it, so those requests must run only after it is set.
     */
    private HomeCurriculumDetailBean curriculumDetailData;
    /**
     * Lesson id taken from the "curriculumId" intent extra and sent as "id" in the detail request.
     */
    private String curriculumId;
    /**
     * How the lesson detail priced this lesson for the user ("1" to "4"), handed on to the
     * confirm-pay screen when the user buys it after the trial; null when opened without it.
     */
    private String payStatus;
    /**
     * Set from the server's attention flag in oneDetail() and updated by follow or unfollow
     * replies. The follow button reads it to choose between the follow dialog and the unfollow
     * sheet.
     */
    private boolean isFoucs;//  是否关注
    private Button btn_vip;
    private List<String> imgList = new ArrayList<>();
    /**
     * Page size sent with each message request. A returned page shorter than this is treated as
     * the last page.
     */
    private int pageSize = 20;
    /**
     * Becomes true once the last message page has been seen, so the reward list is made visible
     * only once.
     */
    private boolean noDataRefres = false;
    /**
     * Unused by the code here.
     */
    private InsertCollegeHistoryEntity hadLearnData;
    /**
     * True until the first message page has arrived. While true, the request starts from id "0"
     * and the reply replaces the adapter data rather than appending to it.
     */
    private boolean isFirstRefres = true;
    /**
     * Id of the last message received, used as the paging cursor for the next request.
     */
    private String endId;
    /**
     * 语音
     */
    SqliteUtils sqliteUtils;
    /**
     * Created in setAdapter() and used by the listeners, the VIP buttons and every exit path to
     * stop playback, so setAdapter() must run before setListening().
     */
    private HomeAuditionRecordingAdapter homeRecordingAdapter;
    private ImageView iv_open_vip;
    /**
     * A new dialog is built on each reward tap. The balance, wallet and WeChat callbacks dismiss
     * whichever instance is current.
     */
    private RecordingRewardDialog recordingRewardDialog;
    /**
     * Rebuilt from each reward-list reply and bound to mLvRed.
     */
    private CommonAdapter<RewardListBean.ListBean> redRewardAdapter;

    @Override
    public int getLayoutId() {
        // Layout inflated by BaseActivity before start() runs, so the findViewById calls in
        // initView() can resolve.
        return R.layout.activity_home_audition_recording;
    }

    /**
     * Permissions requested from start(). The list is filled there, so each call of start() adds
     * the two entries again.
     */
    List<String> permissions = new ArrayList<>();

    @Override
    public void start() {
        // Swipe-back is turned off, so this screen can only be left through the back key, the back
        // bar or the VIP paths, which all stop voice playback first.
        SwipeBackHelper.getCurrentPage(this)
                .setSwipeBackEnable(false);
        curriculumId = getIntent().getStringExtra("curriculumId");
        // May be null. The end-of-trial dialogs then show no "购买本课" button.
        payStatus = getIntent().getStringExtra("payStatus");
        wxPay = new WxPay(this);
        initView();
        // Voice cache folder under external storage. mkdir creates only the last level, so it
        // relies on the "Qywk" parent already existing.
        String folderPath = Environment.getExternalStorageDirectory().getPath() + "/Qywk/Voice/";
        File file = new File(folderPath);
        if (!file.exists()) {
            file.mkdir();
        } else {
            // If the cached voices measure above 500, in the unit FileUtil.FormetFileSize returns
            // with option 3, the whole folder is deleted. A failure while measuring or deleting is
            // printed and ignored.
            try {
                double folderSize = FileUtil.FormetFileSize(FileUtil.getFolderSize(folderPath), 3);
                if (folderSize > 500) {
                    FileUtil.deleteDirectory(folderPath);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Must come before homeCurriculumDetail(). The detail reply calls getMsgData(), which uses
        // sqliteUtils and homeRecordingAdapter, and both are created here.
        setAdapter();
        // The request is asynchronous. curriculumDetailData stays null until it answers, and
        // listeners that read it ignore taps while it is null.
        homeCurriculumDetail();
        setListening();

        // Storage read and write access is needed for the voice cache folder above.
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        //请求权限
        PermissionUtil.permission(this, permissions, new PermissionUtil.OnPermissionListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError() {
                // When storage permission is refused, a dialog that cannot be cancelled offers to
                // open this app's system settings page, or else shows a toast saying read/write
                // access failed.
                final AlertDialog.Builder builder = new AlertDialog.Builder(HomeAuditionRecordingActivity.this);
                builder.setTitle(R.string.help);
                builder.setMessage(R.string.string_help_text);
                builder.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                        ToastUtils.showLong(R.string.permissions_error_read_write);
                    }
                });
                // Opens this package's details page in system settings, where the user can grant
                // the permission by hand.
                builder.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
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
    }

    //--------------------------------------------------------------------------------------------
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each finger-down, the soft keyboard is hidden if the focused view is an EditText and
        // the touch lands outside it. The event is then passed on as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isShouldHideInput(view, ev)) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // Other actions go to the window first and fall back to onTouchEvent when nothing consumes
        // them. This is the same order the base Activity uses.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return this.onTouchEvent(ev);
    }

    /**
     * Returns true only when v is an EditText and the touch point lies outside its rectangle in
     * window coordinates. A null or non-EditText focus always returns false.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The comparisons are strict, so a touch exactly on an edge counts as outside. For
            // example, a box at left 40 and width 600 has right 640, and a touch at x 640 hides
            // the keyboard.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
    //--------------------------------------------------------------------------------------------

    private void initView() {
        // Binds every view field. The later methods use these fields without null checks, so this
        // must run before setAdapter(), the requests and setListening().
        mLineAll = findViewById(R.id.line_all);
        mLineBack = findViewById(R.id.line_back);
        mTvTitle = findViewById(R.id.tv_title);
        mLineShare = findViewById(R.id.line_share);
        mLineView = findViewById(R.id.line_view);
        mBanner = findViewById(R.id.banner);
        mLine = findViewById(R.id.line);
        mIvHeade = findViewById(R.id.iv_heade);
        mIvVerified = findViewById(R.id.iv_verified);
        mTvName = findViewById(R.id.tv_name);
        mBtnFoucs = findViewById(R.id.btn_foucs);
        mBtnPpt = findViewById(R.id.btn_ppt);
        mBtnVoice = findViewById(R.id.btn_voice);
        mSrRefersh = findViewById(R.id.sr_refersh);
        mNsR = findViewById(R.id.ns_r);
        mRvMessage = findViewById(R.id.rv_message);
        mLvRed = findViewById(R.id.lv_red);
        mLlUpAndDown = findViewById(R.id.ll_up_and_down);
        mRlUp = findViewById(R.id.rl_up);
        mRlDown = findViewById(R.id.rl_down);
        mTvPopularity = findViewById(R.id.tv_popularity);
        mEdInput = findViewById(R.id.ed_input);
        mIvMsg = findViewById(R.id.iv_msg);
        mBtnSend = findViewById(R.id.btn_send);
        mLineReward = findViewById(R.id.line_reward);
        iv_popularity = findViewById(R.id.iv_popularity);

        btn_vip = findViewById(R.id.btn_vip);
        iv_open_vip = findViewById(R.id.iv_open_vip);

        // Sends logged-in users to the VIP page and everyone else to the login guide. It then
        // stops all voices and closes this screen. The double-click check drops rapid repeat taps.
        btn_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NoDoubleClickUtil.isDoubleClick()) {
                    if (TasksLocalDataSource.getLoginState()) {
                        ARouterUtil.goActivity("/vip/qywkvip");
                    } else {
                        ARouterUtil.goActivity("/login/guide");
                    }
                    // Clearing isalive1 before finish() keeps a pending handler message from
                    // clicking a list item after the screen is leaving.
                    isalive1 = false;
                    homeRecordingAdapter.stopAllVoice();
                    finish();
                }
            }
        });


        // Same flow as btn_vip: go to VIP or login, stop voices, finish.
        iv_open_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NoDoubleClickUtil.isDoubleClick()) {
                    if (TasksLocalDataSource.getLoginState()) {
                        ARouterUtil.goActivity("/vip/qywkvip");
                    } else {
                        ARouterUtil.goActivity("/login/guide");
                    }
                    isalive1 = false;
                    homeRecordingAdapter.stopAllVoice();
                    finish();
                }
            }
        });
    }

    //课程信息
    private void homeCurriculumDetail() {
        // Without a network, nothing is requested and curriculumDetailData stays null, so none of
        // the follow-up requests run.
        if (!QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            return;
        }
        // userId and tokenId come from the stored personal info. The map is serialised to JSON and
        // converted by FormUtil.transitionRequest into the request body.
        Map map = new HashMap();
        map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
        map.put("id", curriculumId);

        String params = JSON.toJSONString(map);
        mRequest.requestWithDialog(ServiceInject.homeService.homeCurriculumDetail(FormUtil.transitionRequest(params)), new OnResponseErrorListener<HomeCurriculumDetailBean>() {
            @Override
            public void onResponse(HomeCurriculumDetailBean data) {
                curriculumDetailData = data;
                // The whole screen is filled from this reply. The getters chained below assume the
                // curriculum and room objects are present.
                mTvTitle.setText(data.getCurriculum().getTitle());
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .error(R.drawable.ic_app_head_image);
                // The host avatar URL is the stored image domain followed by the relative path. A
                // failed load shows the default head image.
                Glide.with(HomeAuditionRecordingActivity.this)
                        .load(TasksLocalDataSource.getImageDomain() + data.getUserCollegeRoom().getHeadImage())
                        .apply(options)
                        .into(mIvHeade);
                // The room grade picks the badge: empty or "0" hides it, "1" shows the personal
                // badge and "2" the company badge. Any other value leaves the badge as it was.
                if (TextUtils.isEmpty(data.getUserCollegeRoom().getGrade())) {
                    mIvVerified.setVisibility(View.GONE);
                } else {
                    if ("0".equals(data.getUserCollegeRoom().getGrade()))
                        mIvVerified.setVisibility(View.GONE);
                    else if ("1".equals(data.getUserCollegeRoom().getGrade())) {
                        mIvVerified.setVisibility(View.VISIBLE);
                        mIvVerified.setBackgroundResource(R.drawable.ic_personal_certification);
                    } else if ("2".equals(data.getUserCollegeRoom().getGrade())) {
                        mIvVerified.setVisibility(View.VISIBLE);
                        mIvVerified.setBackgroundResource(R.drawable.ic_company_certification);
                    }
                }
                // An empty name clears the label. An all-digit name longer than seven characters
                // has characters 3 to 6 replaced by four asterisks.
                if (TextUtils.isEmpty(data.getUserCollegeRoom().getName())) {
                    mTvName.setText("");
                } else {
                    String name = data.getUserCollegeRoom().getName();
                    // For example, "12345678" becomes "123" + "****" + "8", which is "123****8".
                    // Names of seven characters or fewer are shown whole.
                    if (QywkAppUtil.isNumeric(name) && name.length() > 7) {
                        mTvName.setText(name.substring(0, 3) + "****" + name.substring(7, name.length()));
                    } else {
                        mTvName.setText(name);
                    }
                }

                // With no PPT file, the button and banner are hidden. Otherwise, tapping the PPT
                // button opens the VIP dialog rather than the slides.
                if (data.getCurriculum().getPptFile() == null) {
                    isShowPPT = false;
                    mBtnPpt.setVisibility(View.GONE);
                    mBanner.setVisibility(View.GONE);
                } else {
                    mBtnPpt.setVisibility(View.VISIBLE);
                    mBtnPpt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            initDialog();
                        }
                    });
                }
                if (!TextUtils.isEmpty(data.getCurriculum().getLearnNum())) {
                    // The learn count is shown in the shortened form QywkAppUtil.getAboutNum
                    // returns.
                    mTvPopularity.setText(QywkAppUtil.getAboutNum(data.getCurriculum().getLearnNum()));
                }
                // The voice button is shown only when the lesson has an audio URL. Its tap also
                // opens the VIP dialog.
                if (!TextUtils.isEmpty(data.getCurriculum().getAudioUrl())) {
                    mBtnVoice.setVisibility(View.VISIBLE);
                }
                // These three requests need curriculumDetailData, so they are started only from
                // here, after it has been assigned.
                oneDetail();
                getMsgData();
                getRewardList();

            }

            @Override
            public void onError(int code, String message) {
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.showShort(message);
            }
        }, false);
    }

    /**
     * 试听后购买: the confirm-pay screen of this lesson, with the payStatus the lesson detail gave.
     */
    private void buyAfterTrial() {
        Intent intent = new Intent(this, AuditionCurriculumConfirmPayActivity.class);
        // The whole detail bean goes into the intent, so HomeCurriculumDetailBean must be
        // serialisable as an extra.
        intent.putExtra("curriculumDetailData", curriculumDetailData);
        intent.putExtra("payStatus", payStatus);
        startActivity(intent);
    }

    private void initDialog() {
        // Centred dialog inviting the user to buy a membership. It is shared by the PPT, voice,
        // send and VIP buttons.
        View bottomView = LayoutInflater.from(this).inflate(R.layout.dialog_audition_record_vip_dialog, null);//绑定布局
        CenterDialogView dialog = new CenterDialogView(this, bottomView, true);

        ImageView iv_delete = bottomView.findViewById(R.id.iv_delete);
        Button btn_vip = bottomView.findViewById(R.id.btn_vip);

        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Dismisses the dialog first, then follows the same route as the VIP buttons: VIP page or
        // login guide, stop voices, finish.
        btn_vip.setOnClickListener(v -> {
            dialog.dismiss();
            if (TasksLocalDataSource.getLoginState()) {
                ARouterUtil.goActivity("/vip/qywkvip");
            } else {
                ARouterUtil.goActivity("/login/guide");
            }
            isalive1 = false;
            homeRecordingAdapter.stopAllVoice();
            finish();
        });
        dialog.show();
    }


    //查看课程详情信息
    private void oneDetail() {
        // Fetches the follow state between the current user and the lesson's room. It reads
        // column, lesson and room ids from curriculumDetailData, so it must run only after the
        // detail reply.
        if (!QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            return;
        }
        Map map = new HashMap();
        map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
        map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
        // Concatenating with "" turns the column and room ids into strings in the JSON body.
        map.put("qywkColumnId", curriculumDetailData.getColumn().getId() + "");
        map.put("qywkCurriculumId", curriculumDetailData.getCurriculum().getId());
        map.put("qywkUserCollegeRoomId", curriculumDetailData.getUserCollegeRoom().getId() + "");

        String params = JSON.toJSONString(map);
        mRequest.requestWithDialog(ServiceInject.homeService.homeOneDetaiData(FormUtil.transitionRequest(params)), new OnResponseErrorListener<HomeOneDetailBean>() {
            @Override
            public void onResponse(HomeOneDetailBean data) {
                // An attention flag of 1 means already followed. Any other value is shown as not
                // followed.
                if (data.getIsAttention() == 1) {
                    isFoucs = true;
                    mBtnFoucs.setText("已关注");
                } else {
                    isFoucs = false;
                    mBtnFoucs.setText("关注");
                }
            }

            @Override
            public void onError(int code, String message) {
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.showShort(message);
            }
        }, false);

    }

    //关注/
    final void addAttention() {
        // Follows the room owner. qywkUserId is the room owner's id and followerQywkUserId is the
        // current user's.
        if (!QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            return;
        }
        Map map = new HashMap();
        map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
        map.put("qywkUserId", curriculumDetailData.getUserCollegeRoom().getQywkUserId() + "");
        map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
        map.put("qywkUserCollegeRoomId", curriculumDetailData.getUserCollegeRoom().getId() + "");
        map.put("followerQywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());

        String stringParams = JSON.toJSONString(map);
        mRequest.requestWithDialog(ServiceInject.homeService.addAttention(FormUtil.transitionRequest(stringParams)), new OnResponseErrorListener<String>() {
            @Override
            public void onResponse(String data) {
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.showShort("关注成功");
                isFoucs = true;
                mBtnFoucs.setText("已关注");
            }

            // A failed follow puts the button back to the not-followed state, so isFoucs still
            // matches the label.
            @Override
            public void onError(int code, String message) {
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.showShort("关注失败，请稍后再试！");
                isFoucs = false;
                mBtnFoucs.setText("关注");
            }
        }, false);
    }

    //取消关注
    private void cancelAttention() {
        // Unfollows the room owner. It uses the same fields as addAttention() but calls a
        // different endpoint.
        if (!QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            return;
        }
        Map map = new HashMap();
        map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
        map.put("qywkUserId", curriculumDetailData.getUserCollegeRoom().getQywkUserId() + "");
        map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
        map.put("qywkUserCollegeRoomId", curriculumDetailData.getUserCollegeRoom().getId() + "");
        map.put("followerQywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());

        String stringParams = JSON.toJSONString(map);
        mRequest.requestWithDialog(ServiceInject.homeService.cancelAttention(FormUtil.transitionRequest(stringParams)), new OnResponseErrorListener<String>() {
            @Override
            public void onResponse(String data) {
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.showShort("取消关注成功！");
                isFoucs = false;
                mBtnFoucs.setText("关注");
            }

            // A failed unfollow restores the followed state and label.
            @Override
            public void onError(int code, String message) {
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.showShort("取消关注失败，请稍后再试！");
                isFoucs = true;
                mBtnFoucs.setText("已关注");
            }
        }, false);
    }

    private void setAdapter() {
        // Marks voice playback as allowed. The handler checks this flag before it auto-plays the
        // next message.
        isalive1 = true;
        sqliteUtils = new SqliteUtils(this);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) mBanner.getLayoutParams();
        linearLayoutParams.width = dm.widthPixels;
        // The banner keeps a 2.2 : 1 width-to-height ratio. For example, a 1080-pixel-wide screen
        // gives round(1080 / 2.2) = round(490.9) = 491 pixels of height.
        linearLayoutParams.height = Integer.valueOf(String.valueOf(Math.round(dm.widthPixels / 2.2)));
        mBanner.setLayoutParams(linearLayoutParams);
        mBanner.isAutoPlay(false);

        // Pull-to-refresh and load-more are both turned off, so the refresh layout only holds the
        // scrolling content.
        mSrRefersh.setEnableRefresh(false);
        mSrRefersh.setEnableLoadmore(false);

        // The adapter gets its own MediaPlayer and the SQLite helper that records each voice's
        // state by message id.
        homeRecordingAdapter = new HomeAuditionRecordingAdapter(this, new MediaPlayer(), sqliteUtils);
        // One column, vertical. Nested scrolling is turned off below so the outer NestedScrollView
        // does all the scrolling.
        FullyGridLayoutManager layoutManager = new FullyGridLayoutManager(this, 1, RecyclerView.VERTICAL, false);
        mRvMessage.setLayoutManager(layoutManager);
        mRvMessage.setNestedScrollingEnabled(false);
        mRvMessage.setAdapter(homeRecordingAdapter);
    }

    private void getMsgData() {

        // Loads one page of lesson messages. Without a network it returns before anything is sent.
        if (!QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            return;
        }

        Map map = new HashMap<>();

        // The first page starts from id "0". Later pages start from endId, the id of the last
        // message already received.
        if (isFirstRefres) {
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("qywkCurriculumId", curriculumDetailData.getCurriculum().getId());
            map.put("id", "0");
            map.put("pageSize", pageSize + "");
        } else {
            // When endId is empty on a later call, no keys are added and an empty JSON object is
            // sent.
            if (!TextUtils.isEmpty(endId)) {
                map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
                map.put("qywkCurriculumId", curriculumDetailData.getCurriculum().getId());
                map.put("id", endId);
                map.put("pageSize", pageSize + "");
            }
        }

        String params = JSON.toJSONString(map);
        mRequest.requestWithDialog(ServiceInject.personalService.selectMessage(FormUtil.transitionRequest(params)), new OnResponseErrorListener<SelectMessageBean>() {
            @Override
            public void onResponse(SelectMessageBean data) {
                // A total count of 0 hides the whole message area.
                if (data.getMessageCount() != 0) {
                    // An empty page when the total count is non-zero means paging has passed the
                    // end. The reward list is then shown once, guarded by noDataRefres.
                    if (data.getMessageList().size() == 0) {
                        ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                        ToastUtils.showShort("没有消息啦~");
                        if (!noDataRefres) {
                            mLvRed.setVisibility(View.VISIBLE);
                            noDataRefres = true;
                        }
                    } else {
                        // The last message's id becomes the cursor for the next page.
                        endId = data.getMessageList().get(data.getMessageList().size() - 1).getId();
                        //语音文件缓存到本地时的临时添加的id.
                        for (int i = 0; i < data.getMessageList().size(); i++) {
                            String voiceId = data.getMessageList().get(i).getId();
                            // Each message id without a row in the voice table gets one with state
                            // '0', so the adapter can look up every message's voice state.
                            Cursor voiceCursor = sqliteUtils.queryData("select * from voice where voiceId=?", new String[]{voiceId});
                            boolean hasVoice = voiceCursor.moveToNext();
                            voiceCursor.close();
                            if (!hasVoice) {
                                // 单引号转义，避免拼接 SQL 被注入
                                String escapedId = voiceId == null ? null : voiceId.replace("'", "''");
                                sqliteUtils.changeData("insert into voice(voiceId,state)  values ('" + escapedId + "','0')");
                            }
                        }
                        // totallist mirrors the adapter's messages in order. The voice-finish
                        // callback uses positions in it to find the next item to play.
                        if (isFirstRefres) {
                            totallist = new ArrayList<>();
                            totallist.addAll(data.getMessageList());
                            homeRecordingAdapter.setData(data.getMessageList(), curriculumDetailData.getCurriculum().getQywkUserId(), curriculumDetailData.getCurriculum().getId(), data.getMessageCount(), curriculumDetailData);
                            isFirstRefres = false;
                        } else {
                            // Later pages are appended to both totallist and the adapter, so
                            // positions stay the same in each.
                            totallist.addAll(data.getMessageList());
                            homeRecordingAdapter.addAll(data.getMessageList(), curriculumDetailData.getCurriculum().getQywkUserId());
                        }
                        // For example, with pageSize 20, a page of 12 messages is taken as the
                        // last one, and the reward list is shown under the messages.
                        if (pageSize > data.getMessageList().size()) {
                            mLvRed.setVisibility(View.VISIBLE);
                            noDataRefres = true;
                        }
                    }
                } else {
                    mSrRefersh.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(int code, String message) {

            }
        }, false);

    }

    /**
     * Loads the first 50 rewards for this lesson into mLvRed. Errors are ignored and leave the
     * list as it was.
     */
    private void getRewardList() {
        if (!QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            return;
        }

        Map map = new HashMap<>();
        map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
        map.put("qywkCurriculumId", curriculumDetailData.getCurriculum().getId());
        map.put("pageNum", "1");
        map.put("pageSize", "50");


        String params = JSON.toJSONString(map);
        mRequest.requestWithDialog(ServiceInject.homeService.rewardList(FormUtil.transitionRequest(params)), new OnResponseErrorListener<RewardListBean>() {
            @Override
            public void onResponse(RewardListBean data) {
                // A null list hides the reward view. A non-null list only sets the adapter, and
                // whether the view shows is decided in getMsgData().
                if (data.getList() != null) {
                    redRewardAdapter = new CommonAdapter<RewardListBean.ListBean>(HomeAuditionRecordingActivity.this, data.getList(), R.layout.item_reward_list) {
                        @Override
                        public void convert(CommonViewHolder holder, RewardListBean.ListBean listBean) {
                            // The row text is the nickname followed directly by the description,
                            // with no separator, and the amount goes in its own field.
                            holder.setText(R.id.tv_text, listBean.getNickname() + listBean.getDescription());
                            holder.setText(R.id.tv_wb, listBean.getRewardMoney());
                        }
                    };

                    mLvRed.setAdapter(redRewardAdapter);
                } else {
                    mLvRed.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(int code, String message) {

            }
        }, false);
    }


    @SuppressLint("CheckResult")
    private void setListening() {
        // Captured so the lambdas below can pass the activity as a Context.
        HomeAuditionRecordingActivity instance = HomeAuditionRecordingActivity.this;

        //人气值
        RxView.clicks(iv_popularity)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    // Each tap of the popularity icon toggles the count label. throttleFirst drops
                    // further taps within one second.
                    if (mTvPopularity.getVisibility() == View.VISIBLE) {
                        mTvPopularity.setVisibility(View.GONE);
                    } else {
                        mTvPopularity.setVisibility(View.VISIBLE);
                    }
                });

        RxView.clicks(mTvPopularity)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                });

        //关注老师
        RxView.clicks(mBtnFoucs)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    if (curriculumDetailData == null) {
                        return;
                    }
                    // Not yet following shows a confirm dialog with the host's avatar and name.
                    // Already following shows a bottom sheet whose confirm item unfollows.
                    if (!isFoucs) {
                        AttentionDialog dialog = new AttentionDialog(instance);
                        dialog.setMessage(curriculumDetailData.getUserCollegeRoom().getHeadImage(), curriculumDetailData.getUserCollegeRoom().getName());
                        dialog.setSureOnclickListener(new AttentionDialog.onSureOnclickListener() {
                            @Override
                            public void onSureClick() {
                                // The request runs before the dialog closes. The button label
                                // changes only when the reply arrives.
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
                        View bottomView = LayoutInflater.from(instance).inflate(R.layout.dialog_bottom, null);//绑定布局
                        ButtomDialogView dialog = new ButtomDialogView(instance, bottomView, true);
                        bottomView.findViewById(R.id.tv_true).setOnClickListener(v -> {
                            cancelAttention();
                            dialog.dismiss();
                        });
                        bottomView.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
                            dialog.dismiss();
                        });
                        dialog.show();
                    }
                });


        mBtnVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the voice button never plays audio here. It opens the membership dialog.
                if (!NoDoubleClickUtil.isDoubleClick()) {
                    initDialog();
                }
            }
        });

        //打赏
        RxView.clicks(mLineReward)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    if (curriculumDetailData == null) {
                        return;
                    }
                    // Tipping yourself is refused when the current user id equals the room owner's
                    // id.
                    if (TasksLocalDataSource.getPersonalInfo().getUser().getId().equals(curriculumDetailData.getUserCollegeRoom().getQywkUserId())) {
                        ToastUtils.showShort("您不能对自己打赏");
                    } else {
                        List<String> list = new ArrayList<>();

                        // The reward price string holds the amount options separated by "#". For
                        // example, "1#5#10" gives the choices "1", "5" and "10".
                        String[] split = curriculumDetailData.getCurriculum().getRewardPrice().split("#");
                        for (String str : split
                        ) {
                            list.add(str.toString() );
                        }

                        // Built again on each tap, so the field always refers to the dialog on
                        // screen.
                        recordingRewardDialog = new RecordingRewardDialog(instance);
                        recordingRewardDialog.setMessage(list,curriculumDetailData.getUserCollegeRoom().getName(),curriculumDetailData.getUserCollegeRoom().getHeadImage());

                        recordingRewardDialog.setSureOnclickListener(new RecordingRewardDialog.onSureOnclickListener() {
                            @Override
                            public void onSureClick(String str) {
                                // An empty selection only shows a toast and keeps the dialog open.
                                // A chosen amount goes on to the balance check.
                                if (TextUtils.isEmpty(str)) {
                                    ToastUtils.showShort("您还未选择打赏金额");
                                } else {
                                    getUserAccount(str);
                                }
                            }
                        });

                        recordingRewardDialog.show();
                    }
                });

        //评论
        RxView.clicks(mBtnSend)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    // The send button opens the membership dialog. The typed text is not sent from
                    // here.
                    initDialog();
                });

        //查看评论消息
        RxView.clicks(mIvMsg)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    if (curriculumDetailData == null) {
                        return;
                    }
                    // Shows the message fragment as a dialog under the tag "CHATMSG", with the
                    // lesson detail handed to it.
                    HomeOtherMsgFragment fragment = new HomeOtherMsgFragment(curriculumDetailData);
                    fragment.show(getSupportFragmentManager(), "CHATMSG");
                });


        //返回
        RxView.clicks(mLineBack)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    // If the floating-button service is running, an EventBus event with tag
                    // "home_update_float_state_open" is posted before leaving. The back key does
                    // the same.
                    if (QywkAppUtil.isServiceRunning(instance, "com.lorvora.module_home.service.FloatingButtonService")) {
                        EventBus.getDefault().post("updatefloatstateopen", "home_update_float_state_open");
                    }
                    isalive1 = false;
                    homeRecordingAdapter.stopAllVoice();
                    finish();

                });


        // Runs when a voice message ends at position. It finds the next message of the same type,
        // scrolls to it and schedules its playback, or offers membership or purchase when none is
        // left.
        homeRecordingAdapter.setVoiceFinishListener(new HomeAuditionRecordingAdapter.OnVoiceFinishListener<SelectMessageBean.MessageListBean>() {
            @Override
            public void onVoiceFinishClick(SelectMessageBean.MessageListBean bean, int position) {
                // Positions outside totallist, or a list that has not loaded yet, are ignored.
                if (totallist != null && position >= 0 && position < totallist.size()) {
                    currentposition = position;
                    if (currentposition + 1 < totallist.size()) {
                        // Searches forward for the first later message whose type matches the one
                        // that ended. When none matches, nextposition keeps the value it held
                        // before.
                        for (int i = currentposition + 1; i < totallist.size(); i++) {
                            if (totallist.get(i).getMessageType().equals(bean.getMessageType())) {
                                nextposition = i;
                                break;
                            }
                        }
                        // The scroll offset is the sum of the measured heights of list children
                        // before nextposition. For example, with the ended voice at 1, a text at 2
                        // and a voice at 3, nextposition is 3 and the offset is the heights of
                        // children 0, 1 and 2.
                        int scrolly = 0;
                        for (int i = 0; i < nextposition; i++) {
                            scrolly = scrolly + mRvMessage.getChildAt(i).getMeasuredHeight();
                        }
                        LogUtils.d(scrolly + "voice--");
                        int finalScrolly = scrolly;
                        // The scroll is posted so it runs after the current layout pass.
                        mNsR.post(new Runnable() {
                            @Override
                            public void run() {
                                mNsR.scrollTo(0, finalScrolly);
                            }
                        });
                        // When the next item lies after the current one, message 200 is sent 500
                        // ms later to click that item and start it playing.
                        if (nextposition > currentposition) {
                            handler.sendEmptyMessageDelayed(200, 500);
                        } else {
                            // The end-of-trial prompt cannot be cancelled. When payStatus is null,
                            // the neutral button's text is null and no "购买本课" button is shown.
                            new AlertDialog.Builder(HomeAuditionRecordingActivity.this).setMessage("试听结束,是否购买会员继续学习?").setNegativeButton("取消", null)
                                    .setNeutralButton(payStatus != null ? "购买本课" : null, (d, w) -> buyAfterTrial()).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (TasksLocalDataSource.getLoginState()) {
                                        ARouterUtil.goActivity("/vip/qywkvip");
                                    } else {
                                        ARouterUtil.goActivity("/login/guide");
                                    }
                                    isalive1 = false;
                                    homeRecordingAdapter.stopAllVoice();
                                    finish();
                                }
                            }).setCancelable(false).show();
                        }
                    } else if (currentposition + 1 == totallist.size()) {
                        // Ending on the last item sets nextposition past the end. Any pending
                        // handler message then fails its bounds check and does nothing.
                        nextposition = currentposition + 1;
                        new AlertDialog.Builder(HomeAuditionRecordingActivity.this).setMessage("试听结束,是否购买会员继续学习?").setNegativeButton("取消", null)
                                .setNeutralButton(payStatus != null ? "购买本课" : null, (d, w) -> buyAfterTrial()).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (TasksLocalDataSource.getLoginState()) {
                                    ARouterUtil.goActivity("/vip/qywkvip");
                                } else {
                                    ARouterUtil.goActivity("/login/guide");
                                }
                                isalive1 = false;
                                homeRecordingAdapter.stopAllVoice();
                                finish();
                            }
                        }).setCancelable(false).show();
                    }
                }
            }
        });


        mNsR.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Scrolling in either direction shows the up/down buttons. The scrollY == 0 check
                // comes after these, so reaching the top hides them even while scrolling up.
                if (scrollY > oldScrollY) {
                    mLlUpAndDown.setVisibility(View.VISIBLE);
                }
                if (scrollY < oldScrollY) {
                    mLlUpAndDown.setVisibility(View.VISIBLE);
                }
                if (scrollY == 0) {
                    mLlUpAndDown.setVisibility(View.GONE);
                }
                // The child's height minus the viewport height is the largest possible offset, so
                // this is true at the very bottom.
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                    mLlUpAndDown.setVisibility(View.VISIBLE);
                }
            }
        });

        mRlUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNsR != null) {
                    mNsR.scrollTo(0, 0);
                }
            }
        });

        mRlDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNsR != null) {
                    // Jumps to the largest scroll offset, the same bottom position the scroll
                    // listener checks for.
                    mNsR.scrollTo(0, mNsR.getChildAt(0).getMeasuredHeight() - mNsR.getMeasuredHeight());
                }
            }
        });

        homeRecordingAdapter.setOnVideoClickListener(new HomeAuditionRecordingAdapter.OnVideoClickListener() {
            @Override
            public void onVideoClick(SelectMessageBean.MessageListBean bean) {
                // A video message's text is passed as "VIDEO_PATH" to the video page.
                Bundle b = new Bundle();
                b.putString("VIDEO_PATH", bean.getMessage());
                ARouterUtil.goActivity("/personal/video", b);
            }
        });

        homeRecordingAdapter.setOnImageClickListener(new HomeAuditionRecordingAdapter.OnImageClickListener() {
            @Override
            public void onImageClick(List<BigImageInfoBean> mBigImageInfoBeanList, String imageUrl) {
                // clickIndex stays -1 when no image URL matches imageUrl, and -1 is passed as the
                // current item.
                int clickIndex = -1;
                // Finds the tapped URL among the big-image list so the viewer can open at that
                // page.
                for (int i = 0; i < mBigImageInfoBeanList.size(); i++) {
                    if (mBigImageInfoBeanList.get(i).getBigImageUrl().equals(imageUrl)) {
                        clickIndex = i;
                        break;
                    }
                }
                Bundle b = new Bundle();
                b.putSerializable("big_image_info_bean", (Serializable) mBigImageInfoBeanList);
                b.putInt("CURRENT_ITEM", clickIndex);
                // Turns off the transition animation before the image viewer opens.
                overridePendingTransition(0, 0);
                ARouterUtil.goActivity("/app/bigpic", b);
            }
        });
    }

    /**
     * 查看用户可用微币和余额
     *
     * @param str
     */
    final void getUserAccount(String str) {

        // Reads the user's balance, then decides how to pay the chosen tip amount str. Without a
        // network it returns and leaves the reward dialog open.
        if (!QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            return;
        }

        Map map = new HashMap();
        map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
        map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());

        String stringParam = JSON.toJSONString(map);
        mRequest.requestWithDialog(ServiceInject.homeService.getUserAccount(FormUtil.transitionRequest(stringParam)), new OnResponseErrorListener<UserAccountBean>() {
            @Override
            public void onError(int code, String message) {
                recordingRewardDialog.dismiss();
                ToastUtils.showShort(message);
            }

            @Override
            public void onResponse(UserAccountBean data) {
                // Both values are parsed as BigDecimal, so both strings must be plain decimal
                // numbers. For example, balance "5.00" and amount "10" compare as -1, so WeChat
                // Pay is used. An equal or larger balance pays from the account.
                BigDecimal bigDecimalMem = new BigDecimal(data.getGetTotalMoney());
                BigDecimal bigDecimalMon = new BigDecimal(str);
                if (bigDecimalMem.compareTo(bigDecimalMon) < 0) {//比较金额是否大于可用微币
                    toWxPay(str);
                } else {
                    toWeiBi(str);
                }
            }
        }, false);
    }

    /**
     * 微币支付
     */
    private void toWeiBi(String string) {
        // Pays the tip from the in-app balance. The reward dialog is closed on success and on
        // failure.
        if (!QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            return;
        }
        Map map = new HashMap();
        map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
        map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
        map.put("rewardMoney", string);
        map.put("qywkCurriculumId", curriculumDetailData.getCurriculum().getId());
        // The lesson's owner, not the room's, is sent as the receiver of the tip.
        map.put("benefitUserId", curriculumDetailData.getCurriculum().getQywkUserId());

        // Same body as toWxPay() apart from rewardType, which is "0" here and "1" there.
        map.put("payPlatformType", "0");
        map.put("rewardType", "0");
        map.put("payType", "4");
        map.put("goodsName", "课程打赏" + "-" + string + "元");

        String stringParam = JSON.toJSONString(map);
        mRequest.requestWithDialog(ServiceInject.homeService.rewardToWb(FormUtil.transitionRequest(stringParam)), new OnResponseErrorListener<String>() {
            @Override
            public void onResponse(String data) {
                ToastUtils.showShort("打赏成功");
                recordingRewardDialog.dismiss();
            }

            @Override
            public void onError(int code, String message) {
                ToastUtils.showShort(message);
                recordingRewardDialog.dismiss();
            }
        }, false);
    }

    /**
     * 微信支付
     */
    private void toWxPay(String string) {
        if (!QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            return;
        }
        // The order is requested only when wxPay.hasPay reports WeChat Pay is usable. Otherwise
        // nothing is sent and the reward dialog stays open.
        if (wxPay.hasPay(this)) {
            Map map = new HashMap();
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
            map.put("rewardMoney", string);
            map.put("qywkCurriculumId", curriculumDetailData.getCurriculum().getId());
            map.put("benefitUserId", curriculumDetailData.getCurriculum().getQywkUserId());

            map.put("payPlatformType", "0");
            map.put("rewardType", "1");
            map.put("goodsName", "课程打赏" + "-" + string + "元");
            map.put("payType", "4");

            String stringParam = JSON.toJSONString(map);

            mRequest.requestWithDialog(ServiceInject.homeService.rewardToWxPay(FormUtil.transitionRequest(stringParam)), new OnResponseErrorListener<WxPayUnifiedorderBean>() {
                @Override
                public void onResponse(WxPayUnifiedorderBean data) {
                    // The server's unified order is handed to WxPay to start payment, and the
                    // dialog closes right away. The payment result is not handled here.
                    wxPay.pay(data);
                    recordingRewardDialog.dismiss();
                }

                @Override
                public void onError(int code, String message) {
                    ToastUtils.showShort(message);
                    recordingRewardDialog.dismiss();
                }
            }, false);
        }
    }

    /**
     * 发起评论
     *
     * @param str
     */
    private void insertComment(String str) {
        // Posts str as a comment on this lesson, with the user's nickname and avatar attached.
        if (!QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            return;
        }

        Map map = new HashMap();
        map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
        map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        map.put("qywkUserName", TasksLocalDataSource.getPersonalInfo().getUser().getNickname());
        map.put("userHeadImage", TasksLocalDataSource.getPersonalInfo().getUser().getHeadImage());
        map.put("qywkCurriculumId", curriculumDetailData.getCurriculum().getId());
        map.put("qywkColumnId", curriculumDetailData.getColumn().getId() + "");
        map.put("message", str);

        String stringparmas = JSON.toJSONString(map);
        mRequest.requestWithDialog(ServiceInject.homeService.insertComment(FormUtil.transitionRequest(stringparmas))
                , new OnResponseErrorListener<InsertCommentBean>() {
                    @Override
                    public void onResponse(InsertCommentBean data) {
                        ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                        ToastUtils.showShort("评论成功");
                        // On success, the input is cleared and the keyboard is closed.
                        mEdInput.getText().clear();
                        KeyBoardUtils.closeKeybord(mEdInput, HomeAuditionRecordingActivity.this);
                    }

                    @Override
                    public void onError(int code, String message) {
                        ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                        ToastUtils.showShort(message);
                    }
                }, false);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is consumed here. It runs the same floating-button event, voice stop and
        // finish as the back bar.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (QywkAppUtil.isServiceRunning(this, "com.lorvora.module_home.service.FloatingButtonService")) {
                EventBus.getDefault().post("updatefloatstateopen", "home_update_float_state_open");
            }
            isalive1 = false;
            homeRecordingAdapter.stopAllVoice();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    //********************************************语音recoding*****************************************************************
    private List<SelectMessageBean.MessageListBean> totallist;
    /**
     * Position in totallist of the voice that last finished. -1 until the first voice ends.
     */
    private int currentposition = -1;
    /**
     * Position in totallist of the message to play next. The handler clicks it and the
     * end-of-trial check compares it with currentposition.
     */
    private int nextposition = -1;
    /**
     * 录音播放handler
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 200, sent from the voice-finish callback, is handled. Other codes are
            // ignored.
            switch (msg.what) {
                case 200:
                    // isalive1 is false once the user has left through any exit path, which stops
                    // a delayed message from starting playback afterwards.
                    if (totallist != null && isalive1) {
                        // The RecyclerView child at nextposition is taken as that list item. Its
                        // message-switch view is clicked so the adapter starts playing it.
                        if (nextposition >= 0 && nextposition < totallist.size()) {
                            ((LinearLayout) mRvMessage.getChildAt(nextposition).findViewById(R.id.line_message_switch)).performClick();
                        }
                    }
                    break;
            }
        }
    };
//********************************************语音recoding*****************************************************************
}
