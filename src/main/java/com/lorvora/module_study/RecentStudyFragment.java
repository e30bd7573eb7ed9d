/*
 * Lists the courses the user studied recently, ten per page, with pull-to-refresh and load-more.
 * start binds the views, creates an adapter over recentStudyList, loads page 1 and then installs
 * the gesture listeners. Each gesture stores in onRefreshMoreListener how to finish itself before
 * calling requestList. The reply passes through getRefreshData, which resets or extends the list,
 * moves page on and runs that stored callback.
 */
package com.lorvora.module_study;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lorvora.data_lib.bean.study.RecentStudyListBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseListener;
import com.lorvora.lib.base.BaseFragment;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.ARouterUtil;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.module_study.adapter.RecentStudyAllAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecentStudyFragment extends BaseFragment {
    private SmartRefreshLayout mRefresh;
    private RecyclerView rv_List;
    private LinearLayout llNoData;
    /**
     * The page to ask for next. It is 1 after a refresh or newInstance, and rises by one only when
     * a reply holds rows.
     */
    private int page = 1;
    private RecentStudyAllAdapter recentStudyAdapter;
    /**
     * Stays set after its gesture ends, so a request from start or newInstance also calls the last
     * gesture's finish method. It is null until the first gesture.
     */
    private OnRefreshMoreListener onRefreshMoreListener;
    private List<RecentStudyListBean.ListBean> recentStudyList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.yybc_general_recycleview;
    }

    @Override
    public void start() {
        initView(mView);
        initAdapter();
        // requestList runs before the gesture listeners exist. onRefreshMoreListener is still null
        // at that point, so no gesture is finished.
        requestList();
        setRefresh();
    }

    public RecentStudyFragment newInstance() {
        // The study tab calls this as its refresh: it reloads page 1 once this page has its views.
        if (mRefresh != null) {
            page = 1;
            requestList();
        }
        // The returned object leaves this instance's data untouched; it is a fresh fragment with
        // empty arguments.
        RecentStudyFragment fragment = new RecentStudyFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private void initView(View view) {
        mRefresh = view.findViewById(R.id.sr_refersh);
        rv_List = view.findViewById(R.id.rv_list);
        llNoData = view.findViewById(R.id.ll_no_data);
    }


    private void initAdapter() {
        rv_List.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter receives the same list object that getRefreshData fills, so changing the
        // list and calling notifyDataSetChanged is enough to update it.
        recentStudyAdapter = new RecentStudyAllAdapter(recentStudyList, R.layout.item_study_list);
        rv_List.setAdapter(recentStudyAdapter);
        rv_List.setNestedScrollingEnabled(false);
        recentStudyAdapter.setOnItemClickListener((position -> {
            Bundle bundle = new Bundle();
            // Rows are read from recentStudyList by position, so the list must match what the
            // adapter shows. The detail screen receives the user-course id as curriculumId, along
            // with learnRate.
            bundle.putString("curriculumId", recentStudyList.get(position).getQywkUserCurriculumId());
            bundle.putString("learnRate", recentStudyList.get(position).getLearnRate());
            ARouterUtil.goActivity("/home/curriculum_detail_activity", bundle);
        }));
    }

    private void setRefresh() {
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                onRefreshMoreListener = new OnRefreshMoreListener() {
                    @Override
                    public void onRefreshMore() {
                        refreshLayout.finishRefresh();
                    }
                };
                // Clearing and notifying first empties the screen while page 1 loads.
                recentStudyList.clear();
                recentStudyAdapter.notifyDataSetChanged();
                page = 1;
                requestList();
            }
        });

        mRefresh.setOnLoadmoreListener((refreshLayout) -> {
            onRefreshMoreListener = () -> {
                refreshLayout.finishLoadmore();
            };
            requestList();
        });
    }

    private void requestList() {
        // Without network, no request is made and the refresh or load-more indicator is
        // finished here.
        if (QywkAppUtil.isNetworkAvailableMsg(getActivity(), R.string.error_network)) {
            Map map = new HashMap();
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
            map.put("pageNum", page);
            map.put("pageSize", 10);
            String json = JSON.toJSONString(map);
            mRequest.requestWithDialog(ServiceInject.studyService.recentStudy(FormUtil.transitionRequest(json)), new OnResponseListener<RecentStudyListBean>() {
                @Override
                public void onResponse(RecentStudyListBean response) {
                    // This check runs before getRefreshData raises page. So page==1 here means the
                    // first page came back empty, and the no-data view replaces the list.
                    if (response.getList().size() == 0&&page==1) {
                        mRefresh.setVisibility(View.GONE);
                        llNoData.setVisibility(View.VISIBLE);
                        getRefreshData(response.getList());
                    } else {
                        mRefresh.setVisibility(View.VISIBLE);
                        llNoData.setVisibility(View.GONE);
                        getRefreshData(response.getList());
                    }
                }
            }, false);
        } else if (onRefreshMoreListener != null) {
            onRefreshMoreListener.onRefreshMore();
        }
    }

    private void getRefreshData(List<RecentStudyListBean.ListBean> beans) {
        if (page == 1) {
            recentStudyList.clear();
        }
        recentStudyList.addAll(beans);
        recentStudyAdapter.notifyDataSetChanged();
        // Example: a first page of 10 rows moves page to 2. An empty load-more leaves it at 2, so
        // the next load-more asks for page 2 again.
        if (!beans.isEmpty()) {
            page++;
        }
        if (onRefreshMoreListener != null) {
            onRefreshMoreListener.onRefreshMore();
        }
    }

    private interface OnRefreshMoreListener {
        void onRefreshMore();
    }
}
