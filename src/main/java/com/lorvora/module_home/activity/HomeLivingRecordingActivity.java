/*
 * Shows a live course room: it loads the course detail, then the stored message history, into a
 * RecyclerView driven by HomeLivingRecordingAdapter, and joins the room with a code "400" frame
 * sent through the StudentWebSocketClient singleton. Later frames arrive on the EventBus tag
 * "living_send_msg" and append host messages, rotate a three-item barrage list, update the
 * listener count, lock the comment box or show end and VIP dialogs. Follow, reward, comment and
 * share each call mRequest, and a reward is paid in coins or through wxPay depending on the
 * balance. Leaving by back key, back button or destruction sends a code "401" frame and stops
 * adapter audio.
 */
package com.lorvora.module_home.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jakewharton.rxbinding2.view.RxView;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.lorvora.data_lib.bean.app.InsertCollegeHistoryEntity;
import com.lorvora.data_lib.bean.home.HomeCurriculumDetailBean;
import com.lorvora.data_lib.bean.home.InsertCommentBean;
import com.lorvora.data_lib.bean.home.UserAccountBean;
import com.lorvora.data_lib.bean.personal.BigImageInfoBean;
import com.lorvora.data_lib.bean.personal.GetStudioMessageListBean;
import com.lorvora.data_lib.bean.personal.LivingDanBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.data_lib.widget.GlideImageLoader;
import com.lorvora.data_lib.widget.RecordingRewardDialog;
import com.lorvora.lib.adapter.listview.CommonAdapter;
import com.lorvora.lib.adapter.listview.CommonViewHolder;
import com.lorvora.lib.api.ConstantUrl;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.Constant;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.pay.WxPay;
import com.lorvora.lib.pay.WxPayUnifiedorderBean;
import com.lorvora.lib.utils.ARouterUtil;
import com.lorvora.lib.utils.ButtomDialogView;
import com.lorvora.lib.utils.CenterDialogView;
import com.lorvora.lib.utils.FileUtil;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.KeyBoardUtils;
import com.lorvora.lib.utils.PermissionUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.lib.utils.QywkGlideUtil;
import com.lorvora.lib.utils.StringUtils1;
import com.lorvora.lib.utils.UMShareUtil;
import com.lorvora.lib.web_socket.StudentLongConncetService;
import com.lorvora.lib.web_socket.StudentWebSocketClient;
import com.lorvora.lib.widget.NoScrollListView;
import com.lorvora.module_home.R;
import com.lorvora.module_home.adapter.HomeLivingRecordingAdapter;
import com.lorvora.module_home.fragment.HomeOtherMsgFragment;
import com.lorvora.module_home.widget.AttentionDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * mRequest and closeLoadingDialog are not declared here, so they come from the BaseActivity chain;
 * getLayoutId and start override methods of that chain.
 */
public class HomeLivingRecordingActivity extends BaseActivity {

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
    private LinearLayout mLineReward;
    private Button mBtnPpt;
    private RecyclerView mRvMessage;
    private EditText mEdInput;
    private ImageView mIvMsg;
    private Button mBtnSend;
    /**
     * True while the PPT banner is shown. It is set only when the course has a pptFile, and each
     * mBtnPpt click then flips it.
     */
    private boolean isShowPPT = false;

    /**
     * Banner image URLs, built once from the course pptFile. Entries that do not start with "http"
     * get the image domain prefixed.
     */
    private List<String> imgList = new ArrayList<>();
    /**
     * Every message on screen, in display order: the stored history first, then host frames
     * appended live. Both setData calls pass this same list, and the voice auto-advance treats its
     * indices as RecyclerView child indices.
     */
    private List<GetStudioMessageListBean.ListBean> totallist = new ArrayList<>();
    private String curriculumId;
    /**
     * Null until the course-detail response arrives. Follow, reward and share clicks return early
     * while it is null, and the adapter receives it with every setData.
     */
    private HomeCurriculumDetailBean curriculumDetailData;
    private HomeLivingRecordingAdapter homeRecordingAdapter;
    protected WxPay wxPay;
    /**
     * Created anew on each reward click. The balance and payment callbacks dismiss it, so they
     * expect a reward click to have run first.
     */
    private RecordingRewardDialog recordingRewardDialog;
    /**
     * Local follow state, false at start. Only the follow and unfollow callbacks change it, and it
     * decides which dialog the follow button opens.
     */
    private boolean isFoucs;
    private LinearLayout mLlPeople;
    private TextView mTvPeopleNum;
    private NoScrollListView mLvDan;
    private TextView mTvPeopleClose;
    List<String> permissions = new ArrayList<>();
    /**
     * Static flag for an open room. setAdapter and onResume set it; the back key, the back button
     * and the VIP-page buttons clear it. The handler clicks the next voice only while it is true.
     */
    public static boolean isaliveLiving;
    /**
     * Index in totallist of the voice that just finished, and of the next message of the same
     * type. nextposition keeps its last value when no later match is found.
     */
    private int currentposition = -1;
    private int nextposition = -1;
    int voice_position = -1;
    /**
     * True while getMsgData is waiting on the server; both of its callbacks reset it.
     */
    public boolean isLoading = false;

    /**
     * Whether the listener count and the barrage list are shown; mTvPeopleClose toggles it.
     */
    private boolean isDan = true;

    /**
     * Barrage entries, capped at three. When the list is full, the oldest entry is removed before
     * the new one is added.
     */
    private List<LivingDanBean> danList = new ArrayList<>();

    /**
     * Keyed by the message id as a string, so an image click can map its message back to the bean
     * and find that bean's index in imageList.
     */
    private Map<String, BigImageInfoBean> imgMap = new LinkedHashMap<>();//用来存储图片的实体类对象
    /**
     * Passed whole to the image viewer. History images are added while scanning the server list
     * from the end, so messages [image A, text, image B] give [B, A]. Live images are appended
     * after them.
     */
    private List<BigImageInfoBean> imageList = new ArrayList<>();//组成图片浏览集合的
    private LinearLayout ll_msg;
    private RelativeLayout rl_delete;
    private Intent intentser;
    private InsertCollegeHistoryEntity hadLearnData;
    private NestedScrollView mNsR;
    private RelativeLayout mRlUp;
    private RelativeLayout mRlDown;
    private LinearLayout mLlUpAndDown;

