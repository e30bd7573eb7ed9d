/*
 * Standalone screen that shows the same paged activity list as the home fragment, with a toolbar
 * title. start binds views, builds the adapter over listBeans, asks for the first page and then
 * attaches the refresh and load-more listeners. requestList posts the page number and the user or
 * tourist identity. Its callback switches between list and empty view and hands the items to
 * getRefreshData, which merges them, moves page forward and ends the animation of the gesture that
 * started the request.
 */
package com.lorvora.module_home.fragment.mactivity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.lorvora.data_lib.bean.home.ActivityBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.module_home.R;
import com.lorvora.module_home.activity.mactivity.GeneralWebPageActivity;
import com.lorvora.module_home.adapter.mactivity.HomeActivityAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollegeHomeEventActivity extends BaseActivity {
    private SmartRefreshLayout mRefresh;
    private RecyclerView rv_list;
    private LinearLayout ll_no_data;
    /**
     * Page to request next; begins at 1, set back to 1 on pull-to-refresh, and incremented only
     * when a response carries items.
     */
    private int page = 1;
    /**
     * Shared by reference with the adapter, so every change here needs a notifyDataSetChanged.
     */
    private List<ActivityBean.ListBean> listBeans = new ArrayList<>();
    private HomeActivityAdapter homeActivityAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_college_home_event;
    }

    @Override
    public void start() {
        setToolTitle("活动");
        // initAdapter relies on rv_list from initViews, and getRefreshData relies on the adapter.
        // Listeners come after the first request, so its response finds no callback and finishes
        // no animation.
        initViews();
        initAdapter();
        requestList();
        setListener();
    }

    private void initViews() {
        mRefresh = findViewById(R.id.sr_refersh);
        rv_list = findViewById(R.id.rv_list);
        ll_no_data = findViewById(R.id.ll_no_data);
    }

    private void setListener() {
        mRefresh.setOnRefreshListener(refreshLayout -> {
            // Replaced on every gesture, so the animation finished in getRefreshData is always
            // that of the newest request.
            onRefreshMoreListener = new OnRefreshMoreListener() {
                @Override
                public void onRefreshMore() {
                    refreshLayout.finishRefresh();
                }
            };
            // Clears the visible list before the reload; page = 1 makes the response replace the
            // contents.
            listBeans.clear();
            homeActivityAdapter.notifyDataSetChanged();
            page = 1;
            requestList();
        });
        mRefresh.setOnLoadmoreListener(refreshLayout -> {
            // Reuses the current page, which already points past the last page that returned
            // items.
            onRefreshMoreListener = () -> refreshLayout.finishLoadmore();
            requestList();
        });
    }

    private void initAdapter() {
        LogUtils.d("data---->2" + new Gson().toJson(listBeans));
        homeActivityAdapter = new HomeActivityAdapter(listBeans, R.layout.item_activity_list);
        rv_list.setLayoutManager(new LinearLayoutManager(this));
        rv_list.setAdapter(homeActivityAdapter);
        homeActivityAdapter.setOnItemClickListener(position -> {
            Intent intent = new Intent(this, GeneralWebPageActivity.class);
            // Relies on listBeans matching the adapter rows, since position is looked up in it
            // directly.
            intent.putExtra("webUrl", listBeans.get(position).getLink());
            startActivity(intent);
        });
    }

    private void requestList() {
        showLoadingDialog();
        // A signed-in user adds the token and personal-info ids; a tourist sends only the tourist
        // id and the stored brand id.
        Map params = new HashMap();
        if (TasksLocalDataSource.getLoginState()) {
            params.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            params.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            params.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
        } else {
            params.put("userId", TasksLocalDataSource.getTouritId());
            params.put("qywkBrandId", TasksLocalDataSource.getQywkBrandId());
        }
        params.put("pageNum", page);
        // Fixed page size; after one full page, page is 2 for the next request.
        params.put("pageSize", 10);
        String textStr = JSON.toJSONString(params);
        okhttp3.RequestBody content = FormUtil.transitionRequest(textStr);
        mRequest.requestWithDialog(ServiceInject.homeService.getActivity(content), new OnResponseListener<ActivityBean>() {
            @Override
            public void onResponse(ActivityBean activityBean) {
                closeLoadingDialog();
                // The no-data view appears only for an empty first page; an empty later page
                // leaves the current list in view.
                if (activityBean.getList().size() == 0 && page == 1) {
                    LogUtils.d("data---->4" + new Gson().toJson(activityBean.getList()));
                    ll_no_data.setVisibility(View.VISIBLE);
                    mRefresh.setVisibility(View.GONE);
                    // Called even when empty, to clear old items on page 1 and finish the pending
                    // animation.
                    getRefreshData(activityBean.getList());
                } else {
                    LogUtils.d("data---->2" + new Gson().toJson(activityBean.getList()));
                    ll_no_data.setVisibility(View.GONE);
                    mRefresh.setVisibility(View.VISIBLE);
                    getRefreshData(activityBean.getList());
                }
            }
        }, false);
    }

    private void getRefreshData(List<ActivityBean.ListBean> list) {
        if (page == 1) {
            listBeans.clear();
        }
        listBeans.addAll(list);
        homeActivityAdapter.notifyDataSetChanged();
        // On an empty response page stays put, so a later load-more repeats the same page number.
        if (!list.isEmpty()) {
            page++;
        }
        if (onRefreshMoreListener != null) {
            onRefreshMoreListener.onRefreshMore();
        }
    }

    /**
     * Hook that stops the refresh layout's refresh or load-more animation after data is applied.
     */
    interface OnRefreshMoreListener {
        void onRefreshMore();
    }

    private OnRefreshMoreListener onRefreshMoreListener;
}
