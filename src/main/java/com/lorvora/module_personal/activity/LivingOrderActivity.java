/*
 * Shows the signed-in user's live-room orders as a paged list, 10 per request, with
 * pull-to-refresh and load-more. start binds the views, builds the adapter over the shared
 * orderList, fetches page 1 and only then installs the refresh listeners. getData sends the
 * request for the current page. onResponse either shows the empty view or hands the rows to
 * getRefreshData, which fills the list, advances page and ends the animation of whichever gesture
 * started the load.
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
import com.lorvora.data_lib.bean.personal.LivingOrderBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.module_personal.R;
import com.lorvora.module_personal.adapter.LivingOrderAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 直播间订单
 */
public class LivingOrderActivity extends BaseActivity {

    private SmartRefreshLayout mRefresh;
    private RecyclerView rvList;
    /**
     * Backing list shared with orderAdapter; each change to it is followed by
     * notifyDataSetChanged.
     */
    private List<LivingOrderBean.ListBean> orderList = new ArrayList<>();
    private LinearLayout llNoData;
    /**
     * Next page to request, starting at 1; it advances only after a non-empty page arrives.
     */
    private int page = 1;
    private LivingOrderAdapter orderAdapter;
    /**
     * Holds the finish action of the last refresh or load-more gesture; it is still null for the
     * first load from start, so that load ends no animation.
     */
    private OnRefreshMoreListener onRefreshMoreListener;

    @Override
    public int getLayoutId() {
        return R.layout.activity_withdraw;
    }

    @Override
    public void start() {
        setToolTitle("直播间订单");
        initView();
        initAdapter();
        getData();
        setRefresh();
    }

    private void initView() {
        mRefresh = (SmartRefreshLayout) findViewById(R.id.refresh);
        rvList = (RecyclerView) findViewById(R.id.rv_list);
        llNoData = (LinearLayout) findViewById(R.id.ll_no_data);
    }


    private void initAdapter() {
        orderAdapter = new LivingOrderAdapter(orderList,R.layout.item_withdraw);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setAdapter(orderAdapter);
        rvList.setNestedScrollingEnabled(false);
    }

    private void setRefresh() {
        mRefresh.setOnRefreshListener(refreshLayout -> {
            // The list is cleared and the adapter notified before the request, so stale rows
            // vanish at once; page is reset before getData so page 1 is requested.
            onRefreshMoreListener = () -> refreshLayout.finishRefresh();
            orderList.clear();
            orderAdapter.notifyDataSetChanged();
            page = 1;
            getData();
        });
        mRefresh.setOnLoadmoreListener(refreshLayout -> {
            // Load-more leaves page unchanged, so it requests the page after the last non-empty
            // one.
            onRefreshMoreListener = () -> refreshLayout.finishLoadmore();
            getData();
        });
    }

    private void getData() {
        // When the network check fails, nothing is sent and neither callback runs.
        if (QywkAppUtil.isNetworkAvailableMsg(LivingOrderActivity.this, R.string.error_network)) {

            Map<String, Object> params = new HashMap();
            params.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            params.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            params.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            params.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
            params.put("pageNum", page);
            params.put("pageSize", 10);

            String jsonString = JSON.toJSONString(params);
            mRequest.requestWithDialog(ServiceInject.personalService.getLivingOrderList(FormUtil.transitionRequest(jsonString)), new OnResponseErrorListener<LivingOrderBean>() {

                @Override
                public void onResponse(LivingOrderBean response) {
                    // An empty first page shows the no-data view. An empty later page falls
                    // through to getRefreshData, which shows the end-of-list toast instead.
                    if (response.getList().size() == 0 && page == 1) {
                        llNoData.setVisibility(View.VISIBLE);
                        orderList.clear();
                        orderAdapter.notifyDataSetChanged();
                        if (onRefreshMoreListener != null)
                            onRefreshMoreListener.onRefreshMore();
                    } else {
                        llNoData.setVisibility(View.GONE);
                        getRefreshData(response.getList());
                    }
                }

                @Override
                public void onError(int ret, String msg) {
                    ToastUtils.showShort(msg);
                    if (onRefreshMoreListener != null)
                        onRefreshMoreListener.onRefreshMore();
                }
            },false);
        }
    }

    private void getRefreshData(List<LivingOrderBean.ListBean> list) {
        // Page 1 replaces the list and later pages append. Example: page 1 returns 10 rows, so
        // page becomes 2; the next load-more returns 0 rows, so page stays 2 and a further
        // load-more asks for page 2 again.
        if (page == 1)
            orderList.clear();
        orderList.addAll(list);
        orderAdapter.notifyDataSetChanged();

        if (!list.isEmpty()) {
            page++;
        } else {
            ToastUtils.setGravity(Gravity.BOTTOM, 0, 0);
            ToastUtils.showShort("已经到底了～");
        }

        // Runs last, so the refresh or load-more animation ends only after the list is updated.
        if (onRefreshMoreListener != null)
            onRefreshMoreListener.onRefreshMore();

    }

    private interface OnRefreshMoreListener {
        void onRefreshMore();
    }



}
