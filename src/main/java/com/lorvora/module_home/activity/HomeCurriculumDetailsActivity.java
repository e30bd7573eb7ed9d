/*
 * Shows one course's detail screen and routes the viewer to listening, buying, VIP, following,
 * collecting, sharing or complaining, depending on login state, ownership and what the server
 * reports. Loading is a chain that restarts on every resume. homeCurriculumDetail binds the header
 * and stores curriculumDetailData. Next, for logged-in viewers, oneDetail fetches per-user state
 * into oneDetailData. Both paths then trigger judgeStatus, which sets isStart, and
 * selectCurriculumDescData, which rebuilds the list adapter. The click handlers attached once in
 * setListening read these shared fields at tap time, so what a tap does depends on which responses
 * have already arrived.
 */
package com.lorvora.module_home.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.jakewharton.rxbinding2.view.RxView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.lorvora.data_lib.bean.home.HomeColumnCommentDescBean;
import com.lorvora.data_lib.bean.home.HomeCurriculumDetailBean;
import com.lorvora.data_lib.bean.home.HomeOneDetailBean;
import com.lorvora.data_lib.bean.home.MessagesJudgeStatusBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api.ConstantUrl;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.ARouterUtil;
import com.lorvora.lib.utils.ButtomDialogView;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.lib.utils.StatusColorUtil;
import com.lorvora.lib.utils.StringUtils1;
import com.lorvora.lib.utils.UMShareUtil;
import com.lorvora.lib.widget.CollapsingToolbarLayoutState;
import com.lorvora.lib.widget.FullyGridLayoutManager;
import com.lorvora.lib.widget.SpecialCharactersTextView;
import com.lorvora.module_home.R;
import com.lorvora.module_home.adapter.HomeCurriculumToShowPageApapter;
import com.lorvora.module_home.widget.AttentionDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.simple.eventbus.EventBus;

/**
 * @ClassName HomeCurriculumDetailsActivity
 * @Description 课程详情页
 */
@Route(path = "/home/curriculum_detail_activity")
public class HomeCurriculumDetailsActivity extends BaseActivity {


    /**
     * Replaced on every description response in selectCurriculumDescData. The listeners from
     * adapterListening and the follow updates in addAdapterAttention and cancelAdapterAttention
     * all act on whichever instance is current at that moment.
     */
    private HomeCurriculumToShowPageApapter homeCurriculumToShowPageApapter;
    private AppBarLayout mAppBar;
    private CollapsingToolbarLayout mToolbarLayout;
    private LinearLayout mLineTop;
    private ImageView mIvTitlePage;
    private SpecialCharactersTextView mStvTitle;
    private TextView mTvPrice;
    private TextView mTvClassTime;
    private TextView mTvPopularity;
    private TextView mTvListenNum;
    private ImageView mIvComplaint;
    private RelativeLayout mRlHeadImg;
    private CircleImageView mIvHeadImg;
    private ImageView mIvVerified;
    private TextView mTvName;
    private TextView mTvFocus;
    private Button mBtnFoucs;
    private Toolbar mToolbar;
    private ImageView mIvBack;
    private TextView mTvTopTitle;
    private ImageView mIvCollection;
    private ImageView mIvShare;
    private NestedScrollView mNestedScrollView;
    private LinearLayout mLineToBottom;
    private LinearLayout mLineThing;
    private LinearLayout mLineBuy;
    private TextView mTvBelongsColumns;
    /**
     * Last collapse state seen by the app-bar offset listener. It starts null, so the first offset
     * callback always records a state and sets the top title's visibility once.
     */
    private CollapsingToolbarLayoutState state;
    private Button mBtnSvip;
    private Button mBtnNosvipAudition;
    private Button mBtnNosvipCommBuy;
    private Button mBtnNosvipFree;
    private LinearLayout mLineOrdinaryAudition;
    private TextView mTvVipOrdinaryPrice;
    private TextView mTvVipVipPrice;
    private LinearLayout mLineSvip;
    private LinearLayout mLineNoSvip;
    private LinearLayout mLineOrdinaryPrice;
    private LinearLayout mLineBuyVip;
    private LinearLayout mLineVipAudition;
    private LinearLayout mLineVipOrdinaryPrice;
    private LinearLayout mLineVipVipPrice;
    private TextView mTvOrdinaryPrice;
    private RecyclerView mRvDetail;
    private LinearLayout mLineSuperOpen;
    private Button mBtnSuperAudition;
    private Button mBtnSuperOpen;
    private LinearLayout mLineSuperEnter;
    /**
     * Course payload stored by homeCurriculumDetail, null until the first response arrives. The
     * collection, follow, complaint and share handlers check it before use. oneDetail,
     * selectCurriculumDescData and the attention requests read the course, room and column ids
     * from it.
     */
    HomeCurriculumDetailBean curriculumDetailData;
    /**
     * Per-user status bean (collect, attention, purchase) assigned only in oneDetail's response.
     * For a guest it is still null when selectCurriculumDescData passes it to the adapter.
     */
    private HomeOneDetailBean oneDetailData;
    private String benefitPrice = "";
    //是否收藏
    private boolean isSc = false;
    private TextView mTvSubTitle;
    private LinearLayout mLineBelongsColumns;
    /**
     * Follow state for the header button. It is empty until oneDetail binds it for a logged-in
     * viewer who does not own the room; after that it is "1" for following and "0" otherwise.
     * addAttention and cancelAttention rewrite it on success and restore the opposite value on
     * failure.
     */
    String isFoucs = "";
    /**
     * Selects the branch in the ordinary and VIP price and audition handlers: values 1 to 4 each
     * lead to a screen or payStatus, and any other value matches no branch, so the tap does
     * nothing.
     */
    private int buyStatus;
    private ImageView mIvCustomerService;
    /**
     * Copied from judgeStatus. A value of 0 makes each play or audition handler show the
     * not-started toast instead of opening a player. 0 is both the initial value and what remains
     * until that request answers.
     */
    private int isStart = 0;
    private String isVipPrice = "0";
    private String isnoVipPrice = "0";
    /**
     * Course id taken from the launching intent. It is sent with the detail, status and
     * description requests and embedded in the share link.
     */
    String curriculumId;
    /**
     * Forwarded to QywkNewLongVoiceActivity by the svip button. It stays "0" unless start finds a
     * usable "learnRate" extra.
     */
    private String learnRate = "0";

    /**
     * Layout inflated by the base activity for this screen.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_home_curriculum_details;
    }

    @Override
    protected void setStatusColor() {
        StatusColorUtil.transparentStatus(this);
    }

    /**
     * Called by the base activity to set the screen up. It registers with EventBus, reads the
     * intent extras, then binds the views before attaching listeners. setListening dereferences
     * the view fields, so initView has to run first. Data loading is left to onResume.
     */
    @Override
    public void start() {
        // Paired with the unregister call in onDestroy; the two must stay matched.
        EventBus.getDefault().register(this);
        curriculumId = getIntent().getStringExtra("curriculumId");
        // The extra replaces the default only when StringUtils1.isNull reports it as not null;
        // otherwise learnRate keeps "0".
        if (!StringUtils1.isNull(getIntent().getStringExtra("learnRate"))) {
            learnRate = getIntent().getStringExtra("learnRate");
        }
        initView();
        setListening();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume. Coming back from payment, login or any other screen therefore
        // re-fetches the course and rebuilds the action panel, the follow and collect state, and
        // the adapter with current server data.
        homeCurriculumDetail();
    }

