/*
 * Shows the logged-in user's purchase history as a paged list with pull-to-refresh and load-more,
 * and opens a course or column detail screen when an item is tapped. initView sets up the list and
 * both gestures, then requests the first page. requestList sends the current page from
 * mPageEntity, and each response updates totalPages, which the load-more gesture compares with the
 * current page. A first page replaces the adapter data or shows the no-data view; later pages are
 * appended.
 */
package com.lorvora.module_personal.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lorvora.data_lib.bean.PageSizeBean;
import com.lorvora.data_lib.bean.personal.CollegeBuyHistoryListEntity;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.ARouterUtil;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.lib.widget.FullyGridLayoutManager;
import com.lorvora.lib.widget.SpaceItemDecoration;
import com.lorvora.module_personal.R;
import com.lorvora.module_personal.adapter.CollegeBuyHistoryAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollegeOrderRecordActivity extends BaseActivity {
    private SmartRefreshLayout srRefersh;
    private RecyclerView rvList;
    private PageSizeBean mPageEntity;
    private CollegeBuyHistoryAdapter historyAdapter;
    /**
     * countPage from the last response. It is 0 until the first response, so a load-more before
     * then only shows the end toast.
     */
    private int totalPages;
    /**
     * Replaced by the list from each page-1 response. Later pages go to the adapter through addAll
     * instead.
     */
    List<CollegeBuyHistoryListEntity.ListBean> totalList = new ArrayList<>();
    private LinearLayout llNoData;

    @Override
    public int getLayoutId() {
        return R.layout.activity_college_order_record;
    }

    @Override
    public void start() {
        initView();
        setToolTitle("交易记录");
    }

    private void initView() {
        srRefersh = (SmartRefreshLayout) findViewById(R.id.sr_refersh);
        rvList = (RecyclerView) findViewById(R.id.rv_list);
        llNoData = (LinearLayout) findViewById(R.id.ll_no_data);
        mPageEntity = new PageSizeBean();

        FullyGridLayoutManager layoutManager = new FullyGridLayoutManager(this,1,RecyclerView.VERTICAL,false);
        rvList.setLayoutManager(layoutManager);
        rvList.addItemDecoration(new SpaceItemDecoration(3));
        historyAdapter = new CollegeBuyHistoryAdapter(this);
        rvList.setAdapter(historyAdapter);


        srRefersh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // After this reset, the response replaces the adapter data only when getCurrPage()
                // returns 1.
                mPageEntity.resetNextPage();
                requestList();
                // The refresh animation ends right away, before the request completes.
                srRefersh.finishRefresh();
            }
        });

        srRefersh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Example: with countPage 4 and current page 4, the request is skipped and the end
                // toast shows. At page 2, the pager moves to 3 and page 3 is requested.
                if (mPageEntity.getCurrPage() < totalPages) {
                    mPageEntity.nextPage();
                    requestList();
                    srRefersh.finishLoadmore();
                } else {
                    srRefersh.finishLoadmore();
                    ToastUtils.showShort("没有数据了~");
                }
            }
        });

        requestList();

        adapterClick();

    }

    private void adapterClick() {
        historyAdapter.setOnAllClickListener(new CollegeBuyHistoryAdapter.OnAllClickListener() {
            @Override
            public void onAllClickListener(View view, int i, CollegeBuyHistoryListEntity.ListBean bean) {
                // Kind "0" opens the course detail with the course id. Any other kind, including
                // null, opens the column detail with the column id.
                if ("0".equals(bean.getKind())){
                    Bundle bundle = new Bundle();
                    bundle.putString("curriculumId",bean.getQywkCurriculumId());
                    ARouterUtil.goActivity("/home/curriculum_detail_activity",bundle);
                }else {
                    Bundle bundle = new Bundle();
                    bundle.putString("columnId",bean.getQywkColumnId());
                    ARouterUtil.goActivity("/home/column_detail_activity",bundle);
                }

            }
        });
    }

    /**
     * Same request shape as the favourites list, sent to getCollegeBuyHistory. It returns without
     * a request when offline or logged out, and closes the loading dialog in the logged-out case.
     */
    private void requestList(){
        if (!QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            return;
        }
        showLoadingDialog();
        Map<String, String> countMap = new HashMap();
        if (TasksLocalDataSource.getLoginState()) {
            countMap.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            countMap.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            countMap.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            countMap.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
        } else {
            ToastUtils.showShort("游客无法访问!");
            closeLoadingDialog();
            return;
        }
        countMap.put("pageSize", mPageEntity.getPageSize() + "");
        countMap.put("pageNum", mPageEntity.getCurrPage() + "");
        String value = JSON.toJSONString(countMap);
        mRequest.requestWithDialog(ServiceInject.personalService.getCollegeBuyHistory(FormUtil.transitionRequest(value)),
                new OnResponseErrorListener<CollegeBuyHistoryListEntity>() {
            @Override
            public void onResponse(CollegeBuyHistoryListEntity entity) {
                closeLoadingDialog();
                totalPages = entity.getCountPage();
                if (mPageEntity.getCurrPage() == 1){
                    // The first page shows the list only when it has items and countPage is
                    // non-zero. Otherwise the no-data view replaces the refresh layout.
                    if (entity.getList().size() != 0 && totalPages != 0){
                        llNoData.setVisibility(View.GONE);
                        srRefersh.setVisibility(View.VISIBLE);
                        totalList = entity.getList();
                        historyAdapter.setData(totalList);
                    }else {
                        srRefersh.setVisibility(View.GONE);
                        llNoData.setVisibility(View.VISIBLE);
                    }
                }else {
                    // A later page with no items leaves the shown list as it is and only shows a
                    // toast.
                    if (entity.getList().size() == 0){
                        ToastUtils.showShort("没有数据了~");
                    }else {
                        llNoData.setVisibility(View.GONE);
                        srRefersh.setVisibility(View.VISIBLE);
                        historyAdapter.addAll(entity.getList());
                    }
                }
            }

            @Override
            public void onError(int errCode, String msg) {
                // Errors only close the dialog. The pager keeps any page advance that load-more
                // made.
                closeLoadingDialog();
            }
        }, false);
    }
}
