/*
 * Shows the current user's membership distribution orders as a paged list. start() binds the views
 * and sets up the adapter over vipSaleList. It then loads page 1 and only after that attaches the
 * pull-to-refresh and load-more handlers. Each request sends the user id, token, page number and a
 * fixed row count of 10. getRefreshData merges the results into the list and advances page.
 * onRefreshMoreListener records which finish call of the refresh layout must run when the current
 * request ends.
 */
package com.lorvora.module_personal.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.lorvora.data_lib.bean.personal.VipSaleBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.module_personal.R;
import com.lorvora.module_personal.adapter.VipSaleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会员分销
 */
    public class VipSaleActivity extends BaseActivity {

    /**
     * Next page number to request; starts at 1, is set back to 1 on pull-to-refresh, and is
     * advanced only by getRefreshData when a non-empty page arrives.
     */
    private int page = 1;
    private SmartRefreshLayout mRefresh;
    private RecyclerView rvList;
    private LinearLayout llNoData;

    private VipSaleAdapter vipSaleAdapter;
    /**
     * List handed to the adapter; the code changes it in place and then calls notifyDataSetChanged
     * so the rows follow it.
     */
    private List<VipSaleBean.ListBean> vipSaleList = new ArrayList<>();

    /**
     * Ends the refresh layout's current animation; it is bound to finishRefresh or finishLoadmore
     * depending on which gesture started the request.
     */
    private interface OnRefreshMoreListener {
        void onRefreshMore();
    }

    /**
     * Null until the first gesture, so the initial load from start() finishes without calling any
     * finish method.
     */
    private VipSaleActivity.OnRefreshMoreListener onRefreshMoreListener;

    @Override
    public int getLayoutId() {
        return R.layout.activity_withdraw;
    }


    @Override
    public void start() {
        setToolTitle("会员分销订单");
        initView();
        initAdapter();
        // Runs before setRefresh, so the first load uses page 1 with no finish callback set.
        getData();
        setRefresh();
    }

    private void initView() {
        mRefresh = (SmartRefreshLayout) findViewById(R.id.refresh);
        rvList = (RecyclerView) findViewById(R.id.rv_list);
        llNoData = (LinearLayout) findViewById(R.id.ll_no_data);
    }

    private void initAdapter() {
        vipSaleAdapter = new VipSaleAdapter(vipSaleList, R.layout.item_withdraw);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setAdapter(vipSaleAdapter);
        rvList.setNestedScrollingEnabled(false);
    }

    /**
     * 刷新
     */
    private void setRefresh() {
        mRefresh.setOnRefreshListener(refreshLayout -> {
            // The list is cleared and the adapter notified before the request so old rows
            // disappear at once; page goes back to 1 so getRefreshData clears again when the reply
            // lands.
            onRefreshMoreListener = refreshLayout::finishRefresh;
            vipSaleList.clear();
            vipSaleAdapter.notifyDataSetChanged();
            page = 1;
            getData();
        });
        mRefresh.setOnLoadmoreListener(refreshLayout -> {
            // Load-more keeps the current page, which already points one past the last page that
            // returned rows.
            onRefreshMoreListener = refreshLayout::finishLoadmore;
            getData();
        });

    }

    private void getData() {
        // The whole request is skipped unless this network check returns true.
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            Map<String, Object> map = new HashMap<>();
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("page", page);
            map.put("rows", 10);
            String json = JSON.toJSONString(map);
            // The parameter map is serialized with fastjson and passed through
            // FormUtil.transitionRequest before reaching the service call.
            mRequest.requestWithDialog(ServiceInject.personalService.getVipSalesList(FormUtil.transitionRequest(json)), new OnResponseErrorListener<VipSaleBean>() {
                @Override
                public void onResponse(VipSaleBean result) {
                    // An empty first page shows the no-data view and ends the gesture without
                    // touching the list; an empty later page goes to getRefreshData, which reports
                    // the end of the data.
                    if (result.getList().size() == 0 && page == 1) {
                        llNoData.setVisibility(View.VISIBLE);
                        if (onRefreshMoreListener != null) {
                            onRefreshMoreListener.onRefreshMore();
                        }
                    } else {
                        llNoData.setVisibility(View.GONE);
                        getRefreshData(result.getList());
                    }
                }

                @Override
                public void onError(int code, String error) {
                    // A failed request leaves the list and page unchanged and only shows the error
                    // text before ending the gesture.
                    ToastUtils.showShort(error);
                    if (onRefreshMoreListener != null) {
                        onRefreshMoreListener.onRefreshMore();
                    }
                }
            }, false);
        }
    }

    /**
     * Example: page 2 returns 10 items, which are appended, and page becomes 3. Page 3 then
     * returns nothing, so page stays 3 and the bottom toast appears; the next load-more asks for
     * page 3 again.
     */
    private void getRefreshData(List<VipSaleBean.ListBean> list) {
        // Page 1 means an initial load or a refresh, so earlier rows are dropped rather than
        // appended to.
        if (page == 1) {
            vipSaleList.clear();
        }
        vipSaleList.addAll(list);
        vipSaleAdapter.notifyDataSetChanged();
        if (!list.isEmpty()) {
            page = page + 1;
        } else {
            ToastUtils.setGravity(Gravity.BOTTOM, 0, 0);
            ToastUtils.showShort("已经到底了～");
        }
        if (onRefreshMoreListener != null) {
            onRefreshMoreListener.onRefreshMore();
        }
    }
}
