/*
 * Shows the signed-in user's recharge records as a paged list. start() binds the views, attaches
 * the adapter to the shared rechargeList, loads page 1, and only then wires pull-to-refresh and
 * load-more. Each request sends the user id, token and current page with a page size of 10. A
 * non-empty result is appended and advances page, so the next load-more asks for the following
 * page. Whichever gesture triggered a load stores a callback in onRefreshMoreListener so the
 * response or error handler can stop that gesture's indicator.
 */
package com.lorvora.module_personal.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.lorvora.data_lib.bean.personal.RechargeBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.module_personal.R;
import com.lorvora.module_personal.adapter.RechargeAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RechargeActivity extends BaseActivity {
    private SmartRefreshLayout mRefresh;
    private RecyclerView rvList;
    private RechargeAdapter rechargeAdapter;
    /**
     * Backing list shared with the adapter; it is changed in place and followed by
     * notifyDataSetChanged so the adapter keeps seeing the same instance.
     */
    private List<RechargeBean.ListBean> rechargeList = new ArrayList<>();
    /**
     * Next page to request; starts at 1 and grows by one only after a non-empty page arrives.
     */
    private int page = 1;
    /**
     * Set by the latest refresh or load-more gesture to finish its own indicator; still null
     * during the first load from start(), so nothing is finished then.
     */
    private OnRefreshMoreListener onRefreshMoreListener ;
    private LinearLayout llNoData;

    @Override
    public int getLayoutId() {
        return R.layout.activity_withdraw;
    }

    @Override
    public void start() {
        setToolTitle("充值记录");
        initView();
        initAdapter();
        getData();
        setRefresh();

    }

    private void initView() {
        mRefresh = (SmartRefreshLayout) findViewById(R.id.refresh);
        rvList = (RecyclerView) findViewById(R.id.rv_list);
        llNoData=(LinearLayout) findViewById(R.id.ll_no_data);
    }
    private void initAdapter() {
        rechargeAdapter = new RechargeAdapter(rechargeList, R.layout.item_withdraw);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setAdapter(rechargeAdapter);
        rvList.setNestedScrollingEnabled(false);

    }
    private void setRefresh() {
        mRefresh.setOnRefreshListener(refreshLayout -> {
            // The list is cleared and page reset before getData so the page-1 response replaces
            // the old rows instead of being appended.
            onRefreshMoreListener=()->refreshLayout.finishRefresh();
            rechargeList.clear();
            rechargeAdapter.notifyDataSetChanged();
            page = 1;
            getData();
        });

        mRefresh.setOnLoadmoreListener(refreshLayout -> {
            // Load-more leaves page alone; getData requests whatever page the last non-empty
            // response advanced it to.
            onRefreshMoreListener=()->refreshLayout.finishLoadmore();
            getData();
        });
    }

    private void getData() {
        // Without a network no request is sent, and the pending indicator callback is not invoked
        // here.
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            Map<String, Object> rechargeMap=new HashMap<>();
            rechargeMap.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            rechargeMap.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            // The same user id is sent under both userId and qywkUserId.
            rechargeMap.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            rechargeMap.put("pageNum", page);
            rechargeMap.put("pageSize", 10);
            String rechargeJson = JSON.toJSONString(rechargeMap);
            mRequest.requestWithDialog(ServiceInject.personalService.getRechargeList(FormUtil.transitionRequest(rechargeJson)), new OnResponseErrorListener<RechargeBean>() {
                @Override
                public void onResponse(RechargeBean data) {
                    // An empty first page means there are no records at all, so the placeholder is
                    // shown; an empty later page goes to getRefreshData, which reports the end of
                    // the list instead.
                    if(data.getList().size()==0&&page==1){
                        llNoData.setVisibility(View.VISIBLE);
                        rechargeAdapter.notifyDataSetChanged();
                        if (onRefreshMoreListener!=null){
                            onRefreshMoreListener.onRefreshMore();
                        }
                    }else {
                        llNoData.setVisibility(View.GONE);
                        getRefreshData(data.getList());
                    }
                }
                @Override
                public void onError(int id, String msg) {
                    ToastUtils.showShort(msg);
                    if (onRefreshMoreListener!=null){
                        onRefreshMoreListener.onRefreshMore();
                    }
                }
            }, false);
        }
    }
    /**
     * Example: with page 2 and 10 items returned, the items are appended and page becomes 3; with
     * page 3 and 0 items, nothing is added, page stays 3 and the end-of-list toast appears.
     */
    private void getRefreshData(List<RechargeBean.ListBean> list) {
        if (page == 1) {
            rechargeList.clear();
        }
        rechargeList.addAll(list);
        rechargeAdapter.notifyDataSetChanged();
        if (!list.isEmpty()) {
            page++;
        } else {
            ToastUtils.setGravity(Gravity.BOTTOM, 0, 0);
            ToastUtils.showShort("已经到底了～");
        }
        if (onRefreshMoreListener!=null){
            onRefreshMoreListener.onRefreshMore();
        }
    }
   /**
    * Single-method callback so the stored lambda can call finishRefresh or finishLoadmore on the
    * layout that started the load.
    */
   private interface OnRefreshMoreListener{
       void onRefreshMore();
   }

}
