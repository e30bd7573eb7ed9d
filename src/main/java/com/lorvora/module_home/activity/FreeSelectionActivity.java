/*
 * Shows a one-column list of free columns, paged through a PageSizeBean that holds the page size
 * and the current page. getList builds the request from the login state and the bean, then either
 * shows the no-data placeholder, replaces the adapter data for the first page, or appends later
 * pages. The page advances whenever a non-empty list arrives. Pull to refresh resets the page and
 * re-enables load-more, and tapping an item opens its column detail screen.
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
import com.lorvora.module_home.adapter.FreeSelectionAdapter;

import java.util.HashMap;
import java.util.Map;

public class FreeSelectionActivity extends BaseActivity {
    private SmartRefreshLayout mSmartRefresh;
    private RecyclerView mRvList;
    private LinearLayout mLineNoData;
    private PageSizeBean mPageBean;
    private FreeSelectionAdapter freeSelectionAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_free_selection;
    }

    @Override
    public void start() {
        setToolTitle("免费精选");
        // The page bean must exist before getList, which reads its page size and current page.
        mPageBean = new PageSizeBean();
        initView();
        initAdapter();
        getList();
        setRefresh();
        setListener();
    }

    private void initView() {
        mSmartRefresh = findViewById(R.id.smart_refresh);
        mRvList = findViewById(R.id.rv_list);
        mLineNoData = findViewById(R.id.line_no_data);
    }

    /**
     * adapter
     */
    private void initAdapter() {
        // A span count of 1 gives a single-column vertical grid.
        FullyGridLayoutManager fullyGridLayoutManager = new FullyGridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        mRvList.setLayoutManager(fullyGridLayoutManager);
        freeSelectionAdapter=new FreeSelectionAdapter(this);
        mRvList.setAdapter(freeSelectionAdapter);
    }


    private void getList() {
        Map<String, Object> params = new HashMap<>();
        if (TasksLocalDataSource.getLoginState()) {
            params.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            params.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
        } else {
            params.put("userId", TasksLocalDataSource.getTouritId());
        }
        // Page values are sent as strings. For both logged-in users and guests the brand id comes
        // from local storage.
        params.put("pageSize", mPageBean.getPageSize() + "");
        params.put("pageNum", mPageBean.getCurrPage() + "");
        params.put("qywkBrandId", TasksLocalDataSource.getQywkBrandId());
        params.put("isfirstfree", "2");
        String json = JSON.toJSONString(params);
        mRequest.requestWithDialog(ServiceInject.homeService.getFreeOrGrandmasterList(FormUtil.transitionRequest(json)), new OnResponseErrorListener<FreeOrGrandmasterListBean>() {
            @Override
            public void onResponse(FreeOrGrandmasterListBean response) {
                if (response != null) {
                    if (response.getList() != null) {
                        if (response.getList().size() == 0) {
                            // An empty list on the first page hides the whole refresh layout and
                            // shows the placeholder instead.
                            if (mPageBean.getCurrPage() == 1) {
                                mSmartRefresh.setVisibility(View.GONE);
                                mLineNoData.setVisibility(View.VISIBLE);
                            } else {
                                mSmartRefresh.setVisibility(View.VISIBLE);
                                mLineNoData.setVisibility(View.GONE);
                                // From here load-more stays disabled until a pull to refresh turns
                                // it back on.
                                mSmartRefresh.setEnableLoadmore(false);
                                ToastUtils.showShort(R.string.no_data);
                            }
                        } else {
                            mSmartRefresh.setVisibility(View.VISIBLE);
                            mLineNoData.setVisibility(View.GONE);
                            // Both branches advance the page. The first page replaces the adapter
                            // contents and later pages are appended.
                            if (mPageBean.getCurrPage() == 1) {
                                mPageBean.nextPage();
                                freeSelectionAdapter.setData(response.getList());
                            } else {
                                mPageBean.nextPage();
                                freeSelectionAdapter.addAll(response.getList());
                            }
                        }
                    } else {
                        // A null list, or a null response below, is handled like an empty first
                        // page, whatever the current page is.
                        mSmartRefresh.setVisibility(View.GONE);
                        mLineNoData.setVisibility(View.VISIBLE);
                    }
                } else {
                    mSmartRefresh.setVisibility(View.GONE);
                    mLineNoData.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // A failure only shows the message; the page is not advanced, so the next
                // load-more repeats the same page.
                ToastUtils.showShort(errorMsg);
            }
        }, false);
    }

    private void setRefresh() {
        mSmartRefresh.setOnRefreshListener(refreshLayout -> {
            // The page is reset before getList reads it. Load-more is re-enabled because an
            // earlier empty page may have turned it off.
            mPageBean.resetNextPage();
            mSmartRefresh.setEnableLoadmore(true);
            getList();
            // The refresh animation is finished right after getList returns, not from the response
            // callback; the load-more below does the same.
            mSmartRefresh.finishRefresh();
        });
        mSmartRefresh.setOnLoadmoreListener(refreshLayout -> {
            getList();
            mSmartRefresh.finishLoadmore();
        });
    }

    private void setListener() {
        freeSelectionAdapter.setOnAllClickListener(new FreeSelectionAdapter.OnAllClickListener() {
            @Override
            public void onAllClickListener(View view, int i, FreeOrGrandmasterListBean.ListBean bean) {
                Bundle bundle = new Bundle();
                // The item's id is passed as the column id to the routed column detail screen.
                bundle.putString("columnId", bean.getId());
                ARouterUtil.goActivity("/home/column_detail_activity", bundle);
            }
        });
    }
}
