/*
 * Shows the user's curriculum audit records as a paged single-column list that grows only by
 * pulling to load more. getList builds a JSON request from the stored user and token plus page
 * size and page number. Its callback replaces the list for the first page and appends for later
 * pages. The mLoadMore flag carries the load-more gesture into getList, and mPageSizeBean holds
 * the current page, which advances only when a load-more response arrives.
 */
package com.lorvora.module_personal.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.lorvora.data_lib.bean.PageSizeBean;
import com.lorvora.data_lib.bean.personal.DraftsReviewCurriculumListBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.lib.widget.FullyGridLayoutManager;
import com.lorvora.module_personal.R;
import com.lorvora.module_personal.adapter.DraftsReviewListAdapter;

import java.util.HashMap;
import java.util.Map;

public class DraftBoxReviewActivity extends BaseActivity {

    private SmartRefreshLayout mSrRefersh;
    private RecyclerView mRvDraft;
    private DraftsReviewListAdapter draftsReviewListAdapter;
    private int countPage = 1;
    private PageSizeBean mPageSizeBean;
    private LinearLayout mLineNoData;
    /**
     * Set by the load-more listener and consumed by the next getList call, which resets it.
     */
    private boolean mLoadMore;

    @Override
    public int getLayoutId() {
        return R.layout.activity_draft_box_review;
    }

    @Override
    public void start() {
        setToolTitle("审核记录");
        initView();

        setAdapter();

        setListener();
    }

    private void initView() {
        mSrRefersh = (SmartRefreshLayout) findViewById(R.id.sr_refersh);
        mRvDraft = (RecyclerView) findViewById(R.id.rv_draft);
        mLineNoData = (LinearLayout) this.findViewById(R.id.line_no_data);
        // Must exist before setAdapter runs, since that triggers the first request.
        mPageSizeBean = new PageSizeBean();//分页属性
    }


    private void setAdapter() {

        // One span makes the grid a single vertical column.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        mRvDraft.setLayoutManager(manager);
        mRvDraft.setNestedScrollingEnabled(false);
        draftsReviewListAdapter = new DraftsReviewListAdapter(this);
        mRvDraft.setAdapter(draftsReviewListAdapter);

        // The first request runs with mLoadMore false, so it asks for the current page without
        // advancing it.
        getList();
    }

    private void getList() {
        // The flag is copied into a final local so the callback knows whether this request was a
        // load-more. It is reset so a later plain call fetches the current page.
        final boolean loadMore = mLoadMore;
        mLoadMore = false;
        if (QywkAppUtil.isNetworkAvailableMsg(DraftBoxReviewActivity.this, R.string.error_network)) {

            Map<String, String> map = new HashMap<>();
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("pageSize", mPageSizeBean.getPageSize() + "");
            // Example: with currPage 1, a load-more sends pageNum 2. nextPage runs only in
            // onResponse, so if the request fails currPage stays 1 and the next load-more asks for
            // page 2 again.
            map.put("pageNum", (mPageSizeBean.getCurrPage() + (loadMore ? 1 : 0)) + "");

            String jsonData = JSON.toJSONString(map);

            mRequest.requestWithDialog(ServiceInject.personalService.getAuditingCurriculum(FormUtil.transitionRequest(jsonData)), new OnResponseErrorListener<DraftsReviewCurriculumListBean>() {

                @Override
                public void onResponse(DraftsReviewCurriculumListBean reviewList) {
                    if (loadMore) {
                        mPageSizeBean.nextPage();
                    }

                    // The page is advanced before this check, so after any successful load-more
                    // currPage is above 1 and an empty result only shows a toast; the no-data
                    // panel appears only for an empty first page.
                    if (reviewList.getList().size() == 0) {
                        if (mPageSizeBean.getCurrPage() == 1) {
                            mLineNoData.setVisibility(View.VISIBLE);
                            mRvDraft.setVisibility(View.GONE);
                        } else {
                            ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                            ToastUtils.showShort(R.string.no_data);
                        }
                    } else {
                        mLineNoData.setVisibility(View.GONE);
                        mRvDraft.setVisibility(View.VISIBLE);

                        // Page 1 replaces the adapter contents; later pages are appended.
                        if (mPageSizeBean.getCurrPage() == 1) {
                            draftsReviewListAdapter.setData(reviewList.getList());
                        } else {
                            draftsReviewListAdapter.addAll(reviewList.getList());
                        }
                    }

                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                }
            }, false);
        }
    }

    private void setListener() {

        // Pull-to-refresh is off, so load-more is the only gesture that requests data.
        mSrRefersh.setEnableRefresh(false);

        mSrRefersh.setOnLoadmoreListener(refreshLayout -> {
            // The request asks for the next page; the page is advanced only once a response arrives.
            mLoadMore = true;
            getList();
            // finishLoadmore runs right after the request is started, so the footer closes without
            // waiting for the response.
            mSrRefersh.finishLoadmore();
        });


    }
}
