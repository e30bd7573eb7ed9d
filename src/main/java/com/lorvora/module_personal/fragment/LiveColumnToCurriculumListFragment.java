/*
 * Shows one column's live courses as a paged list, loading more pages on request. newInstance
 * stores the column as a Serializable argument, and initView reads it back. start() builds the
 * list and fires the first request from initView, then setListener turns off pull-to-refresh and
 * wires load-more and item taps. Each request sends the viewer's identity, the column's room and
 * column ids, status "1" and the current page. A non-empty reply advances the page and appends the
 * items, while an empty reply shows either the empty-data layout or a toast, depending on
 * isFirstReq.
 */
package com.lorvora.module_personal.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.lorvora.data_lib.bean.PageSizeBean;
import com.lorvora.data_lib.bean.home.HomeColumnDetailBean;
import com.lorvora.data_lib.bean.home.HomeCurriculumListBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseFragment;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.lib.widget.FullyGridLayoutManager;
import com.lorvora.lib.widget.SpaceItemDecoration;
import com.lorvora.module_personal.R;
import com.lorvora.module_personal.activity.LiveCurriculumDetailActivity;
import com.lorvora.module_personal.adapter.LiveCurriculumListAdapter;

import java.util.HashMap;
import java.util.Map;

public class LiveColumnToCurriculumListFragment extends BaseFragment {

    private RecyclerView mRvList;
    private LinearLayout mLineNullData;
    private LiveCurriculumListAdapter liveCurriculumListAdapter;
    /**
     * True until the first reply is handled. An empty first reply means the column has no courses,
     * so the empty layout is shown. An empty later reply only means there are no more pages, so a
     * toast is shown instead.
     */
    private boolean isFirstReq = true;
    private SmartRefreshLayout mSrlRefresh;
    /**
     * Supplies the pageSize and pageNum of each request. It advances only when a reply has items,
     * so after an empty page the next load-more asks for that same page again.
     */
    private PageSizeBean mPageBean;
    private HomeColumnDetailBean columnDetailData;

    public LiveColumnToCurriculumListFragment() {
        // Required empty public constructor
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live_column_to_curriculum_list;
    }

    @Override
    public void start() {
        // Keep this order: initView creates the adapter that setListener registers a click
        // listener on, so calling setListener first would hit a null adapter.
        initView(mView);
        setAdapter();
        setListener();
    }

    /**
     * Stores the column under "columnDetailData", the key initView reads. A fragment made with the
     * bare constructor has null arguments, so initView would throw.
     */
    public static LiveColumnToCurriculumListFragment newInstance(HomeColumnDetailBean columnDetailData) {
        Bundle args = new Bundle();
        LiveColumnToCurriculumListFragment fragment = new LiveColumnToCurriculumListFragment();
        args.putSerializable("columnDetailData", columnDetailData);
        fragment.setArguments(args);
        return fragment;
    }

    private void setAdapter() {

    }

    private void initView(View view) {
        mSrlRefresh = view.findViewById(R.id.srl_refresh);
        mRvList = view.findViewById(R.id.rv_list);
        mLineNullData = view.findViewById(R.id.line_null_data);

        // Paging and the first-request flag are reset each time the view is built, so a rebuilt
        // view pages from the bean's starting values again.
        mPageBean =new PageSizeBean();
        isFirstReq = true;
        //获取传递值
        columnDetailData = (HomeColumnDetailBean) getArguments().getSerializable("columnDetailData");

        // A grid with one span, so it lays items out as a plain vertical list.
        FullyGridLayoutManager layoutManger = new FullyGridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false);
        mRvList.setLayoutManager(layoutManger);
        //设置分隔线
        mRvList.addItemDecoration(new SpaceItemDecoration(3));
        // 设置Adapter
        liveCurriculumListAdapter = new LiveCurriculumListAdapter(getActivity());
        mRvList.setAdapter(liveCurriculumListAdapter);

        // The first page is requested here, before start() has run setListener.
        requestList();
    }

    private void setListener() {
        //关闭刷新
        mSrlRefresh.setEnableRefresh(false);
        //加载更多
        mSrlRefresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // finishLoadmore runs right after the request is started, not in onResponse, so
                // the footer stops its loading state before the page arrives.
                requestList();
                mSrlRefresh.finishLoadmore();
            }
        });

        //adapter
        liveCurriculumListAdapter.setOnAllClickListener(new LiveCurriculumListAdapter.OnAllClickListener() {
            @Override
            public void onAllClickListener(View view, int position,HomeCurriculumListBean.ListBean curriculumListData) {
                Intent intent=new Intent(getActivity(), LiveCurriculumDetailActivity.class);
                // Concatenating with "" sends the id as a String extra under "curriculumId",
                // whatever type getId returns.
                intent.putExtra("curriculumId",""+curriculumListData.getId ());
                startActivity(intent);
            }
        });

    }

    /**
     * 请求接口
     */
    private void requestList() {
        //判断网络是否连接
        if (QywkAppUtil.isNetworkAvailableMsg(getActivity(), R.string.error_network)){
            Map<String, Object> map = new HashMap<>();
            // Logged-in users send their user id and token. Otherwise the tourist id is sent as
            // userId and no tokenId is added.
            if (TasksLocalDataSource.getLoginState()){
                map.put("userId",TasksLocalDataSource.getPersonalInfo().getUser().getId());
                map.put("tokenId",TasksLocalDataSource.getPersonalInfo().getTokenId());
            }else {
                map.put("userId",TasksLocalDataSource.getTouritId());
            }
            map.put("qywkUserCollegeRoomId",columnDetailData.getQywkUserCollegeRoomId());
            map.put("qywkColumnId",columnDetailData.getId());
            map.put("status","1");
            // Page size and page number are sent as strings; the values come from mPageBean.
            map.put("pageSize",""+mPageBean.getPageSize());//每页数
            map.put("pageNum",""+mPageBean.getCurrPage());//页数
            String jsonString = JSON.toJSONString(map);
            mRequest.requestWithDialog(ServiceInject.homeService.curriculumList(FormUtil.transitionRequest(jsonString)), new OnResponseErrorListener<HomeCurriculumListBean>() {
                @Override
                public void onResponse(HomeCurriculumListBean homeCurriculumListBean) {
                    // Example: page one returns items, so the list shows, the page advances and
                    // the items are appended. If page two then returns none, isFirstReq is already
                    // false, so only the no_data toast appears and the page stays where it is.
                    if (homeCurriculumListBean.getList().size() == 0 ) {
                        if (isFirstReq){
                            mLineNullData.setVisibility(View.VISIBLE);
                            mRvList.setVisibility(View.GONE);
                        }else {
                            // Sets a centered position before showing the no_data toast.
                            ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                            ToastUtils.showShort(R.string.no_data);
                        }
                    } else {
                            mLineNullData.setVisibility(View.GONE);
                            mRvList.setVisibility(View.VISIBLE);
                            mPageBean.nextPage();
                            // 请求成功的时候，RecyclerView加载数据
                            liveCurriculumListAdapter.addAll(homeCurriculumListBean.getList());
                    }
                    // Cleared after every handled reply, empty or not, so only the very first
                    // empty reply can show the empty layout.
                    isFirstReq = false;
                }

                @Override
                public void onError(int httpCode, String message) {
                }
            }, false);
        }
    }
}
