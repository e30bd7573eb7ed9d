/*
 * Shows the signed-in user's saved courses as a paged list that loads more on demand, and lets the
 * user remove an item through a confirmation popup. initView sets up the list, the load-more
 * listener and two adapter callbacks, then requests the first page through RefashList. Each
 * response stores countPage in totalPages, and later load-more gestures compare the current page
 * against it. Paging state lives in mPageEntity and is shared by the load-more listener, the
 * "fav_refresh" event handler and cancelCollect; the last two reset it and reload. The EventBus
 * registration made in start is undone in onDestroy.
 */
package com.lorvora.module_personal.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.lorvora.data_lib.bean.PageSizeBean;
import com.lorvora.data_lib.bean.personal.GetCollectionEntity;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.ARouterUtil;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.lib.widget.CustomPopWindow;
import com.lorvora.lib.widget.FullyGridLayoutManager;
import com.lorvora.lib.widget.SpaceItemDecoration;
import com.lorvora.module_personal.R;
import com.lorvora.module_personal.adapter.CollectionAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class CollectionListActivity  extends BaseActivity {

    private SmartRefreshLayout srRefersh;
    private RecyclerView rvListContent;
    private PageSizeBean mPageEntity;
    private CollectionAdapter mAdapter;
    private CustomPopWindow mMenuWindow;
    /**
     * Set to the list from the first-page response. The event handler and cancelCollect clear it
     * before reloading.
     */
    private List<GetCollectionEntity.ListBean> mAllList;
    /**
     * Page count reported by the last response. Load-more requests another page only while the
     * current page is below it.
     */
    private int totalPages;
    private LinearLayout llNoData;

    @Override
    public int getLayoutId() {
        return R.layout.activity_collection_list;
    }

    @Override
    public void start() {
        initView();
        setToolTitle("课程收藏");

        // Registered after initView, so mAllList and mPageEntity already exist when a
        // "fav_refresh" event reaches onFavEvent. onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }


    /**
     * Runs for events posted with tag "fav_refresh" and ignores the String payload. After the
     * reset, the response replaces the adapter contents only if getCurrPage() is 1; otherwise it
     * appends.
     */
    @Subscriber(tag = "fav_refresh")
    public void onFavEvent(String data){
        LogUtils.d("刷新--------");

        // 刷新我的收藏
        mAllList.clear();
        mPageEntity.resetNextPage();
        RefashList();

    }

    private void initView() {
        srRefersh = (SmartRefreshLayout) findViewById(R.id.sr_refersh);
        rvListContent = (RecyclerView) findViewById(R.id.rv_list_content);
        llNoData = (LinearLayout) findViewById(R.id.ll_no_data);
        mPageEntity = new PageSizeBean();

        mAllList = new ArrayList<>();
        FullyGridLayoutManager layoutManager = new FullyGridLayoutManager(this,1,RecyclerView.VERTICAL,false);
        rvListContent.setLayoutManager(layoutManager);
        rvListContent.addItemDecoration(new SpaceItemDecoration(3));
        mAdapter = new CollectionAdapter(this);
        rvListContent.setAdapter(mAdapter);

        // Only load-more is enabled. The list reloads from the start only through onFavEvent or a
        // successful cancelCollect.
        srRefersh.setEnableRefresh(false);
        srRefersh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // totalPages is the countPage value from the last response. It stays 0 until the
                // first response arrives.
                if (mPageEntity.getCurrPage() < totalPages){
                    // Example: with countPage 3 and current page 2, the check passes, the pager
                    // advances to 3 and page 3 is requested. At page 3 the next gesture shows the
                    // end-of-list toast instead.
                    mPageEntity.nextPage();
                    RefashList();
                    // The gesture closes after a fixed 500 ms delay, not when the request
                    // finishes.
                    srRefersh.finishLoadmore(500);
                }else {
                    srRefersh.finishLoadmore(100);
                    ToastUtils.showShort("已经到底了");
                }
            }
        });

        // A tap on an item's favourite control opens a full-screen popup. mMenuWindow holds the
        // latest popup so that both buttons can dismiss it.
        mAdapter.setOnFavouriteClickListener(new CollectionAdapter.OnFavouriteClickListener() {
            @Override
            public void onFavouritetClick(View view, int position, GetCollectionEntity.ListBean listBean) {
                View popView = LayoutInflater.from(CollectionListActivity.this).inflate(R.layout.layout_popwindow_collection,null);
                popView.findViewById(R.id.tv_miss).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mMenuWindow.dissmiss();
                    }
                });

                popView.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Starts the server-side removal with the item's id. The list reloads
                        // later, in cancelCollect's success callback.
                        cancelCollect(listBean.getId());
                        mMenuWindow.dissmiss();
                    }
                });

                View rootView = LayoutInflater.from(CollectionListActivity.this).inflate(R.layout.activity_collection_list, null);
                mMenuWindow = new CustomPopWindow.PopupWindowBuilder(CollectionListActivity.this)
                        .setView(popView)
                        .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) //显示大小
                        .setAnimationStyle(R.style.AnimBottom)
                        .setFocusable(true)
                        .setOutsideTouchable(true)
                        .create()
                        .showAtLocation(rootView, Gravity.CENTER, 0, 0);
            }
        });

        RefashList();

        initClick();
    }

    private void initClick() {
        mAdapter.setOnAllClickListener(new CollectionAdapter.OnAllClickListener() {
            @Override
            public void onAllClickListener(View view, int i, GetCollectionEntity.ListBean bean) {
                Bundle bundle = new Bundle();
                bundle.putString("curriculumId",bean.getCurriculumId());
                // Opens the course detail screen by its ARouter path, passing the item's
                // curriculumId.
                ARouterUtil.goActivity("/home/curriculum_detail_activity",bundle);
            }
        });
    }

    /**
     * Fetches the page that mPageEntity currently points at. It returns without a request when the
     * network check fails or no user is logged in. In the logged-out case it also shows a toast
     * and closes the loading dialog it just opened.
     */
    private void RefashList(){
        if (!QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            return;
        }
        showLoadingDialog();
        Map<String, String> countMap = new HashMap();
        if (TasksLocalDataSource.getLoginState()) {
            // The same user id is sent under both userId and qywkUserId.
            countMap.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            countMap.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            countMap.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            countMap.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
        } else {
            ToastUtils.showShort("游客无法访问!");
            closeLoadingDialog();
            return;
        }
        countMap.put("pageSize", mPageEntity.getPageSize() + "");
        countMap.put("pageNum", mPageEntity.getCurrPage() + "");
        // The map is serialised to JSON and passed through FormUtil.transitionRequest to build the
        // getCollectList request.
        String value = JSON.toJSONString(countMap);
        mRequest.requestWithDialog(ServiceInject.personalService.getCollectList(FormUtil.transitionRequest(value)),
                new OnResponseErrorListener<GetCollectionEntity>() {
                    @Override
                    public void onResponse(GetCollectionEntity mGetCollectionEntity) {
                        closeLoadingDialog();
                        //判断是否是刷新第一页  设置分页数据
                        totalPages = mGetCollectionEntity.getCountPage();
                        if (mPageEntity.getCurrPage() == 1) {
                            // A first page counts as empty when its list has no items or countPage
                            // is 0. In that case the no-data view replaces the refresh layout.
                            if (mGetCollectionEntity.getList().size() == 0 || totalPages == 0) {
                                srRefersh.setVisibility(View.GONE);
                                llNoData.setVisibility(View.VISIBLE);
                            }else {
                                llNoData.setVisibility(View.GONE);
                                srRefersh.setVisibility(View.VISIBLE);
                                mAllList = mGetCollectionEntity.getList();
                                mAdapter.setData(mAllList);
                            }
                        } else if (mGetCollectionEntity.getList().size() == 0) {
                            ToastUtils.showShort("没有数据了~");
                        }else {
                            llNoData.setVisibility(View.GONE);
                            srRefersh.setVisibility(View.VISIBLE);
                            mAdapter.addAll(mGetCollectionEntity.getList());
                        }

                    }

                    @Override
                    public void onError(int errCode, String msg) {
                        closeLoadingDialog();
                    }
                }, false);

    }

    /**
     * 取消收藏
     */
    private void cancelCollect(String id){
        if (!QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            return;
        }
        showLoadingDialog();
        Map<String, String> countMap = new HashMap();
        if (TasksLocalDataSource.getLoginState()) {
            countMap.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            // Only userId and tokenId go with the id here, fewer fields than the list request
            // sends.
            countMap.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
        } else {
            ToastUtils.showShort("游客无法访问!");
            return;
        }
        countMap.put("id", id);
        String value = JSON.toJSONString(countMap);
        mRequest.requestWithDialog(ServiceInject.personalService.cancelCollect(FormUtil.transitionRequest(value)),
                new OnResponseErrorListener<String>() {
                    @Override
                    public void onResponse(String entity) {
                        closeLoadingDialog();
                        Toast.makeText(CollectionListActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
                        LogUtils.d("刷新--------");
                        // Reloading, rather than removing the row locally, keeps the shown list
                        // and totalPages in step with the server after the deletion.
                        mAllList.clear();
                        mPageEntity.resetNextPage();
                        RefashList();
                    }

                    @Override
                    public void onError(int errCode, String msg) {
                        closeLoadingDialog();
                    }
                }, false);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in start, so the destroyed activity stops receiving
        // "fav_refresh" events.
        EventBus.getDefault().unregister(this);
    }
}
