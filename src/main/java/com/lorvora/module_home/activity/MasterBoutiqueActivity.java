/*
 * Shows a paged, single-column list of items fetched with "selected" set to "2", with
 * pull-to-refresh and load-more. start finds the views and builds the adapter, then requests the
 * first page before attaching the refresh and click listeners. Each response decides whether the
 * list or the empty-state layout is shown and whether the page counter moves on. Only a non-empty
 * page advances the counter, so the next request asks for the following page. Pull-to-refresh
 * rewinds the counter and re-enables load-more, and tapping an item routes to the column detail
 * screen with that item's id.
 */
package com.lorvora.module_home.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lorvora.data_lib.bean.PageSizeBean;
import com.lorvora.data_lib.bean.home.FreeOrGrandmasterListBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.ARouterUtil;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.widget.FullyGridLayoutManager;
import com.lorvora.module_home.R;
import com.lorvora.module_home.adapter.MasterBoutiqueAdapter;

import java.util.HashMap;
import java.util.Map;

public class MasterBoutiqueActivity extends BaseActivity {

    /**
     * Holds the page to request next; getList reads it for pageNum and advances it only after a
     * non-empty response.
     */
    private PageSizeBean mPageBean;
    private SmartRefreshLayout mSmartRefresh;
    private RecyclerView mRvList;
    private LinearLayout mLineNoData;
    private MasterBoutiqueAdapter masterBoutiqueAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_master_boutique;
    }

    @Override
    public void start() {
        setToolTitle("大师精品");
        // The page bean must exist before getList runs, because getList reads its page size and
        // current page.
        mPageBean = new PageSizeBean();
        initView();
        initAdapter();
        // The first request is sent before the refresh and load-more listeners are attached.
        getList();
        setRefresh();
        setListener();
    }


    private void initView() {
        mSmartRefresh = findViewById(R.id.smart_refresh);
        mRvList = findViewById(R.id.rv_list);
        mLineNoData = findViewById(R.id.line_no_data);
    }

    private void initAdapter() {
        // A grid with one span, so the items stack in a single vertical column.
        FullyGridLayoutManager layoutManager = new FullyGridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        mRvList.setLayoutManager(layoutManager);
        masterBoutiqueAdapter = new MasterBoutiqueAdapter(this);
        mRvList.setAdapter(masterBoutiqueAdapter);
    }

    private void getList() {
        Map params = new HashMap<>();
        // Logged-in users are identified by user id plus token; guests send only the tourist id as
        // userId.
        if (TasksLocalDataSource.getLoginState()) {
            params.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            params.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
        } else {
            params.put("userId", TasksLocalDataSource.getTouritId());
        }
        params.put("pageSize", mPageBean.getPageSize() + "");
        params.put("pageNum", mPageBean.getCurrPage() + "");
        params.put("qywkBrandId", TasksLocalDataSource.getQywkBrandId());
        params.put("selected", "2");
        // The map is serialized to JSON and passed through FormUtil.transitionRequest before it
        // reaches the service call.
        String s = JSON.toJSONString(params);
        mRequest.requestWithDialog(ServiceInject.homeService.getFreeOrGrandmasterList(FormUtil.transitionRequest(s)), new OnResponseErrorListener<FreeOrGrandmasterListBean>() {

            @Override
            public void onResponse(FreeOrGrandmasterListBean response) {
                if (response != null) {
                    if (response.getList() != null) {
                        if (response.getList().size() == 0) {
                            // An empty first page means there is nothing to show at all, so the
                            // empty-state layout replaces the list.
                            if (mPageBean.getCurrPage() == 1) {
                                mSmartRefresh.setVisibility(View.GONE);
                                mLineNoData.setVisibility(View.VISIBLE);
                            } else {
                                mSmartRefresh.setVisibility(View.VISIBLE);
                                mLineNoData.setVisibility(View.GONE);
                                // Load-more is turned off here, and a pull-to-refresh turns it
                                // back on.
                                mSmartRefresh.setEnableLoadmore(false);
                                ToastUtils.showShort(R.string.no_data);
                            }
                        } else {
                            mSmartRefresh.setVisibility(View.VISIBLE);
                            mLineNoData.setVisibility(View.GONE);
                            // Either way the counter moves on: for example, pageNum 1 returning
                            // items makes the next load-more send pageNum 2. Page 1 replaces the
                            // adapter's data, so a refresh drops earlier pages, while later pages
                            // are appended.
                            if (mPageBean.getCurrPage() == 1) {
                                mPageBean.nextPage();
                                masterBoutiqueAdapter.setData(response.getList());
                            } else {
                                mPageBean.nextPage();
                                masterBoutiqueAdapter.addAll(response.getList());
                            }
                        }
                    } else {
                        // A null list, like a null response below, is handled as an empty first
                        // page whatever page was requested.
                        mSmartRefresh.setVisibility(View.GONE);
                        mLineNoData.setVisibility(View.VISIBLE);
                    }
                } else {
                    mSmartRefresh.setVisibility(View.GONE);
                    mLineNoData.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onError(int httpCode, String msg) {
                // Errors only show the message; the page counter is left as it was, so the next
                // load-more asks for the same page again.
                ToastUtils.showShort(msg);
            }
        }, false);
    }

    private void setRefresh() {
        mSmartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Rewinds the page counter before reloading, and re-enables the load-more that an
                // empty later page may have switched off.
                mPageBean.resetNextPage();
                mSmartRefresh.setEnableLoadmore(true);
                getList();
                // finishRefresh runs as soon as getList has sent the request, so the header closes
                // without waiting for the response.
                mSmartRefresh.finishRefresh();
            }
        });
        mSmartRefresh.setOnLoadmoreListener(refreshLayout -> {
            getList();
            // The footer likewise closes right after the request is sent, not when the page
            // arrives.
            mSmartRefresh.finishLoadmore();
        });
    }
    private void setListener() {
        masterBoutiqueAdapter.setOnAllClickListener(new MasterBoutiqueAdapter.OnAllClickListener() {
            @Override
            public void onAllClickListener(View v, int pos, FreeOrGrandmasterListBean.ListBean data) {
                Bundle bundle = new Bundle();
                // The detail screen receives the tapped item's id under the key columnId.
                bundle.putString("columnId", data.getId());
                ARouterUtil.goActivity("/home/column_detail_activity", bundle);
            }
        });
    }
}
