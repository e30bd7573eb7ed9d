/*
 * Shows the user's earnings totals passed in by the intent, plus a paged list of withdrawal
 * records fetched from the server, and opens the withdraw screen. start sets the title, initView
 * fills the three totals and wires refresh, load-more and the withdraw button, then loadData
 * requests page pageNum with 10 rows. pageNum and totalPage are shared by the refresh and
 * load-more listeners and the response callback. Page 1 replaces the list and adapter, later pages
 * append to it, and a failed later page steps pageNum back.
 */
package com.lorvora.module_personal.qy_collect_money.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lorvora.data_lib.bean.personal.ToolWithdrawListBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.NoDoubleClickUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.lib.utils.StringUtils1;
import com.lorvora.module_personal.R;
import com.lorvora.module_personal.qy_collect_money.adapter.CollectMoneyEarningDetailAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QyCollectMoneyEarningsActivity extends BaseActivity {
    /**
     * 1-based number of the page most recently requested.
     */
    private int pageNum = 1;
    private RecyclerView rvRank;
    private SmartRefreshLayout srRefersh;
    /**
     * Page count from the last response. It is 0 before the first response arrives, so a load-more
     * before then shows the no-more-data toast.
     */
    private int totalPage;
    private TextView tvCollectAlready;
    private TextView tvCollectIce;
    private TextView tvCollectCan;
    private Button btnCollectWithdraw;
    /**
     * Withdrawable amount as a string from the intent; it is both displayed and checked before
     * opening the withdraw screen.
     */
    private String getMoney;
    private RelativeLayout rlNoData;
    private List<ToolWithdrawListBean.ListBean> totalList = new ArrayList<>();
    CollectMoneyEarningDetailAdapter collectMoneyEarningDetailAdapter;
    private TextView mTvLeft;

    @Override
    public int getLayoutId() {
        return R.layout.activity_qy_collect_money_earnings;
    }

    @Override
    public void start() {
        setToolTitle("收益");
        SwipeBackHelper.getCurrentPage(this).setSwipeRelateEnable(false);
        mTvLeft = findViewById(R.id.tv_left);
        mTvLeft.setText("返回");
        initView();
        loadData();
    }


    private void loadData() {
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            showLoadingDialog();
            Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            dataMap.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            dataMap.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            // pageNum is sent as a string, and the page size is fixed at 10.
            dataMap.put("pageNum", pageNum + "");
            dataMap.put("pageSize", "10");
            String data = JSON.toJSONString(dataMap);
            mRequest.requestWithDialog(ServiceInject.personalService.toolWithdrawList(FormUtil.transitionRequest(data)), new OnResponseErrorListener<ToolWithdrawListBean>() {
                @Override
                public void onResponse(ToolWithdrawListBean toolWithdrawListBean) {
                    closeLoadingDialog();
                    // totalPage is refreshed on every response, so the load-more limit follows the
                    // server's latest count.
                    totalPage = toolWithdrawListBean.getCountPage();

                    if (toolWithdrawListBean.getList().size() > 0) {
                        rlNoData.setVisibility(View.GONE);
                        srRefersh.setVisibility(View.VISIBLE);

                        // Page 1 replaces the list reference and builds a new adapter, so a
                        // refresh discards rows appended from earlier pages.
                        if (pageNum == 1) {
                            totalList = toolWithdrawListBean.getList();
                            collectMoneyEarningDetailAdapter = new CollectMoneyEarningDetailAdapter(totalList, R.layout.collect_money_earning_deatil_item);
                            rvRank.setAdapter(collectMoneyEarningDetailAdapter);
                        } else {
                            // Later pages append to the same list the adapter already holds, so
                            // notifyDataSetChanged is enough to show them.
                            totalList.addAll(toolWithdrawListBean.getList());
                            collectMoneyEarningDetailAdapter.notifyDataSetChanged();
                        }

                    } else {
                        // An empty first page switches to the no-data view; an empty later page
                        // leaves the rows already shown.
                        if (pageNum == 1) {
                            rlNoData.setVisibility(View.VISIBLE);
                            srRefersh.setVisibility(View.GONE);
                        }

                    }
                }

                @Override
                public void onError(int err_code, String err_msg) {
                    closeLoadingDialog();
                    // Rolls back the increment made by load-more, so the next load-more asks for
                    // the same page; a failure on page 3 sets pageNum to 2, and the next load-more
                    // requests page 3 again.
                    if (pageNum > 1) {
                        pageNum = pageNum - 1;
                    }
                }
            }, false);
        }

    }

    private void initView() {
        tvCollectCan = findViewById(R.id.tv_collect_can);
        tvCollectAlready = findViewById(R.id.tv_collect_already);
        tvCollectIce = findViewById(R.id.tv_collect_ice);
        btnCollectWithdraw = findViewById(R.id.btn_collect_withdraw);
        srRefersh = findViewById(R.id.sr_refersh);
        rvRank = findViewById(R.id.rv_rank);
        rlNoData = findViewById(R.id.rl_no_data);

        getMoney = getIntent().getStringExtra("getMoney");

        // Shown as passed in, with no "0" default, unlike the two totals below.
        tvCollectCan.setText(getMoney);

        // The withdrawn and frozen totals fall back to "0" when StringUtils1.isNull reports the
        // extra as missing.
        if (!StringUtils1.isNull(getIntent().getStringExtra("withdrawMoney"))) {
            tvCollectAlready.setText(getIntent().getStringExtra("withdrawMoney"));
        } else {
            tvCollectAlready.setText("0");
        }

        if (!StringUtils1.isNull(getIntent().getStringExtra("freezeMoney"))) {
            tvCollectIce.setText(getIntent().getStringExtra("freezeMoney"));
        } else {
            tvCollectIce.setText("0");
        }


        // A grid with a span count of 1 lays the records out as a single column.
        GridLayoutManager gm = new GridLayoutManager(QyCollectMoneyEarningsActivity.this, 1);
        rvRank.setLayoutManager(gm);
        srRefersh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh restarts from page 1; finishRefresh(500) closes the indicator after 500
                // ms without waiting for the response.
                pageNum = 1;
                loadData();
                srRefersh.finishRefresh(500);
            }
        });

        srRefersh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // pageNum is raised before loading while it is below totalPage. With
                // totalPage 3, pageNum values 1 and 2 request pages 2 and 3.
                if (pageNum < totalPage) {
                    pageNum = pageNum + 1;
                    loadData();
                } else {
                    Toast.makeText(QyCollectMoneyEarningsActivity.this, "无更多数据", Toast.LENGTH_SHORT).show();
                }

                // The load-more indicator closes after 500 ms, whether or not a request was sent.
                srRefersh.finishLoadmore(500);
            }
        });


        btnCollectWithdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!NoDoubleClickUtil.isDoubleClick()) {
                    if (!StringUtils1.isNull(getMoney)) {
                        // An amount of "0", "0.00" or "0.0" counts as nothing to withdraw; any
                        // other non-null string opens QyCollectMoneyWithdrawActivity with the
                        // amount attached.
                        if (getMoney.equals("0") || getMoney.equals("0.00") || getMoney.equals("0.0")) {
                            ToastUtils.showShort("无可提现金额");
                        } else {
                            Intent intent = new Intent(QyCollectMoneyEarningsActivity.this, QyCollectMoneyWithdrawActivity.class);
                            intent.putExtra("getMoney", getMoney);
                            startActivity(intent);
                        }
                    } else {
                        ToastUtils.showShort("数据为空,无法提现");
                    }


                }

            }
        });


    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }
}
