/*
 * Shows paged search results for the keyword received in the "searchKey" extra. initView reads the
 * keyword, sets up the single-column list and the refresh layout, and loads the first results
 * immediately when the keyword is non-empty. Pull-to-refresh resets the page entity, and load-more
 * advances it while hasMore(totalCount) allows. Both then call requestList, which sends the
 * keyword, page and user parameters and either replaces the adapter data (page 1) or appends to it
 * (later pages). The current page in mPageEntity is shared state: a failed later page is rolled
 * back by one, so the next load-more asks for the same page again.
 */
package com.lorvora.module_home.activity.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lorvora.data_lib.bean.PageSizeBean;
import com.lorvora.data_lib.bean.home.SearchBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.ARouterUtil;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.NoDoubleClickUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.lib.widget.FullyGridLayoutManager;
import com.lorvora.lib.widget.SpaceItemDecoration;
import com.lorvora.module_home.R;
import com.lorvora.module_home.adapter.YYXYColumnAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * 搜索结果列表
 */
public class YuYueSearchActivity extends BaseActivity {

    private LinearLayout llBack;
    private TextView tvSearch;
    private Button btn_material_search_cancal;
    private RecyclerView rv_list_content;
    private LinearLayout ll_no_data;
    private SmartRefreshLayout sp_home_refresh;
    /**
     * Holds the current page and page size. It is changed before each request and read again in
     * the callback to choose between replacing and appending.
     */
    private PageSizeBean mPageEntity;
    /**
     * The getCountPage value of the latest response, passed to hasMore. It stays 0 until the first
     * response arrives.
     */
    private int totalCount;
    private YYXYColumnAdapter columnAdapter;
    /**
     * Read from the launching intent; it is null if the extra is missing, which skips the first
     * load.
     */
    String searchKey;

    @Override
    public int getLayoutId() {
        return R.layout.activity_yu_yue_search;
    }

    @Override
    public void start() {
        setToolTitle("搜索");
        initView();
    }

