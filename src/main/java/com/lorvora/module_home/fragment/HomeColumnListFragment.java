/*
 * Builds one channel tab of a home screen: a banner carousel, "daily listen" and "daily new"
 * cards, a live-course card, a ticket promo and a paged list of columns inside a NestedScrollView.
 * start() binds views, creates the list adapter and fires the first page request, wires click
 * navigation, and sends the recommendation and ticket requests. The column list pages through
 * mPageBean: the scroll listener advances the page near the bottom, requestList sends the current
 * page, and isLoading and countPage gate further paging. Pull-to-refresh resets to page 1 and
 * reloads the list and live card, and onHiddenChanged reloads only the live card.
 */
package com.lorvora.module_home.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jakewharton.rxbinding2.view.RxView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;
import com.lorvora.data_lib.bean.PageSizeBean;
import com.lorvora.data_lib.bean.app.CollegeIndexDataListBean;
import com.lorvora.data_lib.bean.app.CollegeIndexTuiJianBean;
import com.lorvora.data_lib.bean.ticket.TicketHomeBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.data_lib.widget.GlideImageRoundLoader;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseFragment;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.ARouterUtil;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.ImageLoaderUtil;
import com.lorvora.lib.utils.NoDoubleClickUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.lib.utils.StringUtils1;
import com.lorvora.lib.widget.FullyGridLayoutManager;
import com.lorvora.module_home.R;
import com.lorvora.module_home.activity.EverydayLessonActivity;
import com.lorvora.module_home.activity.EverydayNewActivity;
import com.lorvora.module_home.activity.FreeSelectionActivity;
import com.lorvora.module_home.activity.GettingStartedActivity;
import com.lorvora.module_home.activity.HomeCurriculumDetailsActivity;
import com.lorvora.module_home.activity.HomeLiveCurriculumDetailsActivity;
import com.lorvora.module_home.activity.MasterBoutiqueActivity;
import com.lorvora.module_home.activity.mactivity.GeneralWebPageActivity;
import com.lorvora.module_home.activity.rank.YYListActivity;
import com.lorvora.module_home.adapter.HomeColumnListAdapter;
import com.lorvora.module_home.fragment.featured.CollegeHomeFeaturedActivity;
import com.lorvora.module_home.fragment.mactivity.CollegeHomeEventActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Create instances through newInstance, because requestList reads the "channelId" argument
 * straight from getArguments() on every request.
 */
