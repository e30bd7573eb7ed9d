/*
 * Shows the user's paged list of tool collections with pull-to-refresh and load-more. start
 * registers on the EventBus, binds the views and loads page 1. Any "qy_update_tool" event or
 * refresh resets pageNum to 1 and reloads, while load-more raises pageNum. In the callback, page 1
 * rebuilds the adapter around totalList and later pages are appended to it.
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
import com.lorvora.data_lib.bean.personal.GetToolCollectionListBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseFragment;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.module_personal.R;
import com.lorvora.module_personal.qy_collect_money.adapter.CollectMoneyHistoryRecordAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * @desc 历史记录列表
 */
public class QyCollectMoneyHistoryRecordFragment extends BaseFragment {
    private SmartRefreshLayout srRefersh;
    private RecyclerView rvRank;
    private RelativeLayout rlNoData;
    CollectMoneyHistoryRecordAdapter collectMoneyDetailAdapter ;
    /**
     * pageNum is the page last requested. totalPage is 0 until a response arrives, so an early
     * load-more only shows the toast.
     */
    private int pageNum = 1,totalPage;
    private List<GetToolCollectionListBean.ListBean> totalList = new ArrayList<>();

    /**
     * The record count from the latest response. It is public so other code can read it.
     */
    public int totalCount = 0;

    @Override
    public void onDestroy() {
        // Matches the register in start, so the bus stops delivering events to a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_qy_collect_money_history_rank;
    }

    @Override
    public void start() {
        // Registered before the first load so update events are not missed while it runs.
        EventBus.getDefault().register(this);
        initView();
        loadData();
    }

    /**
     * Every event on this tag reloads from page 1, replacing whatever pages were loaded.
     */
    @Subscriber(tag = "qy_update_tool")
    public void onQyTool(String index) {
        pageNum = 1;
        loadData();
    }

    private void loadData(){
        if (QywkAppUtil.isNetworkAvailableMsg(getContext(), R.string.error_network)){
            Map<String, Object> map = new HashMap<>();
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("qywkUserId",TasksLocalDataSource.getPersonalInfo().getUser().getId());
            // status "1" is sent with each request; this list carries no nickname filter.
            map.put("status","1");
            map.put("pageNum", ""+pageNum);
            map.put("pageSize", "10");
            String jsonString = JSON.toJSONString(map);
            mRequest.requestWithDialog(
                    ServiceInject.personalService.getToolCollectionList(FormUtil.transitionRequest(jsonString)),
                    new OnResponseErrorListener<GetToolCollectionListBean>() {

                        @Override
                        public void onResponse(GetToolCollectionListBean beans) {
                            totalPage = beans.getCountPage();
                            // Updated on every page, but only the page-1 adapter receives it.
                            totalCount = beans.getCount();
                            if ( beans.getList().size() > 0){
                                rlNoData.setVisibility(View.GONE);
                                srRefersh.setVisibility(View.VISIBLE);
                                if (pageNum == 1){
                                    totalList = beans.getList();
                                    // The adapter is given totalList itself, so the addAll on
                                    // later pages extends the same list it draws. The count passed
                                    // is the one from page 1.
                                    collectMoneyDetailAdapter = new CollectMoneyHistoryRecordAdapter(totalList,
                                            R.layout.collect_money_history_recordl_item,beans.getCount()
                                    );
                                    rvRank.setAdapter(collectMoneyDetailAdapter);

                                }else {
                                    totalList.addAll(beans.getList());
                                    collectMoneyDetailAdapter.notifyDataSetChanged();

                                }
                            }else {
                                // An empty later page changes nothing; an empty first page shows
                                // the no-data view.
                                if (pageNum == 1){
                                    rlNoData.setVisibility(View.VISIBLE);
                                    srRefersh.setVisibility(View.GONE);
                                }
                            }

                        }

                        @Override
                        public void onError(int errcode, String errmsg) {
                            // Undoes the load-more increment; a failed page 2 returns pageNum to 1
                            // so the next pull retries page 2.
                            if (pageNum > 1){
                                pageNum--;
                            }
                        }
                    },false);
        }
    }
    private void initView(){
        srRefersh = mView.findViewById(R.id.sr_refersh);
        rvRank = mView.findViewById(R.id.rv_rank);
        rlNoData = mView.findViewById(R.id.rl_no_data);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 1);
        rvRank.setLayoutManager(gridLayoutManager);
        srRefersh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh restarts at page 1, which rebuilds the adapter.
                pageNum = 1;
                loadData();

                // Closes the header after 200 ms without waiting for the response.
                srRefersh.finishRefresh(200);
            }
        });

        srRefersh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // With totalPage 5 and pageNum 5, no request is sent and the toast shows instead.
                if (pageNum < totalPage){
                    pageNum++;
                    loadData();
                }else {
                    Toast.makeText(getContext(),"无更多数据",Toast.LENGTH_SHORT).show();
                }
                // The footer closes after 200 ms in both branches.
                srRefersh.finishLoadmore(200);
            }
        });
    }
}
