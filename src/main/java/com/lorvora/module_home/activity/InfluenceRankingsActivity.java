/*
 * Shows a paged influence ranking, optionally narrowed to the curriculum or column id passed in
 * the intent extras "cId" and "columnId". initView wires the list and the refresh listeners and
 * makes the first setData call. Load-more advances the page before requesting, while refresh
 * resets it. The first page builds a new adapter around a fresh rankList, and later pages append
 * to that list. When a request cannot be sent or fails, previousPage steps the counter back so the
 * same page is asked for again.
 */
package com.lorvora.module_home.activity;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lorvora.data_lib.bean.PageSizeBean;
import com.lorvora.data_lib.bean.home.InfluenceBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.lib.widget.FullyGridLayoutManager;
import com.lorvora.lib.widget.SpaceItemDecoration;
import com.lorvora.module_home.R;
import com.lorvora.module_home.adapter.InfluenceRankingsApapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/home/influence_rank")
public class InfluenceRankingsActivity extends BaseActivity {
    private SmartRefreshLayout srRefersh;
    private RecyclerView rvList;
    private LinearLayout llNoData;
    private InfluenceRankingsApapter influenceApapter;
    private PageSizeBean mPageSizeBean;
    /**
     * Holds the rows shown by the current adapter; a page-1 response replaces it and later pages
     * append to it.
     */
    List<InfluenceBean.ListBean> rankList;
    /**
     * The last getCountPage value from a non-empty response, which hasMore checks; it stays 0
     * until the first rows arrive.
     */
    private int totalCount;
    /**
     * Either may be absent; setData sends only the filters that are non-empty.
     */
    private String curriculumId, columnId;
    private TextView mTvLeft;

    @Override
    public int getLayoutId() {
        return R.layout.activity_influence_rankings;
    }

    @Override
    public void start() {
        initView();
    }

    private void initView() {
        setToolTitle("影响力排行榜");
        mTvLeft = findViewById(R.id.tv_left);
        mTvLeft.setText("返回");
        srRefersh = (SmartRefreshLayout) findViewById(R.id.sr_refersh);
        rvList = (RecyclerView) findViewById(R.id.rv_list);
        llNoData = (LinearLayout) findViewById(R.id.ll_no_data);
        curriculumId = getIntent().getStringExtra("cId");
        columnId = getIntent().getStringExtra("columnId");
        mPageSizeBean = new PageSizeBean();
        FullyGridLayoutManager glm = new FullyGridLayoutManager(this, 1, RecyclerView.VERTICAL, false);
        rvList.setLayoutManager(glm);
        rvList.addItemDecoration(new SpaceItemDecoration(3));
        // This first adapter holds no list and is replaced by the first non-empty page-1 response.
        influenceApapter = new InfluenceRankingsApapter(this);
        rvList.setAdapter(influenceApapter);

        setData();
        srRefersh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Unlike refresh, load-more advances the counter before requesting. When hasMore
                // says no, nothing is requested and only a toast appears.
                if (mPageSizeBean.hasMore(totalCount)) {
                    mPageSizeBean.nextPage();
                    setData();
                    srRefersh.finishLoadmore();
                } else {
                    ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                    ToastUtils.showShort(R.string.no_data);
                    srRefersh.finishLoadmore();
                }
            }
        });
        srRefersh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resets the counter so the response takes the page-1 branch and rebuilds the
                // adapter.
                mPageSizeBean.resetNextPage();
                setData();
                srRefersh.finishRefresh();
            }
        });

    }

    private void setData() {
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            Map map = new HashMap<>();
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            // TextUtils.isEmpty treats null and "" alike, so a missing extra leaves that filter
            // out of the request.
            if (!TextUtils.isEmpty(curriculumId)) {
                map.put("qywkUserCurriculumId", curriculumId);
            }
            if (!TextUtils.isEmpty(columnId)) {
                map.put("qywkUserColumnId", columnId);
            }
            map.put("pageSize", mPageSizeBean.getPageSize() + "");
            map.put("pageNum", mPageSizeBean.getCurrPage() + "");
            final String data = JSON.toJSONString(map);
            mRequest.requestWithDialog(ServiceInject.homeService.influenceList(FormUtil.transitionRequest(data)), new OnResponseErrorListener<InfluenceBean>() {
                @Override
                public void onResponse(InfluenceBean bean) {
                    if (bean.getList() == null || bean.getList().size() == 0) {
                        // An empty first page hides the list behind the no-data view. An empty
                        // later page only shows a toast and keeps the counter already advanced by
                        // load-more.
                        if (mPageSizeBean.getCurrPage() == 1) {
                            llNoData.setVisibility(View.VISIBLE);
                            srRefersh.setVisibility(View.GONE);
                        } else {
                            ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                            ToastUtils.showShort(R.string.no_data);
                        }
                    } else {
                        llNoData.setVisibility(View.GONE);
                        srRefersh.setVisibility(View.VISIBLE);
                        totalCount = bean.getCountPage();
                        // Page 1 builds a new adapter around the response list. Later pages append
                        // to rankList and notify that adapter, so rankList must stay the
                        // list given to it on page 1.
                        if (1 == mPageSizeBean.getCurrPage()) {
                            rankList = bean.getList();
                            influenceApapter = new InfluenceRankingsApapter(rankList, InfluenceRankingsActivity.this);
                            rvList.setAdapter(influenceApapter);
                        } else {
                            rankList.addAll(bean.getList());
                            influenceApapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onError(int code, String message) {
                    // Rolls back the advance made by load-more, so the failed page is requested
                    // again next time.
                    previousPage();
                    ToastUtils.showShort(message);
                }
            }, false);
        } else {
            // With no network the request is skipped, so the counter is stepped back here as well.
            previousPage();
        }
    }

    /**
     * Steps back one page but never below 1. Example: page 3 becomes 2, while page 1 stays 1, so a
     * failed first load never asks for page 0.
     */
    private void previousPage() {
        mPageSizeBean.setCurrPage(Math.max(1, mPageSizeBean.getCurrPage() - 1));
    }
}
