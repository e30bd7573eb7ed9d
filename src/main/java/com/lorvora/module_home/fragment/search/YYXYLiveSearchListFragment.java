/*
 * Lists live rooms that match a search text given to newInstance, with pull-to-refresh and
 * load-more paging. start sets up the list and the mPageEntity paging state in initView, then
 * requestList sends the keyword together with the user identity and the current page. The response
 * for page 1 replaces the list, or shows the empty-state view when nothing matched; a response for
 * a later page is appended. On an error or a missing network, the matching spinner is stopped and
 * a failed load-more is undone through rollbackPage. Tapping a room opens the user's own room
 * screen when the room belongs to the logged-in user, and the public live-room activity otherwise.
 */
package com.lorvora.module_home.fragment.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lorvora.data_lib.bean.PageSizeBean;
import com.lorvora.data_lib.bean.home.SearchLiveRoomEntity;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseFragment;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.ARouterUtil;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.lib.widget.FullyGridLayoutManager;
import com.lorvora.lib.widget.SpaceItemDecoration;
import com.lorvora.module_home.R;
import com.lorvora.module_home.activity.PublicLiveRoomActivity;
import com.lorvora.module_home.adapter.YYXYLiveAdapter;

import java.util.HashMap;
import java.util.Map;

public class YYXYLiveSearchListFragment extends BaseFragment {
    private View view;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_yuyue_live_search_list;
    }

    @Override
    public void start() {
        // initView has to come first, because requestList uses mPageEntity and the views that
        // initView finds.
        initView();
        requestList();
    }

    /**
     * 实例化对象并传值
     *
     * @param searchMsg
     * @return
     */
    public static YYXYLiveSearchListFragment newInstance(String searchMsg) {
        // requestList reads "searchMsg" from the arguments on every request, so the fragment must
        // be built through this method; without arguments, getArguments() is null.
        YYXYLiveSearchListFragment newFragment = new YYXYLiveSearchListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("searchMsg", searchMsg);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    private SmartRefreshLayout sp_home_refresh;
    private RecyclerView rv_list_content;
    private LinearLayout ll_no_data;
    private YYXYLiveAdapter liveAdapter;
    /**
     * Holds getTotal from the last response and is handed to hasMore on each load-more; it is 0
     * before the first response.
     */
    private int totalCount;
    private PageSizeBean mPageEntity;

    private void initView() {
        sp_home_refresh = mView.findViewById(R.id.sp_home_refresh);
        rv_list_content = mView.findViewById(R.id.rv_list_content);
        ll_no_data = mView.findViewById(R.id.ll_no_data);
        mPageEntity = new PageSizeBean();
        FullyGridLayoutManager mGridLayoutManager = new FullyGridLayoutManager(getActivity(), 1, FullyGridLayoutManager.VERTICAL, false);
        rv_list_content.setLayoutManager(mGridLayoutManager);
        rv_list_content.addItemDecoration(new SpaceItemDecoration(3));
        liveAdapter = new YYXYLiveAdapter(getActivity());
        rv_list_content.setAdapter(liveAdapter);
        sp_home_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Going back to the first page makes onResponse replace the adapter's data instead
                // of appending to it.
                mPageEntity.resetNextPage();
                requestList();

            }
        });
        sp_home_refresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // When no more pages remain, no request is made, so the load-more spinner is
                // finished here, because no callback will finish it.
                if (mPageEntity.hasMore(totalCount)) {
                    // The page is moved forward before the request; a failed request moves it back
                    // through rollbackPage.
                    mPageEntity.nextPage();
                    requestList();
                } else {
                    ToastUtils.showShort("无更多数据");
                    sp_home_refresh.finishLoadmore();
                }

            }
        });
        adapterClick();
    }

    private void adapterClick() {
        liveAdapter.setOnAllClickListener(new YYXYLiveAdapter.OnAllClickListener() {
            @Override
            public void onAllClickListener(View v, int position, SearchLiveRoomEntity.ListBean item) {
                // A room counts as the user's own only when the user is logged in and the user id
                // equals the room's qywkUserId turned into a string. In that case the personal
                // live-room route opens instead of the public screen.
                if (TasksLocalDataSource.getLoginState()) {
                    if (TasksLocalDataSource.getPersonalInfo().getUser().getId().equals(item.getQywkUserId() + "")) {
                        ARouterUtil.goActivity("/personal/myliveroom");
                    } else {
                        // The public room screen receives the owner id, name, head image and room
                        // id as string extras; the same extras are sent for guests below.
                        Intent intent = new Intent(getContext(), PublicLiveRoomActivity.class);
                        intent.putExtra("qywkUserId", item.getQywkUserId() + "");
                        intent.putExtra("name", item.getName());
                        intent.putExtra("headImage", item.getHeadImage());
                        intent.putExtra("qywkUserCollegeRoomId", item.getId() + "");
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(getContext(), PublicLiveRoomActivity.class);
                    intent.putExtra("qywkUserId", item.getQywkUserId() + "");
                    intent.putExtra("name", item.getName());
                    intent.putExtra("headImage", item.getHeadImage());
                    intent.putExtra("qywkUserCollegeRoomId", item.getId() + "");
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 获取列表
     */
    private void requestList() {
        // When the network is unavailable nothing is sent, and neither callback below runs, so
        // the spinner is finished in the else branch.
        if (QywkAppUtil.isNetworkAvailableMsg(getActivity(), R.string.error_network)) {
            Map<String, Object> map = new HashMap<>();
            // A logged-in user sends the stored user id and token; a guest sends only the id from
            // getTouritId.
            if (TasksLocalDataSource.getLoginState()) {
                map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            } else {
                map.put("userId", TasksLocalDataSource.getTouritId());
            }
            // The search text goes under "keywords". Page size and page number are sent as
            // strings.
            map.put("keywords", getArguments().getString("searchMsg"));
            map.put("pageSize", mPageEntity.getPageSize() + "");
            map.put("pageNum", mPageEntity.getCurrPage() + "");
            String json = JSON.toJSONString(map);
            mRequest.requestWithDialog(ServiceInject.homeService.getSearchRoom(FormUtil.transitionRequest(json)), new OnResponseErrorListener<SearchLiveRoomEntity>() {
                @Override
                public void onResponse(SearchLiveRoomEntity entity) {
                    // The stored total decides, through hasMore, whether the next load-more sends
                    // a request at all.
                    totalCount = entity.getTotal();
                    // Page 1 stops the refresh spinner and replaces the list. Any other page stops
                    // the load-more spinner and appends.
                    if (mPageEntity.getCurrPage() == 1) {
                        sp_home_refresh.finishRefresh();
                        // An empty first page hides the refresh layout and the list and shows
                        // ll_no_data. A later non-empty first page restores them.
                        if (entity.getList().size() == 0) {
                            sp_home_refresh.setVisibility(View.GONE);
                            rv_list_content.setVisibility(View.GONE);
                            ll_no_data.setVisibility(View.VISIBLE);
                        } else {
                            sp_home_refresh.setVisibility(View.VISIBLE);
                            rv_list_content.setVisibility(View.VISIBLE);
                            ll_no_data.setVisibility(View.GONE);
                            liveAdapter.setData(entity.getList());
                        }
                    } else {
                        sp_home_refresh.finishLoadmore();
                        // An empty later page only shows a toast, so the rooms already loaded stay
                        // in place.
                        if (entity.getList().size() == 0) {
                            ToastUtils.showShort("无更多数据");
                        } else {
                            liveAdapter.addAll(entity.getList());
                        }
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    // This repeats the failure handling in the else branch below: page 1 only
                    // stops the refresh, and later pages also roll the page back.
                    if (mPageEntity.getCurrPage() == 1) {
                        sp_home_refresh.finishRefresh();
                    } else {
                        sp_home_refresh.finishLoadmore();
                        rollbackPage();
                    }
                }
            }, false);
        } else {
            if (mPageEntity.getCurrPage() == 1) {
                sp_home_refresh.finishRefresh();
            } else {
                sp_home_refresh.finishLoadmore();
                rollbackPage();
            }
        }
    }

    private void rollbackPage() {
        // The loop calls nextPage until the current page reaches prev. With page 3, prev is 2, so
        // after the reset the page is advanced until it reads 2, ready for the same load-more to
        // be retried.
        int prev = mPageEntity.getCurrPage() - 1;
        mPageEntity.resetNextPage();
        while (mPageEntity.getCurrPage() < prev) {
            mPageEntity.nextPage();
        }
    }
}
