/*
 * Shows a paged, vertically scrolling list of VIP events and opens a tapped event's link through
 * the general web page route. initView wires the views, the adapter click handler, the load-more
 * listener and an empty layout whose onLoadData hook calls initHttp, then starts that first load.
 * initHttp builds a JSON request from the login state and mPageEntity's current page. Its response
 * sets countPage, which the load-more listener compares against to decide whether another page
 * exists, so mPageEntity and countPage are the state shared between the listener and the response
 * handler.
 */
package com.lorvora.module_vip.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.lorvora.data_lib.bean.PageSizeBean;
import com.lorvora.data_lib.bean.vip.VipEventListEntity;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.empty.UIEmptyLayout;
import com.lorvora.lib.utils.ARouterUtil;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.module_vip.R;
import com.lorvora.module_vip.adapter.VipEventListAdapter;

import java.util.HashMap;
import java.util.Map;

public class VipEventListActivity extends BaseActivity {
    private SmartRefreshLayout sr_refersh;
    private RecyclerView rl_list;
    private VipEventListAdapter vipListAdapter;
    private PageSizeBean mPageEntity;
    /**
     * Total page count from the last response; load-more only requests another page while the
     * current page is below it, so until a response arrives only the value 1 bounds paging.
     */
    private int countPage = 1;
    private TextView mTvLeft;

    @Override
    public int getLayoutId() {
        return R.layout.activity_vip_event_list;
    }

    @Override
    public void start() {
        initView();
    }

    private void initView() {
        mTvLeft = (TextView) findViewById(R.id.tv_left);
        mTvLeft.setText("返回");
        setToolTitle("VIP活动");
        sr_refersh = (SmartRefreshLayout) findViewById(R.id.sr_refersh);
        rl_list = (RecyclerView) findViewById(R.id.rl_list);
        mPageEntity = new PageSizeBean();
        vipListAdapter = new VipEventListAdapter(this);
        // Tapping an event hands its link and title to the /home/general_web route in a Bundle
        // under the keys webUrl and webTitle.
        vipListAdapter.setOnVipEventClickListener(new VipEventListAdapter.OnVipEventClickListener() {
            @Override
            public void onVipEventClickListener(View v, int position, VipEventListEntity.ListBean bean) {
                Bundle bundle = new Bundle();
                bundle.putString("webUrl", bean.getLink());
                bundle.putString("webTitle", bean.getTitle());
                ARouterUtil.goActivity("/home/general_web", bundle);
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rl_list.setLayoutManager(manager);
        rl_list.setAdapter(vipListAdapter);
        // Pull-to-refresh is off, so paging only moves forward through load-more and nothing here
        // reloads page 1 after the first load.
        sr_refersh.setEnableRefresh(false);
        sr_refersh.setEnableLoadmore(true);
        sr_refersh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Example: with countPage 3 and current page 2, the page is advanced and
                // requested; at page 3 the no-more toast shows instead. Every branch calls
                // finishLoadmore so the footer spinner stops even when no request is sent.
                if (mPageEntity.getCurrPage() < countPage) {
                    if (!QywkAppUtil.isNetworkAvailableMsg(VipEventListActivity.this, R.string.error_network)) {
                        sr_refersh.finishLoadmore();
                        return;
                    }
                    // The page must be advanced before initHttp, because initHttp reads
                    // getCurrPage into the pageNum field.
                    mPageEntity.nextPage();
                    initHttp();
                } else {
                    ToastUtils.showShort("无更多活动!");
                    sr_refersh.finishLoadmore();
                }
            }
        });
        // onLoadData routes the empty layout's loading to initHttp; startLoadData below begins the
        // first load once the empty view is attached to sr_refersh.
        emptyLayout = new UIEmptyLayout(this) {
            @Override
            public void onLoadData() {
                initHttp();
            }
        };
        emptyLayout.initEmptyView(sr_refersh);
        emptyLayout.startLoadData();
    }

    private void initHttp() {
        // When the network check fails no request is made and neither callback runs.
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            Map map = new HashMap<>();
            // Logged-in users send their user id and token, guests send the tourist id and no
            // token; both send pageNum from mPageEntity and a fixed page size of 10.
            if (TasksLocalDataSource.getLoginState()) {//已登录
                map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());//用户id
                map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
                map.put("pageNum", mPageEntity.getCurrPage() + "");//当前页码
                map.put("pageSize", "10");//每页显示的数目，默认10
            } else {
                map.put("userId", TasksLocalDataSource.getTouritId());//用户id
                map.put("pageNum", mPageEntity.getCurrPage() + "");//当前页码
                map.put("pageSize", "10");//每页显示的数目，默认10
            }
            // The map is serialised to JSON with fastjson and passed through
            // FormUtil.transitionRequest to form the request for getVIPList.
            String string = JSON.toJSONString(map);
            mRequest.requestWithDialog(ServiceInject.vipService.getVIPList(FormUtil.transitionRequest(string)),
                    new OnResponseErrorListener<VipEventListEntity>() {
                        @Override
                        public void onResponse(VipEventListEntity entity) {
                            onRequestSuccessView();
                            sr_refersh.finishLoadmore();
                            // countPage is updated on every successful response, even an empty
                            // one, so the load-more check always uses the latest total.
                            countPage = entity.getCountPage();
                            if (entity.getList() != null && entity.getList().size() > 0) {
                                // Page 1 replaces the list, later pages append to it.
                                if (mPageEntity.getCurrPage() == 1) {
                                    vipListAdapter.setData(entity.getList());
                                } else {
                                    vipListAdapter.addAll(entity.getList());
                                }
                            } else {
                                // An empty page leaves the adapter's existing rows in place and
                                // only shows a toast.
                                ToastUtils.showShort("暂无活动");
                            }
                        }

                        @Override
                        public void onError(int code, String msg) {
                            // On failure the error view is shown and the load-more footer is
                            // closed.
                            onRequestErrorView();
                            sr_refersh.finishLoadmore();
                        }
                    }
                    , false);
        }
    }
}
