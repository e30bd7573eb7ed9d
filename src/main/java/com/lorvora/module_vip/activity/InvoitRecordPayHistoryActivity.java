/*
 * Shows the users invited in one activity, identified by the "activeId" extra, with the invited
 * count taken from the "invitedQty" extra. start() reads both extras before initView(), because
 * initView() writes the count into tvInviteNum. requestList() then sends activeId and receives the
 * whole list in a single response. A non-empty response builds a new adapter for the list, and an
 * empty one switches the screen to the no-data view.
 */
package com.lorvora.module_vip.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.lorvora.data_lib.bean.PageSizeBean;
import com.lorvora.data_lib.bean.app.DaysVipInvitedUserBean;
import com.lorvora.data_lib.bean.vip.QueryVipSalesCenterList2Entity;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.module_vip.R;
import com.lorvora.module_vip.adapter.InvoitRecordPayHistoryAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 某次活动的邀请用户记录
 */
public class InvoitRecordPayHistoryActivity extends BaseActivity {


    private RecyclerView rvRecord;
    private Button btnInvite;
    private TextView tvInviteNum;
    private TextView mTvLeft;

    private InvoitRecordPayHistoryAdapter invoitRecordPayHistoryAdapter;
    private List<QueryVipSalesCenterList2Entity.ListBeanX> totalList;
    private SmartRefreshLayout srSmart;
    private PageSizeBean mPageEntity;
    private LinearLayout llNoData;
    /**
     * Activity id taken from the intent extras and sent with every request.
     */
    private String mActiveId;
    /**
     * Count text taken from the intent extras and shown as received; the request never updates it.
     */
    private String mInvitedQty;


    @Override
    public int getLayoutId() {
        return R.layout.activity_invoit_record_pay_history;
    }

    @Override
    public void start() {
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
        // Read before initView(), which needs mInvitedQty already set when it fills tvInviteNum.
        mActiveId = getIntent().getExtras().getString("activeId");
        mInvitedQty = getIntent().getExtras().getString("invitedQty");
        initView();
        requestList();

    }

    private void requestList() {
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            // The loading dialog is shown on every call, including calls from the load-more
            // listener.
            showLoadingDialog();
            Map<String, String> map = new HashMap<>();
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            // Besides the user and token fields, only activeId goes into the request body; it
            // carries no page fields.
            map.put("activeId", mActiveId);

            String strEntity = JSON.toJSONString(map);

            mRequest.requestWithDialog(
                    ServiceInject.vipService.DaysVipInvitedUser(FormUtil.transitionRequest(strEntity)),
                    new OnResponseErrorListener<List<DaysVipInvitedUserBean>>() {

                        @Override
                        public void onResponse(List<DaysVipInvitedUserBean> daysVipInvitedUserBeanList) {
                            closeLoadingDialog();
                            // A non-empty list always gets a new adapter, which replaces whatever
                            // was shown before instead of adding to it.
                            if (daysVipInvitedUserBeanList != null && daysVipInvitedUserBeanList.size() > 0) {
                                invoitRecordPayHistoryAdapter = new InvoitRecordPayHistoryAdapter(InvoitRecordPayHistoryActivity.this,daysVipInvitedUserBeanList, R.layout.invoite_record_pay_history_item);
                                rvRecord.setAdapter(invoitRecordPayHistoryAdapter);
                            } else {
                                    // A null or empty list hides the list area and shows the
                                    // no-data view with the invite button.
                                    srSmart.setVisibility(View.GONE);
                                    llNoData.setVisibility(View.VISIBLE);
                                    btnInvite.setVisibility(View.VISIBLE);
                            }


                        }

                        @Override
                        public void onError(int code, String msg) {
                            // An error only closes the dialog, and the screen keeps what it showed
                            // before.
                            closeLoadingDialog();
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

        setToolTitle("邀请记录");
        mTvLeft = findViewById(R.id.tv_left);
        mTvLeft.setText("返回");
        tvInviteNum.setText(mInvitedQty);

        GridLayoutManager manager = new GridLayoutManager(this, 1);
        rvRecord.setLayoutManager(manager);

        // The invite button, made visible only in the empty state, closes this screen.
        btnInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Refresh is off. The load-more listener below advances mPageEntity, calls requestList()
        // again, and ends the footer animation after 200 ms.
        srSmart.setEnableRefresh(false);
        srSmart.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                mPageEntity.nextPage();
                requestList();
                srSmart.finishLoadmore(200);
            }
        });


    }
}