    /**
     * Caches every view the screen touches. The customer service icon is found through the base
     * class's mView; all the others are found through the activity itself.
     */
    private void initView() {
        mAppBar = (AppBarLayout) findViewById(R.id.app_bar);
        mToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        mIvCustomerService = (ImageView) mView.findViewById(R.id.iv_customer_service);
        mLineTop = (LinearLayout) findViewById(R.id.line_top);
        mIvTitlePage = (ImageView) findViewById(R.id.iv_title_page);
        mStvTitle = (SpecialCharactersTextView) findViewById(R.id.stv_title);
        mTvPrice = (TextView) findViewById(R.id.tv_price);
        mTvClassTime = (TextView) findViewById(R.id.tv_class_time);
        mTvPopularity = (TextView) findViewById(R.id.tv_popularity);
        mTvListenNum = (TextView) findViewById(R.id.tv_listen_num);
        mIvComplaint = (ImageView) findViewById(R.id.iv_complaint);
        mRlHeadImg = (RelativeLayout) findViewById(R.id.rl_head_img);
        mIvHeadImg = (CircleImageView) findViewById(R.id.iv_head_img);
        mIvVerified = (ImageView) findViewById(R.id.iv_verified);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvFocus = (TextView) findViewById(R.id.tv_focus);
        mBtnFoucs = (Button) findViewById(R.id.btnFoucs);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTopTitle = (TextView) findViewById(R.id.tv_top_title);
        mLineThing = (LinearLayout) findViewById(R.id.line_thing);
        mIvCollection = (ImageView) findViewById(R.id.iv_collection);
        mIvShare = (ImageView) findViewById(R.id.iv_share);
        mNestedScrollView = (NestedScrollView) findViewById(R.id.nested_scroll_view);
        mRvDetail = (RecyclerView) findViewById(R.id.rv_detail);
        mTvSubTitle = (TextView) findViewById(R.id.tv_sub_title);
        mLineBelongsColumns = (LinearLayout) findViewById(R.id.line_belongs_columns);
        mTvBelongsColumns = (TextView) findViewById(R.id.tv_belongs_columns);
        mLineToBottom = (LinearLayout) findViewById(R.id.line_to_bottom);
        mLineBuy = (LinearLayout) findViewById(R.id.line_buy);
        mLineOrdinaryAudition = (LinearLayout) findViewById(R.id.line_ordinary_audition);
        mLineOrdinaryPrice = (LinearLayout) findViewById(R.id.line_ordinary_price);
        mTvVipVipPrice = (TextView) findViewById(R.id.tv_vip_vip_price);
        mLineBuyVip = (LinearLayout) findViewById(R.id.line_buy_vip);
        mLineVipAudition = (LinearLayout) findViewById(R.id.line_vip_audition);
        mLineVipOrdinaryPrice = (LinearLayout) findViewById(R.id.line_vip_ordinary_price);
        mTvVipOrdinaryPrice = (TextView) findViewById(R.id.tv_vip_ordinary_price);
        mLineVipVipPrice = (LinearLayout) findViewById(R.id.line_vip_vip_price);
        mTvOrdinaryPrice = (TextView) findViewById(R.id.tv_ordinary_price);
        mLineSuperOpen = (LinearLayout) findViewById(R.id.line_super_open);
        mBtnSuperAudition = findViewById(R.id.btn_super_audition);
        mBtnSuperOpen = (Button) findViewById(R.id.btn_super_open);
        mLineSuperEnter = (LinearLayout) findViewById(R.id.line_super_enter);
        mLineNoSvip = (LinearLayout) findViewById(R.id.line_no_svip);
        mBtnNosvipAudition = (Button) findViewById(R.id.btn_nosvip_audition);
        mBtnNosvipCommBuy = (Button) findViewById(R.id.btn_nosvip_comm_buy);
        mBtnNosvipFree = (Button) findViewById(R.id.btn_nosvip_free);
        mLineSvip = (LinearLayout) findViewById(R.id.line_svip);
        mBtnSvip = (Button) findViewById(R.id.btn_svip);
    }

