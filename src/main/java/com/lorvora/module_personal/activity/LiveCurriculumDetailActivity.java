/*
 * Shows the detail screen of one live course, whose id arrives as the "curriculumId" Intent extra.
 * start() binds the views, wires the click and scroll listeners, then builds the list adapter with
 * two headers and a footer. Each onResume requests the course detail; on success it stores the
 * result in curriculumDetailData, fills the header, and only then requests the comment and rank
 * list, which goes to the adapter with the course description. The share, live-room, edit and rank
 * handlers all read curriculumDetailData, so they work from whatever the latest successful detail
 * response held.
 */
package com.lorvora.module_personal.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.jakewharton.rxbinding2.view.RxView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.lorvora.data_lib.bean.home.HomeColumnCommentDescBean;
import com.lorvora.data_lib.bean.home.HomeCurriculumDetailBean;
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
import com.lorvora.lib.utils.UMShareUtil;
import com.lorvora.lib.widget.CollapsingToolbarLayoutState;
import com.lorvora.lib.widget.FullyGridLayoutManager;
import com.lorvora.lib.widget.SpecialCharactersTextView;
import com.lorvora.module_personal.R;
import com.lorvora.module_personal.adapter.LiveColumnToShowPageApapter;
import com.lorvora.module_personal.recording.activity.RecordingActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 直播课程详情
 */
public class LiveCurriculumDetailActivity extends BaseActivity {

    /**
     * Renders the lower part of the page; its rows come from setData with the comment list and the
     * course description from the detail response.
     */
    private LiveColumnToShowPageApapter liveColumnToShowPageApapter;            //直播课程页面
    /**
     * Sent as "id" in the detail request and as "qywkCurriculumId" in the comment request, and
     * used in the share URL.
     */
    String curriculumId;
    /**
     * Null until the first detail response arrives; replaced on every later reload in onResume.
     */
    HomeCurriculumDetailBean curriculumDetailData;

    private AppBarLayout mAppBar;
    private CollapsingToolbarLayout mToolbarLayout;
    private LinearLayout mLineTop;
    private ImageView mIvTitlePage;
    private SpecialCharactersTextView mStvTitle;
    private TextView mTvSubTitle;
    private TextView mTvPrice;
    private TextView mTvClassTime;
    private TextView mTvPopularity;
    private RelativeLayout mRlHeadImg;
    private CircleImageView mIvHeadImg;
    private ImageView mIvVerified;
    private TextView mTvName;
    private TextView mTvFocus;
    private LinearLayout mLineBelongsColumns;
    private TextView mTvBelongsColumns;
    private Toolbar mToolbar;
    private ImageView mIvBack;
    private TextView mTvTopTitle;
    private LinearLayout mLineThing;
    private ImageView mIvShare;
    private NestedScrollView mNestedScrollView;
    private RecyclerView mRvDetail;
    private LinearLayout mLineToBottom;
    /**
     * Starts as null, so the first offset callback always records a state and sets the top title's
     * visibility.
     */
    private CollapsingToolbarLayoutState state;
    private ImageView iv_setting;


    @Override
    public int getLayoutId() {
        return R.layout.activity_live_curriculum_detail;
    }

    @Override
    protected void setStatusColor() {
        StatusColorUtil.transparentStatus(this);   // 将状态栏透明
    }

    /**
     * initView must run first because setListening and setAdapter use the views it binds; no data
     * is loaded here, that happens in onResume.
     */
    @Override
    public void start() {
        curriculumId = getIntent().getStringExtra("curriculumId");
        initView();
        setListening();
        setAdapter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after start(), so returning from another
        // screen such as the edit page shows fresh data.
        liveCurriculumDetail();
    }

