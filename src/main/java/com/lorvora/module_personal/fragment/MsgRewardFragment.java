/*
 * Lists the rewards received for one lesson, page by page. newInstance stores the lesson id. start
 * builds the views, then setAdapter creates the PageSizeBean pager and the adapter, setListener
 * wires load-more, and requestList fetches the first page. Each request sends the user id, token,
 * lesson id and the pager's page size and current page. A non-empty page advances the pager, so
 * the next load-more asks for the page after it.
 */
package com.lorvora.module_personal.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.lorvora.data_lib.bean.PageSizeBean;
import com.lorvora.data_lib.bean.personal.RewardListBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseFragment;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.lib.widget.FullyGridLayoutManager;
import com.lorvora.module_personal.R;
import com.lorvora.module_personal.adapter.RewardListAdapter;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * 文件描述：课程收到的打赏列表
 */
public class MsgRewardFragment extends BaseFragment {
    private SmartRefreshLayout mSrRefersh;
    private RecyclerView mRvList;
    private LinearLayout mLlNoData;
    private RewardListAdapter rewardListAdapter;
    /**
     * Created in setAdapter, which must run before requestList reads it.
     */
    private PageSizeBean mPageBean;
    /**
     * True until the first successful response. An error response leaves it set, so a later empty
     * result still counts as the first.
     */
    private boolean isFirstReq = true;

    public static MsgRewardFragment newInstance(String curriculumId) {
        Bundle bundle = new Bundle();
        MsgRewardFragment fragment = new MsgRewardFragment();
        bundle.putString("cIdmsg", curriculumId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_msg_reward;
    }

    @Override
    public void start() {
        initView(mView);
        setAdapter();
        // setAdapter must come before requestList, which reads mPageBean for pageSize and pageNum.
        setListener();
        requestList();
    }

    /**
     * Serves both the first load and every load-more. The page asked for comes from
     * mPageBean.getCurrPage().
     */
    private void requestList() {
        if (!QywkAppUtil.isNetworkAvailableMsg(getActivity(), R.string.error_network))
            return;
        Map<String, Object> map = new HashMap<>();
        map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
        map.put("qywkCurriculumId", getArguments().getString("cIdmsg"));
        map.put("pageSize", mPageBean.getPageSize() + "");
        map.put("pageNum", mPageBean.getCurrPage() + "");
        String content = JSON.toJSONString(map);
        RequestBody formBody = FormUtil.transitionRequest(content);

        mRequest.requestWithDialog(ServiceInject.personalService.rewardList(formBody), new OnResponseErrorListener<RewardListBean>() {
            @Override
            public void onResponse(RewardListBean rewardListBean) {
                // When empty, the first response shows the no-data view and any later one only a
                // toast. The pager does not move, so the next load-more asks for the same page
                // again.
                if (rewardListBean.getList().size() == 0) {
                    if (isFirstReq) {
                        mLlNoData.setVisibility(View.VISIBLE);
                        mRvList.setVisibility(View.GONE);
                    } else {
                        ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                        ToastUtils.showShort(R.string.no_data);
                    }
                } else {
                    mLlNoData.setVisibility(View.GONE);
                    mRvList.setVisibility(View.VISIBLE);
                    // The current page is read before nextPage() is called: page 1 replaces the
                    // adapter's data, and any later page is appended.
                    if (mPageBean.getCurrPage() == 1) {
                        mPageBean.nextPage();
                        rewardListAdapter.setData(rewardListBean.getList());
                    } else {
                        mPageBean.nextPage();
                        rewardListAdapter.addAll(rewardListBean.getList());
                    }
                }
                // Cleared after every successful response, empty or not.
                isFirstReq = false;
            }

            @Override
            public void onError(int errorNo, String strMsg) {
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.showShort(strMsg);
            }
        }, false);
    }

    private void initView(View view) {
        mSrRefersh = view.findViewById(R.id.sr_refersh);
        mRvList = view.findViewById(R.id.rv_list);
        mLlNoData = view.findViewById(R.id.ll_no_data);
    }

    private void setListener() {
        mSrRefersh.setEnableRefresh(false);
        // No end-of-list flag is kept, so each load-more sends a request. finishLoadmore runs
        // right away rather than when the response arrives.
        mSrRefersh.setOnLoadmoreListener(refreshLayout -> {
            requestList();
            mSrRefersh.finishLoadmore();
        });
    }

    private void setAdapter() {
        mPageBean = new PageSizeBean();
        FullyGridLayoutManager gridLayoutManager = new FullyGridLayoutManager(getActivity(), 1, LinearLayoutManager.VERTICAL, false);
        mRvList.setLayoutManager(gridLayoutManager);
        rewardListAdapter = new RewardListAdapter(getActivity());
        mRvList.setAdapter(rewardListAdapter);
    }
}
