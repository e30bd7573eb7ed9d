/*
 * Lists the courses of one column, fetched page by page from the home service, and opens a
 * course's detail screen when it is tapped. newInstance keeps the column bean and the detail bean
 * both as fields and as JSON in the arguments, and start parses the JSON when the fields are
 * empty. The first request goes out from initView. After that, pages come only from load-more,
 * because pull-to-refresh is disabled. The page cursor moves forward only after a non-empty page,
 * and each page goes to the adapter together with both beans.
 */
package com.lorvora.module_home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.blankj.utilcode.util.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.lorvora.data_lib.bean.PageSizeBean;
import com.lorvora.data_lib.bean.home.HomeColumnDetailBean;
import com.lorvora.data_lib.bean.home.HomeCurriculumListBean;
import com.lorvora.data_lib.bean.home.HomeOneDetailBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseFragment;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.lib.widget.FullyGridLayoutManager;
import com.lorvora.lib.widget.SpaceItemDecoration;
import com.lorvora.module_home.R;
import com.lorvora.module_home.activity.HomeCurriculumDetailsActivity;
import com.lorvora.module_home.adapter.HomeCurriculumListAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * 详情-课程列表
 */
public class HomeColumnToCurriculumListFragment extends BaseFragment {

    private RecyclerView mRvList;
    private HomeCurriculumListAdapter homeCurriculumListAdapter;
    /**
     * Cursor that requestList reads for pageNum. It is created in initView just before the first
     * request.
     */
    private PageSizeBean mPageBean;
    private SmartRefreshLayout mSrlRefresh;
    /**
     * These beans are set per instance by newInstance, with a JSON copy in the arguments Bundle
     * that start() reads back when the system recreated the fragment.
     */
    private HomeColumnDetailBean columnDetailData;
    private LinearLayout mLineNullData;
    private HomeOneDetailBean mOneDetailData;
    private boolean isFirstReq = true;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_column_to_curriculum_list;
    }

    /**
     * Each bean is stored twice: directly in a field for this instance, and as a JSON string under
     * "columnDetailData" or "oneDetailData".
     */
    public static HomeColumnToCurriculumListFragment newInstance(HomeColumnDetailBean columnDetailData,HomeOneDetailBean oneDetailBean) {
        Bundle args = new Bundle();
        args.putString("columnDetailData", JSON.toJSONString(columnDetailData));
        args.putString("oneDetailData", JSON.toJSONString(oneDetailBean));
        HomeColumnToCurriculumListFragment fragment = new HomeColumnToCurriculumListFragment();
        fragment.columnDetailData = columnDetailData;
        fragment.mOneDetailData = oneDetailBean;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void start() {
        // The fields are already set only when newInstance built this instance. Otherwise both
        // beans are parsed from the argument JSON before requestList reads columnDetailData.
        if (columnDetailData == null && getArguments() != null) {
            columnDetailData = JSON.parseObject(getArguments().getString("columnDetailData"), HomeColumnDetailBean.class);
            // isBuy and isCollect have no setters, so their private fields are read directly.
            mOneDetailData = JSON.parseObject(getArguments().getString("oneDetailData"), HomeOneDetailBean.class, Feature.SupportNonPublicField);
        }
        initView(mView);
        setAdapter();
        setListener();
    }

    private void initView(View view) {
        mSrlRefresh = view.findViewById(R.id.srl_refresh);
        mRvList = view.findViewById(R.id.rv_list);
        mLineNullData = view.findViewById(R.id.line_null_data);
        mPageBean = new PageSizeBean();
        // Items are laid out in a single vertical column, with spacing added by
        // SpaceItemDecoration.
        RecyclerView.LayoutManager layoutManager = new FullyGridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL,false);
        mRvList.setLayoutManager(layoutManager);
        mRvList.addItemDecoration(new SpaceItemDecoration(3));
        homeCurriculumListAdapter = new HomeCurriculumListAdapter(getActivity());
        mRvList.setAdapter(homeCurriculumListAdapter);
        // The first page is requested here, before setListener attaches the load-more and click
        // handlers. columnDetailData must already be set at this point, because the request reads
        // its ids.
        requestList();
    }

    private void setListener() {
        // Only load-more is active, and finishLoadmore runs as soon as the request is sent, not
        // when its response arrives.
        mSrlRefresh.setEnableRefresh(false);
        mSrlRefresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                    requestList();
                mSrlRefresh.finishLoadmore();
            }
        });
        homeCurriculumListAdapter.setOnAllClickListener(new HomeCurriculumListAdapter.OnAllClickListener() {
            @Override
            public void onAllClickListener(View view, int position, HomeCurriculumListBean.ListBean listBean) {
                Intent intent=new Intent(getActivity(),HomeCurriculumDetailsActivity.class);
                // The course id is passed to the detail activity as the String extra
                // "curriculumId".
                intent.putExtra("curriculumId",listBean.getId()+"");
                startActivity(intent);

            }
        });
    }

    private void setAdapter() {

    }

    private void requestList() {
        if (QywkAppUtil.isNetworkAvailableMsg(getActivity(), R.string.error_network)) {
            Map<String, Object> map = new HashMap<>();
            //登录后
            if (TasksLocalDataSource.getLoginState()) {
                // Logged-in users send their id twice, as userId and as qywkUserId, together with
                // their token. Guests send only the tourist id.
                map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
                map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            } else {
                map.put("userId", TasksLocalDataSource.getTouritId());
            }
            // The column's room id and its own id both come from columnDetailData, and status is
            // always sent as "1".
            map.put("qywkUserCollegeRoomId", columnDetailData.getQywkUserCollegeRoomId());
            map.put("qywkColumnId", columnDetailData.getId());
            map.put("status", "1");
            map.put("pageSize", mPageBean.getPageSize() + "");
            map.put("pageNum", mPageBean.getCurrPage() + "");
            String json = JSON.toJSONString(map);
            mRequest.requestWithDialog(ServiceInject.homeService.curriculumList(FormUtil.transitionRequest(json)),
                    new OnResponseErrorListener<HomeCurriculumListBean>() {
                        @Override
                        public void onResponse(HomeCurriculumListBean response) {
                            // An empty page 1 swaps in the null-data view. An empty later page
                            // shows a centred toast and leaves the cursor where it is, so the next
                            // load-more asks for the same page again.
                            if (response.getList().size() == 0) {
                                if (mPageBean.getCurrPage() == 1) {
                                    mLineNullData.setVisibility(View.VISIBLE);
                                    mRvList.setVisibility(View.GONE);
                                } else {
                                    ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                                    ToastUtils.showShort(R.string.no_data);
                                }
                            } else {
                                mLineNullData.setVisibility(View.GONE);
                                mRvList.setVisibility(View.VISIBLE);
                                // The cursor advances after each non-empty page. Page 1 replaces
                                // the adapter data and later pages append, with both beans passed
                                // along each time.
                                if (mPageBean.getCurrPage() == 1) {
                                    mPageBean.nextPage();
                                    homeCurriculumListAdapter.setData(response.getList(),columnDetailData,mOneDetailData);

                                } else {
                                    mPageBean.nextPage();
                                    homeCurriculumListAdapter.addAll(response.getList(),columnDetailData,mOneDetailData);
                                }
                            }

                        }
                        @Override
                        public void onError(int code , String error) {
                        }
                    }, false);
        }
    }
}
