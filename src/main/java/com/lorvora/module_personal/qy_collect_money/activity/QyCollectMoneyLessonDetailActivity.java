/*
 * Shows the paged list of lessons for the collection id passed in as "qywkUserToolCollectionId".
 * loadData sends one page request, and its callback replaces the list for page 1 or appends rows
 * for later pages. Pull-to-refresh and onRestart reset pageNum to 1 before loading, and load-more
 * advances pageNum only while it is below totalPage. Each response updates count and totalPage,
 * which load-more and the create-lesson button read afterwards. The page number captured at send
 * time lets the callbacks ignore or roll back answers that no longer match pageNum.
 */
package com.lorvora.module_personal.qy_collect_money.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lorvora.data_lib.bean.personal.GetCuToolCollectionListBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.module_personal.R;
import com.lorvora.module_personal.qy_collect_money.adapter.CollectMoneyHistoryLessonRecordAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QyCollectMoneyLessonDetailActivity extends BaseActivity {

    private SmartRefreshLayout srRefersh;
    private RecyclerView rvRank;
    private RelativeLayout rlNoData;
    /**
     * This is a 1-based page cursor. Refresh sets it to 1, load-more increments it, and onError
     * can step it back.
     */
    private int pageNum = 1;
    private List<GetCuToolCollectionListBean.ListBean> totalList = new ArrayList<>();
    CollectMoneyHistoryLessonRecordAdapter collectMoneyListAdapter;

    /**
     * Taken from the server's countPage on each response, and 0 before the first response, so
     * load-more then only shows the "no more data" toast.
     */
    private int totalPage;
    private Button btn_create_class;
    /**
     * Total lesson count from the last response; the create button uses it to number the next
     * lesson.
     */
    private int count;

    @Override
    public int getLayoutId() {
        return R.layout.activity_qy_collect_money_lesson_detail;
    }

    @Override
    public void start() {
        SwipeBackHelper.getCurrentPage(this)
                .setSwipeRelateEnable(false);
        initView();
        loadData();
    }


    private void initView() {
        srRefersh = (SmartRefreshLayout) findViewById(R.id.sr_refersh);
        rvRank = (RecyclerView) findViewById(R.id.rv_rank);
        rlNoData = (RelativeLayout) findViewById(R.id.rl_no_data);
        btn_create_class = (Button) findViewById(R.id.btn_create_class);

        setToolTitle(getIntent().getStringExtra("title"));
        GridLayoutManager manager = new GridLayoutManager(this, 1);
        rvRank.setLayoutManager(manager);
        srRefersh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The reset has to happen before loadData, so the request asks for page 1 and its
                // response replaces the list instead of appending to it.
                pageNum = 1;
                loadData();
                // This closes the header after 200 ms whatever the outcome of the request; the
                // loading dialog from requestWithDialog covers the actual wait.
                srRefersh.finishRefresh(200);
            }
        });
        srRefersh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // For example, with totalPage 3 the second and third swipes load pages 2 and 3,
                // and a fourth swipe only shows the toast.
                if (pageNum < totalPage) {
                    pageNum++;
                    loadData();
                } else {
                    Toast.makeText(QyCollectMoneyLessonDetailActivity.this, "无更多数据", Toast.LENGTH_SHORT).show();
                }
                srRefersh.finishLoadmore(200);
            }
        });

        btn_create_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QyCollectMoneyLessonDetailActivity.this, QyCollectMoneyCourseActivity.class);
                intent.putExtra("qywkUserToolCollectionId",getIntent().getStringExtra("qywkUserToolCollectionId"));
                // For example, a count of 4 from the last response titles the new screen
                // "新建课程-第5节".
                intent.putExtra("title","新建课程-第"+(count+1)+"节");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to this screen, for instance after creating a lesson, reloads from page 1 so
        // the list and count are current.
        pageNum = 1;
        loadData();
    }

    private void loadData() {
        if (QywkAppUtil.isNetworkAvailableMsg(QyCollectMoneyLessonDetailActivity.this, R.string.error_network)) {
            Map<String, Object> map = new HashMap<>();
            // This captures the page being requested, so the callbacks can compare it with
            // pageNum, which may have changed by the time the answer arrives.
            final int requestPage = pageNum;
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("qywkUserToolCollectionId", getIntent().getStringExtra("qywkUserToolCollectionId"));
            // Status "1" and a page size of 10 are fixed, so each page request returns at most ten
            // lessons.
            map.put("status", "1");
            map.put("pageNum", pageNum + "");
            map.put("pageSize", "10");
            // The map is serialized with fastjson and then passed through
            // FormUtil.transitionRequest before it goes to the service call.
            String json = JSON.toJSONString(map);
            mRequest.requestWithDialog(ServiceInject.personalService.getCuToolCollectionList(FormUtil.transitionRequest(json)), new OnResponseErrorListener<GetCuToolCollectionListBean>() {
                @Override
                public void onResponse(GetCuToolCollectionListBean getCuToolCollectionListBean) {
                    // This drops stale answers. For example, load-more requests page 2, then a
                    // refresh sets pageNum back to 1; when the page-2 response arrives,
                    // requestPage 2 is greater than 1 and it is ignored.
                    if (requestPage > pageNum) {
                        return;
                    }
                    count=getCuToolCollectionListBean.getCount();
                    totalPage = getCuToolCollectionListBean.getCountPage();
                    if (getCuToolCollectionListBean.getList().size() > 0) {
                        rlNoData.setVisibility(View.GONE);
                        srRefersh.setVisibility(View.VISIBLE);
                        if (requestPage == 1) {
                            // The adapter is rebuilt only for page 1, and totalList gets the list
                            // returned by getList. Later pages are appended to totalList and then
                            // announced through notifyDataSetChanged.
                            totalList = getCuToolCollectionListBean.getList();
                            collectMoneyListAdapter = new CollectMoneyHistoryLessonRecordAdapter(getCuToolCollectionListBean.getList(), R.layout.collect_money_history_lesson_record_item, getCuToolCollectionListBean.getCount());
                            rvRank.setAdapter(collectMoneyListAdapter);
                            collectMoneyListAdapter.setOnDetailClickListener(new CollectMoneyHistoryLessonRecordAdapter.OnDetailClickListener() {
                                @Override
                                public void onDetailClick(GetCuToolCollectionListBean.ListBean entity) {
                                    Intent intent = new Intent(QyCollectMoneyLessonDetailActivity.this, QyCollectMoneyLessonDetailDetailActivity.class);
                                    intent.putExtra("qywkUserToolCollectionId", getIntent().getStringExtra("qywkUserToolCollectionId"));
                                    intent.putExtra("historyData", entity);
                                    intent.putExtra("qywkCurriculumToolCollectId", entity.getId() + "");
                                    startActivity(intent);
                                }
                            });
                        } else {
                            totalList.addAll(getCuToolCollectionListBean.getList());
                            collectMoneyListAdapter.notifyDataSetChanged();
                        }

                    } else {
                        // An empty later page leaves the rows already shown in place; only an
                        // empty first page switches to the no-data view.
                        if (requestPage == 1) {
                            rlNoData.setVisibility(View.VISIBLE);
                            srRefersh.setVisibility(View.GONE);
                        }

                    }
                }

                @Override
                public void onError(int code, String msg) {
                    // An error closes the loading dialog and steps a failed later page back. The
                    // rows, count and totalPage keep their previous values.
                    closeLoadingDialog();
                    if (requestPage > 1 && pageNum == requestPage) {
                        pageNum--;
                    }
                }
            }, false);
        }

    }
}
