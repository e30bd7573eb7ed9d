/*
 * Shows the user's columns in a paged list and returns the tapped one to the course-editing
 * screen. getColumnList requests the current page and either replaces or appends the adapter's
 * data. Load-more at the bottom of the list calls it again, while pull-to-refresh is turned off.
 * Tapping an item posts it on EventBus with the tag "choose_to_column" and closes this screen. An
 * event tagged "refresh_to_column" resets paging and reloads, and the create button opens
 * LivingDraftBoxCreateColumnActivity.
 */
package com.lorvora.module_personal.livingroom.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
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
 *  @description : 选择专栏
 */
public class ToChooseLivingColumnActivity extends BaseActivity {

    private RecyclerView mRvListContent;
    private Button mBtnCreate;
    private ChooseColumnListAdapter chooseColumnListAdapter;
    /**
     * True until the first response arrives; it decides whether an empty page hides the list or
     * shows a no-data toast.
     */
    private boolean isFirstReq = true;
    /**
     * Holds the page size and current page sent with each request; it is advanced after each
     * non-empty page.
     */
    private PageSizeBean mPageSizeBean;
    private SmartRefreshLayout mSpRefresh;
    private TextView mTvLeft;

    @Override
    public int getLayoutId() {
        // Registering here ties the subscription to the layout being requested; onDestroy undoes
        // it.
        EventBus.getDefault().register(this);
        return R.layout.activity_to_choose_living_column;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 动态注册时取消订阅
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
        // A single vertical column, with items spaced by SpaceItemDecoration(3).
        int lineNum = 1, direction = LinearLayoutManager.VERTICAL;
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, lineNum, direction, false);
        mRvListContent.setLayoutManager(manager);
        mRvListContent.setNestedScrollingEnabled(false);
        mRvListContent.addItemDecoration(new SpaceItemDecoration(3));
        chooseColumnListAdapter = new ChooseColumnListAdapter(this);
        mRvListContent.setAdapter(chooseColumnListAdapter);
    }
    /*
     *  我的专栏列表
     */
    private void getColumnList() {
        // When the network check fails, nothing is sent and the paging state is unchanged.
        if (QywkAppUtil.isNetworkAvailableMsg(ToChooseLivingColumnActivity.this, R.string.error_network)) {
            Map<String, String> map = new HashMap<>();
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getToken());
            map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
            // Status "1" is passed as a fixed filter.
            map.put("status", "1");
            map.put("pageSize", mPageSizeBean.getPageSize() + "");
            map.put("pageNum", mPageSizeBean.getCurrPage() + "");
            String json = JSON.toJSONString(map);
            mRequest.requestWithDialog(ServiceInject.personalService.getColumnList(FormUtil.transitionRequest(json)),
                    new OnResponseErrorListener<LiveColumnListBean>() {
                        @Override
                        public void onResponse(LiveColumnListBean response) {
                            // For an empty page, the first request hides the list, and later ones
                            // show a centered no-data toast. The page is not advanced, so another
                            // load-more asks for the same page.
                            if (response.getList().size() == 0) {
                                // 第一次请求无数据，隐藏列表
                                if (isFirstReq) {
                                    mRvListContent.setVisibility(View.GONE);
                                } else {  // 非第一次请求回调
                                    ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                                    ToastUtils.showShort(com.lorvora.lib.R.string.no_data);
                                }
                            } else {
                                mRvListContent.setVisibility(View.VISIBLE);
                                // Page 1 replaces the adapter data and later pages are appended.
                                // In both cases the page counter moves on, e.g. after the first
                                // page the next request asks for page 2.
                                if (1 == mPageSizeBean.getCurrPage()) {
                                    mPageSizeBean.nextPage();
                                    chooseColumnListAdapter.setData(response.getList());
                                } else {
                                    mPageSizeBean.nextPage();
                                    chooseColumnListAdapter.addAll(response.getList());
                                }
                            }
                            isFirstReq = false;
                        }

                        // Errors are ignored: no message is shown and no state changes.
                        @Override
                        public void onError(int code, String msg) {
                        }
                    }, false);
        }
    }
    @SuppressLint("CheckResult")
    private void setListener() {
        mSpRefresh.setEnableRefresh(false);
        mSpRefresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refresh) {
                getColumnList();
                // finishLoadmore runs as soon as getColumnList returns, without waiting for the
                // response callback.
                mSpRefresh.finishLoadmore();
            }
        });
        chooseColumnListAdapter.setOnAllClickListener(new ChooseColumnListAdapter.OnAllClickListener() {
            @Override
            public void onAllClickListener(View view, int pos, LiveColumnListBean.ListBean listBean) {
                // The edit screen's onEventChooseToColumn receives this item through the same tag.
                EventBus.getDefault().post(listBean, "choose_to_column");  //发送数据到直播信息编辑界面
                finish();
            }
        });
        // 创建专栏按钮
        RxView.clicks(mBtnCreate).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                Intent intent = new Intent(ToChooseLivingColumnActivity.this, LivingDraftBoxCreateColumnActivity.class);
                startActivity(intent);
            }
        });
    }
    /**
     * 更新专栏列表
     */
    @Subscriber(tag = "refresh_to_column")
    public void onEvent(String data) {
        // Resets the paging state and fetches again. When the current page is back at 1, the
        // adapter data is replaced instead of appended.
        mPageSizeBean.resetNextPage();
        getColumnList();
    }
}
