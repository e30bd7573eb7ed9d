/*
 * Shows the user's study list in pages of 10 with pull-to-refresh and load-more, and opens a
 * course or column detail when an item is tapped. start binds the views, builds the adapter,
 * installs the gesture listeners and loads page 1. Each gesture stores in onRefreshMoreListener
 * how to end itself and then calls requestList. The reply goes through getRefreshData, which
 * replaces or appends rows, advances page and runs that stored callback.
 */
package com.lorvora.module_study;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.lorvora.data_lib.bean.study.AllStudyBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseListener;
import com.lorvora.lib.base.BaseFragment;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.ARouterUtil;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.lib.widget.FullyGridLayoutManager;
import com.lorvora.module_study.adapter.MyCoursesAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCoursesFragment extends BaseFragment {
    private SmartRefreshLayout mRefresh;
    private RecyclerView rv_List;
    private LinearLayout llNoData;
    /**
     * The next page to request, starting at 1. Refresh and newInstance reset it to 1, and it
     * advances only after a non-empty page.
     */
    private int page = 1;
    private MyCoursesAdapter myCoursesAdapter;
    /**
     * Holds how to end the last gesture. It stays set afterwards, so later requests that no
     * gesture started also call it.
     */
    private OnRefreshMoreListener onRefreshMoreListener;
    private List<AllStudyBean.ListBean> listBeans = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.yybc_general_recycleview;
    }

    @Override
    public void start() {
        initView(mView);
        initAdapter();
        setRefresh();
        requestList();
    }

    public MyCoursesFragment newInstance() {
        // The study tab calls this as its refresh: it reloads page 1 once this page has its views.
        if (mRefresh != null) {
            page = 1;
            requestList();
        }
        // The returned fragment is a new instance with an empty argument bundle, and it shares no
        // list or page with this one.
        MyCoursesFragment fragment = new MyCoursesFragment();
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
        FullyGridLayoutManager manager = new FullyGridLayoutManager(getActivity(), 1, FullyGridLayoutManager.VERTICAL, false);
        rv_List.setLayoutManager(manager);
        myCoursesAdapter = new MyCoursesAdapter(getActivity());
        rv_List.setAdapter(myCoursesAdapter);
        rv_List.setNestedScrollingEnabled(false);

        myCoursesAdapter.setOnAllClickListener((view, position, item)->{
                // Kind "0" opens the course detail with its curriculum id. Any other kind, null
                // included, opens the column detail with its column id.
                if ("0".equals(item.getKind())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("curriculumId",item.getQywkCurriculumId());
                    ARouterUtil.goActivity("/home/curriculum_detail_activity",bundle);
                }else {
                    Bundle bundle = new Bundle();
                    bundle.putString("columnId",item.getQywkColumnId());
                    ARouterUtil.goActivity("/home/column_detail_activity",bundle);
                }
        });
    }

    private void setRefresh() {
        mRefresh.setOnRefreshListener((refreshLayout) -> {
            onRefreshMoreListener = () -> {
                refreshLayout.finishRefresh();
            };
            // The rows are cleared before the request so the old list is not shown while page 1
            // reloads; getRefreshData clears again for page 1 anyway.
            listBeans.clear();
            myCoursesAdapter.notifyDataSetChanged();
            page = 1;
            requestList();
        });
        mRefresh.setOnLoadmoreListener((refreshLayout) -> {
            onRefreshMoreListener = () -> {
                refreshLayout.finishLoadmore();
            };
            // Load-more keeps page as it is, because the last non-empty reply has already moved it
            // to the next page.
            requestList();
        });
    }

    private void requestList() {
        // Without network, no request is made and onRefreshMoreListener is called to end the gesture.
        if (QywkAppUtil.isNetworkAvailableMsg(getActivity(), R.string.error_network)) {
            Map map = new HashMap();
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
            map.put("pageNum", page);
            map.put("pageSize", 10);
            String json = JSON.toJSONString(map);
            mRequest.requestWithDialog(ServiceInject.studyService.allStudy(FormUtil.transitionRequest(json)), new OnResponseListener<AllStudyBean>() {
                @Override
                public void onResponse(AllStudyBean response) {
                    // The empty screen appears only when page 1 comes back empty. An empty later
                    // page keeps the rows already loaded on screen.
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

    private void getRefreshData(List<AllStudyBean.ListBean> beans) {
        if (page == 1) {
            listBeans.clear();
        }
        listBeans.addAll(beans);
        myCoursesAdapter.setData(listBeans);
        myCoursesAdapter.notifyDataSetChanged();
        // Trace: page 1 returns 10 rows, so page becomes 2; load-more returns 3, so page becomes
        // 3; the next load-more returns none, so page stays 3 and the following load-more asks for
        // page 3 again.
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
