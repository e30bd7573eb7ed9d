/*
 * Shows a paged list of rewards for one curriculum, whose id comes from the fragment arguments.
 * start() finds the views, builds the page bean and the adapter, turns off pull-to-refresh and
 * hooks up load-more, then asks for the first page. Each non-empty response advances mPageBean and
 * either replaces the adapter data (page 1) or appends to it. An empty first response swaps the
 * list for the no-data layout, while an empty later response only shows a toast.
 */
package com.lorvora.module_home.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.lorvora.data_lib.bean.PageSizeBean;
import com.lorvora.data_lib.bean.personal.RewardListBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseFragment;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.lib.widget.FullyGridLayoutManager;
import com.lorvora.module_home.R;
import com.lorvora.module_home.adapter.HomeRewardListAdapter;

import java.util.HashMap;
import java.util.Map;

public class HomeMsgRewardFragment extends BaseFragment {


    private SmartRefreshLayout mSrRefersh;
    private RecyclerView mRvList;
    private LinearLayout mLlNoData;

    /**
     * Stays true until the first response arrives, and decides whether an empty page shows the
     * no-data layout or a toast. An error leaves it untouched.
     */
    private boolean isFirstReq = true;

    /**
     * Holds the page size and current page sent with every request. It is created in setAdapter,
     * so setAdapter must run before requestList.
     */
    private PageSizeBean mPageBean;
    private HomeRewardListAdapter rewardListAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_msg_reward;
    }

    /**
     * The id is stored under "cIdmsg", which requestList sends as qywkCurriculumId.
     */
    public static HomeMsgRewardFragment newInstance(String curruntId) {
        Bundle bundle = new Bundle();
        bundle.putString("cIdmsg", curruntId);
        HomeMsgRewardFragment fragment = new HomeMsgRewardFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * The order matters: setAdapter and setListener use the views initView finds, and requestList
     * needs the mPageBean that setAdapter creates.
     */
    @Override
    public void start() {
        initView(mView);
        setAdapter();
        setListener();
        requestList();
    }

    /**
     * Does nothing when isNetworkAvailableMsg returns false. The user id and token come from the
     * stored personal info.
     */
    private void requestList() {
        if (QywkAppUtil.isNetworkAvailableMsg(getActivity(), R.string.error_network)) {
            Map map = new HashMap<String, String>();
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("qywkCurriculumId", getArguments().getString("cIdmsg"));
            // Both paging values go out as strings, for example pageSize "10", pageNum "1" on the
            // first call if the bean starts there.
            map.put("pageSize", mPageBean.getPageSize() + "");
            map.put("pageNum", mPageBean.getCurrPage() + "");

            String json = JSON.toJSONString(map);
            mRequest.requestWithDialog(ServiceInject.personalService
                            .rewardList(FormUtil.transitionRequest(json))
                    , new OnResponseErrorListener<RewardListBean>() {
                        @Override
                        public void onResponse(RewardListBean bean) {
                            if (bean.getList().size() == 0) {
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

                                // Both branches advance the page before touching the adapter. Only
                                // a non-empty result advances it, so an empty later page is asked
                                // for again on the next load-more.
                                if (mPageBean.getCurrPage() == 1) {
                                    mPageBean.nextPage();
                                    rewardListAdapter.setData(bean.getList());
                                } else {
                                    mPageBean.nextPage();
                                    rewardListAdapter.addAll(bean.getList());
                                }
                            }

                            // Set after every response, empty or not, so an empty page after the
                            // first one gives a toast instead of the no-data view.
                            isFirstReq = false;
                        }

                        @Override
                        public void onError(int errCode, String msg) {
                            ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                            ToastUtils.showShort(msg);
                        }
                    }
                    , false);
        }
    }


    private void initView(View view) {
        mSrRefersh = view.findViewById(R.id.sr_refersh);
        mRvList = view.findViewById(R.id.rv_list);
        mLlNoData = view.findViewById(R.id.ll_no_data);
    }

    private void setListener() {
        // Pull-to-refresh is off, so load-more is the only way to fetch more pages after start.
        mSrRefersh.setEnableRefresh(false);
        mSrRefersh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                requestList();
                // The footer is finished straight away rather than when the response arrives; the
                // request's own dialog covers the wait.
                mSrRefersh.finishLoadmore();
            }
        });
    }

    private void setAdapter() {
        mPageBean = new PageSizeBean();
        // One column laid out vertically, which makes this a plain list.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false);

        mRvList.setLayoutManager(manager);

        rewardListAdapter = new HomeRewardListAdapter(getActivity());
        mRvList.setAdapter(rewardListAdapter);

    }


}
