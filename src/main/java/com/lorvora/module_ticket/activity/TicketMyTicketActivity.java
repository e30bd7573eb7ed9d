/*
 * Lists the logged-in user's tickets. start binds the views and makes one request. The user's name
 * field is sent as the mobile form parameter, and the user id, token and that same name go in
 * headers. Responses are paged through mPageBean: the first page creates the adapter and its click
 * handler, and later pages append to the same list. Tapping a ticket opens its detail screen with
 * its id as the "ticketId" extra.
 */
package com.lorvora.module_ticket.activity;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.lorvora.data_lib.bean.PageSizeBean;
import com.lorvora.data_lib.bean.ticket.TicketMyTicketBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.module_ticket.R;
import com.lorvora.module_ticket.adapter.TicketMyTicketListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TicketMyTicketActivity extends BaseActivity {
    private LinearLayout mLineNoData;
    private RecyclerView mRvList;
    /**
     * Backs the adapter. On the first page it becomes the response list itself, and later pages
     * are appended to it in place so the adapter sees them.
     */
    private List<TicketMyTicketBean> totalList = new ArrayList<>();
    private TicketMyTicketListAdapter ticketMyTicketListAdapter;
    /**
     * getCurrPage() == 1 marks the first load, and nextPage() advances it after each non-empty
     * response.
     */
    private PageSizeBean mPageBean;

    @Override
    public int getLayoutId() {
        return R.layout.activity_ticket_my_ticket;
    }


    @Override
    public void start() {
        initView();
    }

    private void initView() {
        setToolTitle("我的门票");
        mRvList = (RecyclerView) findViewById(R.id.rv_list);
        mLineNoData = (LinearLayout) findViewById(R.id.line_no_data);
        mPageBean = new PageSizeBean();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRvList.setLayoutManager(manager);
        requestList();
    }

    private void requestList() {
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            Map<String, Object> paramsFormMap = new HashMap<>();
            // Personal info is read three times here, so this screen expects a logged-in user. The
            // home screen opens it only after checking login state.
            paramsFormMap.put("mobile", TasksLocalDataSource.getPersonalInfo().getUser().getName());
            Map<String, String> headMap = new HashMap<>();
            headMap.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            headMap.put("tokenId", TasksLocalDataSource.getToken());
            headMap.put("mobile", TasksLocalDataSource.getPersonalInfo().getUser().getName());


            mRequest.requestWithDialog(ServiceInject.ticketService.getTicketMyTicketList(FormUtil.transitionFormRequest(paramsFormMap), headMap)
                    , new OnResponseErrorListener<List<TicketMyTicketBean>>() {

                        @Override
                        public void onResponse(List<TicketMyTicketBean> response) {
                            // An empty first page swaps the list for the no-data view. An empty
                            // later page keeps the list and shows a centred toast.
                            if (response.size() == 0) {
                                if (mPageBean.getCurrPage() == 1) {//空数据页面
                                    mLineNoData.setVisibility(View.VISIBLE);
                                    mRvList.setVisibility(View.GONE);
                                } else {
                                    ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                                    ToastUtils.showShort(R.string.no_data);
                                }
                            } else {
                                mLineNoData.setVisibility(View.GONE);
                                mRvList.setVisibility(View.VISIBLE);

                                // On the first page, the counter advances, the response list is
                                // adopted and a new adapter is attached with the detail-screen
                                // click handler. On later pages, the counter advances, rows are
                                // appended and the adapter from page one is notified.
                                if (mPageBean.getCurrPage() == 1) {
                                    mPageBean.nextPage();
                                    totalList = response;
                                    ticketMyTicketListAdapter = new TicketMyTicketListAdapter(totalList, R.layout.my_ticket_list_item);
                                    mRvList.setAdapter(ticketMyTicketListAdapter);
                                    ticketMyTicketListAdapter.setOnAllClickListener((position, ticketMyTicketBean) -> {
                                        Intent intent = new Intent(TicketMyTicketActivity.this, TicketTicketDetailActivity.class);
                                        intent.putExtra("ticketId", "" + ticketMyTicketBean.getId());
                                        TicketMyTicketActivity.this.startActivity(intent);
                                    });

                                } else {
                                    mPageBean.nextPage();
                                    totalList.addAll(response);
                                    ticketMyTicketListAdapter.notifyDataSetChanged();
                                }
                            }
                        }

                        // Errors leave the screen unchanged and show no message.
                        @Override
                        public void onError(int code, String error) {

                        }
                    }, false);
        }
    }
}