    /**
     * 初始化属性
     */
    private void initView() {
        mAppBar = findViewById(R.id.app_bar);
        mToolbarLayout = findViewById(R.id.toolbar_layout);
        mLineTop = findViewById(R.id.line_top);
        mIvTitlePage = findViewById(R.id.iv_title_page);
        mStvTitle = findViewById(R.id.stv_title);
        mTvSubTitle = findViewById(R.id.tv_sub_title);
        mTvPrice = findViewById(R.id.tv_price);
        mTvClassTime = findViewById(R.id.tv_class_time);
        mTvPopularity = findViewById(R.id.tv_popularity);
        mRlHeadImg = findViewById(R.id.rl_head_img);
        mIvHeadImg = findViewById(R.id.iv_head_img);
        mIvVerified = findViewById(R.id.iv_verified);
        mTvName = findViewById(R.id.tv_name);
        mTvFocus = findViewById(R.id.tv_focus);
        mLineBelongsColumns = findViewById(R.id.line_belongs_columns);
        mTvBelongsColumns = findViewById(R.id.tv_belongs_columns);
        mToolbar = findViewById(R.id.toolbar);
        mIvBack = findViewById(R.id.iv_back);
        mTvTopTitle = findViewById(R.id.tv_top_title);
        mLineThing = findViewById(R.id.line_thing);
        mIvShare = findViewById(R.id.iv_share);
        mNestedScrollView = findViewById(R.id.nested_scroll_view);
        mRvDetail = findViewById(R.id.rv_detail);
        mLineToBottom = findViewById(R.id.line_to_bottom);
        iv_setting = findViewById(R.id.iv_setting);
    }


