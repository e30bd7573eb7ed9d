/*
 * Shows a live column's detail page. The collapsing header holds the cover image, title, price,
 * lesson count, popularity, and the owner's avatar, name, badge and follow count, and a two-tab
 * pager sits below it. start() reads the "columnId" extra, binds the views and wires the
 * listeners. onResume() then requests the detail each time the page becomes visible. The first
 * successful response builds the tabs and fragments; every response is stored in columnDetailData
 * and refills the header. The settings and share buttons read columnDetailData and do nothing
 * until a response has arrived.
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.jakewharton.rxbinding2.view.RxView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.lorvora.data_lib.bean.home.HomeColumnDetailBean;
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
import com.lorvora.module_personal.R;
import com.lorvora.module_personal.fragment.LiveColumnToCurriculumListFragment;
import com.lorvora.module_personal.fragment.LiveColumnToShowPageFragment;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 直播专栏详情页
 */

public class LiveColumnDetailActivity extends BaseActivity {

    private AppBarLayout mAppBar;
    private CollapsingToolbarLayout mToolbarLayout;
    private LinearLayout mLineTop;
    private ImageView mIvTitlePage;
    private SpecialCharactersTextView mStvTitle;
    private TextView mTvSubTitle;
    private TextView mTvPrice;
    private TextView mTvClassNum;
    private TextView mTvPopularity;
    private RelativeLayout mRlHeadImg;
    private CircleImageView mIvHeadImg;
    private ImageView mIvVerified;
    private TextView mTvName;
    private TextView mTvFocus;
    private Toolbar mToolbar;
    private ImageView mIvBack;
    private TextView mTvTopTitle;
    private LinearLayout mLineThing;
    private ImageView mIvShare;
    private ImageView mIvSetting;
    private TabLayout mTabLayout;
    private NestedScrollView mNestedScrollView;
    private ViewPager mVpDetail;
    /**
     * Last collapse state seen by the offset listener; it starts null, so the first offset event
     * always sets it and applies the matching title visibility.
     */
    private CollapsingToolbarLayoutState state;
    /**
     * Parallel lists: the title at index i labels the fragment at index i. Both are filled only by
     * toShowTwoItem() and handed by reference to TabPagerAdapter.
     */
    private ArrayList<String> tab_title_list = new ArrayList<>();
    private ArrayList<Fragment> fragment_list = new ArrayList<>();
    /**
     * Column id from the launching intent; sent as "id" in the detail request and placed in the
     * share link.
     */
    String columnId;
    /**
     * Stays true until the first successful response has built the tabs, so later onResume
     * refreshes don't add tabs and fragments again.
     */
    private boolean isFrist = true;
    /**
     * Most recent response; null until a request succeeds, which is why the click handlers check
     * it before use.
     */
    HomeColumnDetailBean columnDetailData;

    @Override
    public int getLayoutId() {
        return R.layout.activity_live_column_detail;
    }

    @Override
    protected void setStatusColor() {
        StatusColorUtil.transparentStatus(this);
    }

    /**
     * initView() must run before setListening(), because the listeners subscribe to the view
     * fields it looks up.
     */
    @Override
    public void start() {
        columnId = getIntent().getStringExtra("columnId");
        initView();
        setListening();
    }

