/*
 * Shows a channel's column list, sorted either overall or by update time, and fetches further
 * pages from the app service as the user scrolls. start finds the views, attaches the adapter,
 * sends the first request, and then hooks up pull-to-refresh and the two sort tabs. Paging comes
 * from a scroll listener, because the refresh layout's own load-more is turned off. The page
 * cursor moves forward before a request and moves back when that request fails or no network is
 * available. The isLoading flag and the countPage value from the last response decide whether
 * another request may start.
 */
package com.lorvora.module_home.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.lorvora.data_lib.bean.PageSizeBean;
import com.lorvora.data_lib.bean.app.CollegeIndexDataListBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseFragment;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.ARouterUtil;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.NoDoubleClickUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.lib.widget.FullyGridLayoutManager;
import com.lorvora.module_home.R;
import com.lorvora.module_home.adapter.HomeColumnOtherListAdapter;

import java.util.HashMap;
import java.util.Map;

public class HomeColumnOtherListFragment extends BaseFragment {

    private RecyclerView mRvList;
    private HomeColumnOtherListAdapter homeColumnListAdapter;
    private TextView mTvAll;
    private TextView mTvTime;
    private SmartRefreshLayout mSrRefersh;
    private int sortType = 1;//1-综合排序；2-更新时间序；
    private boolean isLoadingMore = false;
    /**
     * True from the moment a request is sent until its success or error callback runs. While it is
     * set, refresh and scroll paging do nothing.
     */
    private boolean isLoading = false;
    private LinearLayout mLineNoData;
    private PageSizeBean mPageBean;
    /**
     * Total page count reported by the last response. It stays at -1 until the first response
     * arrives, and scroll paging is blocked until then.
     */
    private int countPage = -1;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_column_other_list;
    }

    @Override
    public void start() {
        initView(mView);
        setAdapter();
        setListener();
    }

    public static HomeColumnOtherListFragment newInstance(String channelId) {
        HomeColumnOtherListFragment homeColumnOtherListFragment = new HomeColumnOtherListFragment();
        Bundle args = new Bundle();
        args.putString("channelId", channelId);
        homeColumnOtherListFragment.setArguments(args);
        return homeColumnOtherListFragment;
    }

    private void initView(View view) {
        mSrRefersh = view.findViewById(R.id.sr_refersh);
        mRvList = view.findViewById(R.id.rv_list);
        mTvAll = view.findViewById(R.id.tv_all);
        mTvTime = view.findViewById(R.id.tv_time);
        mLineNoData = view.findViewById(R.id.line_no_data);

        // The overall-sort tab starts highlighted, matching the initial sortType of 1.
        mTvAll.setTextColor(getResources().getColor(R.color.black));

        // Created here because setAdapter, which start calls next, sends the first request and
        // that request reads this cursor.
        mPageBean = new PageSizeBean();
    }

    @SuppressLint("CheckResult")
    private void setListener() {
        mSrRefersh.setOnRefreshListener(refreshLayout -> {
            // A refresh that arrives while a request is in flight is ignored. In both cases the
            // spinner is closed straight away.
            if (!isLoading) {
                mPageBean.setCurrPage(1);
                requestList();
            }
            mSrRefersh.finishRefresh();
        });
        // The layout's own load-more is off, and further pages come from the scroll listener set
        // in setAdapter.
        mSrRefersh.setEnableLoadmore(false);
        mTvAll.setOnClickListener(v -> {
            // A tab acts only when it changes the sort, and NoDoubleClickUtil filters out rapid
            // repeat taps. A change restarts from page 1, swaps the highlighted tab and requests
            // again.
            if (!NoDoubleClickUtil.isDoubleClick()) {
                if (sortType != 1) {
                    sortType = 1;
                    mPageBean.setCurrPage(1);
                    mTvAll.setTextColor(getResources().getColor(R.color.black));
                    mTvTime.setTextColor(getResources().getColor(R.color.tv_gray));
                    requestList();
                }
            }
        });
        mTvTime.setOnClickListener(v -> {
            if (!NoDoubleClickUtil.isDoubleClick()) {
                if (sortType != 2) {
                    mPageBean.setCurrPage(1);
                    sortType = 2;
                    mTvAll.setTextColor(getResources().getColor(R.color.tv_gray));
                    mTvTime.setTextColor(getResources().getColor(R.color.black));
                    requestList();
                }
            }
        });
    }

    private void setAdapter() {
        RecyclerView.LayoutManager layoutManager = new FullyGridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false);
        mRvList.setLayoutManager(layoutManager);
        // With nested scrolling off, the list does not pass its scroll on to an enclosing
        // scrolling parent.
        mRvList.setNestedScrollingEnabled(false);
        homeColumnListAdapter = new HomeColumnOtherListAdapter(getActivity());
        mRvList.setAdapter(homeColumnListAdapter);
        // The first page is requested before the scroll listener and the click handler are
        // attached.
        requestList();

        mRvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int position = ((FullyGridLayoutManager) layoutManager).findLastVisibleItemPosition();
                int totalCount = layoutManager.getItemCount();
                // This fires within the last five items while scrolling down. For example, with 20
                // items loaded, a last visible position of 15 or more qualifies, because 15 >= 20
                // - 5.
                if (position >= totalCount - 5 && dy > 0) {
                    if (!isLoadingMore && !isLoading) {
                        // A page is requested only once countPage is known and hasMore(countPage)
                        // holds. The cursor moves forward first, so requestList sends the new page
                        // number.
                        if (countPage != -1 && mPageBean.hasMore(countPage)) {
                            mPageBean.nextPage();
                            requestList();
                        }
                    }
                    isLoadingMore = !isLoadingMore;
                }
            }
        });
        homeColumnListAdapter.setOnAllClickListener((view, position, bean) -> {
            Bundle bundle = new Bundle();
            // The id is concatenated with an empty string so that "columnId" is passed as a
            // String.
            bundle.putString("columnId", bean.getId() + "");
            ARouterUtil.goActivity("/home/column_detail_activity", bundle);
        });
    }

    private void requestList() {
        if (QywkAppUtil.isNetworkAvailableMsg(getActivity(), R.string.error_network)) {
            // Set before the body is built, so the scroll and refresh handlers ignore their events
            // until a callback clears the flag.
            isLoading = true;
            Map<String, Object> map = new HashMap<>();
            //登录后
            if (TasksLocalDataSource.getLoginState()) {
                map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
                map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
            } else {
                map.put("userId", TasksLocalDataSource.getTouritId());
                map.put("qywkBrandId", TasksLocalDataSource.getQywkBrandId());
            }
            // A channel id of "-1" sends isfirstpage "2" instead of a second-level category id.
            if (!"-1".equals(getArguments().getString("channelId"))) {
                map.put("qywkCollegeSecondCategoryId", getArguments().getString("channelId"));
            } else {
                map.put("isfirstpage", "2");
            }
            map.put("sortType", sortType + "");
            map.put("pageSize", mPageBean.getPageSize() + "");
            map.put("pageNum", mPageBean.getCurrPage() + "");
            // Remembered so the error handler can tell whether the cursor still points at the page
            // this request asked for.
            final int requestedPage = mPageBean.getCurrPage();
            String json = JSON.toJSONString(map);
            mRequest.requestWithDialog(ServiceInject.appService.getCollegeIndexDataList(FormUtil.transitionRequest(json)),
                    new OnResponseErrorListener<CollegeIndexDataListBean>() {
                        @Override
                        public void onResponse(CollegeIndexDataListBean response) {
                            isLoading = false;
                            // Stored for the scroll listener's hasMore check.
                            countPage = response.getCountPage();
                            // An empty page 1 shows the no-data view, and an empty later page
                            // shows a centred toast instead. Non-empty data replaces the adapter
                            // contents on page 1 and is appended on later pages.
                            if (response.getList().size() == 0) {
                                if (mPageBean.getCurrPage() == 1) {
                                    mLineNoData.setVisibility(View.VISIBLE);
                                    mRvList.setVisibility(View.GONE);
                                } else {
                                    ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                                    ToastUtils.showShort(R.string.no_data);
                                }
                            } else {
                                mLineNoData.setVisibility(View.GONE);
                                mRvList.setVisibility(View.VISIBLE);
                                if (mPageBean.getCurrPage() == 1) {
                                    homeColumnListAdapter.setData(response.getList());
                                } else {
                                    homeColumnListAdapter.addAll(response.getList());
                                }
                            }
                        }

                        @Override
                        public void onError(int code , String error) {
                            isLoading = false;
                            // Only a failed forward step is rolled back. If page 3 fails and the
                            // cursor is still 3, it becomes 2, so the next scroll asks for page 3
                            // again. If a refresh or sort change has already set the cursor to 1,
                            // nothing is changed.
                            if (requestedPage > 1 && mPageBean.getCurrPage() == requestedPage) {
                                mPageBean.setCurrPage(requestedPage - 1);
                            }
                        }
                    }, false);
        } else if (mPageBean.getCurrPage() > 1) {
            // Without a network, the forward step taken by the scroll listener is undone in the
            // same way as on error.
            mPageBean.setCurrPage(mPageBean.getCurrPage() - 1);
        }
    }
}