    /**
     * 设置点击事件监听
     */
    @SuppressLint("CheckResult")
    private void setListening() {
        // verticalOffset is 0 when fully expanded and grows more negative while collapsing; for a
        // total scroll range of 300, -300 counts as collapsed, -120 as intermediate, and 0 as
        // expanded.
        mAppBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset == 0) {
                    // Each branch acts only when the state changes, so repeated callbacks at the
                    // same offset do not keep resetting visibility.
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
                    if (state != CollapsingToolbarLayoutState.INTERNEDIATE) {
                        // Only a move out of the collapsed state needs to hide the top title;
                        // coming from expanded it is already gone.
                        if (state == CollapsingToolbarLayoutState.COLLAPSED) {
                            mTvTopTitle.setVisibility(View.GONE);
                        }
                        state = CollapsingToolbarLayoutState.INTERNEDIATE;//修改状态标记为中间
                    }
                }
            }
        });

        // 去直播间的点击事件
        RxView.clicks(mLineToBottom)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Clicks are throttled to the first one per second; before the detail has
                        // loaded the click does nothing.
                        if (curriculumDetailData == null) {
                            return;
                        }
                        Intent intent = new Intent(LiveCurriculumDetailActivity.this, RecordingActivity.class);
                        // The id comes from the loaded response rather than the Intent extra.
                        intent.putExtra("curriculumId", curriculumDetailData.getCurriculum().getId());
                        startActivity(intent);
                    }
                });

        // 设置
        RxView.clicks(iv_setting)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The loaded detail object is handed to the edit screen as is; before the
                        // first response it is null.
                        Intent intent = new Intent(LiveCurriculumDetailActivity.this, EditCurriculumActivity.class);
                        intent.putExtra("curriculumDetail", curriculumDetailData);
                        startActivity(intent);
                    }
                });

        // 分享点击事件
        RxView.clicks(mIvShare)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (curriculumDetailData != null) {
                            String shareUrl;
                            // The share link carries the course id and an introducerId: the user's
                            // id when logged in, otherwise "0", e.g. base +
                            // "curriculumDetail?id=42&introducerId=0".
                            if (TasksLocalDataSource.getLoginState()) {
                                shareUrl = ConstantUrl.getShareUrl() + "curriculumDetail?id=" + curriculumId + "&introducerId=" + TasksLocalDataSource.getPersonalInfo().getUser().getId();
                            } else {
                                shareUrl = ConstantUrl.getShareUrl() + "curriculumDetail?id=" + curriculumId + "&introducerId=" + "0";
                            }
                            // A new dialog view is inflated on each click, so the listeners below
                            // are bound afresh each time and capture the current shareUrl.
                            View inflate = LayoutInflater.from(LiveCurriculumDetailActivity.this).inflate(com.lorvora.lib.R.layout.dialog_bottom_share, null);
                            ButtomDialogView shareDialog = new ButtomDialogView(LiveCurriculumDetailActivity.this, inflate, true);
                            // 分享到微信
                            inflate.findViewById(com.lorvora.lib.R.id.line_wechat).setOnClickListener(v -> {
                                // Shares a web card whose title is the course title, with a fixed
                                // description and the head image URL built from the image domain;
                                // the bundled drawable is also passed in.
                                UMShareUtil.shareCustomizeWeb(LiveCurriculumDetailActivity.this, SHARE_MEDIA.WEIXIN, shareUrl,
                                        curriculumDetailData.getCurriculum().getTitle(), "点击查看详情", TasksLocalDataSource.getImageDomain() + curriculumDetailData.getCurriculum().getHeadImage(), R.drawable.bg_qywk);
                                shareDialog.dismiss();
                            });
                            // 分享到微信圈
                            inflate.findViewById(R.id.line_wxcircle).setOnClickListener(v -> {
                                UMShareUtil.shareCustomizeWeb(LiveCurriculumDetailActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE, shareUrl,
                                        curriculumDetailData.getCurriculum().getTitle(), "点击查看详情", TasksLocalDataSource.getImageDomain() + curriculumDetailData.getCurriculum().getHeadImage(), R.drawable.bg_qywk);
                                shareDialog.dismiss();
                            });
                            // 分享海报
                            inflate.findViewById(R.id.line_poster).setOnClickListener(v -> {
                                // Builds the arguments for the poster route; inviteRewards is
                                // turned into a string by concatenating it with "".
                                Bundle bundle = new Bundle();
                                bundle.putString("price", curriculumDetailData.getCurriculum().getPrice());
                                bundle.putString("inviteRewards", curriculumDetailData.getCurriculum().getInviteRewards() + "");
                                bundle.putString("id", curriculumDetailData.getCurriculum().getId());
                                bundle.putString("type", "1");
                                ARouterUtil.goActivity("/home/invitation_card", bundle);

                                shareDialog.dismiss();
                            });
                            // Cancel only closes the dialog without sharing.
                            inflate.findViewById(R.id.line_cancel).setOnClickListener(v -> shareDialog.dismiss());
                            shareDialog.show();
                        }
                    }
                });
    }

    /**
     * 设置本页面所有的适配器
     */
    private void setAdapter() {
        // A single-column grid layout manager lays the rows out vertically; the headers and footer
        // are inflated against the RecyclerView and handed to the adapter after it is attached.
        liveColumnToShowPageApapter = new LiveColumnToShowPageApapter(this);
        FullyGridLayoutManager mLayoutManager = new FullyGridLayoutManager(this, 1, RecyclerView.VERTICAL, false);
        mRvDetail.setLayoutManager(mLayoutManager);
        mRvDetail.setAdapter(liveColumnToShowPageApapter);
        setHeaderView(mRvDetail);
        setHeaderTwoView(mRvDetail);
        setFooterView(mRvDetail);
        // The rank link opens the influence ranking for the course id taken from the loaded
        // detail.
        liveColumnToShowPageApapter.setOnRankClickListener(new LiveColumnToShowPageApapter.OnRankClickListener() {
            @Override
            public void onRankClick() {
                Bundle bundle = new Bundle();
                bundle.putString("cId", curriculumDetailData.getCurriculum().getId());
                ARouterUtil.goActivity("/home/influence_rank", bundle);
            }
        });
    }

    /**
     * 直播课程详情
     */
    private void liveCurriculumDetail() {
        // The whole request is skipped when the network check returns false.
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            Map<String, String> map = new HashMap<>();
            // Logged-in users send their user id and token; otherwise a tourist id is sent as
            // userId with no token.
            if (TasksLocalDataSource.getLoginState()) {
                map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            } else {
                map.put("userId", TasksLocalDataSource.getTouritId());
            }
            map.put("id", curriculumId);
            // The parameter map is serialized to JSON and converted by FormUtil into the request
            // body the service call expects.
            String jsonParams = JSON.toJSONString(map);
            mRequest.requestWithDialog(ServiceInject.homeService.homeCurriculumDetail(FormUtil.transitionRequest(jsonParams)), new OnResponseErrorListener<HomeCurriculumDetailBean>() {
                @Override
                public void onResponse(HomeCurriculumDetailBean data) {
                    // Stored before any view is touched so the click handlers can read it as soon
                    // as this callback begins.
                    curriculumDetailData = data;
                    // 头图
                    RequestOptions requestOptions = new RequestOptions().error(R.drawable.bg_qywk);
                    Glide.with(LiveCurriculumDetailActivity.this)
                            .load(TasksLocalDataSource.getImageDomain() + data.getCurriculum().getHeadImage())
                            .apply(requestOptions)
                            .into(mIvTitlePage);
                    // 课程标题
                    mStvTitle.setText(data.getCurriculum().getTitle());
                    mTvTopTitle.setText(data.getCurriculum().getTitle());
                    // 课程副标题
                    if (TextUtils.isEmpty(data.getCurriculum().getSubhead())) {
                        mTvSubTitle.setVisibility(View.GONE);
                    } else {
                        mTvSubTitle.setVisibility(View.VISIBLE);
                        mTvSubTitle.setText(data.getCurriculum().getSubhead());
                    }
                    // 课程价格  0:免费
                    if (data.getCurriculum().getIsfree().equals("0")) {
                        mTvPrice.setText("免费");
                    } else {
                        mTvPrice.setText(Html.fromHtml("<big>" + data.getCurriculum().getPrice() + "</big>" + "<font color='#FF6100'><small>微币</small></font>"));
                    }

                    // 课程时间
                    if (!TextUtils.isEmpty(data.getCurriculum().getStartTime())) {
                        mTvClassTime.setVisibility(View.VISIBLE);
                        // startTime is a string of epoch milliseconds, parsed to long and
                        // formatted by QywkAppUtil; an empty value hides the time row.
                        mTvClassTime.setText(QywkAppUtil.Millis2StringNYRM(Long.parseLong(data.getCurriculum().getStartTime())));
                    } else {
                        mTvClassTime.setVisibility(View.GONE);
                    }
                    // 人气
                    if (!TextUtils.isEmpty(data.getLearnUserCount())) {
                        // The learner count is formatted by getAboutNum before the label is
                        // appended; an empty count shows "0 人气".
                        mTvPopularity.setText(QywkAppUtil.getAboutNum(data.getLearnUserCount()) + "人气");
                    } else {
                        mTvPopularity.setText("0 人气");
                    }

                    // 用户头像
                    RequestOptions placeholder = new RequestOptions().centerCrop().error(R.drawable.ic_app_head_image);
                    Glide.with(LiveCurriculumDetailActivity.this)
                            .load(TasksLocalDataSource.getImageDomain() + data.getUserCollegeRoom().getHeadImage())
                            .apply(placeholder)
                            .into(mIvHeadImg);
                    // 认证
                    if (TextUtils.isEmpty(data.getUserCollegeRoom().getGrade())) {
                        mIvVerified.setVisibility(View.GONE);
                    } else if ("0".equals(data.getUserCollegeRoom().getGrade())) {                   //未认证
                        mIvVerified.setVisibility(View.GONE);
                    } else if ("1".equals(data.getUserCollegeRoom().getGrade())) {                   //个人认证
                        mIvVerified.setVisibility(View.VISIBLE);
                        mIvVerified.setBackgroundResource(R.drawable.ic_personal_certification);
                    } else if ("2".equals(data.getUserCollegeRoom().getGrade())) {                   //企业认证
                        mIvVerified.setVisibility(View.VISIBLE);
                        mIvVerified.setBackgroundResource(R.drawable.ic_company_certification);
                    }

                    // 姓名
                    if (TextUtils.isEmpty(data.getUserCollegeRoom().getName())) {
                        mTvName.setText("");
                    } else {
                        // The name is shown through toAsterisk; an empty name clears the text.
                        mTvName.setText(QywkAppUtil.toAsterisk(data.getUserCollegeRoom().getName()));
                    }
                    // 关注
                    if (TextUtils.isEmpty(data.getUserCollegeRoom().getAttentionCount())) {
                        mTvFocus.setText("关注 " + "0");
                    } else {
                        mTvFocus.setText("关注 " + QywkAppUtil.getAboutNum(data.getUserCollegeRoom().getAttentionCount()));
                    }

                    // 所属专栏 0:无所属
                    if ("0".equals(data.getCurriculum().getQywkColumnId() + "")) {
                        mLineBelongsColumns.setVisibility(View.GONE);
                    } else {
                        mLineBelongsColumns.setVisibility(View.VISIBLE);
                        mTvBelongsColumns.setText(Html.fromHtml("所属专栏:&nbsp; &nbsp; <font color='#5d6a89'>" + data.getColumn().getTitle() + "</font>"));
                    }

                    // 点击所属专栏
                    mLineBelongsColumns.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(LiveCurriculumDetailActivity.this, LiveColumnDetailActivity.class);
                            intent.putExtra("columnId", data.getColumn().getId() + "");
                            startActivity(intent);
                        }
                    });
                    // The comment request is chained here so curriculumDetailData, whose
                    // description it needs, is already set when its response arrives.
                    selectCurriculumDescData();
                }

                // Errors are ignored, so the views keep whatever the previous successful load
                // showed.
                @Override
                public void onError(int code, String message) {

                }
        }, false);
        }
    }

    /**
     * 查询课程排行榜，课程详情数据
     */
    private void selectCurriculumDescData() {
        // Uses the same network check and the same user/tourist parameters as the detail request.
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            Map<String, String> map = new HashMap<>();
            if (TasksLocalDataSource.getLoginState()) {
                map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            } else {
                map.put("userId", TasksLocalDataSource.getTouritId());
            }
            map.put("qywkCurriculumId", curriculumId);
            // Together with the course id, these fixed values select the live-course comment list;
            // the "-1" id is sent as is.
            map.put("courseDisplay", "2");                         //2 直播
            map.put("id", "-1");
            String jsonParams = JSON.toJSONString(map);
            mRequest.requestWithDialog(ServiceInject.homeService.homeCurriculumCommentDesc(FormUtil.transitionRequest(jsonParams)), new OnResponseErrorListener<HomeColumnCommentDescBean>() {
                @Override
                public void onResponse(HomeColumnCommentDescBean data) {
                    // A null response leaves the adapter unchanged; otherwise the list and the
                    // description stored from the detail response are passed together.
                    if (data != null) {
                        liveColumnToShowPageApapter.setData(data.getList(), curriculumDetailData.getCurriculum().getDescription());
                    }
                }

                @Override
                public void onError(int code, String message) {

                }
        }, false);
        }
    }

    /**
     * 为本页的recycleView添加，第一项
     */
    private void setHeaderView(RecyclerView parent) {
        // Inflated with the RecyclerView as parent for layout params but not attached, since the
        // adapter places it as its first row.
        View header = LayoutInflater.from(this).inflate(R.layout.item_live_show_webview, parent, false);
        liveColumnToShowPageApapter.setHeaderView(header);
    }

    /**
     * Second header, placed by the adapter after the first.
     */
    private void setHeaderTwoView(RecyclerView parent) {
        View header = LayoutInflater.from(this).inflate(R.layout.item_live_show_title, parent, false);
        liveColumnToShowPageApapter.setmHeaderTwoView(header);
    }

    /**
     * Footer row, shown by the adapter after the list items.
     */
    private void setFooterView(RecyclerView parent) {
        View footer = LayoutInflater.from(this).inflate(R.layout.item_live_show_rank, parent, false);
        liveColumnToShowPageApapter.setFooterView(footer);
    }


}