    /**
     * Reloads on every resume, including the first display, so changes made on the edit screen
     * appear when the user returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getColumnDetail();
    }

    /**
     * Binds every view field; any listener or response handler that touches these fields depends
     * on this having run first.
     */
    private void initView() {
        mAppBar = (AppBarLayout) findViewById(R.id.app_bar);
        mToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        mLineTop = (LinearLayout) findViewById(R.id.line_top);
        mIvTitlePage = (ImageView) findViewById(R.id.iv_title_page);
        mStvTitle = (SpecialCharactersTextView) findViewById(R.id.stv_title);
        mTvSubTitle = (TextView) findViewById(R.id.tv_sub_title);
        mTvPrice = (TextView) findViewById(R.id.tv_price);
        mTvClassNum = (TextView) findViewById(R.id.tv_class_num);
        mTvPopularity = (TextView) findViewById(R.id.tv_popularity);
        mRlHeadImg = (RelativeLayout) findViewById(R.id.rl_head_img);
        mIvHeadImg = (CircleImageView) findViewById(R.id.iv_head_img);
        mIvVerified = (ImageView) findViewById(R.id.iv_verified);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvFocus = (TextView) findViewById(R.id.tv_focus);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTopTitle = (TextView) findViewById(R.id.tv_top_title);
        mLineThing = (LinearLayout) findViewById(R.id.line_thing);
        mIvShare = (ImageView) findViewById(R.id.iv_share);
        mIvSetting = (ImageView) findViewById(R.id.iv_setting);
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mNestedScrollView = (NestedScrollView) findViewById(R.id.nested_scroll_view);
        mVpDetail = (ViewPager) findViewById(R.id.vp_detail);
    }

