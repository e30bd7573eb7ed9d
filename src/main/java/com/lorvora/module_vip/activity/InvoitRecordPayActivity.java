/*
 * Lists paid-invite records page by page, with a total order count. start() runs initView(), which
 * creates the page counter and wires pull-up loading, then requestList() fetches the first page.
 * Each load-more advances mPageEntity before calling requestList() again. The response callback
 * uses the current page to decide whether to replace the list (page 1) or append to it, and the
 * error callback rolls the page back. A first page with no rows switches the screen to its empty
 * state.
 */
package com.lorvora.module_vip.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.lorvora.data_lib.bean.PageSizeBean;
import com.lorvora.data_lib.bean.vip.QueryVipSalesCenterList2Entity;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.module_vip.R;
import com.lorvora.module_vip.adapter.InvoitRecordExperienceAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 邀请付费记录
 */
public class InvoitRecordPayActivity extends BaseActivity {


    private RecyclerView rvRecord;
    private Button btnInvite;
    private TextView tvInviteNum;
    private TextView mTvLeft;

    private InvoitRecordExperienceAdapter invoitRecordExperienceAdapter;
    /**
     * Rows shown so far. The first non-empty page-one response sets it, and later pages are
     * appended to it.
     */
    private List<QueryVipSalesCenterList2Entity.ListBeanX> totalList;
    private SmartRefreshLayout srSmart;
    /**
     * Page counter shared by the load-more listener, requestList() and both callbacks; its current
     * page decides between replacing and appending.
     */
    private PageSizeBean mPageEntity;
    private LinearLayout llNoData;


    @Override
    public int getLayoutId() {
        return R.layout.activity_invoit_record_pay;
    }

    @Override
    public void start() {
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
        initView();
        requestList();

    }

    private void requestList() {
        // Nothing is requested when this check returns false.
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            showLoadingDialog();
            Map<String, String> map = new HashMap<>();
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            // The page number is sent as a string, like every other value in the map, with a fixed
            // size of 10 rows per page.
            map.put("pageNum", mPageEntity.getCurrPage()+"");
            map.put("pageSize", "10");
            // The map is serialized to JSON and passed through FormUtil.transitionRequest before
            // the service call.
            String strEntity = JSON.toJSONString(map);

            mRequest.requestWithDialog(
                    ServiceInject.vipService.queryVipSalesCenterList2(FormUtil.transitionRequest(strEntity)),
                    new OnResponseErrorListener<QueryVipSalesCenterList2Entity>() {

                        @Override
                        public void onResponse(QueryVipSalesCenterList2Entity queryVipSalesCenterList2Entity) {
                            closeLoadingDialog();
                            // The order count is refreshed from every successful response,
                            // including empty ones.
                            tvInviteNum.setText(""+queryVipSalesCenterList2Entity.getOrderCount());
                            if (queryVipSalesCenterList2Entity.getList() != null && queryVipSalesCenterList2Entity.getList().size() > 0) {
                                // Page 1 starts a new list and adapter, and any later page appends
                                // to totalList and redraws. For example, a 10-row first page
                                // followed by pull-ups returning 10 and 4 rows leaves 24 rows
                                // shown.
                                if (mPageEntity.getCurrPage() == 1) {
                                    totalList = queryVipSalesCenterList2Entity.getList();
                                    invoitRecordExperienceAdapter = new InvoitRecordExperienceAdapter(totalList, R.layout.invoite_record_item);
                                    rvRecord.setAdapter(invoitRecordExperienceAdapter);
                                } else {
                                    totalList.addAll(queryVipSalesCenterList2Entity.getList());
                                    invoitRecordExperienceAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // An empty first page replaces the list area with the no-data view
                                // and the invite button. An empty later page only shows a "no
                                // more" toast and keeps the rows already shown.
                                if (mPageEntity.getCurrPage() == 1) {
                                   srSmart.setVisibility(View.GONE);
                                   llNoData.setVisibility(View.VISIBLE);
                                   btnInvite.setVisibility(View.VISIBLE);
                                } else {
                                    ToastUtils.showShort("暂无更多");
                                }
                            }


                        }

                        @Override
                        public void onError(int code, String msg) {
                            closeLoadingDialog();
                            // Step back to the page before the failed load-more, so it is asked for again.
                            if (mPageEntity.getCurrPage() > 1) {
                                // For example, a failed request for page 3 moves the counter back
                                // to 2, so the next pull-up asks for page 3 again; a failed first
                                // page leaves the counter at 1.
                                mPageEntity.setCurrPage(mPageEntity.getCurrPage() - 1);
                            }
                        }
                    }, false);
        }
    }

    private void initView() {
        tvInviteNum = findViewById(R.id.tv_invite_num);
        srSmart = findViewById(R.id.sr_smart);
        rvRecord = findViewById(R.id.rv_record);
        llNoData = findViewById(R.id.ll_no_data);
        btnInvite = findViewById(R.id.btn_invite);

        mPageEntity = new PageSizeBean();

        setToolTitle("邀请付费记录");
        mTvLeft = findViewById(R.id.tv_left);
        mTvLeft.setText("返回");

        GridLayoutManager manager = new GridLayoutManager(this, 1);
        rvRecord.setLayoutManager(manager);

        // The invite button, made visible only in the empty state, closes this screen.
        btnInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Pull-down refresh is off, so paging only moves forward through pull-up.
        srSmart.setEnableRefresh(false);
        srSmart.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                mPageEntity.nextPage();
                requestList();
                // Ends the footer's loading animation after 200 ms, whether or not the request has
                // answered by then.
                srSmart.finishLoadmore(200);
            }
        });




    }
}
