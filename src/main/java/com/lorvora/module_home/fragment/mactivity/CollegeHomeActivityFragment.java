/*
 * Shows a paged list of activity items from the home service, with pull-to-refresh, load-more, and
 * a web page opened on item tap. start binds views, builds the adapter over the shared listBeans
 * list, asks for the first page, then attaches the refresh listeners. requestList sends the page
 * number and the user or tourist identity as a JSON body. Its callback switches the empty view and
 * hands the items to getRefreshData, which merges them, advances page and ends the animation of
 * the gesture that started the request.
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
import com.lorvora.lib.base.BaseFragment;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.module_home.R;
import com.lorvora.module_home.activity.mactivity.GeneralWebPageActivity;
import com.lorvora.module_home.adapter.mactivity.HomeActivityAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollegeHomeActivityFragment extends BaseFragment {
    private SmartRefreshLayout mRefresh;
    private RecyclerView rv_list;
    private LinearLayout ll_no_data;
    /**
     * Next page number to ask for, starting at 1; reset to 1 by pull-to-refresh and increased only
     * after a non-empty page arrives.
     */
    private int page = 1;
    /**
     * The adapter reads this same list, so each change to it is followed by notifyDataSetChanged.
     */
    private List<ActivityBean.ListBean> listBeans = new ArrayList<>();
    private HomeActivityAdapter homeActivityAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_college_home_activity;
    }

    @Override
    public void start() {
        // Views come first because initAdapter uses rv_list, and the adapter must exist before a
        // response reaches getRefreshData. Listeners are set after the first request, so that
        // response sees a null onRefreshMoreListener and finishes no animation.
        initViews(mView);
        initAdapter();
        requestList();
        setListener();
    }

    private void initViews(View mView) {
        mRefresh = mView.findViewById(R.id.sr_refersh);
        rv_list = mView.findViewById(R.id.rv_list);
        ll_no_data = mView.findViewById(R.id.ll_no_data);
    }

    private void setListener() {
        mRefresh.setOnRefreshListener(refreshLayout -> {
            // Each gesture replaces the stored callback, so getRefreshData finishes whichever
            // animation started the latest request.
            onRefreshMoreListener = new OnRefreshMoreListener() {
                @Override
                public void onRefreshMore() {
                    refreshLayout.finishRefresh();
                }
            };
            // Emptying the list at once clears the screen while the request runs; page = 1 then
            // makes getRefreshData replace rather than append.
            listBeans.clear();
            homeActivityAdapter.notifyDataSetChanged();
            page = 1;
            requestList();
        });
        mRefresh.setOnLoadmoreListener(refreshLayout -> {
            // page is not touched here, because the last non-empty response already advanced it to
            // the next page.
            onRefreshMoreListener = () -> refreshLayout.finishLoadmore();
            requestList();
        });
    }

    private void initAdapter() {
        LogUtils.d("data---->2" + new Gson().toJson(listBeans));
        homeActivityAdapter = new HomeActivityAdapter(listBeans, R.layout.item_activity_list);
        rv_list.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_list.setAdapter(homeActivityAdapter);
        homeActivityAdapter.setOnItemClickListener(position -> {
            Intent intent = new Intent(getActivity(), GeneralWebPageActivity.class);
            // position indexes listBeans directly, which holds only while the adapter and the list
            // stay in step.
            intent.putExtra("webUrl", listBeans.get(position).getLink());
            startActivity(intent);
        });
    }

    private void requestList() {
        showLoadingDialog();
        // Signed-in users send id, token and brand id from the stored personal info; tourists send
        // the tourist id and stored brand id with no token.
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
        // With 10 items per page, two full pages leave page at 3 for the next load-more.
        params.put("pageSize", 10);
        String textStr = JSON.toJSONString(params);
        okhttp3.RequestBody content = FormUtil.transitionRequest(textStr);
        mRequest.requestWithDialog(ServiceInject.homeService.getActivity(content), new OnResponseListener<ActivityBean>() {
            @Override
            public void onResponse(ActivityBean activityBean) {
                closeLoadingDialog();
                // Only an empty first page swaps in the no-data view; an empty later page keeps
                // the list shown as it is.
                if (activityBean.getList().size() == 0 && page == 1) {
                    LogUtils.d("data---->4" + new Gson().toJson(activityBean.getList()));
                    ll_no_data.setVisibility(View.VISIBLE);
                    mRefresh.setVisibility(View.GONE);
                    // Still called so that page 1 clears any old items and the pending animation
                    // is finished.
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
        // An empty page leaves page unchanged, so if page 3 returns nothing, the next load-more
        // asks for page 3 again.
        if (!list.isEmpty()) {
            page++;
        }
        if (onRefreshMoreListener != null) {
            onRefreshMoreListener.onRefreshMore();
        }
    }

    /**
     * Callback that ends the refresh layout's animation once new data has been applied.
     */
    interface OnRefreshMoreListener {
        void onRefreshMore();
    }

    private OnRefreshMoreListener onRefreshMoreListener;
}