    /**
     * 获取专栏详情
     */
    private void getColumnDetail() {
        // The request runs only when the network check returns true; otherwise nothing is loaded
        // and no loading dialog is opened.
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            showLoadingDialog();
            Map<String, Object> paramMap = new HashMap<>();
            // Logged-in users send their user id twice, as userId and as qywkUserId, plus tokenId;
            // guests send only the tourist id as userId.
            if (TasksLocalDataSource.getLoginState()) {
                paramMap.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                paramMap.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
                paramMap.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            } else {
                paramMap.put("userId", TasksLocalDataSource.getTouritId());
            }
            paramMap.put("id", columnId);
            // The parameter map is serialized to JSON and converted by FormUtil.transitionRequest
            // before it is handed to the service call.
            String json = JSON.toJSONString(paramMap);
            mRequest.requestWithDialog(ServiceInject.homeService.homeColumnDetailData(FormUtil.transitionRequest(json)),
                    new OnResponseErrorListener<HomeColumnDetailBean>() {

                        @Override
                        public void onResponse(HomeColumnDetailBean homeColumnDetailBean) {
                            // Closes the dialog opened before the request; onError closes it too,
                            // so it is dismissed on either outcome.
                            closeLoadingDialog();
                            columnDetailData = homeColumnDetailBean;
                            // The fragments receive the bean only on the first response; later
                            // refreshes update the header views below but do not pass the new bean
                            // to the pager.
                            if (isFrist) {
                                //构建Tab和引入两个fragment
                                toShowTwoItem();
                                isFrist = false;
                            }
                            //专栏头图
                            RequestOptions requestOptions = new RequestOptions().error(R.drawable.bg_qywk);
                            // The image path is appended to the stored image domain, and bg_qywk
                            // is shown if the load fails.
                            Glide.with(LiveColumnDetailActivity.this).
                                    load(TasksLocalDataSource.getImageDomain() + homeColumnDetailBean.getHeadImage())
                                    .apply(requestOptions).into(mIvTitlePage);

                            //验证标签
                            if (TextUtils.isEmpty(homeColumnDetailBean.getGrade())) {
                                mIvVerified.setVisibility(View.GONE);
                            } else {
                                if ("0".equals(homeColumnDetailBean.getGrade())) {
                                    mIvVerified.setVisibility(View.GONE);
                                } else if ("1".equals(homeColumnDetailBean.getGrade())) {
                                    mIvVerified.setVisibility(View.VISIBLE);
                                    mIvVerified.setBackgroundResource(R.drawable.ic_personal_certification);
                                } else if ("2".equals(homeColumnDetailBean.getGrade())) {
                                    mIvVerified.setVisibility(View.VISIBLE);
                                    mIvVerified.setBackgroundResource(R.drawable.ic_company_certification);
                                }
                            }

                            // "0" shows 免费. "1" shows the price in large text followed by a small
                            // orange 微币, e.g. price "99" renders as 99微币. Other values leave the
                            // price text unchanged.
                            if (homeColumnDetailBean.getIsfree().equals("0")) {
                                mTvPrice.setText("免费");
                            } else if (homeColumnDetailBean.getIsfree().equals("1")) {
                                mTvPrice.setText(Html.fromHtml("<big>" + homeColumnDetailBean.getPrice() + "</big>" +
                                        "<font color='#FF6100'><small>微币</small></font>"));
                            }
                            // An empty title keeps whatever both title views already show instead
                            // of blanking them.
                            if (!TextUtils.isEmpty(homeColumnDetailBean.getTitle())) {
                                mStvTitle.setText(homeColumnDetailBean.getTitle());
                                mTvTopTitle.setText(homeColumnDetailBean.getTitle());
                            }

                            if (TextUtils.isEmpty(homeColumnDetailBean.getSubhead())) {
                                mTvSubTitle.setVisibility(View.GONE);
                            } else {
                                mTvSubTitle.setVisibility(View.VISIBLE);
                                mTvSubTitle.setText(homeColumnDetailBean.getSubhead());
                            }
                            // A count of "0" shows 暂无课程, and any other value is shown with 期, e.g.
                            // "12" gives 12期. An empty learner count shows 0人气; otherwise
                            // getAboutNum formats it before 人气.
                            if ("0".equals(homeColumnDetailBean.getCurriculumNum())) {
                                if (TextUtils.isEmpty(homeColumnDetailBean.getLearnUserCount())) {
                                    mTvClassNum.setText("暂无课程");
                                    mTvPopularity.setText("0人气");
                                } else {
                                    mTvClassNum.setText("暂无课程");
                                    mTvPopularity.setText(QywkAppUtil.getAboutNum(homeColumnDetailBean.getLearnUserCount()) + "人气");
                                }
                            } else {
                                if (TextUtils.isEmpty(homeColumnDetailBean.getLearnUserCount())) {
                                    mTvClassNum.setText(homeColumnDetailBean.getCurriculumNum() + "期");
                                    mTvPopularity.setText("0人气");
                                } else {
                                    mTvClassNum.setText(homeColumnDetailBean.getCurriculumNum() + "期");
                                    mTvPopularity.setText(QywkAppUtil.getAboutNum(homeColumnDetailBean.getLearnUserCount()) + "人气");
                                }
                            }

                            // Avatar is center-cropped and falls back to the default head image if
                            // loading fails.
                            RequestOptions headOption = new RequestOptions().centerCrop().error(R.drawable.ic_app_head_image);
                            Glide.with(LiveColumnDetailActivity.this).load(TasksLocalDataSource.getImageDomain() + homeColumnDetailBean.getCollegeRoomHeadImage())
                                    .apply(headOption).into(mIvHeadImg);
                            if (TextUtils.isEmpty(homeColumnDetailBean.getCollegeRoomName())) {
                                mTvName.setText("");
                            } else {
                                // A purely numeric name longer than 7 characters is masked: its
                                // first 3 characters, then ****, then everything from index 7. For
                                // example "12345678901" becomes 123****8901. Shorter or
                                // non-numeric names are shown as they are.
                                if (QywkAppUtil.isNumeric(homeColumnDetailBean.getCollegeRoomName()) && homeColumnDetailBean.getCollegeRoomName().length() > 7) {
                                    String phoneMumber = homeColumnDetailBean.getCollegeRoomName();
                                    String strFront = phoneMumber.substring(0, 3);
                                    String strBottom = phoneMumber.substring(7, phoneMumber.length());
                                    mTvName.setText(strFront + "****" + strBottom);
                                } else {
                                    mTvName.setText(homeColumnDetailBean.getCollegeRoomName());
                                }
                            }

                            // An empty follow count shows 关注 0; otherwise the count is formatted
                            // by getAboutNum.
                            if (TextUtils.isEmpty(homeColumnDetailBean.getAttentionCount())) {
                                mTvFocus.setText("关注 " + "0");
                            } else {
                                mTvFocus.setText("关注 " + QywkAppUtil.getAboutNum(homeColumnDetailBean.getAttentionCount()));
                            }
                        }

                        // On failure only the dialog is closed; the header keeps the values from
                        // any earlier response.
                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            closeLoadingDialog();
                        }
                    }, false);
        }
    }

    /**
     * 构建Tab头部和引入两个ViewPager的fragment
     */
    private void toShowTwoItem() {
        // Titles, tabs and fragments are added in the same order, so index 0 is 详情 and index 1 is
        // 目录. Running this twice would duplicate them, hence the isFrist guard.
        tab_title_list.add("详情");
        tab_title_list.add("目录");
        mTabLayout.addTab(mTabLayout.newTab().setText(tab_title_list.get(0)));
        mTabLayout.addTab(mTabLayout.newTab().setText(tab_title_list.get(1)));
        // Both fragments are created from columnDetailData, which the caller sets just before
        // calling this method.
        fragment_list.add(LiveColumnToShowPageFragment.newInstance(columnDetailData));
        fragment_list.add(LiveColumnToCurriculumListFragment.newInstance(columnDetailData));
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(),
                tab_title_list, fragment_list);
        mVpDetail.setAdapter(pagerAdapter);
        // Links tab selection to page swipes, and the tab labels come from the adapter's
        // getPageTitle.
        mTabLayout.setupWithViewPager(mVpDetail);
        mTabLayout.setTabsFromPagerAdapter(pagerAdapter);
        // Selects index 1 on both the tabs and the pager, so the page opens on the 目录 list rather
        // than 详情.
        mTabLayout.getTabAt(1).select();
        mVpDetail.setCurrentItem(1);
    }

    @SuppressLint("CheckResult")
    private void setListening() {
        /**
         * 监听滑动变化
         */
        mAppBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Offset 0 means fully expanded. An absolute offset at or beyond the total scroll
                // range means fully collapsed; anything between is intermediate. For example, with
                // a range of 300, -300 collapses, while -150 is intermediate. The state check
                // makes each branch act only on a change.
                if (verticalOffset == 0) {
                    if (state != CollapsingToolbarLayoutState.EXPANDED) {
                        state = CollapsingToolbarLayoutState.EXPANDED;//修改状态标记为展开
                        mTvTopTitle.setVisibility(View.GONE);
                    }
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    if (state != CollapsingToolbarLayoutState.COLLAPSED) {
                        // The top toolbar title is visible only while fully collapsed, when the
                        // large header title has scrolled away.
                        mTvTopTitle.setVisibility(View.VISIBLE);
                        state = CollapsingToolbarLayoutState.COLLAPSED;//修改状态标记为折叠
                    }
                } else {
                    if (state != CollapsingToolbarLayoutState.INTERNEDIATE) {
                        // Leaving the collapsed state hides the toolbar title again; coming from
                        // expanded it is already hidden.
                        if (state == CollapsingToolbarLayoutState.COLLAPSED) {
                            mTvTopTitle.setVisibility(View.GONE);
                        }
                        state = CollapsingToolbarLayoutState.INTERNEDIATE;//修改状态标记为中间
                    }
                }
            }
        });


        // throttleFirst passes the first click and drops further clicks within one second, so
        // rapid taps don't repeat the action.
        RxView.clicks(mIvBack).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                finish();
            }
        });

        RxView.clicks(mIvSetting).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Opens the edit screen with the whole response bean as the "columnData" extra,
                // once a response has arrived.
                if (columnDetailData != null) {
                    Intent intent = new Intent(LiveColumnDetailActivity.this, EditColumnActivity.class);
                    intent.putExtra("columnData",columnDetailData);
                    startActivity(intent);
                }
            }
        });

        RxView.clicks(mIvBack).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                finish();
            }
        });

        RxView.clicks(mIvShare).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (columnDetailData != null) {
                    String shareMemberUrl;
                    if (TasksLocalDataSource.getLoginState()) {
                        // The link is the share base URL plus "column_details?id=" and the column
                        // id, then introducerId set to the logged-in user's id, or 0 for guests.
                        shareMemberUrl = ConstantUrl.getShareUrl() + "column_details?id=" + columnId + "&introducerId=" + TasksLocalDataSource.getPersonalInfo().getUser().getId();
                    } else {
                        shareMemberUrl = ConstantUrl.getShareUrl() + "column_details?id=" + columnId + "&introducerId=0";
                    }
                    // The bottom share dialog is built from the shared library layout; each option
                    // below shares or navigates, then dismisses the dialog.
                    View shareDialogView = LayoutInflater.from(LiveColumnDetailActivity.this).inflate(com.lorvora.lib.R.layout.dialog_bottom_share, null);
                    final ButtomDialogView buttomDialogView = new ButtomDialogView(LiveColumnDetailActivity.this, shareDialogView, true);

                    shareDialogView.findViewById(com.lorvora.lib.R.id.line_wechat).setOnClickListener(v -> {
                        // Shares a web card with the column title, the fixed text 点击查看详情 and the
                        // cover image URL, using bg_qywk as the fallback image resource.
                        UMShareUtil.shareCustomizeWeb(LiveColumnDetailActivity.this, SHARE_MEDIA.WEIXIN,
                                shareMemberUrl, columnDetailData.getTitle(),
                                "点击查看详情", TasksLocalDataSource.getImageDomain() + columnDetailData.getHeadImage(), R.drawable.bg_qywk);
                        buttomDialogView.dismiss();
                    });
                    shareDialogView.findViewById(R.id.line_wxcircle).setOnClickListener(v -> {
                        // Same web card as the WeChat option, sent to the WeChat moments target
                        // instead.
                        UMShareUtil.shareCustomizeWeb(LiveColumnDetailActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE,
                                shareMemberUrl, columnDetailData.getTitle(),
                                "点击查看详情", TasksLocalDataSource.getImageDomain() + columnDetailData.getHeadImage(), R.drawable.bg_qywk);
                        buttomDialogView.dismiss();
                    });
                    shareDialogView.findViewById(R.id.line_poster).setOnClickListener(v -> {
                        // Routes to the invitation card screen with price, invite reward, column
                        // id and type "0" in a bundle. The reward is converted to a string by
                        // appending "".
                        Bundle bundle = new Bundle();
                        bundle.putString("price", columnDetailData.getPrice());
                        bundle.putString("inviteRewards", columnDetailData.getInviteRewards() + "");
                        bundle.putString("id", columnDetailData.getId());
                        bundle.putString("type","0");
                        ARouterUtil.goActivity("/home/invitation_card", bundle);
                        buttomDialogView.dismiss();
                    });
                    // Cancel only closes the dialog.
                    shareDialogView.findViewById(R.id.line_cancel).setOnClickListener(v -> buttomDialogView.dismiss());
                    buttomDialogView.show();
                }
            }
        });
    }

    /**
     * Pager adapter that serves fragments and tab titles by index from the lists it is given.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> fragment_list;
        private ArrayList<String> tab_title_list;

        public TabPagerAdapter(FragmentManager fm, ArrayList<String> tab_title_list, ArrayList<Fragment> fragment_list) {
            super(fm);
            this.tab_title_list = tab_title_list;
            this.fragment_list = fragment_list;
        }

        @Override
        public Fragment getItem(int position) {
            return fragment_list.get(position);
        }

        @Override
        public int getCount() {
            // The page count comes from the fragment list, so the title list must hold at least as
            // many entries for getPageTitle to stay in range.
            return fragment_list.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tab_title_list.get(position);
        }
    }
}
