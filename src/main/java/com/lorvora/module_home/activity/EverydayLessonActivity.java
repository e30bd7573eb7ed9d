/*
 * Shows a paged list of today's lessons under a banner, with pull-to-refresh and load-more. start
 * binds views, loads the banner, attaches the adapter to listBeans, requests page 1 and installs
 * the refresh handlers. getRequestData sends the current page. getRefreshData merges the result
 * into listBeans, advances page and ends whichever refresh or load-more gesture is stored in
 * onRefreshMoreListener. Banner taps open a web page or route to a column or course detail screen,
 * depending on the item's type.
 */
package com.lorvora.module_home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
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
import com.lorvora.module_home.adapter.EverydayLessionAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EverydayLessonActivity extends BaseActivity {



    private SmartRefreshLayout mRefresh;
    private Banner mBanner;
    private RecyclerView rvLession;
    private EverydayLessionAdapter everydayLessionAdapter;
    /**
     * Backing list shared with the adapter. It is changed in place and never replaced, so the
     * adapter always sees the current rows.
     */
    private List<TodayCurriculumBean.ListBean> listBeans = new ArrayList<>();
    /**
     * Finishes the gesture in progress. It is replaced on each refresh or load-more, so only that
     * gesture's animation is ended, and it stays null for the first load from start.
     */
    private OnRefreshMoreListener onRefreshMoreListener;
    private LinearLayout llNoData;

    /**
     * Next page to request, starting at 1. It advances only after a non-empty page arrives.
     */
    private int page = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_every_lession;
    }


    @Override
    public void start() {
        setToolTitle("每日一课");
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
        mRefresh.setOnRefreshListener(refreshLayout -> {
            // Finishing is deferred until the reply arrives or the offline branch runs.
            onRefreshMoreListener = () -> refreshLayout.finishRefresh();
            // The list is kept until the reply arrives. getRefreshData clears it for page 1.
            page = 1;
            getRequestData();
        });
        mRefresh.setOnLoadmoreListener(refreshLayout -> {
            // The current page is not reset, so this requests the page after the last non-empty
            // one.
            onRefreshMoreListener = () -> refreshLayout.finishLoadmore();
            getRequestData();
        });
    }

    private void bannerData() {

        Map<String, Object> map = new HashMap<>();
        // Logged-in users send their token and brand ids. Guests send the tourist id and the
        // stored brand id instead.
        if (TasksLocalDataSource.getLoginState()) {
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
        } else {
            map.put("userId", TasksLocalDataSource.getTouritId());
            map.put("qywkBrandId", TasksLocalDataSource.getQywkBrandId());
        }
        map.put("isVip", "4");

        String entity = JSON.toJSONString(map);
        mRequest.requestWithDialog(ServiceInject.appService.bannerData(FormUtil.transitionRequest(entity)), new OnResponseErrorListener<BannerBean>() {
            @Override
            public void onResponse(BannerBean bean) {
                // An empty banner list leaves the banner unset. A failed request is ignored.
                if (bean.getList().size() != 0) {
                    setBanner(bean.getList());
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {

            }
        }, false);


    }

    private void setBanner(List<BannerBean.ListBean> listBeans) {
        // The banner is one third of the screen width tall, so on a 1080px-wide screen it is
        // 360px. Slides change every 4000 ms.
        mBanner.getLayoutParams().height = ScreenUtils.getScreenWidth() / 3;
        mBanner.setDelayTime(4000);
        List<String> images = new ArrayList<>();
        for (int i = 0; i < listBeans.size(); i++) {
            images.add(TasksLocalDataSource.getImageDomain() + listBeans.get(i).getHeadImage());
        }
        mBanner.setImages(images)
                .setImageLoader(new GlideImageRoundLoader())
                .setOnBannerListener(position -> {
                    // Inside the listener, listBeans refers to the banner parameter, not the
                    // lesson list field.
                    LogUtils.d("type--->" + listBeans.get(position).getType());
                    // Type 2 opens the item's URL in the web page screen, type 1 routes to column
                    // detail, and type 0 routes to course detail. Any other type does nothing.
                    if (2 == listBeans.get(position).getType()) {

                        Intent intent = new Intent(EverydayLessonActivity.this, GeneralWebPageActivity.class);
                        intent.putExtra("webUrl", listBeans.get(position).getUrl());
                        intent.putExtra("webTitle", listBeans.get(position).getTitle());
                        startActivity(intent);

                    } else if (1 == (listBeans.get(position).getType())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("columnId", "" + listBeans.get(position).getQywkColumnId());
                        ARouterUtil.goActivity("/home/column_detail_activity", bundle);
                    } else if (listBeans.get(position).getType() == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("curriculumId", "" + listBeans.get(position).getQywkCurriculumId());
                        ARouterUtil.goActivity("/home/curriculum_detail_activity", bundle);
                    }
                })
                .start();
    }


    private void getRequestData() {
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            Map<String, Object> map = new HashMap<>();
            if (TasksLocalDataSource.getLoginState()) {
                map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
                map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            } else {
                map.put("userId", TasksLocalDataSource.getTouritId());
            }
            // Pages are 10 items each, and pageNum comes from page.
            map.put("type", 1);
            map.put("pageNum", page);
            map.put("pageSize", 10);
            String entity = JSON.toJSONString(map);
            mRequest.requestWithDialog(ServiceInject.appService.todayCurriculum(FormUtil.transitionRequest(entity)), bean -> {
                // The empty view appears only when page 1 is empty. An empty later page keeps the
                // existing list visible.
                if (bean.getList().size() == 0 && page == 1) {
                    llNoData.setVisibility(View.VISIBLE);
                    rvLession.setVisibility(View.GONE);
                } else {
                    llNoData.setVisibility(View.GONE);
                    rvLession.setVisibility(View.VISIBLE);
                }
                getRefreshData(bean.getList());
            }, false);
        } else if (onRefreshMoreListener != null) {
            // When offline, no request is sent, but the gesture still has to be finished or its
            // spinner would keep running.
            onRefreshMoreListener.onRefreshMore();
        }
    }


    private void initAdapter() {
        everydayLessionAdapter = new EverydayLessionAdapter(listBeans, R.layout.item_home_column_lession_all_list);
        initRv(everydayLessionAdapter, new LinearLayoutManager(this));
    }

    private void initRv(RecyclerView.Adapter adapter, RecyclerView.LayoutManager layoutManager) {
        rvLession.setAdapter(adapter);
        rvLession.setLayoutManager(layoutManager);
        // With nested scrolling off, the list scrolls with the surrounding layout rather than on
        // its own.
        rvLession.setNestedScrollingEnabled(false);
        rvLession.setFocusable(false);
    }

    private void getRefreshData(List<TodayCurriculumBean.ListBean> beans) {
        // Example: page 1 returns 10 rows, so the list is cleared and refilled with them, and page
        // becomes 2. A load-more that returns 0 rows leaves the list unchanged and page at 2, so
        // the next load-more asks for page 2 again.
        if (page == 1) {
            listBeans.clear();
        }
        listBeans.addAll(beans);
        everydayLessionAdapter.notifyDataSetChanged();

        if (!beans.isEmpty()) {
            page++;
        }
        if (onRefreshMoreListener != null) {
            onRefreshMoreListener.onRefreshMore();
        }
    }

    /**
     * Callback that ends the active refresh or load-more animation once data has been handled.
     */
    private interface OnRefreshMoreListener {
        void onRefreshMore();
    }
}
