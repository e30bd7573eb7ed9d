/*
 * Shows the current user's messages page by page from homeService.collegeMessages and lets the
 * user open, delete or refresh them. start() must run initView before setAdapter and setAdapter
 * before setListener, because each step uses the views or the adapter made by the step before.
 * setData is the only method that requests the list. Pull-to-refresh resets mPageSizeBean first,
 * load-more reuses the current page, and delMsg resets the counter and reloads after a delete. The
 * page counter moves forward only after a non-empty response, and the isFirstReq flag decides
 * between the empty view and a toast.
 */
package com.lorvora.module_home.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.jakewharton.rxbinding2.view.RxView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lorvora.data_lib.bean.PageSizeBean;
import com.lorvora.data_lib.bean.home.CollegeMessagesBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.ButtomDialogView;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.lib.widget.FullyGridLayoutManager;
import com.lorvora.module_home.R;
import com.lorvora.module_home.adapter.CollegeMessagesAdapter;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@Route(path = "/home/message")
public class HomeMessageActivity extends BaseActivity {
    private SmartRefreshLayout mSrRefersh;
    private RecyclerView mRvList;
    private LinearLayout mLlNoData;
    private CollegeMessagesAdapter collegeAdapter;
    /**
     * Page counter shared by setData, the refresh listener and delMsg; it holds the page the next
     * request will ask for.
     */
    private PageSizeBean mPageSizeBean;
    private TextView mTvLeft;
    private TextView mTvRight;
    private boolean isFirstReq = true;//首次请求无数据时显示空页面，之后无数据只弹吐司

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_message;
    }

    @Override
    public void start() {
        setToolTitle("消息");
        mTvLeft = findViewById(R.id.tv_left);
        mTvLeft.setText("返回");
        mTvRight = findViewById(R.id.tv_right);
        mTvRight.setText("我的反馈");

        // Created before setData runs, since every request reads its page size and page number
        // from it.
        mPageSizeBean = new PageSizeBean();


        initView();
        setAdapter();
        setData();
        setListener();
    }

    private void setAdapter() {
        // A one-column vertical grid, so the rows stack as a plain list.
        FullyGridLayoutManager glm = new FullyGridLayoutManager(this, 1, RecyclerView.VERTICAL, false);
        mRvList.setLayoutManager(glm);
        collegeAdapter = new CollegeMessagesAdapter(this);
        mRvList.setAdapter(collegeAdapter);

        mSrRefersh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Load-more does not advance the page itself. After a non-empty response the
                // counter already points at the following page. After an empty one it stays put,
                // so a repeated pull asks for the same page again.
                setData();
                // The loading footer closes as soon as the request is issued, not when the
                // response arrives.
                mSrRefersh.finishLoadmore();
            }
        });
        mSrRefersh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting before loading makes the reload start again from the first page, so
                // its rows replace the current ones instead of being appended.
                mPageSizeBean.resetNextPage();
                setData();
                mSrRefersh.finishRefresh();
            }
        });
    }

    private void initView() {
        mSrRefersh = findViewById(R.id.sr_refersh);
        mRvList = findViewById(R.id.rv_list);
        mLlNoData = findViewById(R.id.ll_no_data);
    }

    private void setData() {
        // When the network check fails, no request is sent and neither the list nor isFirstReq
        // changes.
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            Map map = new HashMap<>();
            // userId and qywkUserId both carry the same user id; every call reads these values
            // again from the locally stored personal info.
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());

            // Paging values are sent as strings; the map is then serialised to JSON and wrapped by
            // FormUtil.transitionRequest to form the request body.
            map.put("pageSize", mPageSizeBean.getPageSize() + "");
            map.put("pageNum", mPageSizeBean.getCurrPage() + "");
            final String data = JSON.toJSONString(map);

            mRequest.requestWithDialog(ServiceInject.homeService.collegeMessages(FormUtil.transitionRequest(data)), new OnResponseErrorListener<CollegeMessagesBean>() {
                @Override
                public void onResponse(CollegeMessagesBean bean) {
                    // An empty result shows the empty view only before any response has arrived.
                    // Later it shows a centred toast; an empty first page also clears the rows on screen.
                    if (bean.getList() == null || bean.getList().size() == 0) {
                        if (isFirstReq) {
                            mLlNoData.setVisibility(View.VISIBLE);
                            mSrRefersh.setVisibility(View.GONE);
                        } else {
                            // Example: after the only message is deleted, delMsg reloads the first
                            // page and the response is empty, so this clears the stale row before
                            // the toast.
                            if (1 == mPageSizeBean.getCurrPage()) {
                                collegeAdapter.setData(new ArrayList<>());
                            }
                            ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                            ToastUtils.showShort(R.string.no_data);
                        }
                    } else {
                        mLlNoData.setVisibility(View.GONE);
                        mSrRefersh.setVisibility(View.VISIBLE);
                        // Example: a non-empty first page replaces whatever the adapter held and
                        // moves the counter on, so the next load-more asks for the following page;
                        // rows from later pages are appended instead.
                        if (1 == mPageSizeBean.getCurrPage()) {
                            mPageSizeBean.nextPage();
                            collegeAdapter.setData(bean.getList());
                        } else {
                            mPageSizeBean.nextPage();
                            collegeAdapter.addAll(bean.getList());
                        }
                    }
                    // Set after any response, empty or not, but not in onError, so a failed first
                    // request still lets a later empty result show the empty view.
                    isFirstReq = false;
                }

                @Override
                public void onError(int code, String message) {
                    // Errors only show the server message; the page counter and the rows stay as
                    // they were.
                    ToastUtils.showShort(message);
                }
            }, false);
        }
    }

    @SuppressLint("CheckResult")
    private void setListener() {
        collegeAdapter.setOnAllLongClickListener(new CollegeMessagesAdapter.OnAllLongClickListener() {
            @Override
            public void onAllLongClickListener(View view, int position, CollegeMessagesBean.ListBean bean) {
                // A new delete dialog is inflated on every long press and bound to that row's
                // bean.
                View delDialog = LayoutInflater.from(HomeMessageActivity.this).inflate(R.layout.dialog_del_message, null);
                ButtomDialogView buttomDialogView = new ButtomDialogView(HomeMessageActivity.this, delDialog, true);
                delDialog.findViewById(R.id.tv_true).setOnClickListener(view1 -> {
                    delMsg(bean.getCurriculumId());
                    buttomDialogView.dismiss();
                });
                delDialog.findViewById(R.id.tv_cancel).setOnClickListener(view1 -> buttomDialogView.dismiss());

                buttomDialogView.show();
            }
        });
        collegeAdapter.setOnAllClickListener(new CollegeMessagesAdapter.OnAllClickListener() {
            @Override
            public void onAllClickListener(View view, int position, CollegeMessagesBean.ListBean bean) {
                // Type "2" opens the column details page; any other type, null included, opens
                // curriculum details. Both pass getCurriculumId, under different extra keys.
                if ("2".equals(bean.getType())) {
                    Intent intent = new Intent(HomeMessageActivity.this, HomeColumnDetailsActivity.class);
                    intent.putExtra("columnId", bean.getCurriculumId());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(HomeMessageActivity.this, HomeCurriculumDetailsActivity.class);
                    intent.putExtra("curriculumId", bean.getCurriculumId());
                    startActivity(intent);

                }

            }
        });

        // throttleFirst passes the first click and drops the others within one second, so a quick
        // double tap opens MyComplaintActivity only once.
        RxView.clicks(mTvRight)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Intent intent = new Intent(HomeMessageActivity.this, MyComplaintActivity.class);
                        startActivity(intent);
                    }
                });
    }

    /**
     * Sends the same identity fields as setData plus the message id. On success it reloads from
     * the first page so the deleted row disappears; on failure it only shows the message.
     */
    final void delMsg(String id) {
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            Map map = new HashMap<>();
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());

            map.put("id", id);
            final String data = JSON.toJSONString(map);

            mRequest.requestWithDialog(ServiceInject.homeService.delCollegeMessages(FormUtil.transitionRequest(data)), new OnResponseErrorListener<String>() {
                @Override
                public void onResponse(String bean) {
                    ToastUtils.showShort("删除成功");
                    mPageSizeBean.resetNextPage();
                    setData();
                }

                @Override
                public void onError(int code, String message) {
                    ToastUtils.showShort(message);
                }
            }, false);
        }
    }


}