public class HomeColumnListFragment extends BaseFragment {
    private Banner mBanner;
    private LinearLayout mLineFeatured;
    private ImageView mIvClassificationWs, mIvGrandmaster, mIvFreeWs, mIvGettingStarted;
    /**
     * Static, so all instances of this fragment share it. It is replaced wholesale by each
     * recommendation response, and the banner click listener indexes it by position, so it must
     * keep the same order as the image URL list built from it in setBanner.
     */
    private static List<CollegeIndexTuiJianBean.SlideShowBean.ListBeanX> bannerList = new ArrayList<>();
    private LinearLayout mLineActivity, mLlEveryday, mLlNew, mLlAllActivity, mLineFree, mLineNoData,
            mLlNewContent, mLlEverydayContent;
    private RecyclerView mRvList;
    private FullyGridLayoutManager fullyGridLayoutManager;
    /**
     * True from the moment requestList sends a request until a response or error for the
     * still-current page arrives. The scroll listener will not request another page while it is
     * set. requestList returns before setting it when there is no network.
     */
    private boolean isLoading = false;
    private TextView tvNewTime, tvNewLook;
    /**
     * Total page count from the last list response. A value of -1 means no response has arrived
     * yet, and the scroll listener does no paging until the first response replaces it.
     */
    private int countPage = -1;
    /**
     * Holds the current page number and page size for requestList. It is created first in start()
     * because setAdapter already calls requestList.
     */
    private PageSizeBean mPageBean;
    private TextView mTvMoreEveryday, mTvMoreNewLook, tvDescTitleEveryday, tvTitleEveryday, tvLookMoreEveryday;
    private NestedScrollView mScroll;
    private SmartRefreshLayout mSrRefersh;
    /**
     * Static copy of the last recommendation payload. The two daily-content click handlers read it
     * at click time rather than capturing a response.
     */
    private static CollegeIndexTuiJianBean collegeIndexTuiJianBean;
    private HomeColumnListAdapter homeColumnListAdapter;
    private TextView tvComment, tvDescEveryday, tvListenerEveryday, tvTitleNew, tvDescNew, tvName, tv_author, tv_start_time, tv_living;
    private String homeTopBgUrl;
    private ImageView ivCoverEveryday, ivCoverNew, ivYyxy;
    private LinearLayout ll_living;
    private View mVEveryday, mVNew;
    private LinearLayout mLineRank, mLlTicket;
    private ImageView mIvTicket;
    private boolean isVisibility = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_column_list;
    }

    @Override
    public void start() {
        mPageBean = new PageSizeBean();
        initView(mView);
        setAdapter();
        setListener();
        getBannerData();
        initTicketHome();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The channelId is kept as a string argument. requestList treats "-1" as first-page mode and
     * sends any other value as the second-category id.
     */
    public static HomeColumnListFragment newInstance(String channelId) {
        HomeColumnListFragment homeListFragment = new HomeColumnListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("channelId", channelId);
        homeListFragment.setArguments(bundle);
        return homeListFragment;
    }

    /**
     * Binds every view from the inflated layout. mTvMoreEveryday and tvLookMoreEveryday come from
     * the same id, as do mTvMoreNewLook and tvNewLook, so each pair refers to one view.
     */
    private void initView(View view) {
        mScroll = view.findViewById(R.id.scroll);
        mSrRefersh = view.findViewById(R.id.sr_refersh);
        mBanner = view.findViewById(R.id.banner);
        mLlAllActivity = view.findViewById(R.id.ll_activity);
        mLineFree = view.findViewById(R.id.line_free);
        mLineFeatured = view.findViewById(R.id.line_featured);
        mLineActivity = view.findViewById(R.id.line_activity);
        mLineRank = view.findViewById(R.id.line_rank);
        mLlEveryday = view.findViewById(R.id.ll_everyday);
        mLlNew = view.findViewById(R.id.ll_new);
        mLlNewContent = view.findViewById(R.id.ll_content);
        mLlEverydayContent = view.findViewById(R.id.ll_everyday_content);
        mVEveryday = view.findViewById(R.id.view_everyday);
        mVNew = view.findViewById(R.id.view_new);
        mRvList = view.findViewById(R.id.rv_list);
        mLineNoData = view.findViewById(R.id.line_no_data);
        mTvMoreEveryday = view.findViewById(R.id.tv_look_more_everyday);
        mTvMoreNewLook = view.findViewById(R.id.tv_new_look);
        tvDescTitleEveryday = view.findViewById(R.id.tv_desc_title_everyday);
        tvLookMoreEveryday = view.findViewById(R.id.tv_look_more_everyday);
        ivCoverEveryday = view.findViewById(R.id.iv_cover_everyday);
        tvTitleEveryday = view.findViewById(R.id.tv_title_everyday);
        tvDescEveryday = view.findViewById(R.id.tv_desc_everyday);
        tvListenerEveryday = view.findViewById(R.id.tv_listener_everyday);

        tvNewTime = view.findViewById(R.id.tv_new_time);
        tvNewLook = view.findViewById(R.id.tv_new_look);
        ivCoverNew = view.findViewById(R.id.iv_cover_new);
        tvTitleNew = view.findViewById(R.id.tv_title_new);
        tvDescNew = view.findViewById(R.id.tv_desc_new);
        tvComment = view.findViewById(R.id.tv_comment);
        tvName = view.findViewById(R.id.tvName);
        tv_author = view.findViewById(R.id.tv_author);
        tv_start_time = view.findViewById(R.id.tv_start_time);
        ivYyxy = view.findViewById(R.id.ivYyxy);
        ll_living = view.findViewById(R.id.ll_living);
        tv_living = view.findViewById(R.id.tv_living);
        mIvGettingStarted = view.findViewById(R.id.iv_getting_started);
        mIvClassificationWs = view.findViewById(R.id.iv_classification_ws);
        mIvGrandmaster = view.findViewById(R.id.iv_grandmaster);
        mIvFreeWs = view.findViewById(R.id.iv_free_ws);
        mLlTicket = view.findViewById(R.id.ll_ticket);
        mIvTicket = view.findViewById(R.id.iv_ticket);
    }

    /**
     * 设置每日一听的数据
     */
    private void setEverydayText(CollegeIndexTuiJianBean data) {
        // Only the first daily item is shown. getBannerData calls this only after checking that
        // the list is non-empty, so get(0) has an element. The "" + concatenation turns each value
        // into a String for setText.
        tvTitleEveryday.setText("" + data.getDailyCurr().getList().get(0).getCurriculumName());
        tvDescEveryday.setText("" + data.getDailyCurr().getList().get(0).getDescription());
        ImageLoaderUtil.displayGoods(ivCoverEveryday, data.getDailyCurr().getList().get(0).getHeadImage());
    }

    /**
     * 设置每日上新的数据
     */
    private void setNewText(CollegeIndexTuiJianBean data) {
        // createTime is in seconds, so it is multiplied by 1000L to get the milliseconds
        // millis2String expects (86,400 becomes 86,400,000). The long literal keeps the product in
        // long arithmetic, and the result is formatted as yyyy-MM-dd.
        tvNewTime.setText(TimeUtils.millis2String(data.getDailyNows().getList().get(0).getCreateTime() * 1000L, new SimpleDateFormat("yyyy-MM-dd")));
        tvTitleNew.setText("" + data.getDailyNows().getList().get(0).getCurriculumName());
        tvDescNew.setText("" + data.getDailyNows().getList().get(0).getDescription());
        ImageLoaderUtil.displayGoods(ivCoverNew, data.getDailyNows().getList().get(0).getHeadImage());
    }

    /**
     * 设置banner
     */
    private void setBanner() {
        ViewGroup.LayoutParams layoutParams = mBanner.getLayoutParams();
        // The height comes from the screen width for a 2.5:1 carousel. For example, a 1080 px wide
        // screen gives (int)(1080 / 2.5) = 432 px.
        layoutParams.height = (int) (((double) ScreenUtils.getScreenWidth()) / 2.5);
        mBanner.setLayoutParams(layoutParams);
        // The carousel advances automatically every 4000 ms.
        mBanner.setDelayTime(4000);
        //设置图片加载器
        List<String> list = new ArrayList<>();
        // Each image URL is the image domain prefix plus the entry's relative head image path,
        // built in bannerList order so that a click position maps back to the same bean.
        for (int i = 0; i < bannerList.size(); i++) {
            list.add(TasksLocalDataSource.getImageDomain() + bannerList.get(i).getHeadImage());
        }
        mBanner.setImages(list)
                .setImageLoader(new GlideImageRoundLoader())
                .setOnBannerListener(position -> {
                    // Type 2 opens the in-app web page with the entry's url and title, type 1
                    // routes to column detail with the column id, and type 0 routes to curriculum
                    // detail with the curriculum id. Any other type does nothing on click.
                    if (2 == bannerList.get(position).getType()) {
                        Intent intent = new Intent(getActivity(), GeneralWebPageActivity.class);
                        intent.putExtra("webUrl", bannerList.get(position).getUrl());
                        intent.putExtra("webTitle", bannerList.get(position).getTitle());
                        startActivity(intent);
                    } else if (1 == bannerList.get(position).getType()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("columnId", "" + bannerList.get(position).getQywkColumnId());
                        ARouterUtil.goActivity("/home/column_detail_activity", bundle);
                    } else if (bannerList.get(position).getType() == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("curriculumId", "" + bannerList.get(position).getQywkCurriculumId());
                        ARouterUtil.goActivity("/home/curriculum_detail_activity", bundle);
                    }
                }).start();
    }

    /**
     * CheckResult is suppressed because the Disposables returned by the RxView subscribe calls
     * below are not kept.
     */
    @SuppressLint("CheckResult")
    private void setListener() {
        //下拉刷新,上拉加载
        mSrRefersh.setOnRefreshListener(smartRefreshLayout -> {
            mPageBean.setCurrPage(1);
            requestList();
            getLiveData();
            mSrRefersh.finishRefresh();
        });
        // The library's load-more footer is turned off, and paging is driven by the scroll
        // listener below instead. The remaining footer flags only affect how that disabled footer
        // would behave.
        mSrRefersh.setEnableLoadmore(false);
        mSrRefersh.setEnableAutoLoadmore(true);
        mSrRefersh.setEnableFooterTranslationContent(true);
        mSrRefersh.setEnableLoadmoreWhenContentNotFull(true);
        mSrRefersh.setEnableNestedScroll(true);
        mSrRefersh.setEnableFooterFollowWhenLoadFinished(true);
        mScroll.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (view, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            LogUtils.d("height----->" + scrollY + "------" + view.getChildAt(0).getMeasuredHeight() + "-------" + view.getMeasuredHeight());
            // The child height minus the viewport height is the largest possible scrollY, so this
            // fires within 800 px of the bottom. For example, content 5000 and viewport 2000 give
            // a maximum of 3000, so loading starts once scrollY reaches 2200.
            if (scrollY >= view.getChildAt(0).getMeasuredHeight() - view.getMeasuredHeight() - 800) {
                if (!isLoading) {
                    if (countPage != -1) {
                        // The next page is requested only when the server's page count has arrived
                        // and hasMore accepts it. The network check shows the error_network
                        // message when offline.
                        if (mPageBean.hasMore(countPage) && QywkAppUtil.isNetworkAvailableMsg(getActivity(), R.string.error_network)) {
                            // The page is advanced before requestList so that the request carries
                            // the new number. requestList's onError steps it back if that page
                            // fails.
                            mPageBean.nextPage();
                            requestList();
                        }
                    }
                }
            }
        });
        // throttleFirst lets the first click through and ignores further clicks on the same view
        // for one second, so one activity opens per burst of taps.
        RxView.clicks(mIvGettingStarted).throttleFirst(1, TimeUnit.SECONDS).subscribe(
                o -> {
                    startActivity(new Intent(getActivity(), GettingStartedActivity.class));
                }
        );
        // The classification entry opens the same activity as the getting-started entry.
        RxView.clicks(mIvClassificationWs).throttleFirst(1, TimeUnit.SECONDS).subscribe(
                o -> {
                    startActivity(new Intent(getActivity(), GettingStartedActivity.class));
                }
        );
        RxView.clicks(mIvGrandmaster).throttleFirst(1, TimeUnit.SECONDS).subscribe(
                o -> {
                    startActivity(new Intent(getActivity(), MasterBoutiqueActivity.class));
                }
        );
        RxView.clicks(mIvFreeWs).throttleFirst(1, TimeUnit.SECONDS).subscribe(
                o -> {
                    startActivity(new Intent(getActivity(), FreeSelectionActivity.class));
                }
        );

        RxView.clicks(mLineActivity).throttleFirst(1, TimeUnit.SECONDS).subscribe(
                o -> {
                    startActivity(new Intent(getActivity(), CollegeHomeEventActivity.class));
                }
        );

        RxView.clicks(mLineFeatured).throttleFirst(1, TimeUnit.SECONDS).subscribe(
                o -> {
                    startActivity(new Intent(getActivity(), CollegeHomeFeaturedActivity.class));
                }
        );

        RxView.clicks(mLineFree).throttleFirst(1, TimeUnit.SECONDS).subscribe(
                o -> {
                    // This entry navigates by route path through ARouterUtil instead of an
                    // explicit activity class.
                    ARouterUtil.goActivity("/vip/qywkvip");
                }
        );

        RxView.clicks(mLineRank).throttleFirst(1, TimeUnit.SECONDS).subscribe(
                o -> {
                    startActivity(new Intent(getActivity(), YYListActivity.class));
                }
        );

        // These text and row clicks use NoDoubleClickUtil instead of an Rx throttle. The time
        // window depends on that utility.
        mTvMoreEveryday.setOnClickListener(view -> {
            if (!NoDoubleClickUtil.isDoubleClick()) {
                startActivity(new Intent(getActivity(), EverydayLessonActivity.class));
            }
        });

        mTvMoreNewLook.setOnClickListener(view -> {
            if (!NoDoubleClickUtil.isDoubleClick()) {
                startActivity(new Intent(getActivity(), EverydayNewActivity.class));
            }
        });
        mLlEverydayContent.setOnClickListener(view -> {
            if (!NoDoubleClickUtil.isDoubleClick()) {
                Intent intent = new Intent(getActivity(), HomeCurriculumDetailsActivity.class);
                // Reads the static payload at click time. This row sits inside the daily section,
                // which getBannerData shows only when the list has items, so get(0) exists once
                // that section is visible.
                intent.putExtra("curriculumId", "" + collegeIndexTuiJianBean.getDailyCurr().getList().get(0).getQywkCurriculumId());
                startActivity(intent);
            }
        });

        // Same as the daily-listen row, but for the first "daily new" item.
        mLlNewContent.setOnClickListener(view -> {
            if (!NoDoubleClickUtil.isDoubleClick()) {
                Intent intent = new Intent(getActivity(), HomeCurriculumDetailsActivity.class);
                intent.putExtra("curriculumId", "" + collegeIndexTuiJianBean.getDailyNows().getList().get(0).getQywkCurriculumId());
                startActivity(intent);
            }
        });
    }

    /**
     * 设置适配器，请求数据等
     */
    private void setAdapter() {
        // A single-column vertical layout. Nested scrolling is disabled so the outer
        // NestedScrollView does all the scrolling, and its scroll listener drives paging.
        fullyGridLayoutManager = new FullyGridLayoutManager(getActivity(), 1, StaggeredGridLayoutManager.VERTICAL, false);
        mRvList.setLayoutManager(fullyGridLayoutManager);
        mRvList.setNestedScrollingEnabled(false);
        homeColumnListAdapter = new HomeColumnListAdapter(getActivity());
        mRvList.setAdapter(homeColumnListAdapter);
        // Sends the page-1 request as soon as the adapter is attached. The item click listener
        // below is only read on click, so setting it afterwards is fine.
        requestList();
        // Tapping a column item routes to column detail with that bean's id.
        homeColumnListAdapter.setOnAllClickListener((view, pos, bean) -> {
            Bundle bundle = new Bundle();
            bundle.putString("columnId", "" + bean.getId());
            ARouterUtil.goActivity("/home/column_detail_activity", bundle);
        });
    }

    /**
     * Fetches the ticket promo only when the network is available, sending an empty form. A
     * non-null response shows and fills the promo row, and a null response hides it.
     */
    private void initTicketHome() {
        if (QywkAppUtil.isNetworkAvailableMsg(getActivity(), R.string.error_network)) {
            HashMap<String, Object> hashMap = new HashMap<>();
            mRequest.requestWithDialog(ServiceInject.ticketService.getTicketHome(FormUtil.transitionFormRequest(hashMap)), new OnResponseErrorListener<TicketHomeBean>() {
                @Override
                public void onResponse(TicketHomeBean data) {
                    if (!StringUtils1.isNull(data)) {
                        mLlTicket.setVisibility(View.VISIBLE);
                        // An image path starting with "http" (which also covers https) is loaded
                        // as-is. Any other path is treated as relative and prefixed with the image
                        // domain.
                        if (data.getExtensionImg().startsWith("http")) {
                            Glide.with(getContext()).load(data.getExtensionImg()).into(mIvTicket);
                        } else {
                            Glide.with(getContext()).load(TasksLocalDataSource.getImageDomain() + data.getExtensionImg()).into(mIvTicket);
                        }
                        mLlTicket.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!NoDoubleClickUtil.isDoubleClick()) {
                                    Bundle bundle = new Bundle();
                                    // The listener captures this response's data, so a click
                                    // always uses the ticket id from the latest successful load.
                                    bundle.putString("ticketId", "" + data.getId());
                                    ARouterUtil.goActivity("/ticket/home", bundle);
                                }
                            }
                        });
                    } else {
                        mLlTicket.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(int errorCode, String message) {
                    // A failed promo request only shows the server message. The row keeps whatever
                    // visibility it already had.
                    ToastUtils.showShort(message);
                }
            }, false);
        }
    }

    /**
     * A logged-in user sends the same user id as userId, viewerId and qywkUserId, plus the token.
     * A guest sends the tourist id as userId and, when that id is non-empty, as viewerId with
     * every occurrence of "without_login" removed.
     */
    private void getBannerData() {
        Map<String, Object> param = new HashMap<>();
        if (TasksLocalDataSource.getLoginState()) {
            param.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            param.put("viewerId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            param.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            param.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        } else {

            param.put("userId", TasksLocalDataSource.getTouritId());
            if (!TextUtils.isEmpty(TasksLocalDataSource.getTouritId())) {
                param.put("viewerId", TasksLocalDataSource.getTouritId().replace("without_login", ""));
            }
        }

        param.put("source", "android");
        // The parameters are serialized to a JSON string before FormUtil.transitionRequest wraps
        // them for the service call.
        String touristParams = JSON.toJSONString(param);
        mRequest.requestWithDialog(ServiceInject.appService.getCollegeIndexTuiJian(FormUtil.transitionRequest(touristParams)), new OnResponseErrorListener<CollegeIndexTuiJianBean>() {
            @Override
            public void onResponse(CollegeIndexTuiJianBean data) {
                // The response is stored in the static field first so the daily-content click
                // handlers can read it.
                collegeIndexTuiJianBean = data;
                // Each daily section and its divider are shown only when its list has items. This
                // keeps the get(0) calls in setEverydayText and setNewText on non-empty lists.
                if (data.getDailyCurr().getList() == null || data.getDailyCurr().getList().size() == 0) {
                    mLlEveryday.setVisibility(View.GONE);
                    mVEveryday.setVisibility(View.GONE);
                } else {
                    mLlEveryday.setVisibility(View.VISIBLE);
                    mVEveryday.setVisibility(View.VISIBLE);
                    setEverydayText(data);
                }
                if (data.getDailyNows().getList() == null || data.getDailyNows().getList().size() == 0) {
                    mLlNew.setVisibility(View.GONE);
                    mVNew.setVisibility(View.GONE);
                } else {
                    mLlNew.setVisibility(View.VISIBLE);
                    mVNew.setVisibility(View.VISIBLE);
                    setNewText(data);
                }
                // bannerList must be replaced before setBanner, which builds the image list and
                // click mapping from it.
                bannerList = data.getSlideShow().getList();
                setBanner();

                // Fills the live card in the same way as getLiveData, except that the detail
                // intent built here also carries roomId and startTime extras.
                if (data != null && data.getLiveCurriculum() != null) {
                    ll_living.setVisibility(View.VISIBLE);

                    tvName.setText(data.getLiveCurriculum().getTitle());
                    tv_author.setText("特邀讲师：" + data.getLiveCurriculum().getCopywriting());
                    // startTime is a string of epoch seconds compared against the current time in
                    // seconds. If the start has been reached, the live badge is shown. Otherwise
                    // the formatted start time is shown; for example, a start of 1000 with a
                    // current time of 999 shows the start time.
                    if (Integer.parseInt(data.getLiveCurriculum().getStartTime()) <= (System.currentTimeMillis() / 1000)) {
                        tv_living.setVisibility(View.VISIBLE);
                        tv_start_time.setVisibility(View.GONE);
                    } else {
                        tv_living.setVisibility(View.GONE);
                        tv_start_time.setVisibility(View.VISIBLE);
                        tv_start_time.setText("开课时间：" + QywkAppUtil.Millis2StringNew(Long.parseLong(data.getLiveCurriculum().getStartTime())));
                    }
                    // The cover is center-cropped, and the fallback drawable is shown if loading
                    // fails.
                    RequestOptions options = new RequestOptions().centerCrop().error(R.drawable.ic_app_head_image);
                    Glide.with(getContext()).load(TasksLocalDataSource.getImageDomain() + data.getLiveCurriculum().getFirstImage()).apply(options).into(ivYyxy);
                    ll_living.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!NoDoubleClickUtil.isDoubleClick()) {
                                if (TasksLocalDataSource.getLoginState()) {
                                    // A logged-in user who owns the live course (qywkUserId equals
                                    // their own id) goes to the live record route. Other logged-in
                                    // users open live detail, and guests are sent to the login
                                    // guide.
                                    if (data.getLiveCurriculum().getQywkUserId().equals(TasksLocalDataSource.getPersonalInfo().getUser().getId())) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("curriculumId", "" + data.getLiveCurriculum().getId());
                                        ARouterUtil.goActivity("/personal/liverecord", bundle);
                                    } else {
                                        Intent intent = new Intent(getContext(), HomeLiveCurriculumDetailsActivity.class);
                                        intent.putExtra("curriculumId", "" + data.getLiveCurriculum().getId());
                                        intent.putExtra("roomId", "" + data.getLiveCurriculum().getQywkUserId());
                                        intent.putExtra("startTime", data.getLiveCurriculum().getStartTime());
                                        startActivity(intent);
                                    }

                                } else {
                                    ARouterUtil.goActivity("/login/guide");
                                }
                            }
                        }
                    });
                } else {
                    ll_living.setVisibility(View.GONE);
                }
            }

            // Recommendation errors are ignored, so the banner, daily cards and live card keep
            // their previous state.
            @Override
            public void onError(int errorCode, String message) {
            }
        }, false);
    }

    /**
     * Loads the page currently held in mPageBean. It returns without a request when offline,
     * leaving isLoading unchanged.
     */
    private void requestList() {
        if (!QywkAppUtil.isNetworkAvailableMsg(getActivity(), R.string.error_network)) {
            return;
        }
        isLoading = true;
        Map<String, Object> hashMap = new HashMap<>();
        if (TasksLocalDataSource.getLoginState()) {
            hashMap.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            hashMap.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            hashMap.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
        } else {

            hashMap.put("userId", TasksLocalDataSource.getTouritId());

            hashMap.put("qywkBrandId", TasksLocalDataSource.getQywkBrandId());
        }
        // The channel id "-1" sends isfirstpage "2" in place of a category id. Any other channel
        // id is sent as qywkCollegeSecondCategoryId.
        if (!"-1".equals(getArguments().getString("channelId"))) {
            hashMap.put("qywkCollegeSecondCategoryId", getArguments().getString("channelId"));
        } else {
            hashMap.put("isfirstpage", "2");
        }
        hashMap.put("pageSize", "" + mPageBean.getPageSize());
        hashMap.put("pageNum", "" + mPageBean.getCurrPage());
        // Snapshots the requested page so callbacks can detect that the page moved on. For
        // example, if a page-2 request is still in flight when a refresh sets page 1, the page-2
        // reply is discarded.
        final int page = mPageBean.getCurrPage();
        String touristParams = JSON.toJSONString(hashMap);

        mRequest.requestWithDialog(ServiceInject.appService.getCollegeIndexDataList(FormUtil.transitionRequest(touristParams)), new OnResponseErrorListener<CollegeIndexDataListBean>() {
            @Override
            public void onResponse(CollegeIndexDataListBean bean) {
                // A stale reply returns before clearing isLoading, leaving that to the reply for
                // the current page.
                if (page != mPageBean.getCurrPage()) {
                    return;
                }
                isLoading = false;
                // The page count is refreshed on every current reply, so hasMore always sees the
                // latest total.
                countPage = bean.getCountPage();
                // An empty first page shows the no-data view and hides the list and its header. An
                // empty later page only shows a centered no_data toast and keeps the items already
                // loaded.
                if (bean.getList().size() == 0) {
                    if (mPageBean.getCurrPage() == 1) {
                        mLineNoData.setVisibility(View.VISIBLE);
                        tvComment.setVisibility(View.GONE);
                        mRvList.setVisibility(View.GONE);
                    } else {
                        ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                        ToastUtils.showShort(R.string.no_data);
                    }
                } else {
                    mLineNoData.setVisibility(View.GONE);
                    tvComment.setVisibility(View.VISIBLE);
                    mRvList.setVisibility(View.VISIBLE);
                    // Page 1 replaces the adapter contents, which a refresh needs. Later pages are
                    // appended.
                    if (mPageBean.getCurrPage() == 1) {
                        homeColumnListAdapter.setData(bean.getList());
                    } else {
                        homeColumnListAdapter.addAll(bean.getList());
                    }
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                if (page != mPageBean.getCurrPage()) {
                    return;
                }
                isLoading = false;
                // A failed later page steps the page number back, so the next near-bottom scroll
                // retries the same page. Page 1 is never decremented.
                if (page > 1) {
                    mPageBean.setCurrPage(page - 1);
                }
            }
        }, false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        getLiveData();
    }

    /**
     * Sends the same recommendation request as getBannerData but updates only the live card. The
     * banner, daily sections and static payload are left as they were.
     */
    private void getLiveData() {

        Map<String, Object> param = new HashMap<>();
        if (TasksLocalDataSource.getLoginState()) {
            param.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            param.put("viewerId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            param.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            param.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        } else {

            param.put("userId", TasksLocalDataSource.getTouritId());
            if (!TextUtils.isEmpty(TasksLocalDataSource.getTouritId())) {
                param.put("viewerId", TasksLocalDataSource.getTouritId().replace("without_login", ""));
            }
        }

        param.put("source", "android");
        String touristParams = JSON.toJSONString(param);
        mRequest.requestWithDialog(ServiceInject.appService.getCollegeIndexTuiJian(FormUtil.transitionRequest(touristParams)), new OnResponseErrorListener<CollegeIndexTuiJianBean>() {
            @Override
            public void onResponse(CollegeIndexTuiJianBean data) {
                if (data != null && data.getLiveCurriculum() != null) {
                    ll_living.setVisibility(View.VISIBLE);
                    tvName.setText(data.getLiveCurriculum().getTitle());
                    tv_author.setText("特邀讲师：" + data.getLiveCurriculum().getCopywriting());
                    // Compares epoch seconds with the current time in seconds: a start at or
                    // before now shows the live badge, and a later start shows the formatted start
                    // time.
                    if (Integer.parseInt(data.getLiveCurriculum().getStartTime()) <= (System.currentTimeMillis() / 1000)) {
                        tv_living.setVisibility(View.VISIBLE);
                        tv_start_time.setVisibility(View.GONE);

                    } else {
                        tv_living.setVisibility(View.GONE);
                        tv_start_time.setVisibility(View.VISIBLE);
                        tv_start_time.setText("开课时间：" + QywkAppUtil.Millis2StringNew(Long.parseLong(data.getLiveCurriculum().getStartTime())));
                    }
                    RequestOptions options = new RequestOptions().centerCrop().error(R.drawable.ic_app_head_image);
                    Glide.with(getContext()).load(TasksLocalDataSource.getImageDomain() + data.getLiveCurriculum().getFirstImage()).apply(options).into(ivYyxy);
                    ll_living.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!NoDoubleClickUtil.isDoubleClick()) {
                                if (TasksLocalDataSource.getLoginState()) {
                                    // The live course owner goes to the live record route, other
                                    // logged-in users go to live detail, and guests go to the
                                    // login guide.
                                    if (data.getLiveCurriculum().getQywkUserId().equals(TasksLocalDataSource.getPersonalInfo().getUser().getId())) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("curriculumId", "" + data.getLiveCurriculum().getId());
                                        ARouterUtil.goActivity("/personal/liverecord", bundle);
                                    } else {
                                        Intent intent = new Intent(getContext(), HomeLiveCurriculumDetailsActivity.class);
                                        intent.putExtra("curriculumId", "" + data.getLiveCurriculum().getId());
                                        // This detail intent carries only curriculumId, without
                                        // the roomId and startTime extras that getBannerData's
                                        // version adds.
                                        startActivity(intent);
                                    }

                                } else {
                                    ARouterUtil.goActivity("/login/guide");
                                }
                            }
                        }
                    });
                } else {
                    ll_living.setVisibility(View.GONE);
                }
            }

            // Errors are ignored, so the live card keeps its previous content and visibility.
            @Override
            public void onError(int errorCode, String message) {
            }
        }, false);
    }
}
