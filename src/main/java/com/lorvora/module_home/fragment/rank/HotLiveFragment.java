/*
 * Shows the live-course popularity ranking for one category and switches between weekly, monthly
 * and total periods. The category comes from the position argument stored by newInstance. Each
 * radio button reloads the list for its period, and start selects and loads the weekly one. Every
 * response rebuilds the recycler's adapter, and the response decides whether the list or the
 * no-data panel is visible.
 */
package com.lorvora.module_home.fragment.rank;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.lorvora.data_lib.bean.home.HotLiveBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.base.BaseFragment;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.module_home.R;
import com.lorvora.module_home.adapter.rank.HotLiveAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 直播课排行榜
 */
public class HotLiveFragment extends BaseFragment {
    private NestedScrollView mLlAll;
    private RadioButton mRbWeek, mRbMonth, mRbAll;
    private RecyclerView mRvHotLive;
    /**
     * This holds -1 until initView overwrites it from the arguments, and it is sent as the
     * second-level category id.
     */
    private int mCategoryId = -1;
    private LinearLayout ll_no_data;

    @Override
    public int getLayoutId() {
        return R.layout.yy_hot_live_fragment;
    }

    /**
     * setChecked does not fire the click listeners set up just before it, so the weekly data is
     * requested explicitly after the button is checked.
     */
    @Override
    public void start() {
        initView(mView);
        setOnClickListener();
        mRbWeek.setChecked(true);
        getHotLiveData("week");
    }

    /**
     * The position is stored under the key "position" and read back in initView. The fragment
     * therefore has to be created here so that getArguments() is not null.
     */
    public static HotLiveFragment newInstance(int position) {
        HotLiveFragment fragment = new HotLiveFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initView(View view) {
        // A Bundle without this key yields 0.
        mCategoryId = getArguments().getInt("position");
        LogUtils.d("mCategoryId--6>" + mCategoryId);

        mLlAll = view.findViewById(R.id.ll_all);
        mRbWeek = view.findViewById(R.id.rb_week);
        mRbMonth = view.findViewById(R.id.rb_month);
        mRbAll = view.findViewById(R.id.rb_all);
        mRvHotLive = view.findViewById(R.id.rv_hot_live);
        ll_no_data = view.findViewById(R.id.ll_no_data);
    }

    /**
     * Clicking a button asks for its period again even when that button was already checked, so a
     * repeated tap reloads the same data.
     */
    private void setOnClickListener() {
        mRbWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getHotLiveData("week");
            }
        });
        mRbMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getHotLiveData("month");
            }
        });
        mRbAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getHotLiveData("total");
            }
        });
    }

    /**
     * The period string is sent with the category id and fixed paging values. Logged-in users also
     * send a token id, and guests send only the tourist id.
     */
    private void getHotLiveData(String popularityCycle) {
        Map<String, Object> map = new HashMap<>();
        if (TasksLocalDataSource.getLoginState()) {
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
        } else {
            map.put("userId", TasksLocalDataSource.getTouritId());
        }
        //week 周榜 month 月榜 total 总榜
        map.put("popularityCycle", popularityCycle);
        LogUtils.d("mCategoryId--->" + mCategoryId);
        map.put("qywkCollegeSecondCategoryId", mCategoryId);
        // Only the first page is requested, with a page size of 99.
        map.put("pageIndex", 1);
        map.put("pageSize", 99);
        String json = JSON.toJSONString(map);
        // The list is shown by default. If the response is null or its list is empty, the no-data
        // panel is shown and the recycler is hidden.
        mRequest.requestWithDialog(ServiceInject.homeService.getHotLiveRank(FormUtil.transitionRequest(json)), bean -> {
            initRv(bean.getList());
            ll_no_data.setVisibility(View.GONE);
            mRvHotLive.setVisibility(View.VISIBLE);
            LogUtils.d("rise--->2" + new Gson().toJson(bean));
            if (bean != null && bean.getList().size() > 0) {
                initRv(bean.getList());
            } else {
                ll_no_data.setVisibility(View.VISIBLE);
                mRvHotLive.setVisibility(View.GONE);
            }
        }, true);
    }
    /**
     * A new adapter with the yy_rise_item row layout is set on every call. The layout manager uses
     * one column, and nested scrolling is turned off.
     */
    private void initRv(List<HotLiveBean.ListBean> list) {
        HotLiveAdapter adapter = new HotLiveAdapter(list, R.layout.yy_rise_item);
        mRvHotLive.setAdapter(adapter);
        mRvHotLive.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mRvHotLive.setNestedScrollingEnabled(false);
    }
}
