/*
 * Shows a single-column rising-items ranking list, mirroring NewRankActivity but with its own
 * header styling, endpoint, bean type and adapter. start first binds the views, then getRiseData
 * requests the ranking with credentials read from TasksLocalDataSource. The response toggles the
 * empty-state view and passes the list to initRv, which attaches a RiseAdapter. Both back buttons
 * finish the activity.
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
import com.lorvora.data_lib.bean.home.RiseBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.StatusColorUtil;
import com.lorvora.module_home.R;
import com.lorvora.module_home.adapter.rank.RiseAdapter;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RiseRankActivity extends BaseActivity {
    private RecyclerView mRvRank;

    private CoordinatorLayout mCoordinatorLayout;

    private LinearLayout mLlBack;
    private LinearLayout mLlBackground;
    private LinearLayout mLlBackgroundFold;

    private TextView mTvTitle;
    private TextView mTvUpdata;
    private LinearLayout mLlNoData;
    private LinearLayout mLlBackFold;
    private TextView mTvTitleFold;

    @Override
    public int getLayoutId() {
        // The layout is shared with NewRankActivity, so the screen-specific look comes from the
        // drawable, colour and titles set in initView.
        return R.layout.activity_rise_rank;
    }

    @Override
    public void start() {
        // getRiseData depends on initView having run first, because its callback touches mLlNoData
        // and mRvRank.
        initView();
        getRiseData();
    }

    @Override
    protected void setStatusColor() {
        StatusColorUtil.transparentStatus(this);
    }


    private void initView() {
        mCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        mLlBackground = (LinearLayout) findViewById(R.id.ll_top_background);
        mLlBackgroundFold = (LinearLayout) findViewById(R.id.ll_background_fold);
        mLlBack = (LinearLayout) findViewById(R.id.ll_back);
        mLlBackFold = (LinearLayout) findViewById(R.id.ll_back_fold);
        mLlNoData = (LinearLayout) findViewById(R.id.ll_no_data);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitleFold = (TextView) findViewById(R.id.tv_title_fold);
        mTvUpdata = (TextView) findViewById(R.id.tv_update);
        mRvRank = (RecyclerView) findViewById(R.id.rv_rank);
        // The expanded header uses an image and the folded header a plain colour. They are styled
        // separately because each is shown in a different collapse state.
        mLlBackground.setBackgroundResource(R.drawable.iv_rise_top);
        mLlBackgroundFold.setBackgroundColor(Color.parseColor("#e0c4dc"));
        mTvTitle.setText("飙升榜");
        mTvTitleFold.setText("飙升榜");
        // Shows today's device date as yyyy-MM-dd with a fixed prefix. It is not the ranking's
        // real update time.
        mTvUpdata.setText("更新于" + TimeUtils.millis2String(System.currentTimeMillis(), new SimpleDateFormat("yyyy-MM-dd")));
        mLlBack.setOnClickListener(view -> finish());
        mLlBackFold.setOnClickListener(view -> finish());
    }

    private void getRiseData() {
        Map<String, Object> submit = new HashMap<>();
        // With a login, userId and tokenId come from the stored personal info. A guest sends only
        // the tourist id as userId.
        if (TasksLocalDataSource.getLoginState()) {
            submit.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            submit.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
        } else {
            submit.put("userId", TasksLocalDataSource.getTouritId());
        }
        // A single request for page 1 with page size 99. Anything beyond the first 99 entries is
        // not fetched here.
        submit.put("pageIndex", 1);
        submit.put("pageSize", 99);
        String toJson = JSON.toJSONString(submit);
        // Same request path as the new rank screen, but it calls getRiseRank and parses the
        // response into RiseBean.
        mRequest.requestWithDialog(ServiceInject.homeService.getRiseRank(FormUtil.transitionRequest(toJson)), new OnResponseListener<RiseBean>() {
            @Override
            public void onResponse(RiseBean bean) {
                // A zero-length list reveals the no-data layout. The adapter is still set
                // afterwards, so the list view is never left without one.
                if (bean.getList().size() == 0) {
                    mLlNoData.setVisibility(View.VISIBLE);
                } else {
                    mLlNoData.setVisibility(View.GONE);
                }
                initRv(bean.getList());
            }
        }, true);

    }


    private void initRv(List<RiseBean.ListBean> list) {
        RiseAdapter adapter = new RiseAdapter(list, R.layout.yy_rise_item);
        mRvRank.setAdapter(adapter);
        // A span count of 1 turns the grid into a plain one-column list.
        mRvRank.setLayoutManager(new GridLayoutManager(this,1));
    }
}
