/*
 * Lists the signed-in user's feedback entries page by page, with pull-to-refresh and load-more,
 * and opens a detail screen for a tapped entry. setData checks the network and sends the user,
 * token, brand and page values. On success it either builds a fresh adapter for page 1 or appends
 * to the shared list for later pages. Load-more advances the page before requesting, gated by
 * hasMore against the count from the last response. previousPage steps the counter back when the
 * network check or the request fails. The click listener can only be attached once an adapter
 * exists, so it is set inside the page-1 branch.
 */
package com.lorvora.module_home.activity;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lorvora.data_lib.bean.PageSizeBean;
import com.lorvora.data_lib.bean.home.ComplainListBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.lib.widget.FullyGridLayoutManager;
import com.lorvora.module_home.R;
import com.lorvora.module_home.adapter.CollegeComplainMessagesAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：意见反馈
 */
public class MyComplaintActivity extends BaseActivity {

    private TextView mTvLeft;
    private SmartRefreshLayout srRefersh;
    private RecyclerView rvList;
    private LinearLayout llNoData;
    private CollegeComplainMessagesAdapter collegeAdapter;
    private PageSizeBean mPageSizeBean;
    /**
     * Set from getCountPage on each non-empty response and passed to hasMore; it stays 0 until the
     * first such response.
     */
    private int totalCount;
    /**
     * Holds the loaded entries; a first page replaces it and later pages append to it.
     */
    List<ComplainListBean.ListBean> complainList;
    @Override
    public int getLayoutId() {
        return R.layout.activity_my_complaint;
    }

    @Override
    public void start() {
        initView();
        setAdapter();
        setData();
    }

    /**
     * Must run after collegeAdapter is created; the page-1 branch calls it each time a new adapter
     * replaces the old one.
     */
    private void setListen() {
        collegeAdapter.setOnAllClickListener(new CollegeComplainMessagesAdapter.OnAllClickListener() {
            @Override
            public void onAllClickListener(View v, int pos, ComplainListBean.ListBean data) {
                Intent intent = new Intent(MyComplaintActivity.this, MyComplainDetailActivity.class);
                intent.putExtra("columnEntity",data);
                startActivity(intent);
            }
        });
    }


    private void initView() {
        setToolTitle("我的反馈");
        mTvLeft = (TextView) findViewById(R.id.tv_left);
        mTvLeft.setText("返回");
        srRefersh = (SmartRefreshLayout) findViewById(R.id.sr_refersh);
        rvList = (RecyclerView) findViewById(R.id.rv_list);
        llNoData = (LinearLayout) findViewById(R.id.ll_no_data);
        mPageSizeBean=new PageSizeBean();
    }

    private void setAdapter() {
        // One span keeps the entries in a single vertical column.
        FullyGridLayoutManager layoutManager = new FullyGridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        rvList.setLayoutManager(layoutManager);
        srRefersh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Unlike the refresh path, the page is advanced before the request is sent. If
                // hasMore says no, a toast is shown and the footer is closed.
                if (mPageSizeBean.hasMore(totalCount)) {
                    mPageSizeBean.nextPage();
                    setData();
                    // finishLoadmore is called right after the request is sent, so the footer
                    // closes before the new page arrives.
                    srRefersh.finishLoadmore();
                } else {
                    ToastUtils.setGravity(Gravity.CENTER,0,0);
                    ToastUtils.showShort(R.string.no_data);
                    srRefersh.finishLoadmore();
                }
            }
        });
        srRefersh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The counter is reset before the request so that the response can take the page-1
                // branch and rebuild the adapter.
                mPageSizeBean.resetNextPage();
                setData();
                srRefersh.finishRefresh();
            }
        });


    }

    private void setData() {
        // Without a network no request is sent, and previousPage takes back the page that
        // load-more just advanced.
        if (QywkAppUtil.isNetworkAvailableMsg(this,R.string.error_network)) {
            Map map=new HashMap();
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            // qywkUserId carries the same user id as userId.
            map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
            map.put("pageSize",mPageSizeBean.getPageSize()+"");
            map.put("pageNum", mPageSizeBean .getCurrPage()+"");
            String json= JSON.toJSONString(map);
            mRequest.requestWithDialog(ServiceInject.homeService.collegeComplainMessages(FormUtil.transitionRequest(json)), new OnResponseErrorListener<ComplainListBean>() {
                @Override
                public void onResponse(ComplainListBean data) {
                    // A list that is null or empty counts as no data.
                    if (data.getList() != null && data.getList().size()!=0) {
                        llNoData.setVisibility(View.GONE);
                        srRefersh.setVisibility(View.VISIBLE);
                        totalCount=data.getCountPage();
                        if (1  == mPageSizeBean.getCurrPage()) {
                            // 第一页
                            complainList = data.getList();
                            // A new adapter is made for every first page, so the click listener is
                            // attached again right after.
                            collegeAdapter=new CollegeComplainMessagesAdapter(complainList,MyComplaintActivity.this);
                            rvList.setAdapter(collegeAdapter);
                            setListen();
                        }else {
                            // 其他页 追加
                            complainList.addAll(data.getList());
                            // Appends to the list that was handed to the adapter on page 1, then
                            // asks the adapter to redraw everything.
                            collegeAdapter.notifyDataSetChanged();
                        }
                    }else {
                        // An empty later page only shows a toast, and the counter keeps its
                        // advanced value; an empty page 3, for example, leaves currPage at 3.
                        if(mPageSizeBean.getCurrPage()==1){
                            llNoData.setVisibility(View.VISIBLE);
                            srRefersh.setVisibility(View.GONE);
                        }else{
                            ToastUtils.setGravity(Gravity.CENTER,0,0);
                            ToastUtils.showShort(R.string.no_data);
                        }
                    }
                }
                @Override
                public void onError(int httpCode, String msg) {
                    // A failed request steps the counter back, so the next load-more asks for the
                    // same page again.
                    previousPage();
                    ToastUtils.showShort(msg);
                }
            }, false);
        } else {
            previousPage();
        }
    }

    /**
     * Steps back one page but never below 1: currPage 3 becomes 2, and currPage 1 stays 1 because
     * max(1, 0) is 1.
     */
    private void previousPage() {
        mPageSizeBean.setCurrPage(Math.max(1, mPageSizeBean.getCurrPage() - 1));
    }

}