    /**
     * Layout whose ids initView looks up; every view field depends on it.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_home_living_recording;
    }

    /**
     * Sets up the screen in an order the calls rely on. initView fills the view fields, setAdapter
     * needs mBanner and creates homeRecordingAdapter, and setListening registers listeners on
     * both, so moving either earlier would reach null fields. The detail request runs
     * asynchronously and chains the history load itself.
     */
    @Override
    public void start() {
        // An edge swipe cannot dismiss the page; it is left through the back key, the back button
        // or a dialog button.
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
        EventBus.getDefault().register(this);
        // Course id. It is sent as "id" in the detail and history requests and is used in the
        // share URLs.
        curriculumId = getIntent().getStringExtra("curriculumId");
        // Shared flag for the open room, cleared again on destroy and when a code "900" frame
        // arrives.
        Constant.isLivingAlive = true;
        // Room id kept in the shared Constant, so every frame this screen sends carries it as
        // roomId.
        Constant.living_id = getIntent().getStringExtra("roomId");
        wxPay = new WxPay(this);
        initView();
        //判断缓存大小，达到指定大小清空
        String dir = Environment.getExternalStorageDirectory().getPath() + "/Qywk/Voice/";
        // The voice cache folder is created when it is absent. Otherwise its size, formatted by
        // FileUtil.FormetFileSize with argument 3, is compared to 500, and the whole folder is
        // deleted when it is larger. Any error while measuring or deleting is printed and setup
        // carries on.
        File file = new File(dir);
        if (file.exists() == false) {
            file.mkdir();
        } else {
            try {
                double size = FileUtil.FormetFileSize(FileUtil.getFolderSize(dir), 3);
                if (size > 500) {
                    FileUtil.deleteDirectory(dir);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Must come before the detail request, because that response fills mBanner and its chained
        // history load calls homeRecordingAdapter.setData.
        setAdapter();
        homeCurriculumDetail();
        setListening();
        // Storage read and write access is requested. Success needs no action; refusal opens a
        // dialog that cannot be cancelled and offers either a toast or the app settings page.
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        PermissionUtil.permission(this, permissions, new PermissionUtil.OnPermissionListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError() {
                AlertDialog.Builder dialog = new AlertDialog.Builder(HomeLivingRecordingActivity.this);
                dialog.setTitle(R.string.help);
                dialog.setMessage(R.string.string_help_text);

                dialog.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                        ToastUtils.showLong(R.string.permissions_error_read_write);

                    }
                });
                dialog.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

                        // "package:" followed by this app's package name opens the system settings
                        // details page for this app, where the user can grant the storage access.
                        Uri uri = Uri.parse("package:" + getPackageName());

                        intent.setData(uri);

                        startActivity(intent);
                    }
                });
                dialog.setCancelable(false);
                dialog.show();
            }
        });
        // The long-connection service is started before startLive hands the join frame to the
        // socket client singleton.
        intentser = new Intent(this, StudentLongConncetService.class);
        startService(intentser);
        startLive();
        //播放服务仍在运行时暂停其音频
        if (QywkAppUtil.isServiceRunning(this, "com.lorvora.module_home.service.PlayService")) {
            EventBus.getDefault().post("stopvoicehomesecond", "home_pause_voice_second");
        }
    }

    /**
     * Builds the join frame with role "2", code "400", the user id, room id, token, head image and
     * VIP state, and sends it as a string. A JSON error is printed and the partly filled frame is
     * still sent; any other exception is caught and dropped without logging.
     */
    private void startLive() {
        try {
            final JSONObject obj = new JSONObject();
            try {
                obj.put("role", "2");
                obj.put("code", "400");
                obj.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                obj.put("roomId", Constant.living_id);
                obj.put("token", TasksLocalDataSource.getPersonalInfo().getTokenId());
                obj.put("headImage", TasksLocalDataSource.getPersonalInfo().getUser().getHeadImage());
                obj.put("vipState", TasksLocalDataSource.getVipState());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            StudentWebSocketClient.getInstance(HomeLivingRecordingActivity.this.getApplicationContext()).send(obj.toString());

        } catch (Exception e) {
        }
    }

    /**
     * On a press, hides the soft keyboard when the focused view is an EditText and the touch lands
     * outside it, then dispatches normally. Every other action takes the same route that
     * Activity.dispatchTouchEvent takes after its press-only step: the window gets the event
     * first, and onTouchEvent runs only if nothing consumed it.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //获得当前得到焦点的View
            View v = getCurrentFocus();
            // A null focus is passed through; isShouldHideInput returns false for it, so v is
            // never dereferenced when null.
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when v is an EditText and the touch falls outside its box in window
     * coordinates. The bounds are strict, so a touch exactly on an edge counts as outside, and the
     * right bound is widened by 10000 pixels. Example: a box at left 20, top 1500, 800 wide and
     * 100 high accepts x in (20, 10820) and y in (1500, 1600), so (400, 1550) keeps the keyboard
     * and (400, 800) hides it.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right + 10000
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }


    /**
     * Looks up every view field; start calls it first because every later step reads these fields.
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
        mNsR = (NestedScrollView) findViewById(R.id.ns_r);
        mRvMessage = (RecyclerView) findViewById(R.id.rv_message);
        mLlUpAndDown = (LinearLayout) findViewById(R.id.ll_up_and_down);
        mRlUp = (RelativeLayout) findViewById(R.id.rl_up);
        mRlDown = (RelativeLayout) findViewById(R.id.rl_down);
        mEdInput = (EditText) findViewById(R.id.ed_input);
        mIvMsg = (ImageView) findViewById(R.id.iv_msg);
        mBtnSend = (Button) findViewById(R.id.btn_send);
        mLineReward = (LinearLayout) findViewById(R.id.line_reward);
        ll_msg = (LinearLayout) findViewById(R.id.ll_msg);
        rl_delete = (RelativeLayout) findViewById(R.id.rl_delete);

        // Hides the ll_msg panel; nothing in this class shows it again.
        rl_delete.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View view) {
                ll_msg.setVisibility(View.GONE);
            }
        });
        mLvDan = (NoScrollListView) findViewById(R.id.lv_dan);
        mLlPeople = (LinearLayout) findViewById(R.id.ll_people);
        mTvPeopleNum = (TextView) findViewById(R.id.tv_people_num);
        mTvPeopleClose = (TextView) findViewById(R.id.tv_people_close);
    }

    /**
     * Loads the course detail after a network check that shows its own message and stops when
     * offline. The body is userId, tokenId and the course id, serialised with fastjson and wrapped
     * by FormUtil.transitionRequest. A failure only shows a toast, so curriculumDetailData stays
     * null and the history is never requested. A success fills the header and banner, then calls
     * getMsgData.
     */
    private void homeCurriculumDetail() {
        if (!QywkAppUtil.isNetworkAvailableMsg(HomeLivingRecordingActivity.this, R.string.error_network)) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
        map.put("id", curriculumId);
        String json = JSON.toJSONString(map);
        mRequest.requestWithDialog(ServiceInject.homeService.homeCurriculumDetail(FormUtil.transitionRequest(json)), new OnResponseErrorListener<HomeCurriculumDetailBean>() {
            @Override
            public void onError(int i, String str) {
                ToastUtils.showShort(str);
            }

            @Override
            public void onResponse(HomeCurriculumDetailBean homeCurriculumDetailBean) {
                // Stored before anything else, so the click handlers and later setData calls see
                // it.
                curriculumDetailData = homeCurriculumDetailBean;
                //课程标题显示
                mTvTitle.setText(homeCurriculumDetailBean.getCurriculum().getTitle());
                //头像显示
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .error(R.drawable.ic_app_head_image);
                // The host head image path is relative and gets the image domain prefixed; a load
                // failure shows the default head drawable.
                Glide.with(HomeLivingRecordingActivity.this).load(TasksLocalDataSource.getImageDomain() + homeCurriculumDetailBean.getUserCollegeRoom().getHeadImage()).apply(options).into(mIvHeade);
                //认证显示
                if (TextUtils.isEmpty(homeCurriculumDetailBean.getUserCollegeRoom().getGrade())) {
                    mIvVerified.setVisibility(View.GONE);
                } else if ("0".equals(homeCurriculumDetailBean.getUserCollegeRoom().getGrade())) {
                    mIvVerified.setVisibility(View.GONE);
                } else if ("1".equals(homeCurriculumDetailBean.getUserCollegeRoom().getGrade())) {
                    mIvVerified.setVisibility(View.VISIBLE);
                    mIvVerified.setBackgroundResource(R.drawable.ic_personal_certification);
                } else if ("2".equals(homeCurriculumDetailBean.getUserCollegeRoom().getGrade())) {
                    mIvVerified.setVisibility(View.VISIBLE);
                    mIvVerified.setBackgroundResource(R.drawable.ic_company_certification);
                }
                //用户名显示
                if (TextUtils.isEmpty(homeCurriculumDetailBean.getUserCollegeRoom().getName())) {
                    mTvName.setText("");
                } else {
                    String name = homeCurriculumDetailBean.getUserCollegeRoom().getName();
                    //如果是手机号
                    if (QywkAppUtil.isNumeric(name) && name.length() > 7) {
                        mTvName.setText(name.substring(0, 3) + "****" + name.substring(7, name.length()));
                    } else {
                        mTvName.setText(name);
                    }
                }
                //PPT显示
                if (!StringUtils1.isNull(homeCurriculumDetailBean.getCurriculum().getPptFile())) {
                    String pptName = homeCurriculumDetailBean.getCurriculum().getPptFile();
                    int number = QywkAppUtil.appearNumber(pptName, "#");//判断使用了几个标签符
                    // pptFile holds image paths joined by "#". String.split drops trailing empty
                    // strings, so "a.png#b.png#" yields two entries.
                    String[] str1 = pptName.split("#");
                    isShowPPT = true;
                    mBtnPpt.setVisibility(View.VISIBLE);
                    mBanner.setVisibility(View.VISIBLE);
                    mBtnPpt.setText("隐藏课件");
                    for (int i = 0; i < number; i++) {
                        str1 = pptName.split("#");
                    }
                    List<Object> list = Arrays.asList(str1);
                    for (int i = 0; i < list.size(); i++) {
                        // Full URLs are kept as they are. A relative entry such as "p/1.png"
                        // becomes the image domain followed by "p/1.png".
                        if (list.get(i).toString().startsWith("http")) {//网络url
                            imgList.add(list.get(i).toString());
                        } else {
                            imgList.add(TasksLocalDataSource.getImageDomain() + list.get(i));
                        }
                    }
                    //设置图片集合
                    mBanner.setImages(imgList)
                            .setImageLoader(new GlideImageLoader())
                            .setOnBannerListener(new OnBannerListener() {
                                @Override
                                public void OnBannerClick(int position) {

                                }
                            })
                            .start();
                    // The toggle is wired only when a PPT exists; without one the button stays
                    // hidden.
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
                } else {
                    isShowPPT = false;
                    mBtnPpt.setVisibility(View.GONE);
                    mBanner.setVisibility(View.GONE);
                }
                // History is requested only after the detail arrives, so on this path setData
                // never receives a null course detail.
                getMsgData();
            }
        }, false);
    }

    /**
     * Sets isaliveLiving, sizes the banner and builds the message adapter. The banner is as wide
     * as the screen, and its height is that width divided by 2.2 and rounded: a 1080-pixel screen
     * gives 490.9, so 491. Math.round returns a long here, and the String round trip turns it into
     * the int that the layout params need.
     */
    private void setAdapter() {
        isaliveLiving = true;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        LinearLayout.LayoutParams bannerParams = (LinearLayout.LayoutParams) mBanner.getLayoutParams();
        bannerParams.width = dm.widthPixels;
        bannerParams.height = (Integer.valueOf((String.valueOf(Math.round(dm.widthPixels / 2.2)))));
        mBanner.setLayoutParams(bannerParams);
        //设置自动轮播
        mBanner.isAutoPlay(false);

        // The adapter gets its own new MediaPlayer for voice messages; the exit paths call
        // stopAllVoice on this adapter.
        homeRecordingAdapter = new HomeLivingRecordingAdapter(HomeLivingRecordingActivity.this, new MediaPlayer());
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setSmoothScrollbarEnabled(true);    //是否滑动流畅
        manager.setAutoMeasureEnabled(true);    //是否自适应大小
        // The list lives inside mNsR with nested scrolling off, so the outer scroll view does the
        // scrolling, and the voice auto-advance scrolls mNsR rather than the RecyclerView.
        mRvMessage.setLayoutManager(manager);
        mRvMessage.setHasFixedSize(true);
        mRvMessage.setNestedScrollingEnabled(false);
        mRvMessage.setAdapter(homeRecordingAdapter);
    }

    /**
     * Loads the stored messages once the course detail is known. On success, image messages (type
     * "2") get viewer beans, every message is appended to totallist and the adapter is refreshed.
     * totallist is never cleared here, so each successful call appends the whole history again.
     * Both callbacks close the loading dialog and clear isLoading.
     */
    private void getMsgData() {
        if (!QywkAppUtil.isNetworkAvailableMsg(HomeLivingRecordingActivity.this, R.string.error_network)) {
            return;
        }
        isLoading = true;
        // Same request body as the detail call: the user id, the token and the course id.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
        map.put("id", curriculumId);
        String json = JSON.toJSONString(map);
        mRequest.requestWithDialog(ServiceInject.personalService.getStudioMessageList(FormUtil.transitionRequest(json)), new OnResponseErrorListener<GetStudioMessageListBean>() {
            @Override
            public void onError(int i, String str) {
                closeLoadingDialog();
                isLoading = false;
            }

            @Override
            public void onResponse(GetStudioMessageListBean getStudioMessageListBean) {
                closeLoadingDialog();
                isLoading = false;
                // getList() must not return null; an empty list leaves the screen unchanged.
                if (getStudioMessageListBean.getList().size() != 0) {
                    List<GetStudioMessageListBean.ListBean> tempList = getStudioMessageListBean.getList();
                    for (int i = tempList.size() - 1; i >= 0; i--) {
                        if ("2".equals(tempList.get(i).getMessageType())) {
                            BigImageInfoBean bigImageInfoBean = new BigImageInfoBean();
                            if (tempList.get(i).getMessage().startsWith("http")) {
                                bigImageInfoBean.setBigImageUrl(tempList.get(i).getMessage());
                                // The small image URL is the same path with a fixed suffix
                                // appended; a relative path gets the image domain on both URLs.
                                bigImageInfoBean.setSmallImageUrl(tempList.get(i).getMessage() + "/1/w/300/h/300/q/75");
                            } else {
                                bigImageInfoBean.setBigImageUrl(TasksLocalDataSource.getImageDomain() + tempList.get(i).getMessage());
                                bigImageInfoBean.setSmallImageUrl(TasksLocalDataSource.getImageDomain() + tempList.get(i).getMessage() + "/1/w/300/h/300/q/75");
                            }
                            imgMap.put(tempList.get(i).getId() + "", bigImageInfoBean);
                            imageList.add(imgMap.get(tempList.get(i).getId()));
                        }
                    }
                    // Messages keep server order here, while the image loop above walked them
                    // backwards.
                    totallist.addAll(getStudioMessageListBean.getList());
                    homeRecordingAdapter.setData(totallist, curriculumDetailData);
                }
            }
        }, false);
    }

    /**
     * Wires every click and scroll listener, so initView and setAdapter must have run. Every
     * RxView click stream passes through throttleFirst, so only the first click in each one-second
     * window acts.
     */
    @SuppressLint("CheckResult")
    private void setListening() {
        mTvPeopleClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click flips isDan. One click hides the listener count and the barrage list
                // and changes the button label; the next click shows them again.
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
        // Follow button, ignored until the detail loads. When the user is not following, a confirm
        // dialog with the host's head image and name calls addAttention. When the user is
        // following, a bottom sheet asks for confirmation before cancelAttention.
        RxView.clicks(mBtnFoucs).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            if (curriculumDetailData == null) {
                return;
            }
            if (!isFoucs) {
                AttentionDialog dialog = new AttentionDialog(HomeLivingRecordingActivity.this);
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
                View contentView = LayoutInflater.from(HomeLivingRecordingActivity.this).inflate(R.layout.dialog_bottom, null);
                ButtomDialogView buttomDialogView = new ButtomDialogView(HomeLivingRecordingActivity.this, contentView, true);
                contentView.findViewById(R.id.tv_true).setOnClickListener(v -> {
                    cancelAttention();
                    buttomDialogView.dismiss();
                });
                contentView.findViewById(R.id.tv_cancel).setOnClickListener(v -> buttomDialogView.dismiss());
                buttomDialogView.show();
            }
        });
        // Reward, ignored until the detail loads and refused when the current user id equals the
        // room owner's user id. Otherwise the course rewardPrice, with amounts joined by "#",
        // fills the dialog: "1#5#10" offers 1, 5 and 10. An empty choice shows a toast, and a
        // chosen amount goes to getUserAccount.
        RxView.clicks(mLineReward).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            if (curriculumDetailData == null) {
                return;
            }
            if (TasksLocalDataSource.getPersonalInfo().getUser().getId().equals(curriculumDetailData.getUserCollegeRoom().getQywkUserId())) {
                ToastUtils.showShort("您不能对自己打赏");
            } else {
                List<String> rewardMoneyList = new ArrayList<>();
                String[] str1 = curriculumDetailData.getCurriculum().getRewardPrice().split("#");
                for (String string : str1) {
                    rewardMoneyList.add(string.toString());
                }
                recordingRewardDialog = new RecordingRewardDialog(HomeLivingRecordingActivity.this);
                recordingRewardDialog.setMessage(rewardMoneyList, curriculumDetailData.getUserCollegeRoom().getName(), curriculumDetailData.getUserCollegeRoom().getHeadImage());
                recordingRewardDialog.setSureOnclickListener(new RecordingRewardDialog.onSureOnclickListener() {
                    @Override
                    public void onSureClick(String money) {
                        if (TextUtils.isEmpty(money)) {
                            ToastUtils.showShort("您还未选择打赏金额");
                        } else {
                            getUserAccount(money);
                        }
                    }
                });
                recordingRewardDialog.show();
            }
        });
        // Only trimmed, non-empty text is sent; blank input shows a centred toast and sends
        // nothing.
        RxView.clicks(mBtnSend).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            if (TextUtils.isEmpty(mEdInput.getText().toString().trim())) {
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.showShort("消息不能为空");
            } else {
                insertComment(mEdInput.getText().toString().trim());
            }
        });
        // Opens the chat fragment with the current course detail, which is still null if the
        // detail has not arrived yet.
        RxView.clicks(mIvMsg).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> new HomeOtherMsgFragment(curriculumDetailData).show(getSupportFragmentManager(), "CHATMSG"));
        // Back button: sends the code "401" frame, clears isaliveLiving so that no queued
        // auto-advance click acts, stops all voices and finishes. onDestroy sends the same frame
        // again afterwards.
        RxView.clicks(mLineBack).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            JSONObject obj = new JSONObject();
            try {
                obj.put("role", "2");
                obj.put("code", "401");
                obj.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                obj.put("roomId", Constant.living_id);
                obj.put("token", TasksLocalDataSource.getPersonalInfo().getTokenId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            StudentWebSocketClient.getInstance(HomeLivingRecordingActivity.this.getApplicationContext()).send(obj.toString());
            LogUtils.i("执行操作uadadadda------------1111111");
            isaliveLiving = false;
            homeRecordingAdapter.stopAllVoice();
            finish();
        });
        // When a voice ends, finds the next message of the same type after it and scrolls mNsR to
        // that message. If the message lies further down, it is clicked after 500 ms through
        // handler message 200. The scroll sums the measured heights of RecyclerView children 0 to
        // nextposition-1, so it relies on child index i matching list position i. Example: types
        // [a, b, a] with voice 0 ending give nextposition 2 and a scroll equal to the heights of
        // child 0 and child 1.
        homeRecordingAdapter.setVoiceFinishListener(new HomeLivingRecordingAdapter.OnVoiceFinishListener<GetStudioMessageListBean.ListBean>() {
            @Override
            public void onVoiceFinishClick(GetStudioMessageListBean.ListBean obj, int position) {
                int scrolly = 0;
                // Positions outside totallist are ignored, and the search runs only when a later
                // message exists.
                if (totallist != null && position >= 0 && position < totallist.size()) {
                    currentposition = position;
                    if (currentposition + 1 < totallist.size()) {
                        //查找下一条同类型消息
                        for (int i = currentposition + 1; i < totallist.size(); i++) {
                            if (totallist.get(i).getMessageType().equals(obj.getMessageType())) {
                                nextposition = i;
                                break;
                            }
                        }
                        for (int i = 0; i < nextposition; i++) {
                            int childheight = mRvMessage.getChildAt(i).getMeasuredHeight();
                            scrolly += childheight;
                        }
                        final int finalScrolly = scrolly;
                        mNsR.post(new Runnable() {
                            @Override
                            public void run() {
                                mNsR.scrollTo(0, finalScrolly);
                            }
                        });
                        // The click is scheduled only when nextposition lies after the finished
                        // voice; if no match was found and it still holds an earlier index, only
                        // the scroll happens.
                        if (nextposition > currentposition) {
                            handler.sendEmptyMessageDelayed(200, 500);
                        }
                    } else if (currentposition + 1 == totallist.size()) {
                        // When the finished voice is the last message, nextposition becomes the
                        // list size, which the handler's range check rejects.
                        nextposition = currentposition + 1;
                    }
                }
            }
        });
        // Any scroll in either direction shows the up and down buttons. Reaching the top hides
        // them, and the top check runs after the direction checks, so a scroll back to 0 ends with
        // the buttons hidden. The bottom is the child height minus the viewport height: 3000 and
        // 1800 give 1200.
        mNsR.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int i, int scrolly, int oldX, int oldScrolly) {
                if (scrolly > oldScrolly)
                    mLlUpAndDown.setVisibility(View.VISIBLE);
                if (scrolly < oldScrolly)
                    mLlUpAndDown.setVisibility(View.VISIBLE);
                if (scrolly == 0) {
                    mLlUpAndDown.setVisibility(View.GONE);
                }
                if (scrolly == nestedScrollView.getChildAt(0).getMeasuredHeight() - nestedScrollView.getMeasuredHeight()) {
                    mLlUpAndDown.setVisibility(View.VISIBLE);
                }
            }
        });
        // Jumps to the top; the scroll listener then hides the buttons because the position is 0.
        mRlUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNsR != null) {
                    mNsR.scrollTo(0, 0);
                }
            }
        });
        // Jumps to the largest scroll offset, which is the content height minus the viewport
        // height.
        mRlDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNsR != null) {
                    mNsR.scrollTo(0, mNsR.getChildAt(0).getMeasuredHeight() - mNsR.getMeasuredHeight());
                }
            }
        });
        // A video message opens the video route, with the message text passed as VIDEO_PATH.
        homeRecordingAdapter.setOnVideoClickListener(new HomeLivingRecordingAdapter.OnVideoClickListener() {
            @Override
            public void onVideoClick(GetStudioMessageListBean.ListBean obj) {
                Bundle bundle = new Bundle();
                bundle.putString("VIDEO_PATH", obj.getMessage());
                ARouterUtil.goActivity("/personal/video", bundle);
            }
        });
        // Opens the image viewer with the whole imageList and the index of the clicked message's
        // bean. A message whose id has no entry in imgMap looks up null, and indexOf then gives -1
        // unless the list holds a null.
        homeRecordingAdapter.setOnImageClickListener(new HomeLivingRecordingAdapter.OnImageClickListener() {
            @Override
            public void onImageClick(GetStudioMessageListBean.ListBean obj) {
                Bundle bundle = new Bundle();
                // imageList is an ArrayList, so the cast to Serializable lets the whole list go
                // into the Bundle.
                bundle.putSerializable("big_image_info_bean", (Serializable) imageList);
                bundle.putInt("CURRENT_ITEM", imageList.indexOf(imgMap.get(obj.getId())));
                overridePendingTransition(0, 0);
                ARouterUtil.goActivity("/app/bigpic", bundle);
            }
        });
        // Share sheet, available only after the detail loads. Both login states build the same
        // URL: the share base, then curriculumDetail?id=<id>&directSeeding=<id>, so id 42 sets
        // both parameters to 42. The two WEIXIN targets share the course title, a fixed
        // description and the course head image. The poster option opens the invitation card route
        // with the user's head image in its URL.
        RxView.clicks(mLineShare).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            if (curriculumDetailData != null) {
                String url = TasksLocalDataSource.getLoginState() ? ConstantUrl.getShareUrl() + "curriculumDetail?id=" + curriculumId + "&directSeeding=" + curriculumId : ConstantUrl.getShareUrl() + "curriculumDetail?id=" + curriculumId + "&directSeeding=" + curriculumId;
                View contentView = LayoutInflater.from(HomeLivingRecordingActivity.this).inflate(com.lorvora.lib.R.layout.dialog_bottom_share, null);
                ButtomDialogView buttomDialogView = new ButtomDialogView(HomeLivingRecordingActivity.this, contentView, true);
                contentView.findViewById(com.lorvora.lib.R.id.line_wechat).setOnClickListener(v -> {
                    UMShareUtil.shareCustomizeWeb(HomeLivingRecordingActivity.this, SHARE_MEDIA.WEIXIN, url, curriculumDetailData.getCurriculum().getTitle(), "点击查看详情", TasksLocalDataSource.getImageDomain() + curriculumDetailData.getCurriculum().getHeadImage(), R.drawable.bg_qywk);
                    buttomDialogView.dismiss();
                });
                contentView.findViewById(R.id.line_wxcircle).setOnClickListener(v -> {
                    UMShareUtil.shareCustomizeWeb(HomeLivingRecordingActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE, url, curriculumDetailData.getCurriculum().getTitle(), "点击查看详情", TasksLocalDataSource.getImageDomain() + curriculumDetailData.getCurriculum().getHeadImage(), R.drawable.bg_qywk);
                    buttomDialogView.dismiss();
                });
                contentView.findViewById(R.id.line_poster).setOnClickListener(v -> {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", ConstantUrl.getShareUrl() + "static/directSeedingCard?id=" + curriculumId + "&headImage=" + TasksLocalDataSource.getPersonalInfo().getUser().getHeadImage());
                    ARouterUtil.goActivity("/home/base_invitation_card", bundle);
                    buttomDialogView.dismiss();
                });
                contentView.findViewById(R.id.line_cancel).setOnClickListener(v -> buttomDialogView.dismiss());
                buttomDialogView.show();
            }
        });
    }

    /**
     * Fetches the user's balance, then picks the payment route by comparing the balance to the
     * chosen amount with BigDecimal, so decimal strings compare exactly. A balance of 3.50 with an
     * amount of 5 goes to toWxPay; a balance of 10, or exactly 5, goes to toWeiBi. A non-numeric
     * value makes the BigDecimal constructor throw inside the callback. A failed request closes
     * the reward dialog and shows a toast.
     */
    final void getUserAccount(String money) {
        if (!QywkAppUtil.isNetworkAvailableMsg(HomeLivingRecordingActivity.this, R.string.error_network)) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
        map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
        String json = JSON.toJSONString(map);
        mRequest.requestWithDialog(ServiceInject.homeService.getUserAccount(FormUtil.transitionRequest(json)), new OnResponseErrorListener<UserAccountBean>() {
            @Override
            public void onError(int i, String str) {
                recordingRewardDialog.dismiss();
                ToastUtils.showShort(str);
            }

            @Override
            public void onResponse(UserAccountBean userAccountBean) {
                BigDecimal moneyBig = new BigDecimal(userAccountBean.getGetTotalMoney());
                BigDecimal moneySmall = new BigDecimal(money);
                if (moneyBig.compareTo(moneySmall) < 0) {
                    toWxPay(money);//微信支付
                } else {
                    toWeiBi(money);//微币支付
                }
            }
        }, false);
    }

    /**
     * Pays the reward from the coin balance. The beneficiary is the course owner's id, and the
     * goods name carries the amount. After success the dialog closes and a code "412" frame tells
     * the room about the reward; a failure shows a toast and also closes the dialog.
     */
    private void toWeiBi(String money) {
        if (!QywkAppUtil.isNetworkAvailableMsg(HomeLivingRecordingActivity.this, R.string.error_network)) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
        map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
        map.put("rewardMoney", money);
        map.put("qywkCurriculumId", curriculumDetailData.getCurriculum().getId());
        map.put("benefitUserId", curriculumDetailData.getCurriculum().getQywkUserId());
        // payPlatformType, rewardType and payType are fixed strings. Only rewardType differs from
        // toWxPay: "0" here, "1" there.
        map.put("payPlatformType", "0");
        map.put("rewardType", "0");
        map.put("payType", "4");
        map.put("goodsName", "课程打赏-" + money + "元");
        String json = JSON.toJSONString(map);
        mRequest.requestWithDialog(ServiceInject.homeService.rewardToWb(FormUtil.transitionRequest(json)), new OnResponseErrorListener<String>() {
            @Override
            public void onError(int i, String str) {
                ToastUtils.showShort(str);
                recordingRewardDialog.dismiss();
            }

            @Override
            public void onResponse(String result) {
                ToastUtils.showShort("打赏成功");
                recordingRewardDialog.dismiss();
                final JSONObject obj = new JSONObject();
                try {
                    obj.put("role", "2");
                    obj.put("code", "412");
                    obj.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                    obj.put("roomId", Constant.living_id);
                    obj.put("token", TasksLocalDataSource.getPersonalInfo().getTokenId());
                    String nickname = TasksLocalDataSource.getPersonalInfo().getUser().getNickname();
                    // Nicknames longer than five characters are cut to their first six characters
                    // plus "...". "abcdefg" gives "abcdef...", and a six-character name stays
                    // whole with "..." added; shorter names are used as they are.
                    if (nickname.length() > 5) {
                        obj.put("content", nickname.substring(0, 6) + "...打赏" + money + "微币");
                    } else {
                        obj.put("content", nickname + "打赏" + money + "微币");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                StudentWebSocketClient.getInstance(HomeLivingRecordingActivity.this.getApplicationContext()).send(obj.toString());
            }
        }, false);
    }

    /**
     * Pays the reward through wxPay with rewardType "1". It stops at once when offline or when
     * wxPay.hasPay returns false, and in those cases the reward dialog stays open. On success the
     * order is handed to wxPay.pay.
     */
    private void toWxPay(String money) {
        if (!QywkAppUtil.isNetworkAvailableMsg(HomeLivingRecordingActivity.this, R.string.error_network) || !wxPay.hasPay(HomeLivingRecordingActivity.this)) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
        map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
        map.put("rewardMoney", money);
        map.put("qywkCurriculumId", curriculumDetailData.getCurriculum().getId());
        map.put("benefitUserId", curriculumDetailData.getCurriculum().getQywkUserId());
        map.put("payPlatformType", "0");
        map.put("rewardType", "1");
        map.put("goodsName", "课程打赏-" + money + "元");
        map.put("payType", "4");
        String json = JSON.toJSONString(map);
        mRequest.requestWithDialog(ServiceInject.homeService.rewardToWxPay(FormUtil.transitionRequest(json)), new OnResponseErrorListener<WxPayUnifiedorderBean>() {
            @Override
            public void onError(int i, String str) {
                ToastUtils.showShort(str);
                recordingRewardDialog.dismiss();
            }

            @Override
            public void onResponse(WxPayUnifiedorderBean wxPayUnifiedorderBean) {
                // These shared values are written before wxPay.pay starts, so they already hold
                // this reward's type and amount when the payment begins.
                Constant.WX_PAY_ACTIVITY_TYPE = 6;
                Constant.living_wx_money = money;
                wxPay.pay(wxPayUnifiedorderBean);
                recordingRewardDialog.dismiss();
            }
        }, false);
    }

    /**
     * Posts the comment over HTTP and, without waiting for the answer, sends a code "410" frame
     * with the same text to the room, so the frame goes out even when the HTTP call fails. Expects
     * curriculumDetailData to be set, because it reads the course and column ids from it. The
     * input is cleared and the keyboard closed only on HTTP success.
     */
    private void insertComment(String message) {
        if (!QywkAppUtil.isNetworkAvailableMsg(HomeLivingRecordingActivity.this, R.string.error_network)) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
        map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        map.put("qywkUserName", TasksLocalDataSource.getPersonalInfo().getUser().getNickname());
        map.put("userHeadImage", TasksLocalDataSource.getPersonalInfo().getUser().getHeadImage());
        map.put("qywkCurriculumId", curriculumDetailData.getCurriculum().getId());
        map.put("qywkColumnId", "" + curriculumDetailData.getColumn().getId());
        map.put("message", message);
        String json = JSON.toJSONString(map);
        mRequest.requestWithDialog(ServiceInject.homeService.insertComment(FormUtil.transitionRequest(json)), new OnResponseErrorListener<InsertCommentBean>() {
            @Override
            public void onError(int i, String str) {
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.showShort(str);
            }

            @Override
            public void onResponse(InsertCommentBean insertCommentBean) {
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.showShort("评论成功");
                mEdInput.getText().clear();
                KeyBoardUtils.closeKeybord(mEdInput, HomeLivingRecordingActivity.this);
            }
        }, false);
        final JSONObject obj = new JSONObject();
        try {
            obj.put("role", "2");
            obj.put("code", "410");
            obj.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            obj.put("roomId", Constant.living_id);
            obj.put("token", TasksLocalDataSource.getPersonalInfo().getTokenId());
            obj.put("content", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StudentWebSocketClient.getInstance(HomeLivingRecordingActivity.this.getApplicationContext()).send(obj.toString());
    }

    /**
     * Follows the room's host, sending the host id, the room id and the current user as follower.
     * The button text and isFoucs switch to followed only on success; a failure sets them back to
     * not followed.
     */
    final void addAttention() {
        if (!QywkAppUtil.isNetworkAvailableMsg(HomeLivingRecordingActivity.this, R.string.error_network)) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
        map.put("qywkUserId", "" + curriculumDetailData.getUserCollegeRoom().getQywkUserId());
        map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
        map.put("qywkUserCollegeRoomId", "" + curriculumDetailData.getUserCollegeRoom().getId());
        map.put("followerQywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        String json = JSON.toJSONString(map);
        mRequest.requestWithDialog(ServiceInject.homeService.addAttention(FormUtil.transitionRequest(json)), new OnResponseErrorListener<String>() {
            @Override
            public void onError(int i, String str) {
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.showShort("关注失败，请稍后再试！");
                isFoucs = false;
                mBtnFoucs.setText("关注");
            }

            @Override
            public void onResponse(String result) {
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.showShort("关注成功");
                isFoucs = true;
                mBtnFoucs.setText("已关注");
            }
        }, false);
    }

    /**
     * Mirror of addAttention with the same request body: success marks the host as not followed,
     * and a failure restores followed.
     */
    private void cancelAttention() {
        if (!QywkAppUtil.isNetworkAvailableMsg(HomeLivingRecordingActivity.this, R.string.error_network)) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
        map.put("qywkUserId", "" + curriculumDetailData.getUserCollegeRoom().getQywkUserId());
        map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
        map.put("qywkUserCollegeRoomId", "" + curriculumDetailData.getUserCollegeRoom().getId());
        map.put("followerQywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        String json = JSON.toJSONString(map);
        mRequest.requestWithDialog(ServiceInject.homeService.cancelAttention(FormUtil.transitionRequest(json)), new OnResponseErrorListener<String>() {
            @Override
            public void onError(int i, String str) {
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.showShort("取消关注失败，请稍后再试！");
                isFoucs = true;
                mBtnFoucs.setText("已关注");
            }

            @Override
            public void onResponse(String result) {
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.showShort("取消关注成功！");
                isFoucs = false;
                mBtnFoucs.setText("关注");
            }
        }, false);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is consumed here so the leave message is sent and voices stop before finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Send errors are printed and do not stop the exit steps below.
            try {
                final JSONObject obj = new JSONObject();
                obj.put("role", "2");
                obj.put("code", "401");
                obj.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                obj.put("roomId", Constant.living_id);
                obj.put("token", TasksLocalDataSource.getPersonalInfo().getTokenId());
                StudentWebSocketClient.getInstance(HomeLivingRecordingActivity.this.getApplicationContext()).send(obj.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            isaliveLiving = false;
            homeRecordingAdapter.stopAllVoice();
            finish();
            return true;
        }
        // Every key other than back keeps the Activity's default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs when the activity is destroyed. It clears the room flag and sends the code "401" frame
     * again. It then drops queued handler messages so that a pending message 200 cannot act after
     * destruction, stops the voices, and unregisters from EventBus so socket frames no longer
     * reach this instance.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Constant.isLivingAlive = false;
        try {
            final JSONObject obj = new JSONObject();
            obj.put("role", "2");
            obj.put("code", "401");
            obj.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            obj.put("roomId", Constant.living_id);
            obj.put("token", TasksLocalDataSource.getPersonalInfo().getTokenId());
            StudentWebSocketClient.getInstance(HomeLivingRecordingActivity.this.getApplicationContext()).send(obj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        handler.removeCallbacksAndMessages(null);
        if (homeRecordingAdapter != null) {
            homeRecordingAdapter.stopAllVoice();
        }
        EventBus.getDefault().unregister(this);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    if (totallist != null && isaliveLiving && nextposition >= 0 && nextposition < totallist.size()) {
                        LinearLayout switchLine = (LinearLayout) mRvMessage.getChildAt(nextposition).findViewById(R.id.line_message_switch);
                        switchLine.performClick();
                    }
                    break;
            }

        }
    };
    /**
     * Set when a code "701" frame arrives for a user whose VIP state is not "1"; onResume then
     * shows the VIP dialog again instead of letting the page run.
     */
    private boolean timeEnd = false;

    /**
     * Handles socket frames posted with the tag "living_send_msg", branching on sysCode. Any parse
     * error, such as a frame without the nested "obj" in a branch that reads it, is caught and
     * printed, and the rest of that frame is skipped.
     */
    @Subscriber(tag = "living_send_msg")
    public void onEventLivingSendMsg(String msg) {
        Log.e("WebSocket", "你终于来消息了" + msg);
        try {
            JSONObject json = new JSONObject(msg);
            //如果是禁言
            if (StringUtils1.getString(json, "sysCode").equals("600")) {
                mEdInput.setHint("全员禁言中");
                mEdInput.setFocusable(false);
                mEdInput.setFocusableInTouchMode(false);
            } else if (StringUtils1.getString(json, "sysCode").equals("601")) {
                mEdInput.setHint("发表评论...");
                mEdInput.setFocusableInTouchMode(true);
                mEdInput.setFocusable(true);
                mEdInput.requestFocus();
            } else if (StringUtils1.getString(json, "sysCode").equals("900")) {
                Constant.isLivingAlive = false;
                View view = LayoutInflater.from(HomeLivingRecordingActivity.this).inflate(R.layout.dialog_one_msg_dialog, null);
                CenterDialogView createDialog = new CenterDialogView(HomeLivingRecordingActivity.this, view, false);
                TextView tv_dialog_title = (TextView) view.findViewById(R.id.tv_dialog_title);
                tv_dialog_title.setText("当前直播已结束\n您可随时回看课程录播");
                view.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        createDialog.dismiss();
                        finish();
                    }
                });
                createDialog.show();
            } else if (StringUtils1.getString(json, "sysCode").equals("500")) {
                // Code "500" with identity "1" appends a host message. Image messages (msType "2")
                // first get viewer beans, as in the history load. The message then joins
                // totallist, the adapter is refreshed, the listener count is updated and the list
                // scrolls to its last item.
                if (StringUtils1.getString(json, "identity").equals("1")) {
                    if ("2".equals(StringUtils1.getString(json, "msType"))) {
                        BigImageInfoBean bigImageInfoBean = new BigImageInfoBean();
                        if (StringUtils1.getString(json, "message").startsWith("http")) {
                            bigImageInfoBean.setBigImageUrl(StringUtils1.getString(json, "message"));
                            bigImageInfoBean.setSmallImageUrl(StringUtils1.getString(json, "message") + "/1/w/300/h/300/q/75");
                        } else {
                            bigImageInfoBean.setBigImageUrl(TasksLocalDataSource.getImageDomain() + StringUtils1.getString(json, "message"));
                            bigImageInfoBean.setSmallImageUrl(TasksLocalDataSource.getImageDomain() + StringUtils1.getString(json, "message") + "/1/w/300/h/300/q/75");
                        }
                        imgMap.put(StringUtils1.getString(json, "messageId") + "", bigImageInfoBean);
                        imageList.add(imgMap.get(StringUtils1.getString(json, "messageId")));
                    }
                    GetStudioMessageListBean.ListBean message = new GetStudioMessageListBean.ListBean();
                    message.setMessage(StringUtils1.getString(json, "message"));
                    message.setMessageTime(StringUtils1.getString(json, "messageTime"));
                    message.setMessageType(StringUtils1.getString(json, "msType"));
                    message.setId(StringUtils1.getString(json, "messageId"));
                    totallist.add(message);
                    // curriculumDetailData is passed as it is, which is null if this frame arrives
                    // before the detail response.
                    homeRecordingAdapter.setData(totallist, curriculumDetailData);
                    mTvPeopleNum.setText(QywkAppUtil.getAboutNum(StringUtils1.getString(json, "listenersCount")));
                    mRvMessage.scrollToPosition(homeRecordingAdapter.getItemCount() - 1);
                } else if (StringUtils1.getString(json, "identity").equals("0")) {
                    //弹幕消息(显示最近3条消息)
                    JSONObject obj = json.getJSONObject("obj");
                    // Identity "0" entries are stored with identity "1", so the item is drawn in
                    // the orange colour. The head image comes from the nested obj, and the text
                    // comes from the top-level message.
                    LivingDanBean bean = new LivingDanBean();
                    bean.setIdentity("1");
                    bean.setHeadImage(StringUtils1.getString(obj, "headImage"));
                    bean.setMsg(StringUtils1.getString(json, "message"));
                    // Keeps only the newest three: [a, b, c] plus d becomes [b, c, d].
                    if (danList.size() < 3) {
                        danList.add(bean);
                    } else {
                        danList.remove(0);
                        danList.add(bean);
                    }
                    // A new adapter is built over danList and set on every frame, which redraws
                    // the barrage list from scratch.
                    CommonAdapter<LivingDanBean> mAdapter = new CommonAdapter<LivingDanBean>(HomeLivingRecordingActivity.this, danList, R.layout.living_dan_item) {
                        @Override
                        public void convert(CommonViewHolder holder, LivingDanBean msgBean) {
                            TextView mTvMsg = (TextView) holder.getView(R.id.tv_message_text);
                            if (msgBean.getIdentity().equals("1")) {
                                mTvMsg.setTextColor(HomeLivingRecordingActivity.this.getResources().getColor(R.color.qxorange));
                            } else if (msgBean.getIdentity().equals("3")) {
                                mTvMsg.setTextColor(Color.RED);
                            }
                            //评论文本显示
                            mTvMsg.setText(msgBean.getMsg());
                            //头像显示
                            ImageView mImageView = (ImageView) holder.getView(R.id.iv_avatar);
                            // Head images are relative paths and get the image domain prefixed
                            // before QywkGlideUtil.roundImage loads them.
                            QywkGlideUtil.roundImage(HomeLivingRecordingActivity.this, TasksLocalDataSource.getImageDomain() + msgBean.getHeadImage(), mImageView);
                        }
                    };
                    mLvDan.setAdapter(mAdapter);
                } else if (StringUtils1.getString(json, "identity").equals("2")) {
                    JSONObject obj = json.getJSONObject("obj");
                    LivingDanBean bean = new LivingDanBean();
                    // msType "5" stores identity "3", which is drawn red; any other value stores
                    // "2", for which no colour is set.
                    if (StringUtils1.getString(json, "msType").equals("5")) {
                        bean.setIdentity("3");
                    } else {
                        bean.setIdentity("2");
                    }
                    bean.setHeadImage(StringUtils1.getString(obj, "headImage"));
                    bean.setMsg(StringUtils1.getString(json, "message"));
                    if (danList.size() < 3) {
                        danList.add(bean);
                    } else {
                        danList.remove(0);
                        danList.add(bean);
                    }
                    CommonAdapter<LivingDanBean> mAdapter = new CommonAdapter<LivingDanBean>(HomeLivingRecordingActivity.this, danList, R.layout.living_dan_item) {
                        @Override
                        public void convert(CommonViewHolder holder, LivingDanBean msgBean) {
                            TextView mTvMsg = (TextView) holder.getView(R.id.tv_message_text);
                            //评论文本显示
                            mTvMsg.setText(msgBean.getMsg());
                            if (msgBean.getIdentity().equals("1")) {
                                mTvMsg.setTextColor(HomeLivingRecordingActivity.this.getResources().getColor(R.color.qxorange));
                            } else if (msgBean.getIdentity().equals("3")) {
                                mTvMsg.setTextColor(Color.RED);
                            }
                            //头像显示
                            ImageView mImageView = (ImageView) holder.getView(R.id.iv_avatar);
                            QywkGlideUtil.roundImage(HomeLivingRecordingActivity.this, TasksLocalDataSource.getImageDomain() + msgBean.getHeadImage(), mImageView);
                        }
                    };
                    mLvDan.setAdapter(mAdapter);
                }
            } else if (StringUtils1.getString(json, "sysCode").equals("201")) {
                // Code "201" only updates the listener count, which is read from the nested obj.
                JSONObject obj = json.getJSONObject("obj");
                mTvPeopleNum.setText(QywkAppUtil.getAboutNum(StringUtils1.getString(obj, "listenersCount")));
            } else if (StringUtils1.getString(json, "sysCode").equals("701")) {//提示非会员开通会员
                // Only users whose VIP state is not "1" are stopped: voices halt, timeEnd is set,
                // and a dialog that cannot be cancelled appears. The VIP button opens the VIP
                // page, or the login guide when the user is logged out, and then finishes;
                // declining also finishes.
                if (!TasksLocalDataSource.getVipState().equals("1")) {
                    timeEnd = true;
                    homeRecordingAdapter.stopAllVoice();
                    View inflate = LayoutInflater.from(HomeLivingRecordingActivity.this).inflate(R.layout.dialog_home_living_record_vip_dialog, null);
                    CenterDialogView createDialog = new CenterDialogView(HomeLivingRecordingActivity.this, inflate, false);
                    inflate.findViewById(R.id.btn_vip).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            createDialog.dismiss();
                            if (TasksLocalDataSource.getLoginState()) {
                                ARouterUtil.goActivity("/vip/qywkvip");
                            } else {
                                ARouterUtil.goActivity("/login/guide");
                            }
                            isaliveLiving = false;
                            finish();
                        }
                    });
                    inflate.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            createDialog.dismiss();
                            finish();
                        }
                    });
                    createDialog.show();
                }
            } else if (StringUtils1.getString(json, "sysCode").equals("800")) {//提示非会员开通会员
                // Same dialog as code "701", but timeEnd stays unchanged and declining only closes
                // the dialog, so the user stays on the page.
                if (!TasksLocalDataSource.getVipState().equals("1")) {
                    homeRecordingAdapter.stopAllVoice();
                    View inflate = LayoutInflater.from(HomeLivingRecordingActivity.this).inflate(R.layout.dialog_home_living_record_vip_dialog, null);
                    CenterDialogView createDialog = new CenterDialogView(HomeLivingRecordingActivity.this, inflate, false);
                    inflate.findViewById(R.id.btn_vip).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            createDialog.dismiss();
                            if (TasksLocalDataSource.getLoginState()) {
                                ARouterUtil.goActivity("/vip/qywkvip");
                            } else {
                                ARouterUtil.goActivity("/login/guide");
                            }
                            isaliveLiving = false;
                            finish();
                        }
                    });
                    inflate.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            createDialog.dismiss();
                        }
                    });
                    createDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back after a code "701" frame while the VIP state is still not "1" shows the
        // blocking dialog again. In every other case the room flag is set, so the voice
        // auto-advance can run.
        if (timeEnd && !TasksLocalDataSource.getVipState().equals("1")) {
            timeEnd = true;
            homeRecordingAdapter.stopAllVoice();
            View inflate = LayoutInflater.from(HomeLivingRecordingActivity.this).inflate(R.layout.dialog_home_living_record_vip_dialog, null);
            CenterDialogView createDialog = new CenterDialogView(HomeLivingRecordingActivity.this, inflate, false);
            inflate.findViewById(R.id.btn_vip).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    createDialog.dismiss();
                    if (TasksLocalDataSource.getLoginState()) {
                        ARouterUtil.goActivity("/vip/qywkvip");
                    } else {
                        ARouterUtil.goActivity("/login/guide");
                    }
                    isaliveLiving = false;
                    finish();
                }
            });
            inflate.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    createDialog.dismiss();
                    finish();
                }
            });
            createDialog.show();
        } else {
            isaliveLiving = true;
        }
    }
}
