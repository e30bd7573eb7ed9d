/*
 * Loads the user's invite records from the VIP sales-center list query, 10 per page, and shows
 * them in a single-column list that loads more pages on demand. start runs initView first, so the
 * views exist before the first request's callback uses them. A successful first page creates a new
 * adapter. Later pages append to the same list and trigger a refresh. An empty first page hides
 * the list and shows the no-data area with the invite button. Load-more moves the page counter
 * forward, and a failed or offline request moves it back.
 */
package com.lorvora.module_vip.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.lorvora.data_lib.bean.PageSizeBean;
import com.lorvora.data_lib.bean.vip.QueryVipSalesCenterList2Entity;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseFragment;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.module_vip.R;
import com.lorvora.module_vip.adapter.InvoitRecordExperienceAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InvoitRecordExperienceFragment extends BaseFragment {

    private RecyclerView rvRecord;
    private SmartRefreshLayout srSmart;
    private TextView tvInviteNum;
    private Button btn_invite;
    private PageSizeBean mPageEntity;
    private LinearLayout ll_no_data;
    /**
     * This list is handed to the adapter on page 1. Later pages add into it, which is why
     * notifyDataSetChanged alone is enough to show them.
     */
    private List<QueryVipSalesCenterList2Entity.ListBeanX> totalList;
    InvoitRecordExperienceAdapter invoitRecordExperienceAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_invoit_record_experience;
    }

    @Override
    public void start() {
        initView(mView);
        // Created before requestList, which reads the current page from it.
        mPageEntity=new PageSizeBean();
        requestList();
        setListener();
    }

    private void requestList() {
        // With no network, no request is sent and only the page counter is rolled back.
        if (QywkAppUtil.isNetworkAvailableMsg(getContext(), R.string.error_network)) {
            showLoadingDialog();
            Map<String, String> mData = new HashMap<>();
            mData.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            mData.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            // qywkUserId carries the same user id as userId.
            mData.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            mData.put("pageNum", "" + mPageEntity.getCurrPage());
            mData.put("pageSize", "" + 10);
            // The parameter map is serialized to JSON with fastjson and passed through
            // FormUtil.transitionRequest before the service call.
            String jsonString = JSON.toJSONString(mData);
            mRequest.requestWithDialog(ServiceInject.vipService.queryVipSalesCenterList2(FormUtil.transitionRequest(jsonString)), new OnResponseErrorListener<QueryVipSalesCenterList2Entity>() {
                @Override
                public void onResponse(QueryVipSalesCenterList2Entity data) {
                    closeLoadingDialog();
                    onRequestSuccessView();
                    if (data.getList()!=null&&data.getList().size()>0){
                        // The first page always builds a new adapter, which replaces any earlier
                        // one on the RecyclerView.
                        if (mPageEntity.getCurrPage() == 1) {
                            totalList = data.getList();
                            invoitRecordExperienceAdapter=new InvoitRecordExperienceAdapter(totalList,R.layout.invoite_record_item);
                            rvRecord.setAdapter(invoitRecordExperienceAdapter);
                        } else {
                            // This relies on an earlier page 1 having returned data. Otherwise
                            // totalList and the adapter are still null.
                            totalList.addAll(data.getList());
                            invoitRecordExperienceAdapter.notifyDataSetChanged();
                        }
                    }else {
                        if (mPageEntity.getCurrPage() == 1) {
                            srSmart.setVisibility(View.GONE);
                            ll_no_data.setVisibility(View.VISIBLE);
                            btn_invite.setVisibility(View.VISIBLE);
                        } else {
                            // An empty later page leaves the counter where it is. For example, if
                            // page 3 is empty, the next load-more asks for page 4.
                            ToastUtils.showShort("暂无更多");
                        }
                    }
                }

                @Override
                public void onError(int errorCode, String data) {
                    onRequestErrorView();
                    closeLoadingDialog();
                    // Undoes the nextPage from load-more. Page 1 is never decremented, so the
                    // counter stays at least 1.
                    if (mPageEntity.getCurrPage() > 1) {
                        mPageEntity.setCurrPage(mPageEntity.getCurrPage() - 1);
                    }
                }
            }, false);
        } else if (mPageEntity.getCurrPage() > 1) {
            mPageEntity.setCurrPage(mPageEntity.getCurrPage() - 1);
        }
    }

    private void setListener() {

    }

    private void initView(View mView) {
        tvInviteNum = mView.findViewById(R.id.tv_invite_num);
        srSmart = mView.findViewById(R.id.sr_smart);
        rvRecord = mView.findViewById(R.id.rv_record);
        btn_invite = mView.findViewById(R.id.btn_invite);
        ll_no_data = mView.findViewById(R.id.ll_no_data);
        // A span count of 1 makes the grid a plain vertical list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 1);
        rvRecord.setLayoutManager(gridLayoutManager);
        btn_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The invite button closes the hosting activity instead of opening a new screen.
                getActivity().finish();
            }
        });
        // Pull-to-refresh is off, so paging only moves forward through load-more.
        srSmart.setEnableRefresh(false);
        srSmart.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                mPageEntity.nextPage();
                requestList();
                // The footer is closed after 200 ms no matter whether the response has arrived.
                srSmart.finishLoadmore(200);
            }
        });
    }
}
