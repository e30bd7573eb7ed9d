/*
 * Shows a daily-new screen with a banner carousel above a paged list of curriculum items, both
 * fetched from the app service. Logged-in users send their user id and token, and guests send a
 * tourist id. Each page response is appended to the shared listBeans list, and page advances only
 * when the page had items. Each refresh or load-more gesture stores a callback in
 * onRefreshMoreListener, and that callback ends the gesture's animation once the request has
 * finished.
 */
package com.lorvora.module_home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;
import com.lorvora.data_lib.bean.app.BannerBean;
import com.lorvora.data_lib.bean.app.TodayCurriculumBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.data_lib.widget.GlideImageRoundLoader;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.ARouterUtil;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.module_home.R;
import com.lorvora.module_home.activity.mactivity.GeneralWebPageActivity;
import com.lorvora.module_home.adapter.EverydayNewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EverydayNewActivity extends BaseActivity {
    /**
     * 刷新上拉加载更多
     */
    private SmartRefreshLayout mRefresh;
    /**
     * banner
     */
    private Banner mBanner;
    /**
     * 列表
     */
    private RecyclerView rvLession;
    /**
     * 列表数据
     */
    private List<TodayCurriculumBean.ListBean> listBeans = new ArrayList<>();
    /**
     * 列表Adapter
     */
    private EverydayNewAdapter everydayNewAdapter;
    /**
     * 当前页码
     */
    private int page = 1;
    /**
     * 无数据
     */
    private LinearLayout llNoData;

    @Override
    public int getLayoutId() {
        return R.layout.activity_every_lession;
    }

    @Override
    public void start() {
        setToolTitle("每日上新");
        // The order matters: views are looked up first, because every later step uses them. The
        // adapter must exist before getRequestData, because the response handler notifies it. The
        // refresh listeners are installed last, so the first load runs while onRefreshMoreListener
        // is still null.
        initView();
        bannerData();
        initAdapter();
        getRequestData();
        setRefresh();
    }

    private void initView() {
        mRefresh = findViewById(R.id.refresh);
        mBanner = findViewById(R.id.banner);
        rvLession = findViewById(R.id.rv_lession);
        llNoData = findViewById(R.id.line_no_data);
    }

    private void setRefresh() {
        mRefresh.setOnRefreshListener(refreshlayout -> {
            // Each gesture replaces the shared callback, so the next response or failure ends the
            // animation of this gesture and not the previous one.
            onRefreshMoreListener = () -> refreshlayout.finishRefresh();
            // Clearing the rows and notifying the adapter before resetting page makes stale rows
            // disappear at once. With page back at 1, the request fetches page 1 and
            // getRefreshData treats the result as a fresh first page.
            listBeans.clear();
            everydayNewAdapter.notifyDataSetChanged();
            page = 1;
            getRequestData();
        });
        mRefresh.setOnLoadmoreListener(refreshlayout -> {
            onRefreshMoreListener = () -> refreshlayout.finishLoadmore();
            // No page change here: getRefreshData has already moved page past the last non-empty
            // page, so this request fetches the next page.
            getRequestData();
        });
    }

    private void bannerData() {
        Map<String, Object> paramsMap = new HashMap<>();
        // Logged-in users send their user id twice (as userId and qywkUserId), plus the token and
        // the brand id from their profile. Guests send the tourist id and the brand id held
        // locally.
        if (TasksLocalDataSource.getLoginState()) {
            paramsMap.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            paramsMap.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            paramsMap.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            paramsMap.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
        } else {
            paramsMap.put("userId", TasksLocalDataSource.getTouritId());
            paramsMap.put("qywkBrandId", TasksLocalDataSource.getQywkBrandId());
        }
        paramsMap.put("isVip", "3");
        String json = JSON.toJSONString(paramsMap);
        // The parameter map is serialized to JSON and passed through FormUtil.transitionRequest
        // before the service call. A failed request leaves the banner unconfigured.
        mRequest.requestWithDialog(ServiceInject.appService.bannerData(FormUtil.transitionRequest(json)), new OnResponseErrorListener<BannerBean>() {
            @Override
            public void onResponse(BannerBean response) {
                // An empty banner list skips setBanner, so the banner keeps its layout defaults.
                if (response.getList().size() != 0) {
                    setBanner(response.getList());
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {

            }
        }, false);
    }

    /*** banner图片加载*/
    private void setBanner(List<BannerBean.ListBean> bannerBeans) {
        // The banner height is one third of the screen width; for example, a 1080 px wide screen
        // gives a 360 px tall banner.
        int mHeight = ScreenUtils.getScreenWidth() / 3;
        ViewGroup.LayoutParams params = mBanner.getLayoutParams();
        params.height = mHeight;
        //轮播间隔时长
        mBanner.setDelayTime(4000);
        List<String> urlList = new ArrayList<>();
        for (int i = 0; i < bannerBeans.size(); i++) {
            // Each image URL is the locally stored image domain concatenated with the item's head
            // image path, in the same order as bannerBeans, so a click position indexes both lists
            // alike.
            String btnUrl = TasksLocalDataSource.getImageDomain() + bannerBeans.get(i).getHeadImage();
            urlList.add(btnUrl);
        }
        //图片加载器
        mBanner.setImages(urlList).setImageLoader(new GlideImageRoundLoader()).setOnBannerListener(position -> {
            // The item type chooses the target: 2 opens a web page with the item's url and title,
            // 1 routes to column detail, and 0 routes to curriculum detail. Any other type ignores
            // the click.
            if (2 == bannerBeans.get(position).getType()) {
                Intent intent = new Intent(this, GeneralWebPageActivity.class);
                intent.putExtra("webUrl", bannerBeans.get(position).getUrl());
                intent.putExtra("webTitle", bannerBeans.get(position).getTitle());
                startActivity(intent);
            } else if (1 == bannerBeans.get(position).getType()) {
                Bundle bundle = new Bundle();
                // The id is converted to a String because the detail screen receives it as a
                // string extra.
                String columnId = "" + bannerBeans.get(position).getQywkColumnId();
                bundle.putString("columnId", columnId);
                ARouterUtil.goActivity("/home/column_detail_activity", bundle);
            } else if (bannerBeans.get(position).getType() == 0) {
                Bundle bundle = new Bundle();
                String curriculumId = "" + bannerBeans.get(position).getQywkCurriculumId();
                bundle.putString("curriculumId", curriculumId);
                ARouterUtil.goActivity("/home/curriculum_detail_activity", bundle);
            }
        })
                .start();
    }

    /*** 网络请求*/
    private void getRequestData() {
        // With no network no request is sent, so the refresh or load-more animation is ended in
        // the else branch.
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            Map<String, Object> paramsMap = new HashMap<>();
            if (TasksLocalDataSource.getLoginState()) {
                paramsMap.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                paramsMap.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
                paramsMap.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            } else {
                paramsMap.put("userId", TasksLocalDataSource.getTouritId());
            }
            // Each request asks for 10 items of page number page.
            paramsMap.put("type", 2);
            paramsMap.put("pageNum", page);
            paramsMap.put("pageSize", 10);
            String json = JSON.toJSONString(paramsMap);
            mRequest.requestWithDialog(ServiceInject.appService.todayCurriculum(FormUtil.transitionRequest(json)), new OnResponseErrorListener<TodayCurriculumBean>() {
                @Override
                public void onResponse(TodayCurriculumBean response) {
                    // The no-data placeholder appears only when the first page is empty. An empty
                    // later page keeps the already loaded list visible.
                    if (response.getList().size() == 0 && page == 1) {
                        llNoData.setVisibility(View.VISIBLE);
                        rvLession.setVisibility(View.GONE);
                    } else {
                        llNoData.setVisibility(View.GONE);
                        rvLession.setVisibility(View.VISIBLE);
                    }
                    getRefreshData(response.getList());
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    ToastUtils.showShort(errorMsg);
                    // On failure page is left unchanged, so the next load-more asks for the same
                    // page again.
                    finishRefreshMore();
                }
            }, false);
        } else {
            // The network check at the top of this method decides between sending the request and
            // reaching this branch.
            finishRefreshMore();
        }
    }

    /*** 列表RecyclerView Adapter*/
    private void initAdapter() {
        everydayNewAdapter = new EverydayNewAdapter(listBeans, R.layout.item_home_column_new_all_list);
        initRv(everydayNewAdapter, new LinearLayoutManager(this));
    }

    /*** 列表初始化*/
    private void initRv(RecyclerView.Adapter adapter, RecyclerView.LayoutManager layoutManager) {
        rvLession.setAdapter(adapter);
        rvLession.setLayoutManager(layoutManager);
        // The list does not nested-scroll on its own and does not take focus.
        rvLession.setNestedScrollingEnabled(false);
        rvLession.setFocusable(false);
    }

    /*** 刷新网络请求数据*/
    private void getRefreshData(List<TodayCurriculumBean.ListBean> list) {
        // Page 1 replaces the rows, and later pages append to them. For example, after two full
        // pages of 10 items page is 3. If page 3 comes back empty, page stays 3 and the next
        // load-more requests page 3 again.
        if (page == 1) {
            listBeans.clear();
        }
        listBeans.addAll(list);
        everydayNewAdapter.notifyDataSetChanged();
        if (!list.isEmpty()) {
            page++;
        }
        // The callback is null during the initial load, because no gesture has set it yet.
        if (onRefreshMoreListener != null) {
            onRefreshMoreListener.onRefreshMore();
        }
    }

    /** Ends the refresh or load-more animation of a request that brought no page. */
    private void finishRefreshMore() {
        if (onRefreshMoreListener != null) {
            onRefreshMoreListener.onRefreshMore();
        }
    }

    /**
     * Holds the finishing action of the most recent gesture. It is never cleared, so later
     * responses call it again.
     */
    private OnRefreshMoreListener onRefreshMoreListener;

    private interface OnRefreshMoreListener {
        void onRefreshMore();
    }
}