    private void initView() {
        llBack = findViewById(R.id.ll_back);
        tvSearch = findViewById(R.id.tv_search);
        btn_material_search_cancal = findViewById(R.id.btn_material_search_cancal);
        searchKey = getIntent().getStringExtra("searchKey");
        sp_home_refresh = findViewById(R.id.sp_home_refresh);
        rv_list_content = findViewById(R.id.rv_list_content);
        ll_no_data = findViewById(R.id.ll_no_data);

        mPageEntity = new PageSizeBean();
        // A grid with one column in vertical orientation.
        FullyGridLayoutManager layoutManager = new FullyGridLayoutManager(this, 1, RecyclerView.VERTICAL, false);
        rv_list_content.setLayoutManager(layoutManager);
        rv_list_content.addItemDecoration(new SpaceItemDecoration(3));
        columnAdapter = new YYXYColumnAdapter(this);
        rv_list_content.setAdapter(columnAdapter);

        sp_home_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Without a network connection the refresh animation is ended and the page state
                // is left untouched.
                if (!QywkAppUtil.isNetworkAvailableMsg(YuYueSearchActivity.this, R.string.error_network)) {
                    sp_home_refresh.finishRefresh();
                    return;
                }
                // The reset happens before requestList, which reads getCurrPage for the pageNum
                // parameter and again in the callback.
                mPageEntity.resetNextPage();
                requestList();//搜索
            }
        });

        sp_home_refresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                if (mPageEntity.hasMore(totalCount)) {
                    // The page is advanced before the request so pageNum carries the new value. A
                    // failure undoes this through rollbackPage.
                    mPageEntity.nextPage();
                    requestList();//搜索
                } else {
                    ToastUtils.showShort("无更多数据");
                    sp_home_refresh.finishLoadmore();
                }
            }
        });

        //专栏点击事件
        adapterClick();
        //第一次进入
        if (!TextUtils.isEmpty(searchKey)){
            //设置关键词
            tvSearch.setText(searchKey);
            // This call is reached only with a non-empty key, so verifyInput goes straight to
            // requestList.
            verifyInput();
        }

        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NoDoubleClickUtil filters rapid repeat taps, so only one input screen is
                // started.
                if (!NoDoubleClickUtil.isDoubleClick()) {
                    //搜索列表 编辑搜索词界面
                    Intent intent = new Intent(YuYueSearchActivity.this, YuYueSeachBeforeActivity.class);
                    // The current keyword is not passed, so the input screen opens with an empty
                    // box, and this results screen closes.
                    startActivity(intent);
                    finish();
                }
            }
        });

        btn_material_search_cancal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NoDoubleClickUtil.isDoubleClick()) {
                    //搜索列表 通过点击取消返回 其他页面
                    finish();
                }
            }
        });


    }

    /**
     * 校验输入内容
     */
    private void verifyInput() {

        if(TextUtils.isEmpty(searchKey)) {
            ToastUtils.showShort(getString(R.string.no_keyword));
        } else {
            //请求获取数据
            requestList();
        }
    }

    private void adapterClick() {
        columnAdapter.setOnAllClickListener(new YYXYColumnAdapter.OnAllClickListener() {
            @Override
            public void onAllClickListener(View view, int position, SearchBean.ListBeanX data) {
                //跳转专栏详情
                Bundle bundle = new Bundle();
                // The id is turned into a String by concatenation, because the Bundle entry is
                // read as a string.
                bundle.putString("columnId", "" + data.getId());
                ARouterUtil.goActivity("/home/column_detail_activity", bundle);
            }
        });
    }

    //根据关键词分页请求搜索列表
    private void requestList() {
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            Map<String, Object> map = new HashMap<>();
            // The login state chooses the identity fields. Logged-in users send their user id,
            // token and brand id from the stored personal info. Otherwise the tourist id and the
            // stored brand id are sent, with no tokenId.
            if (TasksLocalDataSource.getLoginState()) {//已登录
                map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());//当前用户id
                map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
                map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
            }else {//没登录
                map.put("userId", TasksLocalDataSource.getTouritId());
                map.put("qywkBrandId", TasksLocalDataSource.getQywkBrandId());
            }
            map.put("keywords", searchKey);
            //添加分页
            map.put("pageSize", "" + mPageEntity.getPageSize());
            map.put("pageNum", "" + mPageEntity.getCurrPage());
            // The parameter map is serialized with fastjson and passed through
            // FormUtil.transitionRequest before it becomes the request body.
            String json = JSON.toJSONString(map);
            mRequest.requestWithDialog(ServiceInject.homeService.getHomeSearchList(FormUtil.transitionRequest(json)), new OnResponseErrorListener<SearchBean>() {
                @Override
                public void onResponse(SearchBean searchBean) {
                    totalCount = searchBean.getCountPage();
                    // Page 1 means a first load or a refresh. For example, an empty first page
                    // hides both the refresh layout and the list and shows ll_no_data, which also
                    // removes pull-to-refresh from view.
                    if (mPageEntity.getCurrPage() == 1) {
                        sp_home_refresh.finishRefresh();
                        if (searchBean.getList().size() == 0) {
                            sp_home_refresh.setVisibility(View.GONE);
                            rv_list_content.setVisibility(View.GONE);
                            ll_no_data.setVisibility(View.VISIBLE);
                        } else {
                            sp_home_refresh.setVisibility(View.VISIBLE);
                            rv_list_content.setVisibility(View.VISIBLE);
                            ll_no_data.setVisibility(View.GONE);
                            //设置列表数据
                            columnAdapter.setData(searchBean.getList());
                        }
                    } else {
                        // For later pages an empty result only shows a toast and keeps the
                        // existing items. The page number is not rolled back in that case.
                        sp_home_refresh.finishLoadmore();
                        if (searchBean.getList().size() == 0) {
                            ToastUtils.showShort("无更多数据");
                        } else {
                            columnAdapter.addAll(searchBean.getList());
                        }
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    // A failed first page only stops the refresh. A failed later page, for example
                    // page 3, resets the current page to 2, so the next load-more requests page 3
                    // again.
                    if (mPageEntity.getCurrPage() == 1) {
                        sp_home_refresh.finishRefresh();
                    } else {
                        sp_home_refresh.finishLoadmore();
                        rollbackPage();
                    }
                }
            }, false);
        } else if (mPageEntity.getCurrPage() == 1) {
            sp_home_refresh.finishRefresh();
        } else {
            sp_home_refresh.finishLoadmore();
            rollbackPage();
        }
    }

    //退回到上一页
    private void rollbackPage() {
        // There is no lower bound, and both callers reach this only when the current page is not
        // 1.
        mPageEntity.setCurrPage(mPageEntity.getCurrPage() - 1);
    }

}
