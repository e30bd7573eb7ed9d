/*
 * Shows a paged, single-column list of introduction entries for the id given to newInstance,
 * fetched from the home service. start creates the page cursor, finds the views, attaches the
 * adapter and requests the first page, then wires pull-to-refresh, load-more and item clicks. The
 * shared PageSizeBean supplies the page number for each request. It moves forward only after a
 * non-empty page arrives, and refresh rewinds it. Tapping an entry routes to the column detail
 * screen with that entry's id.
 */
package com.lorvora.module_home.fragment;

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
import com.lorvora.data_lib.bean.home.GetIntroductionListBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseFragment;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.ARouterUtil;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.widget.FullyGridLayoutManager;
import com.lorvora.module_home.R;
import com.lorvora.module_home.adapter.GettingStartedListAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Must be built through newInstance, because getList reads the "XIAOBAIID" argument through
 * getArguments(), which returns null on a fragment that was never given arguments.
 */
public class GettingStartedListFragment extends BaseFragment {

    private RecyclerView mRvList;
    /**
     * Page cursor shared by getList, which sends its page number and size, and by the refresh
     * listener, which rewinds it.
     */
    private PageSizeBean mPageBean;
    private GettingStartedListAdapter gettingStartedListAdapter;
    private SmartRefreshLayout mSmartRefresh;
    private LinearLayout mLineNoData;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_getting_started_list;
    }

    @Override
    public void start() {
        // Must exist before getList runs, because the request reads its page size and number.
        mPageBean = new PageSizeBean();

        // Views and adapter are set up before getList, because the response callback writes to
        // mSmartRefresh, mLineNoData and the adapter.
        initView();
        initAdapter();
        getList();
        setRefresh();
        setListener();
    }

    private void initAdapter() {
        // A grid with a span count of 1 lays the items out as one vertical column.
        RecyclerView.LayoutManager layoutManager = new FullyGridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL,false);
        mRvList.setLayoutManager(layoutManager);

        gettingStartedListAdapter = new GettingStartedListAdapter(getActivity());
        //设置Adapter
        mRvList.setAdapter(gettingStartedListAdapter);
    }

    private void getList() {
        // The request body carries the user identity, page size, page number and introduction id.
        // Logged-in users send their user id and token, and guests send only the tourist id.
        Map<String, Object> map = new HashMap<>();
        //登录后
        if (TasksLocalDataSource.getLoginState()) {
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
        } else {
            map.put("userId", TasksLocalDataSource.getTouritId());
        }
        map.put("pageSize", mPageBean.getPageSize() + "");
        map.put("pageNum", mPageBean.getCurrPage() + "");
        map.put("introduction",getArguments().getString("XIAOBAIID"));
        String json = JSON.toJSONString(map);
        // fastjson serialises the map and FormUtil converts the JSON before it is handed to the
        // home service call.
        mRequest.requestWithDialog(ServiceInject.homeService.getIntroductionList(FormUtil.transitionRequest(json)),
                new OnResponseErrorListener<GetIntroductionListBean>() {
                    @Override
                    public void onResponse(GetIntroductionListBean response) {
                        if (response != null) {
                            if (response.getList() != null) {
                                // An empty list means different things on different pages. On page
                                // 1 there is nothing to show, so the no-data view replaces the
                                // list. On a later page the end has been reached, so load-more is
                                // switched off and a short toast is shown.
                                if (response.getList().size() == 0) {
                                    if (mPageBean.getCurrPage() == 1) {
                                        mSmartRefresh.setVisibility(View.GONE);
                                        mLineNoData.setVisibility(View.VISIBLE);
                                    } else {
                                        mSmartRefresh.setVisibility(View.VISIBLE);
                                        mLineNoData.setVisibility(View.GONE);
                                        mSmartRefresh.setEnableLoadmore(false);
                                        ToastUtils.showShort(R.string.no_data);
                                    }
                                } else {
                                    mSmartRefresh.setVisibility(View.VISIBLE);
                                    mLineNoData.setVisibility(View.GONE);
                                    // Both branches advance the cursor only once data has arrived,
                                    // so an empty page is requested again next time. Page 1
                                    // replaces the adapter contents and later pages append.
                                    if (mPageBean.getCurrPage() == 1) {
                                        mPageBean.nextPage();
                                        gettingStartedListAdapter.setData(response.getList());
                                    } else {
                                        mPageBean.nextPage();
                                        gettingStartedListAdapter.addAll(response.getList());
                                    }
                                }
                            } else {
                                // A null list, like a null response below, shows the no-data state
                                // whatever the current page is.
                                mSmartRefresh.setVisibility(View.GONE);
                                mLineNoData.setVisibility(View.VISIBLE);
                            }
                        } else {
                            mSmartRefresh.setVisibility(View.GONE);
                            mLineNoData.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(int code , String error) {
                        // A failure only shows the error text and leaves the cursor unchanged, so
                        // the next load asks for the same page.
                        ToastUtils.showShort(error);
                    }
                }, false);
    }

    private void initView() {
        mSmartRefresh = mView.findViewById(R.id.smart_refresh);
        mRvList = mView.findViewById(R.id.rv_list);
        mLineNoData = mView.findViewById(R.id.line_no_data);
    }

    /**
     * Stores the id under "XIAOBAIID", which getList sends as the "introduction" parameter.
     */
    public static GettingStartedListFragment newInstance(String xiaobaiId) {
        Bundle args = new Bundle();
        GettingStartedListFragment fragment = new GettingStartedListFragment();
        args.putString("XIAOBAIID", xiaobaiId);
        fragment.setArguments(args);
        return fragment;
    }

    private void setRefresh() {
        mSmartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Rewinds the cursor with resetNextPage and turns load-more back on, since an
                // empty later page may have disabled it, before requesting again.
                mPageBean.resetNextPage();
                mSmartRefresh.setEnableLoadmore(true);
                getList();
                // finishRefresh runs as soon as the request is sent, not when its response
                // arrives.
                mSmartRefresh.finishRefresh();
            }
        });
        // Load-more requests whatever page the cursor now holds, which the last non-empty response
        // moved forward.
        mSmartRefresh.setOnLoadmoreListener(refreshLayout -> {
            getList();
            mSmartRefresh.finishLoadmore();
        });
    }

    private void setListener() {
        gettingStartedListAdapter.setOnAllClickListener(new GettingStartedListAdapter.OnAllClickListener() {
            @Override
            public void onAllClickListener(View view, int position, GetIntroductionListBean.ListBean listBean) {
                Bundle bundle = new Bundle();
                // The detail screen is opened through ARouter with the entry's id passed as
                // "columnId".
                bundle.putString("columnId", listBean.getId());
                ARouterUtil.goActivity("/home/column_detail_activity", bundle);
            }
        });
    }
}
