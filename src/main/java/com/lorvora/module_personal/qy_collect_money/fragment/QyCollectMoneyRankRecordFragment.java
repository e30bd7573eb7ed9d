/*
 * Shows a paged list of intimacy records in a single-column list with pull-to-refresh and
 * load-more. start binds the views, then requests the first page. loadData posts the user id,
 * token and pageNum with a page size of 10; its callback either replaces the list and adapter
 * (page 1) or appends to the list. The listeners and the callback share pageNum and totalPage:
 * refresh resets pageNum to 1, load-more advances it, and a failed request steps it back. An empty
 * first page swaps the list for the no-data view.
 */
package com.lorvora.module_personal.qy_collect_money.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lorvora.data_lib.bean.personal.GetIntimacyListBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseFragment;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.module_personal.R;
import com.lorvora.module_personal.qy_collect_money.adapter.CollectMoneyListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QyCollectMoneyRankRecordFragment extends BaseFragment {

    private SmartRefreshLayout srRefersh;
    private RecyclerView rvRank;
    /**
     * 1-based page index, incremented before a load-more request and stepped back by onError when
     * that request fails.
     */
    private int pageNum = 1;
    /**
     * Stays 0 until the first response arrives, so a load-more before then only shows the toast.
     */
    private int totalPage;
    /**
     * After a page-1 response this points at that response's list, and later pages are appended to
     * it.
     */
    private List<GetIntimacyListBean.ListBean> totalList = new ArrayList<>();
    /**
     * Created only when a page-1 response arrives; later pages call notifyDataSetChanged on it,
     * which load-more reaches only after a response has set totalPage.
     */
    CollectMoneyListAdapter collectMoneyListAdapter;
    private RelativeLayout rlNoData;



    @Override
    public int getLayoutId() {
        return R.layout.fragment_qy_collect_money_rank;
    }

    @Override
    public void start() {
        initView();
        loadData();
    }


    private void loadData() {
        // When no network is available, no request is sent and the views stay as they are.
        if (QywkAppUtil.isNetworkAvailableMsg(getContext(), R.string.error_network)) {
            Map<String, String> map = new HashMap<>();
            // userId and qywkUserId are both filled with the logged-in user's id.
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("pageNum", pageNum + "");
            map.put("pageSize", "10");
            // The parameter map is serialized to JSON and wrapped by FormUtil.transitionRequest
            // before it is posted.
            String jsonStr = JSON.toJSONString(map);
            mRequest.requestWithDialog(ServiceInject.personalService.getIntimacyList(FormUtil.transitionRequest(jsonStr)), new OnResponseErrorListener<GetIntimacyListBean>() {
                @Override
                public void onResponse(GetIntimacyListBean response) {
                    // The page count is refreshed on every response, so load-more always checks
                    // against the latest total.
                    totalPage =response.getCountPage();
                    if (response.getList().size() > 0) {
                        rlNoData.setVisibility(View.GONE);
                        srRefersh.setVisibility(View.VISIBLE);
                        if (pageNum == 1) {
                            // Page 1 replaces the accumulated rows and builds a fresh adapter,
                            // which is how a pull-to-refresh discards the earlier pages.
                            totalList = response.getList();
                            collectMoneyListAdapter = new CollectMoneyListAdapter(response.getList(), R.layout.collect_money_item);
                            rvRank.setAdapter(collectMoneyListAdapter);
                        } else {
                            totalList.addAll(response.getList());
                            collectMoneyListAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // An empty page after the first leaves the rows already shown and the view
                        // visibility unchanged.
                        if (pageNum == 1) {
                            rlNoData.setVisibility(View.VISIBLE);
                            srRefersh.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onError(int errorState, String message) {
                    // Stepping back lets the next load-more ask for the same page again. For
                    // example, if page 3 fails, pageNum returns to 2 and the next load-more
                    // requests 3 again.
                    if (pageNum > 1) {
                        pageNum = pageNum - 1;
                    }
                }
            }, false);
        }
    }

    private void initView() {
        srRefersh = (SmartRefreshLayout) mView.findViewById(R.id.sr_refersh);
        rvRank = (RecyclerView) mView.findViewById(R.id.rv_rank);
        rlNoData = (RelativeLayout) mView.findViewById(R.id.rl_no_data);

        // Span count 1 gives a single-column list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 1);
        rvRank.setLayoutManager(gridLayoutManager);
        srRefersh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNum = 1;
                loadData();
                // The refresh header closes after 200 ms, whether or not the request has finished.
                srRefersh.finishRefresh(200);
            }
        });
        srRefersh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Advances while pageNum is below the page count from the last response;
                // otherwise it only shows a toast.
                if (pageNum < totalPage) {
                    pageNum = pageNum + 1;
                    loadData();
                } else {
                    Toast.makeText(getContext(), "无更多数据", Toast.LENGTH_SHORT).show();
                }
                // The footer is closed in both branches, including the no-more-data case.
                srRefersh.finishLoadmore(200);
            }
        });
    }

}
