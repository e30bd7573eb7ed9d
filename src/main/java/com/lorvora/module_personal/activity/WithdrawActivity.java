/*
 * Shows the current user's withdrawal records as a paged list with pull-to-refresh and load-more.
 * start binds the views and adapter, requests the first page, and then installs the refresh
 * listeners. Every request goes through getData, and getRefreshData appends the rows and advances
 * page only when rows arrive. onRefreshMoreListener holds the callback that ends whichever gesture
 * started the current request, and every exit path of getData calls it when it is set. The adapter
 * is bound to withDrawList itself, so each change to that list is followed by
 * notifyDataSetChanged.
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
import com.lorvora.data_lib.bean.personal.WithDrawBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.module_personal.R;
import com.lorvora.module_personal.adapter.WithdrawAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WithdrawActivity extends BaseActivity {
    private SmartRefreshLayout mRefresh;
    /**
     * 1-based index of the next page to request. It advances only after a non-empty page arrives
     * and is reset to 1 by pull-to-refresh.
     */
    private int page = 1;
    private RecyclerView rvList;
    private LinearLayout llNoData;
    /**
     * Backing list shared with the adapter. It is changed in place and never replaced, so the
     * adapter keeps seeing it.
     */
    private List<WithDrawBean.ListBean> withDrawList = new ArrayList<>();
    private WithdrawAdapter withdrawAdapter;
    private OnRefreshMoreListener onRefreshMoreListener;

    @Override
    public int getLayoutId() {
        return R.layout.activity_withdraw;
    }

    @Override
    public void start() {
        setToolTitle("提现记录");
        initView();
        initAdapter();
        // This first load runs before setRefresh, so onRefreshMoreListener is still null and no
        // gesture is finished for it.
        getData();
        setRefresh();
    }

    private void initView() {
        mRefresh = findViewById(R.id.refresh);
        rvList = findViewById(R.id.rv_list);
        llNoData = findViewById(R.id.ll_no_data);
    }

    private void initAdapter() {
        withdrawAdapter = new WithdrawAdapter(withDrawList, R.layout.item_withdraw);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setAdapter(withdrawAdapter);
        rvList.setNestedScrollingEnabled(false);
    }

    /**
     * 设置刷新控件
     */
    private void setRefresh() {
        mRefresh.setOnRefreshListener(refreshLayout -> {
            // The layout's finisher is captured before requesting, so whichever branch getData
            // ends in stops this refresh animation.
            onRefreshMoreListener = () -> refreshLayout.finishRefresh();
            // Clearing here and resetting page to 1 makes getRefreshData replace the rows rather
            // than append. The notify keeps the view in step with the emptied list while the
            // request runs.
            withDrawList.clear();
            withdrawAdapter.notifyDataSetChanged();
            page = 1;
            getData();
        });
        mRefresh.setOnLoadmoreListener(refreshLayout -> {
            // Load-more leaves page as it is, so the request asks for the page after the last
            // non-empty one.
            onRefreshMoreListener = () -> refreshLayout.finishLoadmore();
            getData();
        });
    }

    private void getData() {
        // When offline nothing is sent, but the pending gesture is still finished so its spinner
        // does not stay up.
        if (!QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            if (onRefreshMoreListener != null) {
                onRefreshMoreListener.onRefreshMore();
            }
            return;
        }
        Map<String, Object> param = new HashMap<>();
        // userId and qywkUserId carry the same user id. The page size is fixed at 10.
        param.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        param.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
        param.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        param.put("pageIndex", page);
        param.put("pageSize", 10);
        String jsonString = JSON.toJSONString(param);
        mRequest.requestWithDialog(ServiceInject.personalService.getWithDrawList(FormUtil.transitionRequest(jsonString)), new OnResponseErrorListener<WithDrawBean>() {
            @Override
            public void onResponse(WithDrawBean s) {
                // An empty first page swaps the refresh layout for the no-data view. An empty
                // later page falls through to getRefreshData, which shows the end-of-list toast.
                if (s.getList().size() == 0 && page == 1) {
                    mRefresh.setVisibility(View.GONE);
                    llNoData.setVisibility(View.VISIBLE);
                    if (onRefreshMoreListener != null) {
                        onRefreshMoreListener.onRefreshMore();
                    }
                } else {
                    llNoData.setVisibility(View.GONE);
                    mRefresh.setVisibility(View.VISIBLE);
                    getRefreshData(s.getList());
                }
            }

            @Override
            public void onError(int code, String err) {
                ToastUtils.showShort(err);
                if (onRefreshMoreListener != null) {
                    onRefreshMoreListener.onRefreshMore();
                }
            }
        }, false);
    }

    /**
     * Example: page 2 returns 10 rows, so they are appended and page becomes 3. Page 3 then
     * returns 0 rows, so nothing is added, page stays 3 and the toast shows, and the next
     * load-more asks for page 3 again.
     */
    private void getRefreshData(List<WithDrawBean.ListBean> list) {
        if (page == 1) {
            withDrawList.clear();
        }
        withDrawList.addAll(list);
        withdrawAdapter.notifyDataSetChanged();
        if (!list.isEmpty()) {
            page = page + 1;
        } else {
            // setGravity is a static ToastUtils setting, so toasts shown after this one also
            // appear at the bottom.
            ToastUtils.setGravity(Gravity.BOTTOM, 0, 0);
            ToastUtils.showShort("已经到底了～");
        }
        if (onRefreshMoreListener != null) {
            onRefreshMoreListener.onRefreshMore();
        }
    }


    private interface OnRefreshMoreListener {
        void onRefreshMore();
    }
}
