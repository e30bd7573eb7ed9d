/*
 * Shows the user's columns in a paged list that grows through load-more, with pull-down refresh
 * turned off. Each successful non-empty page advances the shared PageSizeBean, and its current
 * page decides whether the reply replaces or extends the adapter data. Tapping a column posts it
 * on the EventBus under "choose_to_column" and closes the screen. The create button opens
 * DraftBoxCreateColumnActivity, and a "refresh_to_column" event resets paging and reloads the
 * list.
 */
package com.lorvora.module_personal.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.jakewharton.rxbinding2.view.RxView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.lorvora.data_lib.bean.PageSizeBean;
import com.lorvora.data_lib.bean.personal.LiveColumnListBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.lib.widget.FullyGridLayoutManager;
import com.lorvora.lib.widget.SpaceItemDecoration;
import com.lorvora.module_personal.R;
import com.lorvora.module_personal.adapter.ChooseColumnListAdapter;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 选择专栏列表
 */
public class ToChooseColumnActivity extends BaseActivity {

    private SmartRefreshLayout mSpRefresh;
    private RecyclerView mRvListContent;
    /**
     * Holds the page size and current page sent with each request; it is created in start before
     * the first getColumnList call reads it.
     */
    private PageSizeBean mPageSizeBean;
    private ChooseColumnListAdapter chooseColumnListAdapter;
    /**
     * Distinguishes an empty first reply, which hides the list, from an empty later page, which
     * only shows a toast.
     */
    private boolean isFirstReq = true;
    private Button mBtnCreate;
    private TextView mTvLeft;

    @Override
    public int getLayoutId() {
        // Registers with the EventBus so the @Subscriber method below can receive events;
        // onDestroy removes the registration.
        EventBus.getDefault().register(this);
        return R.layout.activity_to_choose_column;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops the bus from delivering refresh events to a destroyed screen.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void start() {
        setToolTitle("选择栏目");
        mTvLeft = (TextView) findViewById(R.id.tv_left);
        mTvLeft.setText("返回");
        mPageSizeBean = new PageSizeBean();
        initView();
        setAdapter();
        getColumnList();
        setListener();
    }

    private void initView() {
        mBtnCreate = (Button) findViewById(R.id.btn_create);
        mSpRefresh = (SmartRefreshLayout) findViewById(R.id.sp_refresh);
        mRvListContent = (RecyclerView) findViewById(R.id.rv_list_content);
    }

    private void setAdapter() {
        // A one-column vertical grid with nested scrolling off, so the list scrolls inside the
        // refresh layout.
        FullyGridLayoutManager fullyGridLayoutManager = new FullyGridLayoutManager(this, 1, RecyclerView.VERTICAL, false);
        mRvListContent.setLayoutManager(fullyGridLayoutManager);
        mRvListContent.setNestedScrollingEnabled(false);
        mRvListContent.addItemDecoration(new SpaceItemDecoration(3));
        chooseColumnListAdapter = new ChooseColumnListAdapter(this);
        mRvListContent.setAdapter(chooseColumnListAdapter);
    }

    private void getColumnList() {
        if (QywkAppUtil.isNetworkAvailableMsg(ToChooseColumnActivity.this, R.string.error_network)) {
            Map<String, Object> map = new HashMap<>();
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            // The token here comes from getToken rather than from the personal info object.
            map.put("tokenId", TasksLocalDataSource.getToken());
            map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
            // Page size and page number are sent as strings built from the PageSizeBean.
            map.put("pageSize", "" + mPageSizeBean.getPageSize());
            map.put("pageNum", "" + mPageSizeBean.getCurrPage());
            String jsonStr = JSON.toJSONString(map);
            mRequest.requestWithDialog(ServiceInject.personalService.getColumnList(FormUtil.transitionRequest(jsonStr)), new OnResponseErrorListener<LiveColumnListBean>() {
                @Override
                public void onResponse(LiveColumnListBean bean) {
                    // An empty list never advances the page, so the next load-more asks for the
                    // same page again.
                    if (bean.getList().size() == 0) {    //没有数据
                        if (isFirstReq) {   //第一次请求为空
                            mRvListContent.setVisibility(View.GONE);
                        } else {
                            ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                            ToastUtils.showShort(com.lorvora.lib.R.string.no_data);
                        }
                    } else {
                        mRvListContent.setVisibility(View.VISIBLE);
                        // Page 1 means a fresh load, so the adapter data is replaced; any later
                        // page is appended, and both branches advance paging only after data
                        // arrives.
                        if (1 == mPageSizeBean.getCurrPage()) { // 判断是否下拉刷新
                            mPageSizeBean.nextPage();
                            chooseColumnListAdapter.setData(bean.getList());
                        } else {
                            mPageSizeBean.nextPage();
                            chooseColumnListAdapter.addAll(bean.getList());
                        }
                    }
                    // Cleared after any successful reply, so only the very first response can hide
                    // the list.
                    isFirstReq = false;
                }

                @Override
                public void onError(int code, String msg) {
                }
            }, false);
        }
    }

    @SuppressLint("CheckResult")
    private void setListener() {
        // Only load-more is enabled; a new first page is fetched only through the refresh event.
        mSpRefresh.setEnableRefresh(false);
        mSpRefresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                getColumnList();
                // The load-more indicator is ended as soon as the request is issued.
                mSpRefresh.finishLoadmore();
            }
        });

        chooseColumnListAdapter.setOnAllClickListener(new ChooseColumnListAdapter.OnAllClickListener() {
            @Override
            public void onAllClickListener(View v, int position, LiveColumnListBean.ListBean s) {
                // The chosen column bean is posted with the "choose_to_column" tag for whichever
                // subscriber opened this picker, then the screen closes.
                EventBus.getDefault().post(s, "choose_to_column");
                finish();
            }
        });

        //添加监听中断时间
        RxView.clicks(mBtnCreate)
                .throttleFirst(1, TimeUnit.SECONDS)
                //设置之间间隔的时间
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // This screen stays open underneath, so a later "refresh_to_column" event
                        // can reload its list.
                        Intent intent = new Intent(ToChooseColumnActivity.this, DraftBoxCreateColumnActivity.class);
                        startActivity(intent);
                    }
                });
    }

    /**
     * Runs when a "refresh_to_column" event is posted; the string payload is not read. Paging is
     * reset before the reload so the list is fetched again from its reset page.
     */
    @Subscriber(tag = "refresh_to_column")
    public void onEvent(String pushJson) {
        mPageSizeBean.resetNextPage();
        getColumnList();
    }
}
