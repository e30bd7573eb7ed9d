/*
 * Lists search results for a term handed in through newInstance, one page at a time inside a
 * SmartRefreshLayout. start registers with EventBus, binds the views and fires the first request.
 * Pull-to-refresh rewinds the page with resetNextPage, and load-more advances it with nextPage
 * only while hasMore(totalCount) allows. requestList sends identity, brand id, the search title
 * and the page settings from mPageEntity; its response replaces the rows on page 1 or appends them
 * on later pages. Every failure, including a missing network, goes through requestFailed, which
 * ends the matching indicator and rolls a load-more page back.
 */
package com.lorvora.module_home.fragment.search;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lorvora.data_lib.bean.PageSizeBean;
import com.lorvora.data_lib.bean.home.SearchBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseFragment;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.lib.widget.FullyGridLayoutManager;
import com.lorvora.lib.widget.SpaceItemDecoration;
import com.lorvora.module_home.R;
import com.lorvora.module_home.adapter.YYXYColumnAdapter;

import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.EventBus;

/**
 * 搜索泱泱心意栏目详细列表
 *
 */
public class YYXYColumnSearchListFragment extends BaseFragment {


    private View view;
    private YYXYColumnAdapter columnAdapter;
    private RecyclerView rv_list_content;
    private LinearLayout ll_no_data;
    private SmartRefreshLayout sp_home_refresh;
    /**
     * Paging state created in initView; requestList reads its page size and current page from it,
     * so initView must run before any request.
     */
    private PageSizeBean mPageEntity;
    /**
     * Overwritten from getCountPage on every successful response and read only by the load-more
     * check; it stays 0 until the first response arrives.
     */
    private int totalCount;

    public static YYXYColumnSearchListFragment newInstance(String searchMsg) {
        YYXYColumnSearchListFragment fragment = new YYXYColumnSearchListFragment();
        Bundle bundle = new Bundle();
        // requestList reads the term back with getArguments(), so a fragment not made through this
        // factory has no arguments and that call fails.
        bundle.putString("searchMsg", searchMsg);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_yyxycolumn_search_list;
    }


    @Override
    public void start() {

        // The same getContext() object is unregistered in onDestroy, which keeps the registration
        // paired.
        EventBus.getDefault().register(getContext());
        // initView comes before requestList because it creates mPageEntity and the views the
        // response handler uses.
        initView();
        // 搜索活动信息
        requestList();


    }


    private void initView() {
        sp_home_refresh = (SmartRefreshLayout) mView.findViewById(R.id.sp_home_refresh);
        rv_list_content = (RecyclerView) mView.findViewById(R.id.rv_list_content);
        ll_no_data = (LinearLayout) mView.findViewById(R.id.ll_no_data);

        mPageEntity = new PageSizeBean();

        FullyGridLayoutManager manager = new FullyGridLayoutManager(getActivity(), 1, FullyGridLayoutManager.VERTICAL, false);
        rv_list_content.setLayoutManager(manager);
        rv_list_content.addItemDecoration(new SpaceItemDecoration(3));

        columnAdapter = new YYXYColumnAdapter(getActivity());
        rv_list_content.setAdapter(columnAdapter);


        sp_home_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                mPageEntity.resetNextPage();
                requestList();
            }
        });

        sp_home_refresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // When hasMore reports nothing left, a toast is shown and the indicator is
                // finished without a request, leaving the page number unchanged.
                if (!mPageEntity.hasMore(totalCount)) {
                    ToastUtils.showShort("无更多数据");
                    sp_home_refresh.finishLoadmore();
                    return;
                }
                // The page is advanced before requesting so that pageNum carries the new page; if
                // that request fails, requestFailed steps it back.
                mPageEntity.nextPage();
                requestList();
            }
        });

        adapterClick();
    }

    //请求接口刷新数据
    private void requestList() {

        // Without a network connection, no request is sent, so the refresh or load-more indicator
        // is finished in the else branch.
        if (QywkAppUtil.isNetworkAvailableMsg(getActivity(), R.string.error_network)) {
            Map<String, Object> param = new HashMap<>();
            //用户id
            if (TasksLocalDataSource.getLoginState()) {
                // A logged-in user sends a token and the brand id from the user record; a tourist
                // sends the tourist id and the locally stored brand id, without a token.
                param.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                param.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
                param.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
            } else {
                param.put("userId", TasksLocalDataSource.getTouritId());
                param.put("qywkBrandId", TasksLocalDataSource.getQywkBrandId());
            }
            // The search term is sent as the title filter.
            param.put("title", getArguments().getString("searchMsg"));
            // Page size and page number are sent as strings, built by appending an empty string.
            param.put("pageSize", mPageEntity.getPageSize() + "");
            param.put("pageNum", mPageEntity.getCurrPage() + "");

            String json = JSON.toJSONString(param);



            // Unlike the rank fragments, this call passes false as the last argument and supplies
            // an error listener, so failures reach requestFailed.
            mRequest.requestWithDialog(ServiceInject.homeService.getColumnSearchList(FormUtil.transitionRequest(json)), new OnResponseErrorListener<SearchBean>() {
                @Override
                public void onResponse(SearchBean searchBean) {

                    totalCount = searchBean.getCountPage();
                    // Page 1 replaces the rows, or shows the no-data view when empty; later pages
                    // are appended.
                    if (mPageEntity.getCurrPage() == 1) {
                        sp_home_refresh.finishRefresh();
                        if (searchBean.getList().size() == 0) {
                            rv_list_content.setVisibility(View.GONE);
                            ll_no_data.setVisibility(View.VISIBLE);
                        } else {
                            rv_list_content.setVisibility(View.VISIBLE);
                            ll_no_data.setVisibility(View.GONE);
                            columnAdapter.setData(searchBean.getList());
                        }
                    } else {
                        // Later pages only finish the load-more indicator and append, so an empty
                        // later page changes nothing visible.
                        sp_home_refresh.finishLoadmore();
                        columnAdapter.addAll(searchBean.getList());
                    }
                }

                @Override
                public void onError(int error_code, String error_info) {
                    requestFailed();
                }
            }, false);
        } else {
            requestFailed();
        }

    }

    /**
     * Page 1 means the failed request came from the first load or a refresh; any other page came
     * from load-more, whose page is stepped back. Each case ends the matching indicator.
     */
    private void requestFailed() {
        // Example: load-more moves to page 3 and the request fails; the page is set back to 2, so
        // the next load-more asks for page 3 again.
        if (mPageEntity.getCurrPage() == 1) {
            sp_home_refresh.finishRefresh();
        } else {
            mPageEntity.setCurrPage(mPageEntity.getCurrPage() - 1);
            sp_home_refresh.finishLoadmore();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(getContext());
    }

    private void adapterClick() {
    }


}
