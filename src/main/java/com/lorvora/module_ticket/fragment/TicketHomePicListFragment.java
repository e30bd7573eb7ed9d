/*
 * Shows a given list of picture paths in a single-column vertical grid through
 * TicketHomePicListAdapter. newInstance copies the list into the arguments under PICS, and start()
 * reads it back and hands it to the adapter.
 */
package com.lorvora.module_ticket.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvora.lib.base.BaseFragment;
import com.lorvora.lib.widget.FullyGridLayoutManager;
import com.lorvora.module_ticket.R;
import com.lorvora.module_ticket.adapter.TicketHomePicListAdapter;

import java.util.ArrayList;
import java.util.List;

public class TicketHomePicListFragment extends BaseFragment {

    private RecyclerView mRvList;
    /** The picture paths, kept in the arguments so a recreated fragment still has them. */
    private static final String PICS = "pics";
    private TicketHomePicListAdapter ticketHomePicListAdapter;
    @Override
    public int getLayoutId() {
        return R.layout.fragment_ticket_home_pic_list;
    }

    public static TicketHomePicListFragment newInstance(List<String> data) {
        Bundle args = new Bundle();
        // The list is copied into an ArrayList because putStringArrayList only accepts that type;
        // a null list throws here.
        args.putStringArrayList(PICS, new ArrayList<>(data));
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
        // A span count of 1 puts one picture on each row.
        FullyGridLayoutManager manager1=new FullyGridLayoutManager(getActivity(), 1, RecyclerView.VERTICAL, false);
        mRvList.setLayoutManager(manager1);
        // The adapter gets the list read from the arguments, so the fragment must be created
        // through newInstance, or getArguments is null.
        ticketHomePicListAdapter = new TicketHomePicListAdapter(getArguments().getStringArrayList(PICS), getContext());
        mRvList.setAdapter(ticketHomePicListAdapter);
    }
}
