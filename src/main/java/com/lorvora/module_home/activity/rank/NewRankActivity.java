/*
 * Shows a single-column ranking list fetched from the home service's new-items rank endpoint.
 * start binds every view in initView before getNewData sends its request, because the response
 * callback writes to mLlNoData and mRvRank. getNewData builds a JSON request map from the local
 * login state. The returned list goes to initRv, which wraps it in a NewAdapter. Either back
 * button closes the screen.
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
import com.lorvora.data_lib.bean.home.NewBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.StatusColorUtil;
import com.lorvora.module_home.R;
import com.lorvora.module_home.adapter.rank.NewAdapter;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewRankActivity extends BaseActivity {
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
        // The layout is the same one RiseRankActivity uses. Only the header drawable, folded
        // colour, titles and adapter differ, and all of these are set in code below.
        return R.layout.activity_rise_rank;
    }

    @Override
    public void start() {
        // Order matters: getNewData must not run before initView, or the response handler would
        // use unbound view fields.
        initView();
        getNewData();
    }

    @Override
    protected void setStatusColor() {
        StatusColorUtil.transparentStatus(this);
    }


    private void initView() {
        mCoordinatorLayout = findViewById(R.id.coordinatorLayout);
        mLlBackground = findViewById(R.id.ll_top_background);
        mLlBackgroundFold = findViewById(R.id.ll_background_fold);
        mLlBack = findViewById(R.id.ll_back);
        mLlBackFold = findViewById(R.id.ll_back_fold);
        mLlNoData = findViewById(R.id.ll_no_data);
        mTvTitle = findViewById(R.id.tv_title);
        mTvTitleFold = findViewById(R.id.tv_title_fold);
        mTvUpdata = findViewById(R.id.tv_update);
        mRvRank = findViewById(R.id.rv_rank);
        // The expanded header gets an image resource, while the folded header gets a flat colour.
        mLlBackground.setBackgroundResource(R.drawable.iv_new_top);
        mLlBackgroundFold.setBackgroundColor(Color.parseColor("#bad3cd"));
        mTvTitle.setText("新品榜");
        mTvTitleFold.setText("新品榜");
        // The date is the device's current time formatted as yyyy-MM-dd when the screen opens, not
        // a time supplied by the server.
        mTvUpdata.setText("更新于" + TimeUtils.millis2String(System.currentTimeMillis(), new SimpleDateFormat("yyyy-MM-dd")));
        // The expanded and folded headers each have their own back button, and both simply finish
        // the activity.
        mLlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mLlBackFold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void getNewData() {
        Map<String, Object> submit = new HashMap<>();
        // A logged-in user is identified by user id plus tokenId. A guest sends the tourist id
        // under the same userId key and no tokenId at all.
        if (TasksLocalDataSource.getLoginState()) {
            submit.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            submit.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
        } else {
            submit.put("userId", TasksLocalDataSource.getTouritId());
        }
        // Only page 1 is requested, with a page size of 99, and nothing in this class requests
        // later pages.
        submit.put("pageIndex", 1);
        submit.put("pageSize", 99);
        // fastjson serialises the map to JSON. FormUtil.transitionRequest turns that JSON into the
        // argument getNewsRank expects.
        String toJson = JSON.toJSONString(submit);
        mRequest.requestWithDialog(ServiceInject.homeService.getNewsRank(FormUtil.transitionRequest(toJson)), new OnResponseListener<NewBean>() {
            @Override
            public void onResponse(NewBean bean) {
                // An empty list shows the no-data view and a non-empty one hides it. initRv runs
                // in both cases, so the RecyclerView always gets an adapter.
                if (bean.getList().size() == 0) {
                    mLlNoData.setVisibility(View.VISIBLE);
                } else {
                    mLlNoData.setVisibility(View.GONE);
                }
                initRv(bean.getList());
            }
        }, true);

    }


    private void initRv(List<NewBean.ListBean> list) {
        // A fresh adapter is built from the response list, using the same item layout as the rise
        // rank screen.
        NewAdapter adapter = new NewAdapter(list, R.layout.yy_rise_item);
        mRvRank.setAdapter(adapter);
        // A GridLayoutManager with a span count of 1 lays the items out as a single vertical
        // column.
        mRvRank.setLayoutManager(new GridLayoutManager(this, 1));
    }
}
