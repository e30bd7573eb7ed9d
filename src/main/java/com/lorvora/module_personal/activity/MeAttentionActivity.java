/*
 * Lists the users the signed-in user follows and lets them unfollow someone or open a followed
 * user's page. Paging state lives in mPageSizeBean: refashList requests its current page, and each
 * non-empty response either replaces the adapter data (page 1) or appends to it, then advances the
 * page. Only load-more is enabled on the refresh layout. Unfollowing asks for confirmation in a
 * bottom dialog and sends the cancel request, then resets paging and isFirstReq and reloads, so
 * the list is rebuilt from the start.
 */
package com.lorvora.module_personal.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.lorvora.data_lib.bean.PageSizeBean;
import com.lorvora.data_lib.bean.personal.AttentionBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.ARouterUtil;
import com.lorvora.lib.utils.ButtomDialogView;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.lib.widget.FullyGridLayoutManager;
import com.lorvora.module_personal.R;
import com.lorvora.module_personal.adapter.AttentionAdapter;

import java.util.HashMap;
import java.util.Map;

@Route(path = "/personal/attention")
public class MeAttentionActivity extends BaseActivity {
    private SmartRefreshLayout mSrRefersh;
    private RecyclerView mRvListContent;
    private LinearLayout mLlNoData;
    private PageSizeBean mPageSizeBean;
    private AttentionAdapter attentionAdapter;
    private int totalCount;
    /**
     * True until the first response arrives, and set again after an unfollow; it decides whether
     * an empty result shows the no-data view or only a toast.
     */
    private boolean isFirstReq = true;
    @Override
    public int getLayoutId() {
        return R.layout.activity_me_attention;
    }

    @Override
    public void start() {
        initView();
        setToolTitle("我的关注");
        // The request starts before initAdapter, and onResponse writes into attentionAdapter, so
        // the adapter has to exist by the time the response is handled.
        refashList();
        initAdapter();
        toClick();

    }

    private void initView() {
        mSrRefersh= (SmartRefreshLayout) findViewById(R.id.sr_refersh);
        mRvListContent= (RecyclerView) findViewById(R.id.rv_list_content);
        mLlNoData= (LinearLayout) findViewById(R.id.ll_no_data);
        mPageSizeBean = new PageSizeBean();
        // Pull-to-refresh is turned off; the layout serves only load-more.
        mSrRefersh.setEnableRefresh(false);
    }

