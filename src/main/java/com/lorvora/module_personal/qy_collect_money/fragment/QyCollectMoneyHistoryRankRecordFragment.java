/*
 * Shows a paged ranking list for one tool collection, named by the "index" fragment argument, with
 * an optional nickname filter. start binds the views and loads page 1. Refresh and the search
 * button reset pageNum to 1, load-more raises it, and each then calls loadData. Unlike a plain
 * search box, the filter is committed only once a page-1 response arrives, so later pages always
 * match the rows on screen. pageNum, totalPage and both nickname fields are shared by the
 * listeners and the callback.
 */
package com.lorvora.module_personal.qy_collect_money.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lorvora.data_lib.bean.personal.GetCuToolCollectionInfoBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseFragment;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.NoDoubleClickUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.module_personal.R;
import com.lorvora.module_personal.qy_collect_money.adapter.CollectMoneyHistoryRankListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @desc 历史-排行记录列表，可按昵称搜索
 */
public class QyCollectMoneyHistoryRankRecordFragment extends BaseFragment {
    private SmartRefreshLayout srRefersh;
    private RecyclerView rvRank;
    private RelativeLayout rlNoData;
    CollectMoneyHistoryRankListAdapter  collectMoneyListAdapter ;
    /**
     * pageNum is the page last requested and starts at 1. totalPage is 0 until the first response,
     * so an early load-more just shows the toast.
     */
    private int pageNum = 1,totalPage;
    /**
     * Rows shown so far; page 1 replaces the list and later pages append to it.
     */
    private List<GetCuToolCollectionInfoBean.ListBean> totalList = new ArrayList<>();

    /**
     * searchNickName follows the search box on every edit; toolCollectionId is set in start from
     * the arguments.
     */
    private String toolCollectionId,searchNickName = "";
    /**
     * The filter of the list on screen. It changes only when a page-1 response succeeds.
     */
    private String appliedNickName = "";

    private EditText etSearch;
    private ImageView iv_delete;
    private Button btnSearch;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_qy_collect_money_history_rank_record;
    }

    @Override
    public void start() {
        // Views must exist before loadData, because its callback writes to them.
        initView();
        // The arguments must hold the collection id under "index"; every request sends it.
        toolCollectionId = getArguments().getString("index");
        loadData();
    }

    private void loadData(){
        // If the check fails nothing is sent and the current list stays.
        if (QywkAppUtil.isNetworkAvailableMsg(getContext(), R.string.error_network)){
            Map<String, Object> map = new HashMap<>();
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("qywkUserId",TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("qywkUserToolCollectionId",toolCollectionId);
            map.put("status","2");
            // userId, qywkUserId and qywkAcceptUserId all carry the signed-in user's id.
            map.put("qywkAcceptUserId",TasksLocalDataSource.getPersonalInfo().getUser().getId());
            // Page 1 sends the text in the box now; later pages keep the text of the list shown.
            final String nickName = pageNum == 1 ? searchNickName : appliedNickName;
            map.put("nickName",nickName);
            // Sent as a string; with 10 rows per page, "2" asks for rows 11 to 20.
            map.put("pageNum", ""+pageNum);
            map.put("pageSize", "10");
            String jsonString = JSON.toJSONString(map);
            mRequest.requestWithDialog(
                    ServiceInject.personalService.getCuToolCollectionInfo(FormUtil.transitionRequest(jsonString)),
                    new OnResponseErrorListener<GetCuToolCollectionInfoBean>() {

                        @Override
                        public void onResponse(GetCuToolCollectionInfoBean beans) {
                            // If the page-1 search fails, appliedNickName keeps the old filter, so
                            // load-more still matches the rows being shown.
                            if (pageNum == 1){
                                appliedNickName = nickName;
                            }
                            // Updated on each response so the load-more bound follows the server's
                            // latest count.
                            totalPage = beans.getCountPage();
                            if ( beans.getList().size() > 0){
                                rlNoData.setVisibility(View.GONE);
                                srRefersh.setVisibility(View.VISIBLE);
                                // Page 1 builds a new adapter, dropping rows from any earlier
                                // filter.
                                if (pageNum == 1){
                                    totalList = beans.getList();
                                    collectMoneyListAdapter = new CollectMoneyHistoryRankListAdapter(beans.getList(),
                                            R.layout.collect_money_item
                                    );
                                    rvRank.setAdapter(collectMoneyListAdapter);

                                }else {
                                    // Appends the new page and redraws the list.
                                    totalList.addAll(beans.getList());
                                    collectMoneyListAdapter.notifyDataSetChanged();

                                }
                            }else {
                                // An empty page after the first leaves the list alone. Only an
                                // empty first page shows the no-data view.
                                if (pageNum == 1){
                                    rlNoData.setVisibility(View.VISIBLE);
                                    srRefersh.setVisibility(View.GONE);
                                }
                            }

                        }

                        @Override
                        public void onError(int errcode, String errmsg) {
                            closeLoadingDialog();
                            // Rolls back the load-more increment, so a failed page 4 sets pageNum
                            // to 3 and the next pull retries page 4.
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
        etSearch = mView.findViewById(R.id.etSearch);
        iv_delete = mView.findViewById(R.id.iv_delete);
        btnSearch = mView.findViewById(R.id.btnSearch);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the latest text and shows the clear icon only when the box is not empty.
                searchNickName = s.toString();
                if (!TextUtils.isEmpty(s.toString())){
                    iv_delete.setVisibility(View.VISIBLE);
                }else {
                    iv_delete.setVisibility(View.GONE);
                }
            }
        });
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText("") already triggers afterTextChanged, which hides the icon. The list is
                // not reloaded until a search or refresh.
                etSearch.setText("");
                searchNickName = "";
            }
        });
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A repeated tap, as reported by the util, is ignored so one press makes one
                // request.
                if (NoDoubleClickUtil.isDoubleClick()){
                    return ;
                }
                QywkAppUtil.HideKeyboard(etSearch);
                // Searches restart at page 1, the only page that reads the box text.
                pageNum = 1;
                loadData();
            }
        });
        // A single column, so the rows stack as a vertical list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 1);
        rvRank.setLayoutManager(gridLayoutManager);
        srRefersh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh goes back to page 1 and so applies the current box text.
                pageNum = 1;
                loadData();

                // The header closes after 200 ms whatever the request's state.
                srRefersh.finishRefresh(200);
            }
        });

        srRefersh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // With totalPage 2 and pageNum 2, no request is made and the "no more data" toast
                // shows.
                if (pageNum < totalPage){
                    pageNum++;
                    loadData();
                }else {
                    Toast.makeText(getContext(),"无更多数据",Toast.LENGTH_SHORT).show();
                }
                // The footer closes after 200 ms even if no request was sent.
                srRefersh.finishLoadmore(200);
            }
        });
    }
}
