/*
 * Shows a two-column, load-more-only grid of items from getClassicColumList for the current user's
 * brand. A header image opens ShareMoneyActivity, and an item's button opens
 * YYXYInvitationCardActivity with that item as the "card" extra. mPageEntity holds the page to
 * request next, and totalPages holds the page count from the last non-empty response. mLoadedPage
 * holds the page that was current before the latest advance. Load-more records mLoadedPage,
 * advances mPageEntity and calls requestList; when offline or on error, restorePage rebuilds
 * mPageEntity back to mLoadedPage so the same page can be asked for again.
 */
package com.lorvora.module_personal.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.jakewharton.rxbinding2.view.RxView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.lorvora.data_lib.bean.PageSizeBean;
import com.lorvora.data_lib.bean.personal.ClassicColumBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.module_personal.R;
import com.lorvora.module_personal.adapter.DistributionAdapter;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class YYXYDistributionCenterActivity extends BaseActivity {
    private TextView mTvLeft;
    private ImageView ivBecomeHaveMoney;
    private SmartRefreshLayout srContent;
    private RecyclerView rvListContent;
    private LinearLayout llNoData;
    private PageSizeBean mPageEntity;
    private int totalPages;
    /**
     * 0 until the first load-more. restorePage uses it as the target when rebuilding a fresh
     * PageSizeBean.
     */
    private int mLoadedPage;
    private DistributionAdapter distributionAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_yyxydistribution_center;
    }

    @Override
    public void start() {
        initView();
    }

    private void initView() {
        setToolTitle("分销中心");
        mTvLeft = this.findViewById(R.id.tv_left);
        mTvLeft.setText("返回");
        ivBecomeHaveMoney = this.findViewById(R.id.iv_become_have_money);
        srContent = this.findViewById(R.id.sr_content);
        rvListContent = this.findViewById(R.id.rv_list_content);
        llNoData = this.findViewById(R.id.ll_no_data);
        // Pull-to-refresh is off and only load-more is wired, so the adapter only ever gains rows
        // here.
        srContent.setEnableRefresh(false);
        mPageEntity = new PageSizeBean();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);//两列
        rvListContent.setLayoutManager(gridLayoutManager);
        distributionAdapter = new DistributionAdapter(this);
        rvListContent.setAdapter(distributionAdapter);
        srContent.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // totalPages is set from getPages() in the last non-empty response, so hasMore
                // receives a page count. It is 0 until the first rows arrive.
                if (mPageEntity.hasMore(totalPages)) {
                    // The current page is recorded before advancing, so a failed request can be
                    // rolled back to it.
                    mLoadedPage = mPageEntity.getCurrPage();
                    mPageEntity.nextPage();
                    requestList();
                    // This stops the spinner after 500 ms whether or not the request has answered.
                    // onResponse and onError also call finishLoadmore.
                    srContent.finishLoadmore(500);//延迟500毫秒结束加载
                } else {
                    ToastUtils.showShort("无更多数据");
                    srContent.finishLoadmore();
                }
            }
        });
        // The first request uses the bean's starting page, with mLoadedPage still 0.
        requestList();
        setListen();
    }

    @SuppressLint("CheckResult")
    private void setListen() {
        RxView.clicks(ivBecomeHaveMoney)
                .throttleFirst(1, TimeUnit.SECONDS)//一秒钟之内只取一个点击事件，防抖操作
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        //成为有钱人
                        Intent intent = new Intent(YYXYDistributionCenterActivity.this, ShareMoneyActivity.class);
                        startActivity(intent);
                    }
                });
        distributionAdapter.setOnBtnClickListener(new DistributionAdapter.OnBtnClickListener() {
            @Override
            public void onBtnClickListener(View view, int position, ClassicColumBean.ListBean info) {
                Intent intent = new Intent(YYXYDistributionCenterActivity.this, YYXYInvitationCardActivity.class);
                // putExtra only accepts Serializable or Parcelable objects here, so
                // ClassicColumBean.ListBean must be one of them for this call to compile.
                intent.putExtra("card", info);
                startActivity(intent);
            }
        });
    }


    private void requestList() {
        // When offline the page is rolled back before any request, so the advance made by
        // load-more does not skip a page.
        if (!QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            restorePage();
            return;
        }
        showLoadingDialog();
        Map<String, Object> param = new HashMap<>();
        param.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        param.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
        param.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        param.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
        // rows and page are sent as strings, while the ids keep their own types.
        param.put("rows", "" + mPageEntity.getPageSize());
        param.put("page", "" + mPageEntity.getCurrPage());
        String jsonString = JSON.toJSONString(param);
        mRequest.requestWithDialog(ServiceInject.personalService.getClassicColumList(FormUtil.transitionRequest(jsonString)), new OnResponseErrorListener<ClassicColumBean>() {
            @Override
            public void onResponse(ClassicColumBean s) {
                closeLoadingDialog();
                srContent.finishLoadmore();
                // An empty first page shows the no-data view. An empty later page only toasts, and
                // totalPages keeps its earlier value.
                if (s.getList().size() == 0) {
                    if (mPageEntity.getCurrPage() == 1) {
                        rvListContent.setVisibility(View.GONE);
                        llNoData.setVisibility(View.VISIBLE);
                    } else {
                        ToastUtils.showShort("暂无更多数据");
                    }
                } else {
                    rvListContent.setVisibility(View.VISIBLE);
                    llNoData.setVisibility(View.GONE);
                    totalPages = s.getPages();
                    // Each non-empty page is appended after the rows the adapter already holds.
                    distributionAdapter.addAll(s.getList());
                }
            }

            @Override
            public void onError(int code, String err) {
                // On failure the page advance is undone first, so the next load-more asks for the
                // same page again.
                restorePage();
                closeLoadingDialog();
                srContent.finishLoadmore();
            }
        }, false);
    }

    /**
     * A fresh bean is stepped forward with nextPage until its current page is no longer below
     * mLoadedPage, and with mLoadedPage at 0 the bean is kept at its starting page. If nextPage
     * moves one page ahead, then after page 2 loads and load-more advances to 3 and fails, the
     * bean stops at 2. The next load-more then retries page 3.
     */
    private void restorePage() {
        PageSizeBean page = new PageSizeBean();
        while (page.getCurrPage() < mLoadedPage) {
            page.nextPage();
        }
        mPageEntity = page;
    }

}
