/*
 * Lists the invite records for one order time, passed in the intent extra "creatTime", 20 rows per
 * page. start() sets up the views and the pull-up listener in initView(), then requestList() loads
 * the first page. Each response stores the server's page count in countPage, and the load-more
 * listener checks it through mPageEntity.hasMore() before moving to the next page. The response
 * callback replaces the list on page 1 and appends on later pages, and the error callback rolls
 * the page back.
 */
package com.lorvora.module_vip.activity;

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
import com.lorvora.data_lib.bean.vip.VipSalesCenterListByTimeEntity;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.module_vip.R;
import com.lorvora.module_vip.adapter.InvoitRecordExperienceDetailAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按下单时间查询的邀请记录详情
 */
public class InvoitRecordPayDetailActivity extends BaseActivity {


    private RecyclerView rvRecord;
    private TextView mTvLeft;

    InvoitRecordExperienceDetailAdapter invoitRecordExperienceDetailAdapter;
    /**
     * Rows shown so far; a non-empty page-one response replaces it and later pages extend it.
     */
    private List<VipSalesCenterListByTimeEntity.ListBean> totalList;
    private SmartRefreshLayout srSmart;
    private PageSizeBean mPageEntity;
    private TextView tvTime;
    /**
     * Total pages as last reported by the server. It is 0 until the first response arrives and is
     * read by the load-more listener.
     */
    private int countPage;


    @Override
    public int getLayoutId() {
        return R.layout.activity_invoit_record_pay_detail;
    }

    @Override
    public void start() {
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
        initView();
        requestList();

    }

    private void initView() {
        tvTime = findViewById(R.id.tv_time);
        srSmart = findViewById(R.id.sr_smart);
        rvRecord = findViewById(R.id.rv_record);
        mPageEntity = new PageSizeBean();

        setToolTitle("邀请记录");
        mTvLeft = findViewById(R.id.tv_left);
        mTvLeft.setText("返回");

        GridLayoutManager manager = new GridLayoutManager(this, 1);
        rvRecord.setLayoutManager(manager);


        srSmart.setEnableRefresh(false);
        srSmart.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // If hasMore reports no further pages, the page counter stays as it is and only a
                // "no more" toast is shown.
                if (mPageEntity.hasMore(countPage)) {
                    mPageEntity.nextPage();
                    requestList();
                    // Both branches end the footer animation after 200 ms, so it does not keep
                    // spinning.
                    srSmart.finishLoadmore(200);
                } else {
                    ToastUtils.showShort("暂无更多");
                    srSmart.finishLoadmore(200);
                }
            }
        });


    }

    private void requestList() {
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            // Only the first page shows the loading dialog; later pages show the pull-up footer
            // instead.
            if (mPageEntity.getCurrPage()==1){
                showLoadingDialog();
            }

            Map<String, String> map = new HashMap<>();
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            // The same "creatTime" extra is sent here as orderTime and is shown in tvTime on each
            // response.
            map.put("orderTime", getIntent().getStringExtra("creatTime"));
            map.put("pageNum", mPageEntity.getCurrPage()+"");
            map.put("pageSize","20");

            String strEntity = JSON.toJSONString(map);

            mRequest.requestWithDialog(
                    ServiceInject.vipService.getVipSalesCenterByTime(FormUtil.transitionRequest(strEntity)),
                    new OnResponseErrorListener<VipSalesCenterListByTimeEntity>() {

                        @Override
                        public void onResponse(VipSalesCenterListByTimeEntity Entity) {
                            closeLoadingDialog();
                            tvTime.setText(getIntent().getStringExtra("creatTime"));
                            // Updated on every successful response, so hasMore always sees the
                            // latest page count.
                            countPage = Entity.getCountPage();
                            if (Entity.getList() != null && Entity.getList().size() > 0) {
                                // Page 1 builds a new adapter and later pages append to totalList.
                                // With countPage 3, for example, pages 2 and 3 each add up to 20
                                // rows to the first page's rows.
                                if (mPageEntity.getCurrPage() == 1) {
                                    totalList = Entity.getList();
                                    invoitRecordExperienceDetailAdapter = new InvoitRecordExperienceDetailAdapter(totalList, R.layout.invoite_record_detail_item);
                                    rvRecord.setAdapter(invoitRecordExperienceDetailAdapter);
                                } else {
                                    totalList.addAll(Entity.getList());
                                    invoitRecordExperienceDetailAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // An empty first page leaves the list blank with no message, while
                                // an empty later page shows "no more".
                                if (mPageEntity.getCurrPage() != 1) {
                                    ToastUtils.showShort("暂无更多");
                                }
                            }


                        }

                        @Override
                        public void onError(int code, String msg) {
                            closeLoadingDialog();
                            // A failed later page moves the counter back by one and shows the
                            // server's message; a failed first page only closes the dialog.
                            if (mPageEntity.getCurrPage() > 1) {
                                mPageEntity.setCurrPage(mPageEntity.getCurrPage() - 1);
                                ToastUtils.showShort(msg);
                            }
                        }
                    }, false);
        }
    }


}
