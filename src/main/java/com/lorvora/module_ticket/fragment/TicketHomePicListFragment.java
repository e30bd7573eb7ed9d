package com.lorvora.module_ticket.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvora.lib.base.BaseFragment;
import com.lorvora.lib.widget.FullyGridLayoutManager;
import com.lorvora.module_ticket.R;
import com.lorvora.module_ticket.adapter.TicketHomePicListAdapter;

import java.util.List;

/**
 * Shows the picture list passed to newInstance in a single column.
 */
public class TicketHomePicListFragment extends BaseFragment {

    private RecyclerView mRvList;
    /**
     * Kept in a static field instead of the arguments, so every instance reads the list from the
     * latest newInstance call.
     */
    private static List<String> ticketHomeBeanData;
    private TicketHomePicListAdapter ticketHomePicListAdapter;
    @Override
    public int getLayoutId() {
        return R.layout.fragment_ticket_home_pic_list;
    }

    public static TicketHomePicListFragment newInstance(List<String> data) {
        ticketHomeBeanData=data;
        Bundle args = new Bundle();
        TicketHomePicListFragment ticketHomePicListFragment = new TicketHomePicListFragment();
        ticketHomePicListFragment.setArguments(args);
        return ticketHomePicListFragment;
    }

    @Override
    public void start() {
        initView(mView);
    }

    private void initView(View view) {
        mRvList=view.findViewById(R.id.rv_list);
        // A grid with one column, so it lays out like a vertical list.
        FullyGridLayoutManager manager1=new FullyGridLayoutManager(getActivity(), 1, 1, false);
        mRvList.setLayoutManager(manager1);
        ticketHomePicListAdapter = new TicketHomePicListAdapter(ticketHomeBeanData, getContext());
        mRvList.setAdapter(ticketHomePicListAdapter);
    }
}