    /**
     * 请求课程详情数据
     */
    private void homeCurriculumDetail() {
        // Head of the loading chain. When isNetworkAvailableMsg returns false, no request is sent
        // and the screen keeps its last binding. Logged-in viewers send userId plus tokenId,
        // guests send only the tourist id, and the course goes under "id". The response stores
        // curriculumDetailData, binds the header, then starts the per-user or guest stage.
        if (QywkAppUtil.isNetworkAvailableMsg(HomeCurriculumDetailsActivity.this, R.string.error_network)) {
            Map<String, Object> map = new HashMap<>();
            if (TasksLocalDataSource.getLoginState()) {
                map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            } else {
                map.put("userId", TasksLocalDataSource.getTouritId());
            }
            map.put("id", curriculumId);
            // The map becomes a fastjson string wrapped by FormUtil.transitionRequest before
            // reaching the service, the same encoding every request in this screen uses.
            String params = JSON.toJSONString(map);
            mRequest.requestWithDialog(
                    ServiceInject.homeService.homeCurriculumDetail(FormUtil.transitionRequest(params)),
                    new OnResponseErrorListener<HomeCurriculumDetailBean>() {
                        @Override
                        public void onResponse(HomeCurriculumDetailBean data) {
                            curriculumDetailData = data;
                            // A course status of "0" opens DismissalNoticeActivity with "课程" as
                            // the dismissed kind and closes this screen instead of binding the
                            // header views.
                            if ("0".equals(data.getCurriculum().getStatus())) {
                                Intent intent = new Intent(HomeCurriculumDetailsActivity.this, DismissalNoticeActivity.class);
                                intent.putExtra("dismiss", "课程");
                                startActivity(intent);
                                finish();
                            } else {
                                ViewGroup.LayoutParams layoutParams = mIvTitlePage.getLayoutParams();
                                int width = ScreenUtils.getScreenWidth();
                                // Banner height follows screen width at a 2.1 ratio, truncated by
                                // the int cast. For example, a 1080-pixel-wide screen gives 1080 /
                                // 2.1 = 514.28, so the banner is 514 pixels tall.
                                layoutParams.height = (int) (width / 2.1);
                                mIvTitlePage.setLayoutParams(layoutParams);
                                RequestOptions options = new RequestOptions()
                                        .centerCrop()
                                        .error(R.drawable.bg_qywk);
                                Glide.with(HomeCurriculumDetailsActivity.this)
                                        .load(TasksLocalDataSource.getImageDomain() + data.getCurriculum().getHeadImage())
                                        .apply(options)
                                        .into(mIvTitlePage);
                                mStvTitle.setText(data.getCurriculum().getTitle());
                                mTvTopTitle.setText(data.getCurriculum().getTitle());
                                if (TextUtils.isEmpty(data.getCurriculum().getSubhead())) {
                                    mTvSubTitle.setVisibility(View.GONE);
                                } else {
                                    mTvSubTitle.setText(data.getCurriculum().getSubhead());
                                }
                                //isfree 0 免费
                                if ("0".equals(data.getCurriculum().getIsfree())) {
                                    mTvPrice.setText("免费");
                                } else {
                                    // Any isfree value other than "0", including an empty one,
                                    // shows the price followed by the unit suffix. A price of "30"
                                    // reads "30微币".
                                    mTvPrice.setText(data.getCurriculum().getPrice() + "微币");
                                }
                                if (!TextUtils.isEmpty(data.getCurriculum().getStartTime())) {
                                    // startTime is epoch milliseconds carried in a string and
                                    // parsed with Long.parseLong, which throws
                                    // NumberFormatException for non-numeric text. An empty value
                                    // hides the class time row instead.
                                    mTvClassTime.setText(QywkAppUtil.Millis2StringNYRM(Long.parseLong(data.getCurriculum().getStartTime())));
                                } else {
                                    mTvClassTime.setVisibility(View.GONE);
                                }
                                if (!TextUtils.isEmpty(data.getLearnUserCount())) {
                                    // Counts go through QywkAppUtil.getAboutNum for display. An
                                    // empty learner count shows "0", and the listener count below
                                    // follows the same rule.
                                    mTvPopularity.setText(QywkAppUtil.getAboutNum(data.getLearnUserCount()));
                                } else {
                                    mTvPopularity.setText("0");
                                }

                                if (TextUtils.isEmpty(data.getCurriculum().getListenerNum())) {
                                    mTvListenNum.setText("0");
                                } else {
                                    mTvListenNum.setText(
                                            QywkAppUtil.getAboutNum(data.getCurriculum().getListenerNum()));
                                }


                                RequestOptions options1 = new RequestOptions()
                                        .centerCrop()
                                        .error(R.drawable.ic_app_head_image);
                                // The room owner's avatar uses the same domain prefix; a failed
                                // load shows ic_app_head_image.
                                Glide.with(HomeCurriculumDetailsActivity.this)
                                        .load(TasksLocalDataSource.getImageDomain() + data.getUserCollegeRoom().getHeadImage())
                                        .apply(options1)
                                        .into(mIvHeadImg);
                                // Room grade picks the badge: empty or "0" hides it, "1" shows the
                                // personal certification icon, and "2" shows the company one. Any
                                // other value leaves the badge's visibility and background as they
                                // were.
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

                                if (TextUtils.isEmpty(data.getUserCollegeRoom().getName())) {
                                    mTvName.setText("");
                                } else {
                                    // A non-empty room name is shown after passing through
                                    // QywkAppUtil.toAsterisk; an empty name clears the text.
                                    mTvName.setText(QywkAppUtil.toAsterisk(data.getUserCollegeRoom().getName()));
                                }
                                if (TextUtils.isEmpty(data.getUserCollegeRoom().getAttentionCount())) {
                                    mTvFocus.setText("关注 0");
                                } else {
                                    // Follower count is prefixed with "关注 ", and an empty count
                                    // becomes "关注 0".
                                    mTvFocus.setText("关注 " + QywkAppUtil.getAboutNum(data.getUserCollegeRoom().getAttentionCount()));
                                }
                                // A qywkColumnId of "0" hides the "belongs to column" row. Any
                                // other value shows it and, when the column title is non-empty,
                                // renders the label in default color followed by the title in
                                // white via Html.fromHtml.
                                if ("0".equals(data.getCurriculum().getQywkColumnId())) {
                                    mLineBelongsColumns.setVisibility(View.GONE);
                                } else {
                                    mLineBelongsColumns.setVisibility(View.VISIBLE);
                                    if (!TextUtils.isEmpty(data.getColumn().getTitle())) {
                                        mTvBelongsColumns.setText(Html.fromHtml(
                                                "所属专栏:&nbsp; &nbsp; <font color='#FFFFFF'>" + data.getColumn().getTitle() + "</font>"));
                                    }
                                }

                                //跳到专栏详情
                                mLineBelongsColumns.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The click listener is reinstalled on each response and
                                        // reads the column id from that response's data. Prefixing
                                        // "" makes the extra a string whatever type getId returns.
                                        Intent intent = new Intent(HomeCurriculumDetailsActivity.this, HomeColumnDetailsActivity.class);
                                        intent.putExtra("columnId", "" + data.getColumn().getId());
                                        startActivity(intent);
                                    }
                                });
                            }
                            // Second stage of the chain. Logged-in viewers go through oneDetail,
                            // which starts judgeStatus and the description request from its own
                            // response. Guests start both directly, and their action panel is
                            // chosen from isfree alone.
                            if (TasksLocalDataSource.getLoginState()) {
                                oneDetail();
                            } else {
                                judgeStatus();
                                selectCurriculumDescData();
                                // Guest panel rule: an empty isfree, or any value other than "2",
                                // shows the no-svip panel with "<price>购买" on the buy button. For
                                // example, price "30" gives "30购买". Only "2" shows the svip panel.
                                if (TextUtils.isEmpty(curriculumDetailData.getCurriculum().getIsfree())) {
                                    mLineSvip.setVisibility(View.GONE);
                                    mLineNoSvip.setVisibility(View.VISIBLE);
                                    mBtnNosvipCommBuy.setText(data.getCurriculum().getPrice() + "购买");
                                } else if ("2".equals(curriculumDetailData.getCurriculum().getIsfree())) {
                                    mLineSvip.setVisibility(View.VISIBLE);
                                    mLineNoSvip.setVisibility(View.GONE);
                                } else {
                                    mLineSvip.setVisibility(View.GONE);
                                    mLineNoSvip.setVisibility(View.VISIBLE);
                                    mBtnNosvipCommBuy.setText(data.getCurriculum().getPrice() + "购买");
                                }
                            }

                        }

                        // Failures leave the screen as it was last bound; no retry or message
                        // happens here.
                        @Override
                        public void onError(int code, String message) {
                        }
                    }, false);
        }
    }

    /**
     * Fetches whether the course has started and stores the answer in isStart. Logged-in viewers
     * send their own id as both userId and qywkUserId, plus the brand from their profile. Guests
     * send the tourist id and the stored brand id. A null body leaves isStart unchanged.
     */
    private void judgeStatus() {
        if (QywkAppUtil.isNetworkAvailableMsg(HomeCurriculumDetailsActivity.this, R.string.error_network)) {
            Map<String, Object> map = new HashMap<>();
            if (TasksLocalDataSource.getLoginState()) {
                map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
                map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
            } else {
                map.put("userId", TasksLocalDataSource.getTouritId());
                map.put("qywkBrandId", TasksLocalDataSource.getQywkBrandId());
            }
            map.put("qywkCurriculumId", curriculumId);
            String params = JSON.toJSONString(map);
            mRequest.requestWithDialog(
                    ServiceInject.homeService.judgeStatus(FormUtil.transitionRequest(params)),
                    new OnResponseErrorListener<MessagesJudgeStatusBean>() {
                        @Override
                        public void onResponse(MessagesJudgeStatusBean data) {
                            if (data != null) {
                                isStart = data.getIsStart();
                            }
                        }

                        @Override
                        public void onError(int code, String message) {
                        }
                    }, false);
        }
    }


    /**
     * Builds an adapter from the single-argument constructor with the same one-column layout and
     * the same header, second header and footer order as selectCurriculumDescData. No list data
     * and no click listeners are attached.
     */
    private void setAdapter() {
        homeCurriculumToShowPageApapter = new HomeCurriculumToShowPageApapter(HomeCurriculumDetailsActivity.this);
        // Span count 1 with VERTICAL orientation places one item per row, so the grid manager
        // behaves like a vertical list.
        FullyGridLayoutManager gridLayoutManager = new FullyGridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        mRvDetail.setLayoutManager(gridLayoutManager);
        mRvDetail.setAdapter(homeCurriculumToShowPageApapter);

        setHeaderView(mRvDetail);

        setHeaderTwoView(mRvDetail);

        setFooterView(mRvDetail);
    }

    /**
     * Loads the course's list for the detail RecyclerView and rebuilds the adapter around it. It
     * needs curriculumDetailData already set, because the adapter takes the course description and
     * the whole detail bean. oneDetailData is passed too and is null for guests. courseDisplay "2"
     * and id "-1" are always sent as fixed values.
     */
    private void selectCurriculumDescData() {
        if (QywkAppUtil.isNetworkAvailableMsg(HomeCurriculumDetailsActivity.this, R.string.error_network)) {
            Map<String, Object> map = new HashMap<>();
            if (TasksLocalDataSource.getLoginState()) {
                map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            } else {
                map.put("userId", TasksLocalDataSource.getTouritId());
            }
            map.put("qywkCurriculumId", curriculumId);
            map.put("courseDisplay", "2");
            map.put("id", "-1");
            String params = JSON.toJSONString(map);
            mRequest.requestWithDialog(
                    ServiceInject.homeService.homeCurriculumCommentDesc(FormUtil.transitionRequest(params)),
                    new OnResponseErrorListener<HomeColumnCommentDescBean>() {
                        @Override
                        public void onResponse(HomeColumnCommentDescBean data) {
                            if (data != null) {
                                // A new adapter per response replaces the previous one, so the
                                // headers, footer and listeners below have to be attached again
                                // each time.
                                homeCurriculumToShowPageApapter = new HomeCurriculumToShowPageApapter(data.getList(), curriculumDetailData.getCurriculum().getDescription(), curriculumDetailData, oneDetailData, HomeCurriculumDetailsActivity.this);
                                FullyGridLayoutManager gridLayoutManager = new FullyGridLayoutManager(HomeCurriculumDetailsActivity.this, 1, GridLayoutManager.VERTICAL, false);
                                mRvDetail.setLayoutManager(gridLayoutManager);
                                mRvDetail.setAdapter(homeCurriculumToShowPageApapter);

                                // The order is the web header, then the title header, then the
                                // rank footer. Each call inflates a fresh view and hands it to the
                                // adapter instance just created.
                                setHeaderView(mRvDetail);

                                setHeaderTwoView(mRvDetail);

                                setFooterView(mRvDetail);

                                // Listeners attach to the adapter instance created above. Calling
                                // this before the swap would leave them on the discarded adapter.
                                adapterListening();

                            }
                        }

                        @Override
                        public void onError(int code, String message) {
                        }
                    }, false);
        }
    }

    /**
     * Wires the adapter's rank, follow and room-info callbacks back into this activity. It must be
     * called after every adapter replacement, which selectCurriculumDescData does.
     */
    private void adapterListening() {
        homeCurriculumToShowPageApapter.setOnRankClickListener(new HomeCurriculumToShowPageApapter.OnRankClickListener() {
            @Override
            public void onRankClick() {
                Intent intent = new Intent(HomeCurriculumDetailsActivity.this, InfluenceRankingsActivity.class);
                // The rankings screen receives the course id under the key "cId".
                intent.putExtra("cId", curriculumDetailData.getCurriculum().getId());
                startActivity(intent);
            }
        });
        homeCurriculumToShowPageApapter.setOnFoucsClickListener(new HomeCurriculumToShowPageApapter.OnFoucsClickListener() {
            @Override
            public void onFoucsClick(HomeOneDetailBean data) {
                // Mirrors the header follow button but keys on the adapter's HomeOneDetailBean
                // instead of isFoucs. isAttention 0 opens the confirm dialog leading to
                // addAdapterAttention. Any other value opens the bottom sheet leading to
                // cancelAdapterAttention. The owner gets a toast, and guests go to the login
                // guide.
                if (QywkAppUtil.isNetworkAvailableMsg(HomeCurriculumDetailsActivity.this, R.string.error_network)) {

                    if (TasksLocalDataSource.getLoginState()) {

                        // Ownership test: the viewer's profile id is compared with the room's
                        // qywkUserId. equals is called on the viewer's id.
                        if (TasksLocalDataSource.getPersonalInfo().getUser().getId().equals(curriculumDetailData.getUserCollegeRoom().getQywkUserId())) {
                            Toast.makeText(HomeCurriculumDetailsActivity.this, "您不能关注自己", Toast.LENGTH_SHORT).show();
                        } else {
                            if (data.getIsAttention() == 0) {
                                // AttentionDialog shows the room's head image and name. Confirming
                                // sends the request and closes the dialog; declining only closes
                                // it.
                                AttentionDialog dialog = new AttentionDialog(HomeCurriculumDetailsActivity.this);
                                dialog.setMessage(curriculumDetailData.getUserCollegeRoom().getHeadImage(),
                                        curriculumDetailData.getUserCollegeRoom().getName());
                                dialog.setSureOnclickListener(new AttentionDialog.onSureOnclickListener() {
                                    @Override
                                    public void onSureClick() {
                                        addAdapterAttention();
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
                                // dialog_bottom supplies tv_true and tv_cancel. Only tv_true sends
                                // the unfollow request, and both dismiss the sheet.
                                View chatView = LayoutInflater.from(HomeCurriculumDetailsActivity.this).inflate(R.layout.dialog_bottom, null);//获取自定义布局
                                ButtomDialogView buttomDialogView = new ButtomDialogView(HomeCurriculumDetailsActivity.this, chatView, true);

                                chatView.findViewById(R.id.tv_true).setOnClickListener(v -> {
                                    cancelAdapterAttention();
                                    buttomDialogView.dismiss();
                                });
                                chatView.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
                                    buttomDialogView.dismiss();
                                });
                                buttomDialogView.show();
                            }
                        }
                    } else {
                        ARouterUtil.goActivity("/login/guide");
                    }
                }
            }
        });
        homeCurriculumToShowPageApapter.setOnInfoClickListener(new HomeCurriculumToShowPageApapter.OnInfoClickListener() {
            @Override
            public void onInfoClickListener(HomeCurriculumDetailBean data) {
                // A logged-in viewer who owns the course goes to their own room. Everyone else,
                // guests included, gets PublicLiveRoomActivity with the owner id, room name, the
                // course head image and the room id converted to a string.
                if (TasksLocalDataSource.getLoginState()) {
                    if (TasksLocalDataSource.getPersonalInfo().getUser().getId().equals(data.getCurriculum().getQywkUserId())) {
                        ARouterUtil.goActivity("/personal/myliveroom");
                    } else {
                        Intent intent = new Intent(HomeCurriculumDetailsActivity.this, PublicLiveRoomActivity.class);
                        intent.putExtra("qywkUserId", data.getCurriculum().getQywkUserId());
                        intent.putExtra("name", data.getUserCollegeRoom().getName());
                        intent.putExtra("headImage", data.getCurriculum().getHeadImage());
                        intent.putExtra("qywkUserCollegeRoomId", "" + data.getUserCollegeRoom().getId());
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(HomeCurriculumDetailsActivity.this, PublicLiveRoomActivity.class);
                    intent.putExtra("qywkUserId", data.getCurriculum().getQywkUserId());
                    intent.putExtra("name", data.getUserCollegeRoom().getName());
                    intent.putExtra("headImage", data.getCurriculum().getHeadImage());
                    intent.putExtra("qywkUserCollegeRoomId", "" + data.getUserCollegeRoom().getId());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Reads profile ids without a login check, so it is called only from the logged-in branch of
     * homeCurriculumDetail, after curriculumDetailData exists. It sends the column, course and
     * room ids taken from that bean; the "" suffix turns non-string ids into strings.
     */
    private void oneDetail() {
        if (QywkAppUtil.isNetworkAvailableMsg(HomeCurriculumDetailsActivity.this, R.string.error_network)) {

            Map<String, Object> map = new HashMap<>();
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
            map.put("qywkColumnId", curriculumDetailData.getCurriculum().getQywkColumnId() + "");
            map.put("qywkCurriculumId", curriculumDetailData.getCurriculum().getId());
            map.put("qywkUserCollegeRoomId", curriculumDetailData.getUserCollegeRoom().getId() + "");

            String params = JSON.toJSONString(map);
            mRequest.requestWithDialog(
                    ServiceInject.homeService.homeOneDetaiData(FormUtil.transitionRequest(params)),
                    new OnResponseErrorListener<HomeOneDetailBean>() {
                        @Override
                        public void onResponse(HomeOneDetailBean data) {
                            // oneDetailData is stored before selectCurriculumDescData starts, so
                            // the adapter built in that later response receives it.
                            oneDetailData = data;
                            judgeStatus();
                            selectCurriculumDescData();
                            if (TasksLocalDataSource.getLoginState()) {
                                // isCollect 0 means not collected. isSc and the icon are set
                                // together so the collection click handler picks add or cancel to
                                // match what the icon shows.
                                if (data.getIsCollect() == 0) {
                                    isSc = false;
                                    mIvCollection.setImageResource(R.drawable.ic_collection_unsel);
                                } else {
                                    isSc = true;
                                    mIvCollection.setImageResource(R.drawable.ic_collection_sel);
                                }
                            }
                            if (TasksLocalDataSource.getLoginState()) {
                                // The owner never sees the follow button. For other viewers,
                                // isAttention 1 sets isFoucs "1" and "已关注", and any other value
                                // sets "0" and "关注". Either way isFoucs becomes non-empty, which
                                // arms the header follow handler.
                                if (TasksLocalDataSource.getPersonalInfo().getUser().getId().equals(curriculumDetailData.getUserCollegeRoom().getQywkUserId())) {
                                    mBtnFoucs.setVisibility(View.GONE);
                                } else {
                                    mBtnFoucs.setVisibility(View.VISIBLE);
                                    if (1 == data.getIsAttention()) {
                                        isFoucs = "1";
                                        mBtnFoucs.setText("已关注");
                                    } else {
                                        isFoucs = "0";
                                        mBtnFoucs.setText("关注");
                                    }
                                }
                            } else {
                                mBtnFoucs.setText("关注");
                            }
                            // Panel rule for logged-in viewers. The owner always gets the svip
                            // panel. Otherwise isfree "0" or "2" gives svip, as does a VIP state
                            // of "1". A non-VIP with isBuy 0 gets the no-svip panel, and any other
                            // isBuy gives svip. Example: isfree "1", non-VIP, isBuy 0, price "30"
                            // shows the no-svip panel with "30购买".
                            if (TasksLocalDataSource.getPersonalInfo().getUser().getId().equals(curriculumDetailData.getUserCollegeRoom().getQywkUserId())) {
                                mLineSvip.setVisibility(View.VISIBLE);
                                mLineNoSvip.setVisibility(View.GONE);
                            } else {
                                if ("0".equals(curriculumDetailData.getCurriculum().getIsfree())) {
                                    mLineSvip.setVisibility(View.VISIBLE);
                                    mLineNoSvip.setVisibility(View.GONE);
                                } else if ("2".equals(curriculumDetailData.getCurriculum().getIsfree())) {
                                    mLineSvip.setVisibility(View.VISIBLE);
                                    mLineNoSvip.setVisibility(View.GONE);
                                } else {
                                    //判断是否是会员
                                    if ("1".equals(TasksLocalDataSource.getVipState())) {
                                        mLineSvip.setVisibility(View.VISIBLE);
                                        mLineNoSvip.setVisibility(View.GONE);
                                    } else {
                                        // isBuy 0 is the only case here that exposes the purchase
                                        // button; any other value unlocks the svip panel.
                                        if (data.getIsBuy() == 0) {
                                            mLineSvip.setVisibility(View.GONE);
                                            mLineNoSvip.setVisibility(View.VISIBLE);
                                            mBtnNosvipCommBuy.setText(curriculumDetailData.getCurriculum().getPrice() + "购买");
                                        } else {
                                            mLineSvip.setVisibility(View.VISIBLE);
                                            mLineNoSvip.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            }

                        }

                        @Override
                        public void onError(int code, String message) {
                        }
                    }, false);
        }
    }

    /**
     * Attaches every handler once, from start. Each RxView stream uses throttleFirst(1, SECONDS):
     * the first tap passes and further taps in the following second are dropped, so two taps 300
     * ms apart fire once. Handlers read curriculumDetailData, isStart, isSc, isFoucs and buyStatus
     * at tap time, so they follow the latest responses. The CheckResult suppression covers the
     * discarded Disposable that subscribe returns.
     */
    @SuppressLint("CheckResult")
    private void setListening() {
        // verticalOffset is 0 when fully expanded and grows negative as the bar collapses,
        // reaching minus getTotalScrollRange at full collapse. With a range of 600, an offset of
        // -600 counts as collapsed and -250 as intermediate.
        mAppBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset == 0) {
                    if (state != CollapsingToolbarLayoutState.EXPANDED) {
                        state = CollapsingToolbarLayoutState.EXPANDED;//修改状态标记为展开
                        mTvTopTitle.setVisibility(View.GONE);
                    }
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    if (state != CollapsingToolbarLayoutState.COLLAPSED) {
                        mTvTopTitle.setVisibility(View.VISIBLE);
                        state = CollapsingToolbarLayoutState.COLLAPSED;//修改状态标记为折叠
                    }
                } else {
                    // Moving into the middle hides the top title only when coming from collapsed;
                    // arriving from expanded leaves it already hidden.
                    if (state != CollapsingToolbarLayoutState.INTERNEDIATE) {
                        if (state == CollapsingToolbarLayoutState.COLLAPSED) {
                            mTvTopTitle.setVisibility(View.GONE);
                        }
                        state = CollapsingToolbarLayoutState.INTERNEDIATE;//修改状态标记为中间
                    }
                }
            }
        });

        //svip开播
        RxView.clicks(mBtnSvip).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {

                    // The svip play button: the room owner opens the record screen with the course
                    // id in a Bundle. Other logged-in viewers hit the isStart gate first and then
                    // the player choice. Guests go to the login guide.
                    if (TasksLocalDataSource.getLoginState()) {
                        if (TasksLocalDataSource.getPersonalInfo().getUser().getId().equals(curriculumDetailData.getUserCollegeRoom().getQywkUserId())) {
                            Bundle bundle = new Bundle();
                            bundle.putString("curriculumId", curriculumDetailData.getCurriculum().getId());
                            ARouterUtil.goActivity("/personal/record", bundle);
                        } else {
                            if (isStart == 0) {
                                Toast.makeText(getApplicationContext(), "课程还未开课，请等待…", Toast.LENGTH_SHORT).show();
                            } else {
                                // An empty audioUrl opens HomeRecordingActivity keyed by
                                // "curriculumId". Otherwise QywkNewLongVoiceActivity gets the id
                                // as "currentId" plus learnRate.
                                if (TextUtils.isEmpty(curriculumDetailData.getCurriculum().getAudioUrl())) {
                                    Intent intent = new Intent(HomeCurriculumDetailsActivity.this, HomeRecordingActivity.class);
                                    intent.putExtra("curriculumId", curriculumDetailData.getCurriculum().getId());
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(HomeCurriculumDetailsActivity.this, QywkNewLongVoiceActivity.class);
                                    intent.putExtra("currentId", curriculumDetailData.getCurriculum().getId());
                                    intent.putExtra("learnRate", learnRate);
                                    startActivity(intent);
                                }

                            }
                        }
                    } else {
                        ARouterUtil.goActivity("/login/guide");
                    }
                });

        //非超级会员试听
        RxView.clicks(mBtnNosvipAudition).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    // Audition from the no-svip panel: after login and the isStart gate it always
                    // opens the audition player with payStatus "1".
                    if (TasksLocalDataSource.getLoginState()) {
                        if (isStart == 0) {
                            Toast.makeText(getApplicationContext(), "课程还未开课，请等待…", Toast.LENGTH_SHORT).show();
                        } else {

                            Intent intent = new Intent(HomeCurriculumDetailsActivity.this, HomeAuditionRecordingActivity.class);
                            intent.putExtra("curriculumId", curriculumDetailData.getCurriculum().getId());
                            intent.putExtra("payStatus", "1");
                            startActivity(intent);
                        }
                    } else {
                        ARouterUtil.goActivity("/login/guide");
                    }
                });
        //非超级会员购买课程
        RxView.clicks(mBtnNosvipCommBuy).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            if (TasksLocalDataSource.getLoginState()) {
                // The whole detail bean travels as an extra. That putExtra overload exists only
                // for Serializable or Parcelable values, so the bean type must stay one of them.
                Intent intent = new Intent(this, CurriculumPayActivity.class);
                intent.putExtra("curriculumDetailData", curriculumDetailData);
                startActivity(intent);
            } else {
                ARouterUtil.goActivity("/login/guide");
            }
        });

        RxView.clicks(mBtnNosvipFree).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            // The free button sends logged-in viewers to the VIP purchase route "/vip/qywkvip".
            if (TasksLocalDataSource.getLoginState()) {
                ARouterUtil.goActivity("/vip/qywkvip");
            } else {
                ARouterUtil.goActivity("/login/guide");
            }
        });

        //普通价格
        RxView.clicks(mLineOrdinaryPrice).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (TasksLocalDataSource.getLoginState()) {
                    // buyStatus 1 opens the recording screen behind the isStart gate. buyStatus 2
                    // opens the confirm-pay screen with payStatus "1". Other values do nothing.
                    if (buyStatus == 1) {
                        if (isStart == 0) {
                            Toast.makeText(getApplicationContext(), "课程还未开课，请等待…", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(HomeCurriculumDetailsActivity.this, HomeRecordingActivity.class);
                            intent.putExtra("curriculumId", curriculumDetailData.getCurriculum().getId());
                            startActivity(intent);
                        }
                    } else if (buyStatus == 2) {
                        Intent intent = new Intent(HomeCurriculumDetailsActivity.this, CurriculumConfirmPayActivity.class);
                        intent.putExtra("curriculumDetailData", curriculumDetailData);
                        intent.putExtra("payStatus", "1");
                        startActivity(intent);
                    }

                } else {
                    ARouterUtil.goActivity("/login/guide");
                }
            }
        });
        //普通试听
        RxView.clicks(mLineOrdinaryAudition).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (TasksLocalDataSource.getLoginState()) {
                    // Ordinary audition: after login and the isStart gate it opens the audition
                    // player with payStatus "1", regardless of buyStatus.
                    if (isStart == 0) {
                        Toast.makeText(getApplicationContext(), "课程还未开课，请等待…", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(HomeCurriculumDetailsActivity.this, HomeAuditionRecordingActivity.class);
                        intent.putExtra("curriculumId", curriculumDetailData.getCurriculum().getId());
                        intent.putExtra("payStatus", "1");
                        startActivity(intent);
                    }
                } else {
                    ARouterUtil.goActivity("/login/guide");
                }
            }
        });
        //会员价格
        RxView.clicks(mLineVipOrdinaryPrice).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (TasksLocalDataSource.getLoginState()) {
                    // VIP ordinary price: buyStatus 3 opens confirm-pay with payStatus "4", and
                    // buyStatus 4 opens it with "2". Both pass the full detail bean.
                    if (buyStatus == 3) {

                        Intent intent = new Intent(HomeCurriculumDetailsActivity.this, CurriculumConfirmPayActivity.class);
                        intent.putExtra("curriculumDetailData", curriculumDetailData);
                        intent.putExtra("payStatus", "4");
                        startActivity(intent);

                    } else if (buyStatus == 4) {

                        Intent intent = new Intent(HomeCurriculumDetailsActivity.this, CurriculumConfirmPayActivity.class);
                        intent.putExtra("curriculumDetailData", curriculumDetailData);
                        intent.putExtra("payStatus", "2");
                        startActivity(intent);
                    }

                } else {
                    ARouterUtil.goActivity("/login/guide");
                }
            }
        });
        //会员开播按钮
        RxView.clicks(mLineVipVipPrice).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (TasksLocalDataSource.getLoginState()) {
                    // buyStatus 3 with VIP state "1" plays after the isStart gate, while a non-VIP
                    // is sent to "/vip/center". buyStatus 4 opens confirm-pay with payStatus "3".
                    if (buyStatus == 3) {
                        if (TasksLocalDataSource.getVipState().equals("1")) {
                            if (isStart == 0) {
                                Toast.makeText(getApplicationContext(), "课程还未开课，请等待…", Toast.LENGTH_SHORT).show();
                            } else {
                                Intent intent = new Intent(HomeCurriculumDetailsActivity.this, HomeRecordingActivity.class);
                                intent.putExtra("curriculumId", curriculumDetailData.getCurriculum().getId());
                                startActivity(intent);
                            }
                        } else {
                            ARouterUtil.goActivity("/vip/center");
                        }

                    } else if (buyStatus == 4) {

                        Intent intent = new Intent(HomeCurriculumDetailsActivity.this, CurriculumConfirmPayActivity.class);
                        intent.putExtra("curriculumDetailData", curriculumDetailData);
                        intent.putExtra("payStatus", "3");
                        startActivity(intent);

                    }
                } else {
                    ARouterUtil.goActivity("/login/guide");
                }
            }
        });
        //会员试听
        RxView.clicks(mLineVipAudition).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (TasksLocalDataSource.getLoginState()) {
                    if (isStart == 0) {
                        Toast.makeText(getApplicationContext(), "课程还未开课，请等待…", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(HomeCurriculumDetailsActivity.this, HomeAuditionRecordingActivity.class);
                        intent.putExtra("curriculumId", curriculumDetailData.getCurriculum().getId());

                        // payStatus trace: buyStatus 3 gives "4". buyStatus 4 gives "3" for VIP
                        // state "1" and "2" otherwise, and those two cases also carry the detail
                        // bean. Any other buyStatus starts the audition player with no payStatus
                        // extra.
                        if (buyStatus == 3) {
                            intent.putExtra("payStatus", "4");
                        } else if (buyStatus == 4) {
                            if (TasksLocalDataSource.getVipState().equals("1")) {
                                intent.putExtra("curriculumDetailData", curriculumDetailData);
                                intent.putExtra("payStatus", "3");
                            } else {
                                intent.putExtra("curriculumDetailData", curriculumDetailData);
                                intent.putExtra("payStatus", "2");
                            }
                        }

                        startActivity(intent);
                    }

                } else {
                    ARouterUtil.goActivity("/login/guide");
                }
            }
        });
        //超级会员试听
        RxView.clicks(mBtnSuperAudition).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (TasksLocalDataSource.getLoginState()) {
                    // Super-member audition: same gate and payStatus "1" as the other audition
                    // buttons.
                    if (isStart == 0) {
                        Toast.makeText(getApplicationContext(), "课程还未开课，请等待…", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(HomeCurriculumDetailsActivity.this, HomeAuditionRecordingActivity.class);
                        intent.putExtra("curriculumId", curriculumDetailData.getCurriculum().getId());
                        intent.putExtra("payStatus", "1");
                        startActivity(intent);
                    }

                } else {
                    ARouterUtil.goActivity("/login/guide");
                }
            }
        });
        //想升级超级会员
        RxView.clicks(mBtnSuperOpen).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Opening super membership needs login and goes to the same VIP route as the free
                // button.
                if (TasksLocalDataSource.getLoginState()) {
                    ARouterUtil.goActivity("/vip/qywkvip");
                } else {
                    ARouterUtil.goActivity("/login/guide");
                }
            }
        });
        //超级会员直接开播
        RxView.clicks(mLineSuperEnter).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Super-member direct entry: after login and the isStart gate it opens the
                // recording screen with only the course id.
                if (TasksLocalDataSource.getLoginState()) {
                    if (isStart == 0) {
                        Toast.makeText(getApplicationContext(), "课程还未开课，请等待…", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(HomeCurriculumDetailsActivity.this, HomeRecordingActivity.class);
                        intent.putExtra("curriculumId", curriculumDetailData.getCurriculum().getId());
                        startActivity(intent);
                    }
                } else {
                    ARouterUtil.goActivity("/login/guide");
                }
            }
        });

        //添加课程收藏
        RxView.clicks(mIvCollection).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    // Collection toggle. A tap before the detail has loaded is ignored. The owner
                    // cannot collect their own course. Otherwise isSc, as set by oneDetail or the
                    // last toggle, chooses cancel or add.
                    if (TasksLocalDataSource.getLoginState()) {
                        if (curriculumDetailData == null) {
                            return;
                        }
                        if (TasksLocalDataSource.getPersonalInfo().getUser().getId().equals(curriculumDetailData.getUserCollegeRoom().getQywkUserId())) {
                            Toast.makeText(getApplicationContext(), "您不能收藏自己的课程", Toast.LENGTH_SHORT).show();
                        } else {
                            if (isSc) {
                                //取消收藏
                                cancelCollectDetail();
                            } else {
                                //添加收藏
                                addCollect();
                            }
                        }
                    } else {
                        ARouterUtil.goActivity("/login/guide");
                    }
                });


        //返回按钮
        RxView.clicks(mIvBack).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // The toolbar back icon finishes the activity.
                finish();
            }
        });
        //点击头像跳转
        RxView.clicks(mIvHeadImg).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Same routing as the adapter's room-info callback: the owner goes to their own
                // room, and anyone else to PublicLiveRoomActivity with the owner, name, course
                // head image and room id.
                if (TasksLocalDataSource.getLoginState()) {
                    if (TasksLocalDataSource.getPersonalInfo().getUser().getId().equals(curriculumDetailData.getCurriculum().getQywkUserId())) {
                        ARouterUtil.goActivity("/personal/myliveroom");
                    } else {
                        Intent intent = new Intent(HomeCurriculumDetailsActivity.this, PublicLiveRoomActivity.class);
                        intent.putExtra("qywkUserId", curriculumDetailData.getCurriculum().getQywkUserId());
                        intent.putExtra("name", curriculumDetailData.getUserCollegeRoom().getName());
                        intent.putExtra("headImage", curriculumDetailData.getCurriculum().getHeadImage());
                        intent.putExtra("qywkUserCollegeRoomId", "" + curriculumDetailData.getUserCollegeRoom().getId());
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(HomeCurriculumDetailsActivity.this, PublicLiveRoomActivity.class);
                    intent.putExtra("qywkUserId", curriculumDetailData.getCurriculum().getQywkUserId());
                    intent.putExtra("name", curriculumDetailData.getUserCollegeRoom().getName());
                    intent.putExtra("headImage", curriculumDetailData.getCurriculum().getHeadImage());
                    intent.putExtra("qywkUserCollegeRoomId", "" + curriculumDetailData.getUserCollegeRoom().getId());
                    startActivity(intent);
                }
            }
        });
        //关注
        RxView.clicks(mBtnFoucs).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Checks the network first, then login. The early return below skips taps made
                // before the detail or the follow state has loaded.
                if (QywkAppUtil.isNetworkAvailableMsg(HomeCurriculumDetailsActivity.this, R.string.error_network)) {
                    if (TasksLocalDataSource.getLoginState()) {
                        if (curriculumDetailData == null || TextUtils.isEmpty(isFoucs)) {
                            return;
                        }
                        if (TasksLocalDataSource.getPersonalInfo().getUser().getId().equals(curriculumDetailData.getUserCollegeRoom().getQywkUserId())) {
                            Toast.makeText(getApplicationContext(), "您不能关注自己", Toast.LENGTH_SHORT).show();
                        } else {
                            // isFoucs "0" opens the follow confirmation. Any other value opens the
                            // unfollow sheet. Taps while it is still empty are ignored above.
                            if ("0".equals(isFoucs)) {
                                AttentionDialog dialog = new AttentionDialog(HomeCurriculumDetailsActivity.this);
                                dialog.setMessage(curriculumDetailData.getUserCollegeRoom().getHeadImage(),
                                        curriculumDetailData.getUserCollegeRoom().getName());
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
                                View chatView = LayoutInflater.from(HomeCurriculumDetailsActivity.this).inflate(R.layout.dialog_bottom, null);//获取自定义布局
                                ButtomDialogView buttomDialogView = new ButtomDialogView(HomeCurriculumDetailsActivity.this, chatView, true);

                                chatView.findViewById(R.id.tv_true).setOnClickListener(v -> {
                                    cancelAttention();
                                    buttomDialogView.dismiss();
                                });
                                chatView.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
                                    buttomDialogView.dismiss();
                                });
                                buttomDialogView.show();
                            }
                        }
                    } else {
                        ARouterUtil.goActivity("/login/guide");
                    }
                }
            }
        });
        //课程投诉
        RxView.clicks(mIvComplaint).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Complaints need login and loaded details. The screen receives the room, course
                // and column ids, the room name and head image, the course title, and a combined
                // label.
                if (TasksLocalDataSource.getLoginState()) {
                    if (curriculumDetailData != null) {
                        Intent intent = new Intent(HomeCurriculumDetailsActivity.this, CollegeComplaintActivity.class);
                        intent.putExtra("qywkCollegeRoomId", curriculumDetailData.getCurriculum().getQywkUserCollegeRoomId());
                        intent.putExtra("qywkCurriculumId", curriculumDetailData.getCurriculum().getId());
                        intent.putExtra("qywkColumnId", curriculumDetailData.getCurriculum().getQywkColumnId());
                        intent.putExtra("collegeRoomName", curriculumDetailData.getUserCollegeRoom().getName());
                        // The combined label joins room name, column title and course title with
                        // "--", for example "Room--Column--Lesson".
                        intent.putExtra("name", curriculumDetailData.getUserCollegeRoom().getName() + "--"
                                + curriculumDetailData.getColumn().getTitle() + "--"
                                + curriculumDetailData.getCurriculum().getTitle());
                        intent.putExtra("headImg", curriculumDetailData.getUserCollegeRoom().getHeadImage());
                        intent.putExtra("title", curriculumDetailData.getCurriculum().getTitle());
                        startActivity(intent);
                    }
                } else {
                    ARouterUtil.goActivity("/login/guide");
                }
            }
        });

        //分享
        RxView.clicks(mIvShare).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Share works for guests too. The link is the share base plus
                // "curriculumDetail?id=<course>&introducerId=<viewer>". For example, course 15
                // viewed by user 7 gives "curriculumDetail?id=15&introducerId=7", and guests use
                // introducerId=0.
                if (curriculumDetailData != null) {
                    String url = "";
                    if (TasksLocalDataSource.getLoginState()) {
                        url = ConstantUrl.getShareUrl() + "curriculumDetail?id=" + curriculumId + "&introducerId=" + TasksLocalDataSource.getPersonalInfo().getUser().getId();
                    } else {
                        url = ConstantUrl.getShareUrl() + "curriculumDetail?id=" + curriculumId + "&introducerId=0";
                    }

                    View shareView = LayoutInflater.from(HomeCurriculumDetailsActivity.this).inflate(com.lorvora.lib.R.layout.dialog_bottom_share, null);//获取自定义布局
                    ButtomDialogView buttomDialogView = new ButtomDialogView(HomeCurriculumDetailsActivity.this, shareView, true);

                    // Lambdas can capture only effectively final locals, and url is reassigned
                    // above, so a final copy is taken.
                    String finalUrl = url;
                    shareView.findViewById(com.lorvora.lib.R.id.line_wechat).setOnClickListener(v -> {
                        // WeChat chat and WeChat moments shares send the course title, "点击查看详情" as
                        // the description, and the domain-prefixed head image, with bg_qywk as the
                        // drawable fallback. Each option closes the sheet after sharing.
                        UMShareUtil.shareCustomizeWeb(HomeCurriculumDetailsActivity.this, SHARE_MEDIA.WEIXIN, finalUrl,
                                curriculumDetailData.getCurriculum().getTitle(), "点击查看详情",
                                TasksLocalDataSource.getImageDomain() + curriculumDetailData.getCurriculum().getHeadImage(),
                                R.drawable.bg_qywk);
                        buttomDialogView.dismiss();
                    });

                    shareView.findViewById(R.id.line_wxcircle).setOnClickListener(v -> {
                        UMShareUtil.shareCustomizeWeb(HomeCurriculumDetailsActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE, finalUrl,
                                curriculumDetailData.getCurriculum().getTitle(), "点击查看详情",
                                TasksLocalDataSource.getImageDomain() + curriculumDetailData.getCurriculum().getHeadImage(),
                                R.drawable.bg_qywk);
                        buttomDialogView.dismiss();
                    });

                    // The poster option opens the invitation card with price, inviteRewards as a
                    // string, course id and type "1".
                    shareView.findViewById(R.id.line_poster).setOnClickListener(v -> {
                        Bundle bundle = new Bundle();
                        bundle.putString("price", curriculumDetailData.getCurriculum().getPrice());
                        bundle.putString("inviteRewards", curriculumDetailData.getCurriculum().getInviteRewards() + "");
                        bundle.putString("id", curriculumDetailData.getCurriculum().getId());
                        bundle.putString("type", "1");
                        ARouterUtil.goActivity("/home/invitation_card", bundle);
                        buttomDialogView.dismiss();
                    });

                    shareView.findViewById(R.id.line_cancel).setOnClickListener(v -> {
                        buttomDialogView.dismiss();
                    });
                    buttomDialogView.show();

                }

            }
        });

        //客服
        RxView.clicks(mIvCustomerService).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    // Customer service requires login and is opened through QywkAppUtil.toZhiChi.
                    if (TasksLocalDataSource.getLoginState()) {
                        QywkAppUtil.toZhiChi(this);
                    } else {
                        ARouterUtil.goActivity("/login/guide");
                    }
                });


    }

    /**
     * 添加关注
     */
    final void addAttention() {
        // Follows the room owner from the header button. It sends the viewer id and token, the
        // owner's qywkUserId, the viewer's brand, the room id, and the viewer again as
        // followerQywkUserId. Success sets isFoucs "1" and "已关注"; failure toasts and resets to "0"
        // and "关注". The network check is done by the caller.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
        map.put("qywkUserId", curriculumDetailData.getUserCollegeRoom().getQywkUserId() + "");
        map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
        map.put("qywkUserCollegeRoomId", curriculumDetailData.getUserCollegeRoom().getId() + "");
        map.put("followerQywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        String params = JSON.toJSONString(map);
        mRequest.requestWithDialog(
                ServiceInject.homeService.addAttention(FormUtil.transitionRequest(params)),
                new OnResponseErrorListener<String>() {
                    @Override
                    public void onResponse(String data) {
                        // Toasts are centered before each message.
                        ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                        ToastUtils.showShort("关注成功");
                        isFoucs = "1";
                        mBtnFoucs.setText("已关注");
                        isFoucs = "1";
                    }

                    @Override
                    public void onError(int code, String message) {
                        ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                        ToastUtils.showShort("关注失败，请稍后再试！");
                        isFoucs = "0";
                        mBtnFoucs.setText("关注");
                    }
                }, false);
    }

    /**
     * 取消添加关注
     */
    final void cancelAttention() {
        // Unfollows with the same fields as addAttention. Success sets isFoucs "0" and "关注";
        // failure restores "1" and "已关注", so the button keeps matching the last known server
        // state.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
        map.put("qywkUserId", curriculumDetailData.getUserCollegeRoom().getQywkUserId() + "");
        map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
        map.put("qywkUserCollegeRoomId", curriculumDetailData.getUserCollegeRoom().getId() + "");
        map.put("followerQywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        String params = JSON.toJSONString(map);
        mRequest.requestWithDialog(
                ServiceInject.homeService.cancelAttention(FormUtil.transitionRequest(params)),
                new OnResponseErrorListener<String>() {
                    @Override
                    public void onResponse(String data) {
                        ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                        ToastUtils.showShort("取消关注成功！");
                        isFoucs = "0";
                        mBtnFoucs.setText("关注");
                    }

                    @Override
                    public void onError(int code, String message) {
                        ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                        ToastUtils.showShort("取消关注失败，请稍后再试！");
                        isFoucs = "1";
                        mBtnFoucs.setText("已关注");
                    }
                }, false);
    }

    /**
     * 添加关注
     */
    final void addAdapterAttention() {
        // Same follow request as addAttention, but the result goes to oneDetailData and to the
        // adapter through setFoucsData, keeping the list's follow control in step rather than the
        // header button. It relies on oneDetailData being set, which holds for logged-in viewers
        // once oneDetail has answered.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
        map.put("qywkUserId", curriculumDetailData.getUserCollegeRoom().getQywkUserId() + "");
        map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
        map.put("qywkUserCollegeRoomId", curriculumDetailData.getUserCollegeRoom().getId() + "");
        map.put("followerQywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        String params = JSON.toJSONString(map);
        mRequest.requestWithDialog(
                ServiceInject.homeService.addAttention(FormUtil.transitionRequest(params)),
                new OnResponseErrorListener<String>() {
                    @Override
                    public void onResponse(String data) {
                        ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                        ToastUtils.showShort("关注成功");
                        // Writing into oneDetailData keeps the adapter callback's isAttention
                        // check consistent on the next tap, and setFoucsData refreshes the list
                        // view.
                        oneDetailData.setIsAttention(1);
                        homeCurriculumToShowPageApapter.setFoucsData(1);
                    }

                    @Override
                    public void onError(int code, String message) {
                        ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                        ToastUtils.showShort("关注失败，请稍后再试！");
                        oneDetailData.setIsAttention(0);
                        homeCurriculumToShowPageApapter.setFoucsData(0);
                    }
                }, false);
    }

    /**
     * 取消添加关注
     */
    final void cancelAdapterAttention() {
        // Unfollows for the list's control. Success writes 0 to oneDetailData and the adapter;
        // failure writes back 1.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
        map.put("qywkUserId", curriculumDetailData.getUserCollegeRoom().getQywkUserId() + "");
        map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
        map.put("qywkUserCollegeRoomId", curriculumDetailData.getUserCollegeRoom().getId() + "");
        map.put("followerQywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        String params = JSON.toJSONString(map);
        mRequest.requestWithDialog(
                ServiceInject.homeService.cancelAttention(FormUtil.transitionRequest(params)),
                new OnResponseErrorListener<String>() {
                    @Override
                    public void onResponse(String data) {
                        ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                        ToastUtils.showShort("取消关注成功！");
                        oneDetailData.setIsAttention(0);
                        homeCurriculumToShowPageApapter.setFoucsData(0);
                    }

                    @Override
                    public void onError(int code, String message) {
                        ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                        ToastUtils.showShort("取消关注失败，请稍后再试！");
                        oneDetailData.setIsAttention(1);
                        homeCurriculumToShowPageApapter.setFoucsData(1);
                    }
                }, false);
    }

    /**
     * 添加课程收藏
     */
    private void addCollect() {
        // Marks the course as collected for the viewer. On success it posts an empty string tagged
        // "fav_refresh" so EventBus subscribers for that tag can refresh, then sets isSc and the
        // selected icon. Failures leave both unchanged.
        if (QywkAppUtil.isNetworkAvailableMsg(HomeCurriculumDetailsActivity.this, R.string.error_network)) {
            Map<String, Object> map = new HashMap<>();
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
            map.put("qywkCurriculumId", curriculumDetailData.getCurriculum().getId());
            String params = JSON.toJSONString(map);
            mRequest.requestWithDialog(
                    ServiceInject.homeService.addCollect(FormUtil.transitionRequest(params)),
                    new OnResponseErrorListener<String>() {
                        @Override
                        public void onResponse(String data) {
                            EventBus.getDefault().post("", "fav_refresh");
                            isSc = true;
                            mIvCollection.setImageResource(R.drawable.ic_collection_sel);
                        }

                        @Override
                        public void onError(int code, String message) {
                        }
                    }, false);
        }
    }

    /**
     * 取消收藏
     */
    private void cancelCollectDetail() {
        // Reverse of addCollect: on success it posts the same "fav_refresh" event, clears isSc and
        // shows the unselected icon. Nothing changes on failure.
        if (QywkAppUtil.isNetworkAvailableMsg(HomeCurriculumDetailsActivity.this, R.string.error_network)) {
            Map<String, Object> map = new HashMap<>();
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
            map.put("qywkCurriculumId", curriculumDetailData.getCurriculum().getId());
            String params = JSON.toJSONString(map);
            mRequest.requestWithDialog(
                    ServiceInject.homeService.cancelCollectDetail(FormUtil.transitionRequest(params)),
                    new OnResponseErrorListener<String>() {
                        @Override
                        public void onResponse(String data) {
                            EventBus.getDefault().post("", "fav_refresh");
                            isSc = false;
                            mIvCollection.setImageResource(R.drawable.ic_collection_unsel);
                        }

                        @Override
                        public void onError(int code, String message) {
                        }
                    }, false);
        }
    }

    //用来设置顶部的View,webview
    private void setHeaderView(RecyclerView view) {
        // Inflated with the RecyclerView as parent and attachToRoot false, so RecyclerView layout
        // params apply while the adapter adds the view.
        View headerView = LayoutInflater.from(this).inflate(R.layout.item_home_show_webview, view, false);
        homeCurriculumToShowPageApapter.setHeaderView(headerView);
    }

    //用来设置顶部的View,title
    private void setHeaderTwoView(RecyclerView view) {
        View headerView = LayoutInflater.from(this).inflate(R.layout.item_home_show_title, view, false);
        // The title header goes through the adapter's separate second-header setter, so it sits
        // apart from the web header.
        homeCurriculumToShowPageApapter.setmHeaderTwoView(headerView);
    }

    //用来设置底部的View。影响力排行
    private void setFooterView(RecyclerView view) {
        View footerView = LayoutInflater.from(this).inflate(R.layout.item_home_show_rank, view, false);
        // The rank footer goes to the adapter. Taps on it reach the rank callback set in
        // adapterListening.
        homeCurriculumToShowPageApapter.setFooterView(footerView);
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus to match the registration in start.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
