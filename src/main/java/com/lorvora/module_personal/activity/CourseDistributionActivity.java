/*
 * Loads course distribution orders page by page with pull-to-refresh and load-more. It detects the
 * end of the list by an empty page, not by a page count. start builds the view and adapter and
 * requests the first page before attaching the gesture listeners, so that first request runs with
 * no gesture callback set. page is advanced only after a non-empty response, so it names the next
 * page to request.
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
import com.lorvora.data_lib.bean.personal.CourseDistributionBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.module_personal.R;
import com.lorvora.module_personal.adapter.CourseDistributionAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Course distribution orders. Paging is tracked in page with a fixed page size of 10, and results
 * accumulate in distributionList.
 */
public class CourseDistributionActivity extends BaseActivity {
    private RecyclerView rvList;
    private SmartRefreshLayout mRefresh;
    private LinearLayout llNoData;
    /**
     * Holds the callback that ends whichever gesture, refresh or load-more, started the last
     * request. It runs after every response, including an error or an empty first page.
     */
    private OnRefreshMoreListener onRefreshMoreListener;
    private CourseDistributionAdapter distributionAdapter;
    private List<CourseDistributionBean.ListBean> distributionList = new ArrayList<>();
    /**
     * Next page number to request. Refresh resets it to 1, and getRefreshData increments it.
     */
    private int page = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_withdraw;
    }

    @Override
    public void start() {
        setToolTitle("课程分销订单");
        initView();
        initAdapter();
        // Runs before setRefresh. The null checks on onRefreshMoreListener cover this first
        // response.
        getData();
        setRefresh();
    }

    private void initView() {
        mRefresh = findViewById(R.id.refresh);
        rvList = findViewById(R.id.rv_list);
        llNoData = findViewById(R.id.ll_no_data);
    }

    private void initAdapter() {
        distributionAdapter = new CourseDistributionAdapter(distributionList, R.layout.item_withdraw);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setAdapter(distributionAdapter);
        rvList.setNestedScrollingEnabled(false);
    }


    private void setRefresh() {
        mRefresh.setOnRefreshListener((layout) -> {
            onRefreshMoreListener = () -> layout.finishRefresh();
            // Clearing here matters because an empty first page takes the no-data branch, which
            // never touches distributionList.
            distributionList.clear();
            distributionAdapter.notifyDataSetChanged();
            page = 1;
            getData();
        });
        mRefresh.setOnLoadmoreListener(layout -> {
            // Requests the current value of page, which already points past the last non-empty
            // page.
            onRefreshMoreListener = () -> layout.finishLoadmore();
            getData();
        });

    }

    /**
     * Builds the request from the stored login info and the current page. No login state is
     * checked, and pageNum and pageSize go into the JSON as numbers.
     */
    private void getData() {
        if (!QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        params.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
        params.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        params.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
        params.put("pageNum", page);
        params.put("pageSize", 10);
        String value = JSON.toJSONString(params);
        mRequest.requestWithDialog(ServiceInject.personalService.getCourseDistributionList(FormUtil.transitionRequest(value)), new OnResponseErrorListener<CourseDistributionBean>() {
                    @Override
                    public void onResponse(CourseDistributionBean result) {
                        // Only an empty first page shows the no-data view. An empty later page
                        // goes to getRefreshData, which shows the end toast.
                        if(result.getList().size()==0&&page==1){
                            llNoData.setVisibility(View.VISIBLE);
                            if (onRefreshMoreListener != null) {
                                onRefreshMoreListener.onRefreshMore();
                            }
                        }else {
                            llNoData.setVisibility(View.GONE);
                            getRefreshData(result.getList());
                        }
                    }

                    @Override
                    public void onError(int errCode, String msg) {
                        // Ends the gesture on failure too. page is unchanged, so a retry requests
                        // the same page.
                        if (onRefreshMoreListener != null) {
                            onRefreshMoreListener.onRefreshMore();
                        }
                        ToastUtils.showShort(msg);
                    }
                }
                , false);
    }

    /**
     * Example: page 1 returns 10 items, so page becomes 2; page 2 returns 4, so page becomes 3;
     * page 3 returns none, so the end toast shows and page stays 3, and the next load-more asks
     * for page 3 again.
     */
    private void getRefreshData(List<CourseDistributionBean.ListBean> list) {
        if (page == 1) {
            // Covers the initial load and any page-1 response, replacing rather than appending.
            distributionList.clear();
        }
        distributionList.addAll(list);
        distributionAdapter.notifyDataSetChanged();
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

    private interface OnRefreshMoreListener {
        void onRefreshMore();
    }
}
