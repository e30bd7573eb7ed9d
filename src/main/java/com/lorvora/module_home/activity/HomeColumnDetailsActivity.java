/*
 * Shows the detail screen for one column, chosen by the "columnId" intent extra. It has a
 * collapsing header (title, price, counts, owning classroom), a two-tab pager, and a bottom action
 * bar whose buttons depend on login, membership, ownership and purchase. Each onResume calls
 * getColumnDetail; for a logged-in user its success path chains into oneDetail, whose result sets
 * the follow button, the bottom bar and, once per column, the tabs. The click handlers wired in
 * setListening read the latest responses held in columnDetailData and mOneDetailData. addAttention
 * and cancelAttention keep isFoucs and the follow button label in step.
 */
package com.lorvora.module_home.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.jakewharton.rxbinding2.view.RxView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.lorvora.data_lib.bean.home.HomeColumnDetailBean;
import com.lorvora.data_lib.bean.home.HomeOneDetailBean;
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
import com.lorvora.lib.widget.SpecialCharactersTextView;
import com.lorvora.module_home.R;
import com.lorvora.module_home.fragment.HomeColumnToCurriculumListFragment;
import com.lorvora.module_home.fragment.HomeColumnToShowPageFragment;
import com.lorvora.module_home.widget.AttentionDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 栏目详情页
 */
@Route(path = "/home/column_detail_activity")
public class HomeColumnDetailsActivity extends BaseActivity {

    /**
     * Its offset callback, registered in setListening, tracks the collapse state and decides when
     * mTvTopTitle is shown.
     */
    private AppBarLayout mAppBar;
    private CollapsingToolbarLayout mToolbarLayout;
    private SpecialCharactersTextView mStvTitle;
    private ImageView mIvCustomerService;
    private TextView mTvSubTitle;
    private TextView mTvPrice;
    private TextView mTvClassNum;
    private TextView mTvPopularity;
    private TextView mTvListenNum;
    private ImageView mIvComplaint;
    private RelativeLayout mRlHeadImg;
    private CircleImageView mIvHeadImg;
    private ImageView mIvVerified;
    private TextView mTvName;
    /**
     * Holds the follower count as "关注 N". The follow toggle itself is mBtnFoucs, whose label
     * always mirrors isFoucs.
     */
    private TextView mTvFocus;
    private Button mBtnFoucs;
    private Toolbar mToolbar;
    private TabLayout mTabLayout;
    private NestedScrollView mNestedScrollView;
    private ViewPager mVpDetail;
    private LinearLayout mLineTop;
    /**
     * Receives the same title as mStvTitle, but setListening makes it visible only while the app
     * bar is fully collapsed.
     */
    private TextView mTvTopTitle;
    /**
     * Header image. Its height is recomputed from the screen width on every detail response.
     */
    private ImageView mIvTitlePage;
    private LinearLayout mLineToBottom;
    private LinearLayout mLineBuy;
    private TextView mTvOrdinaryPrice;
    private LinearLayout mLineBuyVip;
    private TextView mTvVipOrdinaryPrice;
    private TextView mTvVipVipPrice;
    /**
     * The three price rows below are click targets: the ordinary row always opens confirm-pay with
     * payStatus "1", while the two VIP rows choose payStatus from payType.
     */
    private LinearLayout mLineOrdinaryPrice;
    private LinearLayout mLineVipOrdinaryPrice;
    private LinearLayout mLineVipVipPrice;
    private ImageView mIvBack;
    private ImageView mIvCollection;
    private ImageView mIvShare;
    private LinearLayout mLineSuperOpen;
    private Button mBtnSuperAudition;
    private Button mBtnSuperOpen;
    private LinearLayout mLineSuperEnter;
    private ImageView mIvSuperVip;
    /**
     * mLineNoSvip and mLineSvip are alternative bottom bars. Every place in this class that
     * changes them sets one VISIBLE and the other GONE in the same step.
     */
    private LinearLayout mLineNoSvip;
    private Button mBtnNosvipAudition;
    private Button mBtnNosvipCommBuy;
    private Button mBtnNosvipFree;
    private LinearLayout mLineSvip;
    private Button mBtnSvip;

    /**
     * Starts as null, so the first offset callback always records a state. After that, views are
     * changed only on a transition between EXPANDED, INTERNEDIATE and COLLAPSED.
     */
    private CollapsingToolbarLayoutState state;//记录折叠状态


    /**
     * toShowTwoItem replaces both lists with new instances instead of clearing them. The adapter
     * already attached to the pager keeps reading the old lists.
     */
    private ArrayList<String> tab_title_list = new ArrayList<>();
    private ArrayList<Fragment> fragment_list = new ArrayList<>();
    /**
     * Running counter of fragment item ids. Each new TabPagerAdapter claims the next block of ids,
     * so ids never repeat across rebuilds.
     */
    private long tabPagerIdBase;

    /**
     * Taken from the intent in start and onNewIntent. It is sent as "id" for the column detail, as
     * "qywkColumnId" for the user-specific detail, and used as the id in the share link.
     */
    String columnId;
    /**
     * "1" means following and "0" means not following. It stays the empty string until oneDetail
     * or an attention call sets it.
     */
    String isFoucs = "";

    /**
     * Null until the first successful getColumnDetail. Only the share and complaint handlers check
     * it for null; the other handlers read it directly and so expect a detail response to have
     * arrived.
     */
    HomeColumnDetailBean columnDetailData;
    /**
     * Null until oneDetail answers. Logged-out users get tabs built with whatever value it
     * currently holds.
     */
    private HomeOneDetailBean mOneDetailData;

