/*
 * Best-seller ranking screen that fetches one page of items and shows them in a single-column
 * RecyclerView. initView sets the header image, the folded-bar colour, the title text, today's
 * date and the back buttons. getHotSaleData builds the request from the login state, and its
 * callback toggles the empty-state view and fills the list.
 */
package com.lorvora.module_home.activity.rank;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.TimeUtils;
import com.lorvora.data_lib.bean.home.HotSaleBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.StatusColorUtil;
import com.lorvora.module_home.R;
import com.lorvora.module_home.adapter.rank.HotSaleAdapter;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotSaleRankActivity extends BaseActivity {
    private CoordinatorLayout mCoordinatorLayout;
    private LinearLayout mLlBackground, mLlBackgroundFold;//顶部背景
    private LinearLayout mLlBack, mLlBackFold;//返回键
    private LinearLayout mLlNoData;//展示暂无数据
    private TextView mTvTitle, mTvTitleFold;//标题
    private TextView mTvUpdata;//跟新日期
    private RecyclerView mRvRank;//列表

    @Override
    public int getLayoutId() {
        return R.layout.activity_rise_rank;
    }

    @Override
    public void start() {
        initView();
        getHotSaleData();
    }

    @Override
    protected void setStatusColor() {
        StatusColorUtil.transparentStatus(this);
    }

    private void initView() {
        mCoordinatorLayout = (CoordinatorLayout) this.findViewById(R.id.coordinatorLayout);
        mLlBackground = (LinearLayout) this.findViewById(R.id.ll_top_background);
        mLlBackgroundFold = (LinearLayout) this.findViewById(R.id.ll_background_fold);
        mLlBack = (LinearLayout) this.findViewById(R.id.ll_back);
        mLlBackFold = (LinearLayout) this.findViewById(R.id.ll_back_fold);
        mLlNoData = (LinearLayout) this.findViewById(R.id.ll_no_data);
        mTvTitle = (TextView) this.findViewById(R.id.tv_title);
        mTvTitleFold = (TextView) this.findViewById(R.id.tv_title_fold);
        mTvUpdata = (TextView) this.findViewById(R.id.tv_update);
        mRvRank = (RecyclerView) this.findViewById(R.id.rv_rank);


        // The expanded header gets a drawable, while the folded bar gets a solid colour parsed
        // from a hex string.
        mLlBackground.setBackgroundResource(R.drawable.iv_hot_sale_top);
        mLlBackgroundFold.setBackgroundColor(Color.parseColor("#e9879e"));
        mTvTitle.setText("畅销榜");
        mTvTitleFold.setText("畅销榜");
        // The date is formatted as yyyy-MM-dd from the device clock, using the default locale and
        // time zone.
        mTvUpdata.setText("更新于" + TimeUtils.millis2String(System.currentTimeMillis(), new SimpleDateFormat("yyyy-MM-dd")));
        mLlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mLlBackFold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 获取畅销榜数据
     */
    private void getHotSaleData() {
        Map<String, Object> map = new HashMap<>();
        // Logged-in users send userId and tokenId; guests send only the tourist id as userId.
        if (TasksLocalDataSource.getLoginState()) {
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
        } else {
            map.put("userId", TasksLocalDataSource.getTouritId());
        }
        // Only the first page of 10 is requested, and nothing here asks for later pages, so the
        // list holds at most what one response returns.
        map.put("pageIndex", 1);
        map.put("pageSize", 10);
        String jsonString = JSON.toJSONString(map);
        mRequest.requestWithDialog(ServiceInject.homeService.getHotSaleRank(FormUtil.transitionRequest(jsonString)),
                new OnResponseListener<HotSaleBean>() {
                    @Override
                    public void onResponse(HotSaleBean bean) {
                        // An empty list shows the no-data view, but initRv still runs, so the
                        // RecyclerView gets an adapter with no rows.
                        if (bean.getList().size() == 0) {
                            mLlNoData.setVisibility(View.VISIBLE);
                        } else {
                            mLlNoData.setVisibility(View.GONE);
                        }
                        initRv(bean.getList());
                    }
                },true);
    }

    private void initRv(List<HotSaleBean.ListBean> list) {
        // Each response creates a new HotSaleAdapter with the yy_rise_item row layout.
        HotSaleAdapter adapter = new HotSaleAdapter(list, R.layout.yy_rise_item);
        mRvRank.setAdapter(adapter);
        // A GridLayoutManager with one span lays the items out as a single vertical column.
        mRvRank.setLayoutManager(new GridLayoutManager(this, 1));
    }
}
