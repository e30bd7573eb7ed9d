/*
 * Pages through the ticket records of one event, shows them in a list and opens
 * TicketApplyActivity when a row is tapped. The event id comes from the arguments written by
 * newInstance. start() builds the views and sends the first request, then wires load-more and row
 * clicks. Each response does one of three things: it shows the empty placeholder (empty first
 * page), shows a toast (empty later page), or replaces or appends the adapter's data and moves the
 * PageSizeBean page on. Pull-to-refresh is turned off, so only load-more fetches further pages.
 */
package com.lorvora.module_ticket.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.lorvora.data_lib.bean.PageSizeBean;
import com.lorvora.data_lib.bean.ticket.TicketHomeListBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseFragment;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.lib.widget.SpaceItemDecoration;
import com.lorvora.module_ticket.R;
import com.lorvora.module_ticket.activity.TicketApplyActivity;
import com.lorvora.module_ticket.adapter.TicketHomeEventListAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TicketHomeEventListFragment extends BaseFragment {
    /**
     * The same key is written in newInstance and read back in requestList.
     */
    public static String EVENT_ID = "event_id";
    private SmartRefreshLayout mSrlRefresh;
    private RecyclerView mRvList;
    private LinearLayout mLineNullData;
    private List<TicketHomeListBean.RecordsBean> totalList;
    private PageSizeBean mPageBean;
    private TicketHomeEventListAdapter ticketHomeEventListAdapter;
    @Override
    public int getLayoutId() {
        return R.layout.fragment_ticket_home_event_list;
    }

    public static TicketHomeEventListFragment newInstance(String eventId) {
        TicketHomeEventListFragment ticketHomeEventListFragment = new TicketHomeEventListFragment();
        Bundle args = new Bundle();
        args.putString(EVENT_ID, eventId);
        ticketHomeEventListFragment.setArguments(args);
        return ticketHomeEventListFragment;
    }

    @Override
    public void start() {
        // initView must run first, because it creates the adapter that setListener attaches the
        // click listener to.
        initView(mView);
        setListener();
    }

    private void initView(View view) {
        mSrlRefresh = view.findViewById(R.id.srl_refresh);
        mRvList=view.findViewById(R.id.rv_list2);
        mLineNullData=view.findViewById(R.id.line_null_data);
        mPageBean=new PageSizeBean();
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getContext());
        mRvList.setLayoutManager(mLinearLayoutManager);
        mRvList.addItemDecoration(new SpaceItemDecoration(3));
        // The one-argument constructor starts the adapter with an empty list, so later addAll
        // calls have a list to append to.
        ticketHomeEventListAdapter = new TicketHomeEventListAdapter(getActivity());
        mRvList.setAdapter(ticketHomeEventListAdapter);
        requestList();
    }

    private void setListener() {
        mSrlRefresh.setEnableRefresh(false);
        mSrlRefresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                requestList();
                // The footer is closed as soon as the request is sent, not when its response
                // arrives.
                mSrlRefresh.finishLoadmore();
            }
        });
        ticketHomeEventListAdapter.setOnAllClickListener(new TicketHomeEventListAdapter.OnAllClickListener() {
            @Override
            public void onAllClickListener(int position, TicketHomeListBean.RecordsBean data) {
                Intent intent = new Intent(getActivity(), TicketApplyActivity.class);
                // Both values go out as strings; a null id or status would be sent as "null".
                intent.putExtra("eventId",""+data.getId());
                intent.putExtra("status",""+data.getStatus());
                startActivity(intent);
            }
        });
    }
    private void requestList(){
        // When no network is available, no request is sent and the list stays as it is.
        if (QywkAppUtil.isNetworkAvailableMsg(getActivity(), R.string.error_network)) {
            Map<String,String> map=new HashMap<>();
            // getArguments is only set when the fragment was made through newInstance.
            map.put("id",getArguments().getString(EVENT_ID));
            map.put("pageSize",""+mPageBean.getPageSize());
            map.put("currentPage",""+mPageBean.getCurrPage());
            mRequest.requestWithDialog(ServiceInject.ticketService.getTicketHomeList(FormUtil.transitionFormRequest(map)), new OnResponseErrorListener<TicketHomeListBean>() {
                @Override
                public void onError(int errorCode, String errorMsg) {

                }

                @Override
                public void onResponse(TicketHomeListBean eventHomeBean) {
                    // getRecords must not be null.
                    if(eventHomeBean.getRecords().size()==0){
                        if(mPageBean.getCurrPage()==1){
                            mLineNullData.setVisibility(View.VISIBLE);
                            mSrlRefresh.setVisibility(View.GONE);
                        }else{
                            ToastUtils.setGravity(Gravity.CENTER,0,0);
                            ToastUtils.showShort(R.string.no_data);
                        }
                    }else{
                        mLineNullData.setVisibility(View.GONE);
                        mSrlRefresh.setVisibility(View.VISIBLE);
                        // The first page replaces the adapter's data; later pages are appended.
                        // Only a non-empty response moves the page on, so after an empty later
                        // page, the next load-more asks for the same page again.
                        if(mPageBean.getCurrPage() == 1){
                            mPageBean.nextPage();
                            Log.d("sdfjsajfa--","到这儿了"+eventHomeBean.getRecords().get(0).getStatus());
                            ticketHomeEventListAdapter.setData(eventHomeBean.getRecords());
                        }else{
                            mPageBean.nextPage();
                            ticketHomeEventListAdapter.addAll(eventHomeBean.getRecords());
                            ticketHomeEventListAdapter.notifyDataSetChanged();
                        }
                    }
                }
            },false);
        }
    }
}