    private void refashList() {
        if (QywkAppUtil.isNetworkAvailableMsg(this,R.string.error_network)){
            showLoadingDialog();
            Map<String ,Object > map=new HashMap<>();
            // The signed-in user's id is sent both as userId and as followerQywkUserId, the
            // follower whose list is fetched.
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("followerQywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId",TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("qywkBrandId",TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
            // Page size and page number are sent as strings.
            map.put("pageSize",""+mPageSizeBean.getPageSize());
            map.put("pageNum",""+mPageSizeBean.getCurrPage());
            String jsonString = JSON.toJSONString(map);
             mRequest.requestWithDialog(ServiceInject.personalService.getAttentionList(FormUtil.transitionRequest(jsonString)), new OnResponseErrorListener<AttentionBean>() {
                @Override
                public void onResponse(AttentionBean response) {
                    closeLoadingDialog();
                    // An empty list on the first request swaps the list area for the no-data view.
                    // On a later request, such as a load-more past the end, only a toast is shown
                    // and the current rows stay.
                    if (response.getList().size()==0){
                        if (isFirstReq){
                            mLlNoData.setVisibility(View.VISIBLE);
                            mSrRefersh.setVisibility(View.GONE);
                        }else{
                            ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                            ToastUtils.showShort(R.string.no_data);
                        }
                    }else{
                        mLlNoData.setVisibility(View.GONE);
                        mSrRefersh.setVisibility(View.VISIBLE);
                        // The page advances only after a non-empty response. An empty load-more
                        // therefore leaves it unchanged, and the next load-more asks for the same
                        // page again.
                        if (1==mPageSizeBean.getCurrPage()){
                            mPageSizeBean.nextPage();
                            attentionAdapter.setData(response.getList());
                        }else{
                            mPageSizeBean.nextPage();
                            attentionAdapter.addAll(response.getList());
                        }
                    }
                    // Cleared after every successful response, empty or not; onError leaves it
                    // untouched.
                    isFirstReq = false;
                }

                @Override
                public void onError(int ret, String msg) {
                    closeLoadingDialog();
                    ToastUtils.showShort(msg);
                }
            },false);
        }
    }

    private void initAdapter(){
        // A one-column vertical grid, with divider lines added between the rows.
        FullyGridLayoutManager gridLayoutManager = new FullyGridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        mRvListContent.setLayoutManager(gridLayoutManager);
        mRvListContent.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        attentionAdapter = new AttentionAdapter(this);
        mRvListContent.setAdapter(attentionAdapter);
    }

    private void toClick() {
        mSrRefersh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(@NonNull RefreshLayout refreshLayout) {
                refashList();
                // finishLoadmore(200) ends the load-more animation 200 ms after the request
                // starts, without waiting for the response.
                mSrRefersh.finishLoadmore(200);
            }
        });

        attentionAdapter.setOnAttentClickListener(new AttentionAdapter.OnAttentClickListener() {
            @Override
            public void onAttentClick(View view, int position, AttentionBean.ListBean mlistdata) {
                // Unfollowing needs confirmation: tv_true sends the cancel request and closes the
                // dialog, while tv_cancel only closes it.
                View confirmView = LayoutInflater.from(MeAttentionActivity.this).inflate(R.layout.dialog_bottom, null);
                ButtomDialogView buttomDialogView = new ButtomDialogView(MeAttentionActivity.this, confirmView, true);
                confirmView.findViewById(R.id.tv_true).setOnClickListener(v -> {
                    cancelAdapterAttention(mlistdata);
                    buttomDialogView.dismiss();
                });
                confirmView.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
                    buttomDialogView.dismiss();
                });
                buttomDialogView.show();
            }
        });

        attentionAdapter.setOnAllClickListener(new AttentionAdapter.OnAllClickListener() {
            @Override
            public void onAllmClick(int position, AttentionBean.ListBean listdata) {
                // Opens "/home/publiclie" with the followed user's id, room id, name and head image.
                Bundle bundle = new Bundle();
                bundle.putString("qywkUserId", listdata.getQywkUserId());
                bundle.putString("qywkUserCollegeRoomId", listdata.getQywkUserCollegeRoomId());
                bundle.putString("name", listdata.getName());
                bundle.putString("headImage", listdata.getHeadImage());
                ARouterUtil.goActivity("/home/publiclie", bundle);
            }
        });
    }

    /**
     * Sends the cancel-follow request for one row, identified by its id and its room id.
     */
    final void cancelAdapterAttention(AttentionBean.ListBean mlistData){
        showLoadingDialog();
        Map<String ,Object > map=new HashMap<>();
        map.put("userId",TasksLocalDataSource.getPersonalInfo().getUser().getId());
        map.put("tokenId",TasksLocalDataSource.getPersonalInfo().getTokenId());
        map.put("qywkUserCollegeRoomId",mlistData.getQywkUserCollegeRoomId());
        map.put("id",mlistData.getId());
        String jsonString = JSON.toJSONString(map);
        mRequest.requestWithDialog(ServiceInject.homeService.listcancelAttention(FormUtil.transitionRequest(jsonString)), new OnResponseErrorListener<String>() {
            @Override
            public void onResponse(String response) {
                closeLoadingDialog();
                // Paging is reset and isFirstReq is set to true before the reload, so the list
                // starts over and a list emptied by this unfollow shows the no-data view.
                mPageSizeBean.resetNextPage();
                isFirstReq = true;
                refashList();
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.showShort("取消关注成功！");
            }

            @Override
            public void onError(int ret, String msg) {
                // On failure a fixed message is shown instead of the server's msg, and the list is
                // left as it is.
                closeLoadingDialog();
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.showShort("取消关注失败，请稍后再试！");
            }
        },false);
    }
}