    /**
     * Compared with "2" and "3" in the VIP price row handlers to pick the payStatus passed to
     * ColumnConfirmPayActivity.
     */
    private String payType;
    private String discountPrice;

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_column_details;
    }

    @Override
    public void start() {

        // Reads the column id before setListening registers handlers that put it into share links.
        columnId = getIntent().getStringExtra("columnId");

        initView();
        // Listener setup subscribes to the views found by initView, so initView must run first.
        setListening();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the new extras. Without it,
        // columnId would keep the old column's id.
        setIntent(intent);
        columnId = getIntent().getStringExtra("columnId");
        // Lets the next oneDetail response rebuild the tabs for the new column instead of keeping
        // the previous column's fragments.
        isFirstRef = true;
    }

    /**
     * True until oneDetail has built the tabs for the current column. It keeps later resumes from
     * rebuilding the pager and jumping back to the catalog tab.
     */
    private boolean isFirstRef = true;

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume, not only the first, so follow, purchase and VIP state are
        // re-read when the user comes back from the pay, VIP or login screens started here.
        getColumnDetail();
    }


    @Override
    protected void setStatusColor() {
        StatusColorUtil.transparentStatus(this);
    }


    private void initView() {
        // Binds every view field once. Every handler in setListening and every response callback
        // relies on these fields.
        mAppBar = findViewById(R.id.app_bar);
        mToolbarLayout = findViewById(R.id.toolbar_layout);
        mStvTitle = findViewById(R.id.stv_title);
        mIvCustomerService = mView.findViewById(R.id.iv_customer_service);
        mTvSubTitle = findViewById(R.id.tv_sub_title);
        mTvPrice = findViewById(R.id.tv_price);
        mTvClassNum = findViewById(R.id.tv_class_num);
        mTvPopularity = findViewById(R.id.tv_popularity);
        mTvListenNum = findViewById(R.id.tv_listen_num);
        mIvComplaint = findViewById(R.id.iv_complaint);
        mRlHeadImg = findViewById(R.id.rl_head_img);
        mIvHeadImg = findViewById(R.id.iv_head_img);
        mIvVerified = findViewById(R.id.iv_verified);
        mTvName = findViewById(R.id.tv_name);
        mTvFocus = findViewById(R.id.tv_focus);
        mBtnFoucs = findViewById(R.id.btnFoucs);
        mToolbar = findViewById(R.id.toolbar);
        mTabLayout = findViewById(R.id.tab_layout);
        mNestedScrollView = findViewById(R.id.nested_scroll_view);
        mVpDetail = findViewById(R.id.vp_detail);
        mLineTop = findViewById(R.id.line_top);
        mTvTopTitle = findViewById(R.id.tv_top_title);
        mIvTitlePage = findViewById(R.id.iv_title_page);
        mLineToBottom = findViewById(R.id.line_to_bottom);
        mLineBuy = findViewById(R.id.line_buy);
        mTvOrdinaryPrice = findViewById(R.id.tv_ordinary_price);
        mLineBuyVip = findViewById(R.id.line_buy_vip);
        mTvVipOrdinaryPrice = findViewById(R.id.tv_vip_ordinary_price);
        mTvVipVipPrice = findViewById(R.id.tv_vip_vip_price);
        mLineOrdinaryPrice = findViewById(R.id.line_ordinary_price);
        mLineVipOrdinaryPrice = findViewById(R.id.line_vip_ordinary_price);
        mLineVipVipPrice = findViewById(R.id.line_vip_vip_price);
        mIvBack = findViewById(R.id.iv_back);
        mIvCollection = findViewById(R.id.iv_collection);
        mIvShare = findViewById(R.id.iv_share);
        mLineSuperOpen = findViewById(R.id.line_super_open);
        mBtnSuperAudition = findViewById(R.id.btn_super_audition);
        mBtnSuperOpen = findViewById(R.id.btn_super_open);
        mLineSuperEnter = findViewById(R.id.line_super_enter);
        mIvSuperVip = findViewById(R.id.iv_super_vip);
        mLineNoSvip = findViewById(R.id.line_no_svip);
        mBtnNosvipAudition = findViewById(R.id.btn_nosvip_audition);
        mBtnNosvipCommBuy = findViewById(R.id.btn_nosvip_comm_buy);
        mBtnNosvipFree = findViewById(R.id.btn_nosvip_free);
        mLineSvip = findViewById(R.id.line_svip);
        mBtnSvip = findViewById(R.id.btn_svip);
    }

    private void getColumnDetail() {
        // Without network nothing is requested and the screen keeps whatever it showed before.
        if (!QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        // A logged-in user is identified by user id plus token, with the same id repeated as
        // qywkUserId. A visitor sends only the tourist id as userId.
        if (TasksLocalDataSource.getLoginState()) {
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        } else {
            map.put("userId", TasksLocalDataSource.getTouritId());
        }
        map.put("id", columnId);
        // fastjson serializes the map to a JSON string, FormUtil.transitionRequest turns it into
        // the request body, and requestWithDialog runs the call and delivers the parsed bean to
        // the listener below.
        String params = JSON.toJSONString(map);

        mRequest.requestWithDialog(ServiceInject.homeService.homeColumnDetailData(FormUtil.transitionRequest(params)), new OnResponseErrorListener<HomeColumnDetailBean>() {
            @Override
            public void onResponse(HomeColumnDetailBean data) {
                // Status "0" marks a column that is no longer available. The notice screen gets
                // "栏目" as the type of item dismissed.
                if ("0".equals(data.getStatus())) {
                    Intent intent = new Intent(HomeColumnDetailsActivity.this, DismissalNoticeActivity.class);
                    intent.putExtra("dismiss", "栏目");
                    startActivity(intent);
                    // Finishing removes this screen, so back from the notice does not return to a
                    // column that cannot be shown.
                    finish();
                } else {
                    columnDetailData = data;
                    //栏目标题
                    ViewGroup.LayoutParams layoutParams3 = mIvTitlePage.getLayoutParams();
                    // Keeps the header image at a fixed aspect ratio. For example, a
                    // 1080-pixel-wide screen gives 1080 / 2.1 = 514.28, truncated to 514 pixels.
                    layoutParams3.height = (int) (ScreenUtils.getScreenWidth() / 2.1);
                    mIvTitlePage.setLayoutParams(layoutParams3);

                    RequestOptions requestOptions2 = new RequestOptions().centerCrop().error(R.drawable.bg_qywk);
                    // The server returns a relative path, so the image domain is prefixed. bg_qywk
                    // is shown if loading fails.
                    Glide.with(HomeColumnDetailsActivity.this).load(TasksLocalDataSource.getImageDomain() + data.getHeadImage()).apply(requestOptions2).into(mIvTitlePage);

                    //是否认证
                    if (TextUtils.isEmpty(data.getGrade())) {
                        // Empty or "0" grade hides the badge, "1" shows the personal certification
                        // icon and "2" the company one. Any other value leaves the badge as it
                        // was.
                        mIvVerified.setVisibility(View.GONE);
                    } else {
                        if ("0".equals(data.getGrade())) {
                            mIvVerified.setVisibility(View.GONE);
                        } else if ("1".equals(data.getGrade())) {
                            mIvVerified.setVisibility(View.VISIBLE);
                            mIvVerified.setBackgroundResource(R.drawable.ic_personal_certification);
                        } else if ("2".equals(data.getGrade())) {
                            mIvVerified.setVisibility(View.VISIBLE);
                            mIvVerified.setBackgroundResource(R.drawable.ic_company_certification);
                        }
                    }

                    // "0" shows free and "1" shows the price followed by 微币, so a price "9.9"
                    // becomes "9.9微币". Any other value leaves the previous text.
                    if (data.getIsfree().equals("0")) {
                        mTvPrice.setText("免费");
                    } else if (data.getIsfree().equals("1")) {
                        mTvPrice.setText(data.getPrice() + "微币");
                    }

                    //标题
                    if (!TextUtils.isEmpty(data.getTitle())) {
                        // An empty title leaves both title views unchanged instead of blanking
                        // them.
                        mStvTitle.setText(data.getTitle());
                        mTvTopTitle.setText(data.getTitle());
                    }

                    //副标题
                    if (TextUtils.isEmpty(data.getSubhead())) {
                        // Subtitle view collapses completely when there is no subtitle, so it
                        // takes no space in the header.
                        mTvSubTitle.setVisibility(View.GONE);
                    } else {
                        mTvSubTitle.setVisibility(View.VISIBLE);
                        mTvSubTitle.setText(data.getSubhead());
                    }

                    //课程数和人气
                    if ("0".equals(data.getCurriculumNum())) {
                        // A course count of exactly "0" reads "暂无课程". Any other value is shown as
                        // is. Popularity shows "0" when the learner count is empty, otherwise the
                        // count formatted by QywkAppUtil.getAboutNum.
                        if (TextUtils.isEmpty(data.getLearnUserCount())) {
                            mTvClassNum.setText("暂无课程");
                            mTvPopularity.setText("0");
                        } else {
                            mTvClassNum.setText("暂无课程");
                            mTvPopularity.setText(QywkAppUtil.getAboutNum(data.getLearnUserCount()));
                        }
                    } else {
                        if (TextUtils.isEmpty(data.getLearnUserCount())) {
                            mTvClassNum.setText(data.getCurriculumNum());
                            mTvPopularity.setText("0");
                        } else {
                            mTvClassNum.setText(data.getCurriculumNum());
                            mTvPopularity.setText(QywkAppUtil.getAboutNum(data.getLearnUserCount()));
                        }
                    }

                    //收听
                    if (TextUtils.isEmpty(data.getListenerNum())) {
                        // Same empty-to-"0" rule as popularity, applied to the listener count.
                        mTvListenNum.setText(  "0");
                    } else {
                        mTvListenNum.setText(QywkAppUtil.getAboutNum(data.getListenerNum()));
                    }

                    //课室头像
                    RequestOptions requestOptions1 = new RequestOptions().centerCrop().error(R.drawable.ic_app_head_image);
                    // Classroom avatar falls back to the default head image if loading fails.
                    Glide.with(HomeColumnDetailsActivity.this).load(TasksLocalDataSource.getImageDomain() + data.getCollegeRoomHeadImage()).apply(requestOptions1).into(mIvHeadImg);

                    //课室名称
                    if (TextUtils.isEmpty(data.getCollegeRoomName())) {
                        mTvName.setText("");
                    } else {
                        // A purely numeric name longer than 7 characters keeps its first three
                        // characters and everything from index 7, with "****" in between. For
                        // example, "12345678901" shows as "123****8901" and "12345678" as
                        // "123****8". A numeric name of 7 or fewer characters is shown unchanged.
                        if (QywkAppUtil.isNumeric(data.getCollegeRoomName()) && data.getCollegeRoomName().length() > 7) {
                            String s1 = data.getCollegeRoomName();
                            String substring = s1.substring(0, 3);
                            String substring2 = s1.substring(7, s1.length());
                            mTvName.setText(substring + "****" + substring2);
                        } else {
                            mTvName.setText(data.getCollegeRoomName());
                        }

                    }


                    if (TextUtils.isEmpty(data.getAttentionCount())) {
                        // The follower count uses the same empty-to-"0" rule, prefixed with "关注 ".
                        mTvFocus.setText("关注" + " " + "0");
                    } else {
                        mTvFocus.setText("关注" + " " + QywkAppUtil.getAboutNum(data.getAttentionCount()));
                    }
                    //如果未登录直接购买

                    if (TasksLocalDataSource.getLoginState()) {
                        // A member with VIP state "1" does not see the entry icon. Anyone else
                        // sees the "unopened" drawable.
                        if ("1".equals(TasksLocalDataSource.getVipState())) {//是否是微课会会员
                            mIvSuperVip.setVisibility(View.GONE);
                        } else {
                            mIvSuperVip.setBackgroundResource(R.drawable.ic_super_vip_unopen);
                        }
                        // Runs only after columnDetailData has been assigned above, because
                        // oneDetail reads the classroom id from it. The tabs are then built in
                        // oneDetail's response rather than here.
                        oneDetail();
                    } else {
                        // Logged-out users skip oneDetail, so the tabs are rebuilt on every
                        // resume. The bottom bar always shows the buy option with the column
                        // price.
                        toShowTwoItem();

                        mIvSuperVip.setBackgroundResource(R.drawable.ic_super_vip_unopen);
                        mLineSvip.setVisibility(View.GONE);
                        mLineNoSvip.setVisibility(View.VISIBLE);
                        mBtnNosvipCommBuy.setText(data.getPrice() + "购买");

                    }
                }

            }

            @Override
            public void onError(int code, String msg) {

            }
        }, false);


    }


    private void toShowTwoItem() {
        // Builds the two-tab pager from scratch: the 详情 page and the 目录 page, each created from
        // the current detail and user-specific data.
        tab_title_list = new ArrayList<>();
        fragment_list = new ArrayList<>();
        mTabLayout.removeAllTabs();
        tab_title_list.add("详情");
        tab_title_list.add("目录");
        mTabLayout.addTab(mTabLayout.newTab().setText(tab_title_list.get(0)));
        mTabLayout.addTab(mTabLayout.newTab().setText(tab_title_list.get(1)));
        // Fragments receive the data as it is at this moment. Later responses reach them only when
        // this method runs again.
        fragment_list.add(HomeColumnToShowPageFragment.newInstance(columnDetailData, mOneDetailData));
        fragment_list.add(HomeColumnToCurriculumListFragment.newInstance(columnDetailData, mOneDetailData));
        // Each adapter takes a fresh id block from tabPagerIdBase. This makes FragmentPagerAdapter
        // create the new fragments instead of reusing ones the fragment manager still holds under
        // the previous ids.
        TabPagerAdapter mTabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tab_title_list, fragment_list);
        mVpDetail.setAdapter(mTabPagerAdapter);
        // setupWithViewPager rebuilds the tabs from the adapter's page titles, keeping the tab
        // strip and the pager in sync.
        mTabLayout.setupWithViewPager(mVpDetail);
        mTabLayout.setTabsFromPagerAdapter(mTabPagerAdapter);
        // Opens on the second tab (目录) in both the tab strip and the pager.
        mTabLayout.getTabAt(1).select();
        mVpDetail.setCurrentItem(1);

    }

    /**
     * Installs an adapter supplied by the caller, keeps up to two pages on each side alive, and
     * opens page 0, unlike toShowTwoItem, which opens page 1.
     */
    public void setVpData(FragmentPagerAdapter stateListAdapter) {
        mVpDetail.setAdapter(stateListAdapter);
        mVpDetail.setOffscreenPageLimit(2);
        mVpDetail.setCurrentItem(0);
        mTabLayout.setupWithViewPager(mVpDetail);
    }

    private void oneDetail() {
        // Fetches the user-specific state of the column: whether the user follows the classroom
        // and whether the column is bought.
        if (!QywkAppUtil.isNetworkAvailableMsg(HomeColumnDetailsActivity.this, R.string.error_network)) {
            return;
        }
        Map<String, Object> map = new HashMap<>();

        // Reads the logged-in user's profile directly, so it may only be called while logged in,
        // as getColumnDetail does.
        map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
        map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());    //当前登录人id
        map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
        map.put("qywkColumnId", columnId);
        // Needs columnDetailData from a finished getColumnDetail for the classroom id.
        map.put("qywkUserCollegeRoomId", columnDetailData.getQywkUserCollegeRoomId());    //课室id
        String params = JSON.toJSONString(map);

        mRequest.requestWithDialog(ServiceInject.homeService.homeOneDetaiData(FormUtil.transitionRequest(params)), new OnResponseErrorListener<HomeOneDetailBean>() {
            @Override
            public void onResponse(HomeOneDetailBean data) {

                // Stored before toShowTwoItem so the new fragments receive this response.
                mOneDetailData = data;
                // Builds the tabs only on the first response for this column (onNewIntent
                // resets isFirstRef), so a resume does not reset the selected tab.
                if (isFirstRef) {
                    toShowTwoItem();
                    isFirstRef = false;
                }
                if (TasksLocalDataSource.getLoginState()) {
                    // The owner of the column never sees the follow button.
                    if (TasksLocalDataSource.getPersonalInfo().getUser().getId().equals(columnDetailData.getQywkUserId())) {//判断是否是当前用户
                        mBtnFoucs.setVisibility(View.GONE);//是-隐藏
                    } else {
                        mBtnFoucs.setVisibility(View.VISIBLE);//否-显示
                        // isAttention 1 sets isFoucs to "1" and the label to 已关注. Any other value
                        // sets "0" and 关注, which is what the follow click handler branches on.
                        if (1 == data.getIsAttention()) {//是否关注 1：关注；0：未关注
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

                // Bottom bar rules: the owner, a free column, a VIP member, or a buyer (isBuy not
                // 0) get mLineSvip. Only a non-VIP, non-owner who has not bought a paid column
                // gets mLineNoSvip with the price on the buy button.
                if (TasksLocalDataSource.getPersonalInfo().getUser().getId().equals(columnDetailData.getQywkUserId())) {//判断是否是当前用户
                    mLineSvip.setVisibility(View.VISIBLE);
                    mLineNoSvip.setVisibility(View.GONE);
                } else {
                    //收费栏目
                    if (columnDetailData.getIsfree().equals("1")) {
                        if ("1".equals(TasksLocalDataSource.getVipState())) {
                            mLineSvip.setVisibility(View.VISIBLE);
                            mLineNoSvip.setVisibility(View.GONE);
                        } else {
                            if (data.getIsBuy() == 0) {//判断是否购买，0：未购买；1：已购买
                                mLineSvip.setVisibility(View.GONE);
                                mLineNoSvip.setVisibility(View.VISIBLE);
                                // Label is the price followed by 购买, for example "9.9购买".
                                mBtnNosvipCommBuy.setText(columnDetailData.getPrice() + "购买");

                            } else {
                                mLineSvip.setVisibility(View.VISIBLE);
                                mLineNoSvip.setVisibility(View.GONE);
                            }

                        }
                    } else {//免费
                        mLineSvip.setVisibility(View.VISIBLE);
                        mLineNoSvip.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void onError(int code, String msg) {

            }
        }, false);
    }

    @SuppressLint("CheckResult")
    private void setListening() {

        //状态监听
        mAppBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Offset 0 means fully expanded. An absolute offset of at least the total scroll
                // range means fully collapsed. Anything between is intermediate. For example, with
                // a range of 600, an offset of -300 is intermediate and -600 is collapsed.
                if (verticalOffset == 0) {
                    if (state != CollapsingToolbarLayoutState.EXPANDED) {
                        state = CollapsingToolbarLayoutState.EXPANDED;
                        mTvTopTitle.setVisibility(View.GONE);
                    }
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    if (state != CollapsingToolbarLayoutState.COLLAPSED) {
                        mTvTopTitle.setVisibility(View.VISIBLE);
                        state = CollapsingToolbarLayoutState.COLLAPSED;

                    }
                } else {
                    // On the way down from collapsed, the toolbar title is hidden as soon as the
                    // header starts to reappear. Coming from expanded, it is already hidden.
                    if (state != CollapsingToolbarLayoutState.INTERNEDIATE) {
                        if (state == CollapsingToolbarLayoutState.COLLAPSED) {
                            mTvTopTitle.setVisibility(View.GONE);
                        }
                        state = CollapsingToolbarLayoutState.INTERNEDIATE;

                    }
                }
            }
        });


        //关注
        RxView.clicks(mBtnFoucs)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Every handler here is throttled with throttleFirst: the first tap
                        // passes, and further taps within one second are dropped, which prevents
                        // duplicate dialogs and requests.
                        if (QywkAppUtil.isNetworkAvailableMsg(HomeColumnDetailsActivity.this, R.string.error_network)) {
                            if (TasksLocalDataSource.getLoginState()) {
                                // The owner gets a toast instead of a dialog.
                                if (TasksLocalDataSource.getPersonalInfo().getUser().getId().equals(columnDetailData.getQywkUserId())) {//当前用户
                                 Toast.makeText(getApplicationContext(), "您不能关注自己", Toast.LENGTH_SHORT).show();
                                } else {
                                    // Only "0" opens the follow confirmation. Any other value,
                                    // including the empty string before oneDetail has answered,
                                    // opens the cancel-follow sheet.
                                    if ("0".equals(isFoucs)) {//是否关注

                                        // The confirmation shows the classroom avatar and name.
                                        // Confirming sends addAttention and closes the dialog.
                                        AttentionDialog dialog = new AttentionDialog(HomeColumnDetailsActivity.this);
                                        dialog.setMessage(columnDetailData.getCollegeRoomHeadImage(), columnDetailData.getCollegeRoomName());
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
                                        // Bottom sheet: tv_true sends cancelAttention, tv_cancel
                                        // only closes the sheet.
                                        View contentView = LayoutInflater.from(HomeColumnDetailsActivity.this).inflate(R.layout.dialog_bottom, null);
                                        ButtomDialogView bottomDialog = new ButtomDialogView(HomeColumnDetailsActivity.this, contentView, true);
                                        contentView.findViewById(R.id.tv_true).setOnClickListener(view1 -> {
                                            cancelAttention();
                                            bottomDialog.dismiss();
                                        });
                                        contentView.findViewById(R.id.tv_cancel).setOnClickListener(view1 -> bottomDialog.dismiss());
                                        bottomDialog.show();
                                    }
                                }
                            } else {
                                // Logged-out taps are sent to the login guide instead of
                                // following.
                                ARouterUtil.goActivity("/login/guide");
                            }
                        }
                    }
                });

        //进入课室svip
        RxView.clicks(mBtnSvip)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    // Entry for users who may open the course. A non-owner is checked in order: a
                    // first course exists, the start flag is non-empty, and the course has started
                    // (flag other than "0"). Each failed check shows its own toast.
                    if (TasksLocalDataSource.getLoginState()) {
                        if (!TasksLocalDataSource.getPersonalInfo().getUser().getId().equals(columnDetailData.getQywkUserId())) {
                            if (TextUtils.isEmpty(columnDetailData.getFirstCurriculumId())) {
                                ToastUtils.showShort("当前栏目下没有课程");
                            } else {
                                if (TextUtils.isEmpty(columnDetailData.getClassBegins())) {
                                    ToastUtils.showShort("当前课程异常，请稍后再试");
                                } else {
                                    if ("0".equals(columnDetailData.getClassBegins())) {
                                        Toast.makeText(getApplicationContext(), "课程还未开课，请等待…", Toast.LENGTH_SHORT).show();


                                    } else {
                                        if (TextUtils.isEmpty(columnDetailData.getFirstCurriculumAudioUrl())) {
                                            // With no audio URL, the first course opens in
                                            // HomeRecordingActivity under the "curriculumId" key.
                                            // With an audio URL, it opens in
                                            // QywkNewLongVoiceActivity under "currentId".
                                            Intent intent = new Intent(this, HomeRecordingActivity.class);
                                            intent.putExtra("curriculumId", columnDetailData.getFirstCurriculumId());
                                            startActivity(intent);
                                        } else {
                                            Intent intent = new Intent(this, QywkNewLongVoiceActivity.class);
                                            intent.putExtra("currentId", columnDetailData.getFirstCurriculumId());
                                            startActivity(intent);
                                        }
                                    }
                                }
                            }
                        } else {
                            // The owner skips the start checks and goes to the recording route
                            // with the first course id.
                            if (TextUtils.isEmpty(columnDetailData.getFirstCurriculumId())) {
                                ToastUtils.showShort("当前栏目下没有课程");
                            } else {
                                //课程录播
                                Bundle bundle = new Bundle();
                                bundle.putString("curriculumId", columnDetailData.getFirstCurriculumId());
                                ARouterUtil.goActivity("/personal/record", bundle);
                            }
                        }
                    } else {
                        ARouterUtil.goActivity("/login/guide");
                    }
                });

        //进入课室未开通
        RxView.clicks(mBtnNosvipAudition)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    // Trial listening for users without access. It uses the same course checks as
                    // mBtnSvip, then requires both an audition course id and its audio URL before
                    // opening the voice player on the audition course.
                    if (TasksLocalDataSource.getLoginState()) {
                        if (TextUtils.isEmpty(columnDetailData.getFirstCurriculumId())) {
                            ToastUtils.showShort("当前栏目下没有课程");
                        } else {
                            if (TextUtils.isEmpty(columnDetailData.getClassBegins())) {
                                ToastUtils.showShort("当前课程异常，请稍后再试");
                            } else {
                                if ("0".equals(columnDetailData.getClassBegins())) {
                                    Toast.makeText(getApplicationContext(), "课程还未开课，请等待…", Toast.LENGTH_SHORT).show();
                                } else {
                                    if (TextUtils.isEmpty(columnDetailData.getAuditionsCurriculumId())) {
                                        ToastUtils.showShort("当前栏目暂无试听课程哦~");
                                    } else {
                                        if (TextUtils.isEmpty(columnDetailData.getAuditionsCurriculumAudioUrl())) {
                                            ToastUtils.showShort("当前栏目还未上传试听课程哦~");
                                        } else {
                                            Intent intent = new Intent(this, QywkNewLongVoiceActivity.class);
                                            intent.putExtra("currentId", columnDetailData.getAuditionsCurriculumId());
                                            startActivity(intent);

                                        }
                                    }
                                }
                            }

                        }
                    } else {
                        ARouterUtil.goActivity("/login/guide");
                    }
                });

        //购买
        RxView.clicks(mBtnNosvipCommBuy)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    if (TasksLocalDataSource.getLoginState()) {
                        // The whole detail bean goes to ColumnPayActivity as the
                        // "columnDetailData" extra.
                        Intent intent = new Intent(this, ColumnPayActivity.class);
                        intent.putExtra("columnDetailData", columnDetailData);
                        startActivity(intent);
                    } else {
                        ARouterUtil.goActivity("/login/guide");
                    }
                });

        //会员免费
        RxView.clicks(mBtnNosvipFree)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    if (TasksLocalDataSource.getLoginState()) {
                        // Opens the membership page, or the login guide when logged out.
                        ARouterUtil.goActivity("/vip/qywkvip");
                    } else {
                        ARouterUtil.goActivity("/login/guide");
                    }
                });

        //普通订阅
        RxView.clicks(mLineOrdinaryPrice)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (TasksLocalDataSource.getLoginState()) {
                            // Ordinary subscription always opens confirm-pay with payStatus "1".
                            Intent intent = new Intent(HomeColumnDetailsActivity.this, ColumnConfirmPayActivity.class);
                            intent.putExtra("columnDetailData", columnDetailData);
                            intent.putExtra("payStatus", "1");
                            startActivity(intent);
                        } else {
                            ARouterUtil.goActivity("/login/guide");
                        }
                    }
                });

        //进入支付非会员
        RxView.clicks(mLineVipOrdinaryPrice)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (TasksLocalDataSource.getLoginState()) {
                            // payType "2" opens confirm-pay with payStatus "2", and "3" with
                            // payStatus "4". Any other value, including null, does nothing.
                            if ("2".equals(payType)) {
                                Intent intent = new Intent(HomeColumnDetailsActivity.this, ColumnConfirmPayActivity.class);
                                intent.putExtra("columnDetailData", columnDetailData);
                                intent.putExtra("payStatus", "2");
                                startActivity(intent);


                            } else if ("3".equals(payType)) {
                                Intent intent = new Intent(HomeColumnDetailsActivity.this, ColumnConfirmPayActivity.class);
                                intent.putExtra("columnDetailData", columnDetailData);
                                intent.putExtra("payStatus", "4");
                                startActivity(intent);


                            }
                        } else {
                            ARouterUtil.goActivity("/login/guide");
                        }
                    }
                });

        //进入支付会员
        RxView.clicks(mLineVipVipPrice)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (TasksLocalDataSource.getLoginState()) {
                            // Only VIP state "1" may pay at the member price; a non-member is sent
                            // to the VIP center. For members, payType "2" maps to payStatus "3".
                            if ("1".equals(TasksLocalDataSource.getVipState())) {
                                if ("2".equals(payType)) {
                                    Intent intent = new Intent(HomeColumnDetailsActivity.this, ColumnConfirmPayActivity.class);
                                    intent.putExtra("columnDetailData", columnDetailData);
                                    intent.putExtra("payStatus", "3");
                                    startActivity(intent);
                                } else if ("3".equals(payType)) {
                                }
                            } else {
                                ARouterUtil.goActivity("/vip/center");
                            }
                        } else {
                            ARouterUtil.goActivity("/login/guide");
                        }

                    }
                });

        //开通微课会进入试听课程
        RxView.clicks(mBtnSuperAudition)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Runs the same course-existence and start checks as the other course
                        // buttons and shows their toasts.
                        if (TasksLocalDataSource.getLoginState()) {
                            if (TextUtils.isEmpty(columnDetailData.getFirstCurriculumId())) {
                                ToastUtils.showShort("当前栏目下没有课程");
                            } else {
                                if (TextUtils.isEmpty(columnDetailData.getClassBegins())) {
                                    ToastUtils.showShort("当前课程异常，请稍后再试");
                                } else {
                                    if ("0".equals(columnDetailData.getClassBegins())) {
                                        Toast.makeText(getApplicationContext(), "课程还未开课，请等待…", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        } else {
                            ARouterUtil.goActivity("/login/guide");
                        }
                    }
                });

        //开通微课会
        RxView.clicks(mBtnSuperOpen)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Opens the membership page, or the login guide when logged out.
                        if (TasksLocalDataSource.getLoginState()) {
                            ARouterUtil.goActivity("/vip/qywkvip");
                        } else {
                            ARouterUtil.goActivity("/login/guide");
                        }
                    }
                });

        //进入微课会会员课室
        RxView.clicks(mLineSuperEnter)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {

                        // No login check here: any tap with a started first course opens
                        // HomeRecordingActivity.
                        if (TextUtils.isEmpty(columnDetailData.getFirstCurriculumId())) {
                            ToastUtils.showShort("当前栏目下没有课程");
                        } else {
                            if (TextUtils.isEmpty(columnDetailData.getClassBegins())) {
                                ToastUtils.showShort("当前课程异常，请稍后再试");
                            } else {
                                if ("0".equals(columnDetailData.getClassBegins())) {
                                    Toast.makeText(getApplicationContext(), "课程还未开课，请等待…", Toast.LENGTH_SHORT).show();
                                } else {
                                    Intent intent = new Intent(HomeColumnDetailsActivity.this, HomeRecordingActivity.class);
                                    intent.putExtra("curriculumId", columnDetailData.getFirstCurriculumId());
                                    startActivity(intent);

                                }
                            }
                        }

                    }
                });

        //返回
        RxView.clicks(mIvBack)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Closes this screen without any confirmation.
                        finish();
                    }
                });
        //微课会入口
        RxView.clicks(mIvSuperVip)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Opens the membership page, or the login guide when logged out.
                        if (TasksLocalDataSource.getLoginState()) {
                            ARouterUtil.goActivity("/vip/qywkvip");
                        } else {
                            ARouterUtil.goActivity("/login/guide");
                        }
                    }
                });


        //分享
        RxView.clicks(mIvShare)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Ignored until a detail response exists, because the share content comes
                        // from columnDetailData.
                        if (columnDetailData != null) {

                            // The link carries the column id and the sharer's user id as
                            // introducerId, or 0 when logged out. For example, column "12" shared
                            // while logged out ends in "column_details?id=12&introducerId=0".
                            String shareUrl = TasksLocalDataSource.getLoginState() ? ConstantUrl.getShareUrl() + "column_details?id=" + columnId + "&introducerId=" + TasksLocalDataSource.getPersonalInfo().getUser().getId() : ConstantUrl.getShareUrl() + "column_details?id=" + columnId + "&introducerId=" + 0;

                            View shareView = LayoutInflater.from(HomeColumnDetailsActivity.this).inflate(com.lorvora.lib.R.layout.dialog_bottom_share, null);
                            ButtomDialogView shareDialog = new ButtomDialogView(HomeColumnDetailsActivity.this, shareView, true);

                            shareView.findViewById(com.lorvora.lib.R.id.line_wechat).setOnClickListener(view1 -> {
                                // Both WeChat targets share the same page: title, fixed
                                // description, header image with the domain prefixed, and bg_qywk
                                // as the fallback drawable.
                                UMShareUtil.shareCustomizeWeb(HomeColumnDetailsActivity.this, SHARE_MEDIA.WEIXIN, shareUrl, columnDetailData.getTitle(), "点击查看详情", TasksLocalDataSource.getImageDomain() + columnDetailData.getHeadImage(), R.drawable.bg_qywk);
                                shareDialog.dismiss();
                            });
                            shareView.findViewById(R.id.line_wxcircle).setOnClickListener(view1 -> {
                                UMShareUtil.shareCustomizeWeb(HomeColumnDetailsActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE, shareUrl, columnDetailData.getTitle(), "点击查看详情", TasksLocalDataSource.getImageDomain() + columnDetailData.getHeadImage(), R.drawable.bg_qywk);
                                shareDialog.dismiss();
                            });
                            shareView.findViewById(R.id.line_poster).setOnClickListener(view1 -> {

                                // The poster route receives price, invite reward (converted to a
                                // string by concatenating with ""), column id and type "0".
                                Bundle bundle = new Bundle();
                                bundle.putString("price", columnDetailData.getPrice());
                                bundle.putString("inviteRewards", columnDetailData.getInviteRewards() + "");
                                bundle.putString("id", columnDetailData.getId());
                                bundle.putString("type", "0");


                                ARouterUtil.goActivity("/home/invitation_card", bundle);
                                shareDialog.dismiss();
                            });

                            // Every option, including cancel, dismisses the sheet.
                            shareView.findViewById(R.id.line_cancel).setOnClickListener(view1 -> shareDialog.dismiss());
                            shareDialog.show();
                        }
                    }
                });

        //进入课室
        RxView.clicks(mIvHeadImg)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (TasksLocalDataSource.getLoginState()) {

                            // The owner goes to their own classroom page. Everyone else, logged in
                            // or not, opens the public classroom with owner id, name, header image
                            // and classroom id.
                            if (TasksLocalDataSource.getPersonalInfo().getUser().getId().equals(columnDetailData.getQywkUserId())) {
                                ARouterUtil.goActivity("/personal/myliveroom");//我的课室
                            } else {
                                Intent intent = new Intent(HomeColumnDetailsActivity.this, PublicLiveRoomActivity.class);
                                intent.putExtra("qywkUserId", columnDetailData.getQywkUserId());//传进去是qywk_user_id
                                intent.putExtra("name", columnDetailData.getCollegeRoomName());
                                intent.putExtra("headImage", columnDetailData.getHeadImage());
                                intent.putExtra("qywkUserCollegeRoomId", columnDetailData.getQywkUserCollegeRoomId());
                                startActivity(intent);
                            }

                        } else {
                            Intent intent = new Intent(HomeColumnDetailsActivity.this, PublicLiveRoomActivity.class);
                            intent.putExtra("qywkUserId", columnDetailData.getQywkUserId());//传进去是qywk_user_id
                            intent.putExtra("name", columnDetailData.getCollegeRoomName());
                            intent.putExtra("headImage", columnDetailData.getHeadImage());
                            intent.putExtra("qywkUserCollegeRoomId", columnDetailData.getQywkUserCollegeRoomId());
                            startActivity(intent);
                        }

                    }
                });

        //投诉
        RxView.clicks(mIvComplaint)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (TasksLocalDataSource.getLoginState()) {
                            // Complaints need both login and a loaded detail. The course id is
                            // sent empty, since the complaint concerns the whole column.
                            if (columnDetailData != null) {
                                Intent intent = new Intent(HomeColumnDetailsActivity.this, CollegeComplaintActivity.class);
                                intent.putExtra("qywkCollegeRoomId", columnDetailData.getQywkUserCollegeRoomId());   //课室ID
                                intent.putExtra("qywkCurriculumId", "");    //课程
                                intent.putExtra("qywkColumnId", columnDetailData.getId());    //栏目
                                intent.putExtra("collegeRoomName", columnDetailData.getCollegeRoomName());   //课室名称
                                // Complaint content combines classroom name and column title, for
                                // example "RoomA--Intro".
                                intent.putExtra("name", columnDetailData.getCollegeRoomName() + "--" + columnDetailData.getTitle());   //投诉类容
                                intent.putExtra("headImg", columnDetailData.getCollegeRoomHeadImage());   //头像
                                intent.putExtra("title", columnDetailData.getTitle());   //栏目或课程标题
                                startActivity(intent);
                            }
                        } else {
                            ARouterUtil.goActivity("/login/guide");
                        }
                    }
                });


        //点击客服
        RxView.clicks(mIvCustomerService)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    if (TasksLocalDataSource.getLoginState()) {
                        // Customer service opens through QywkAppUtil.toZhiChi only for logged-in
                        // users.
                        QywkAppUtil.toZhiChi(HomeColumnDetailsActivity.this);
                    } else {
                        ARouterUtil.goActivity("/login/guide");
                    }
                });

    }


    /**
     * 关注
     */
    final void addAttention() {
        // Sends the follow request. The classroom owner goes as qywkUserId and the current user as
        // followerQywkUserId, together with the classroom and brand ids.
        Map<String, Object> map = new HashMap<>();

        map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
        map.put("qywkUserId", columnDetailData.getQywkUserId());    //课室拥有者
        map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
        map.put("qywkUserCollegeRoomId", columnDetailData.getQywkUserCollegeRoomId());    //课室id
        map.put("followerQywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());    //发起关注者（关注方）
        String params = JSON.toJSONString(map);

        mRequest.requestWithDialog(ServiceInject.homeService.addAttention(FormUtil.transitionRequest(params)), new OnResponseErrorListener<String>() {
            @Override
            public void onResponse(String data) {

                // On success, isFoucs becomes "1" and the label 已关注, so the next tap offers
                // cancel.
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.showShort("关注成功");
                isFoucs = "1";
                mBtnFoucs.setText("已关注");
            }

            @Override
            public void onError(int code, String msg) {
                // On failure, the state is reset to not following, matching the label to the value
                // the click handler will test.
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.showShort("关注失败，请稍后再试！");
                isFoucs = "0";
                mBtnFoucs.setText("关注");
            }
        }, false);
    }

    /**
     * 取消关注
     */
    final void cancelAttention() {
        // Mirror of addAttention with the same parameters, sent to the cancel endpoint.
        Map<String, Object> map = new HashMap<>();

        map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
        map.put("qywkUserId", columnDetailData.getQywkUserId());    //课室拥有者
        map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
        map.put("qywkUserCollegeRoomId", columnDetailData.getQywkUserCollegeRoomId());    //课室id
        map.put("followerQywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());    //发起关注者（关注方）
        String params = JSON.toJSONString(map);

        mRequest.requestWithDialog(ServiceInject.homeService.cancelAttention(FormUtil.transitionRequest(params)), new OnResponseErrorListener<String>() {
            @Override
            public void onResponse(String data) {
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.showShort("取消关注成功！");
                // On success, isFoucs becomes "0" and the label 关注.
                isFoucs = "0";
                mBtnFoucs.setText("关注");
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.showShort("取消关注失败，请稍后再试！");
                // On failure, the state stays as following, so the button again offers cancel.
                isFoucs = "1";
                mBtnFoucs.setText("已关注");
            }
        }, false);
    }

    /**
     * Pager adapter over the title and fragment lists built in toShowTwoItem. Each instance gets
     * its own range of item ids.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {

        private ArrayList<String> tab_title_list = new ArrayList<>();

        private ArrayList<Fragment> fragment_list = new ArrayList<>();

        private final long idBase;

        public TabPagerAdapter(FragmentManager fm, ArrayList<String> tab_title_list, ArrayList<Fragment> fragment_list) {
            super(fm);
            this.tab_title_list = tab_title_list;
            this.fragment_list = fragment_list;
            // Claims the next block of ids. For example, the first adapter with two fragments gets
            // ids 0 and 1 and moves the counter to 2, and the next adapter gets 2 and 3.
            idBase = tabPagerIdBase;
            tabPagerIdBase += fragment_list.size();
        }

        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter looks up existing fragments by this id. Offsetting it by idBase
            // keeps a rebuilt adapter from being handed the previous adapter's fragments.
            return idBase + position;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the fragment already created in toShowTwoItem instead of creating one per
            // call.
            return fragment_list.get(position);
        }

        @Override
        public int getCount() {
            return fragment_list.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tab_title_list.get(position);
        }
    }


}
