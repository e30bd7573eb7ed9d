/*
 * Shows one of three VIP column lists in a two-column grid, chosen by the vip_id intent extra: 1
 * free columns, 2 new arrivals, 3 discounted columns. initView sets the title and wires the grid,
 * the column click handler, a load-more listener and an empty layout; both the listener and the
 * empty layout dispatch on vip_id to initHttp, initHttp2 or initHttp3. All three methods call
 * getVipColumnListHomepage with the same paging fields plus one filter field, and handle the
 * response the same way, setting countPage and either replacing or extending totalList.
 * mPageEntity, countPage and totalList are the state shared between the listener and those
 * handlers.
 */
package com.lorvora.module_vip.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.lorvora.data_lib.bean.PageSizeBean;
import com.lorvora.data_lib.bean.vip.VipColumnListHomePageEntity;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.empty.UIEmptyLayout;
import com.lorvora.lib.utils.ARouterUtil;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.module_vip.R;
import com.lorvora.module_vip.adapter.VipListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VipListActivity extends BaseActivity {
    private SmartRefreshLayout sr_refersh;
    private RecyclerView rl_list;
    private VipListAdapter vipListAdapter;
    private PageSizeBean mPageEntity;
    /**
     * Total page count from the latest response; load-more stops once the current page reaches it.
     */
    private int countPage = 1;
    /**
     * Selects the list type and must be present in the launching intent, since equals is called on
     * it directly; any value other than 1, 2 or 3 leaves the default title and sends no request.
     */
    private String vip_id;
    private TextView mTvLeft;
    /**
     * Holds every loaded row: page 1 replaces it with the response list, later pages append to it
     * in place and then notify the adapter, which shows the additions only if the adapter holds
     * this same list instance.
     */
    private List<VipColumnListHomePageEntity.ListBean> totalList;

    @Override
    public int getLayoutId() {
        return R.layout.activity_vip_list;
    }

    @Override
    public void start() {
        initView();
    }

    private void initView() {
        sr_refersh = (SmartRefreshLayout) findViewById(R.id.sr_refersh);
        rl_list = (RecyclerView) findViewById(R.id.rl_list);
        mTvLeft = (TextView) findViewById(R.id.tv_left);
        mTvLeft.setText("返回");
        mPageEntity = new PageSizeBean();
        vip_id = getIntent().getStringExtra("vip_id");
        totalList = new ArrayList<>();
        if (vip_id.equals("1")) {
            setToolTitle("VIP免费");
        } else if (vip_id.equals("2")) {
            setToolTitle("VIP上新速递");
        } else if (vip_id.equals("3")) {
            setToolTitle("VIP特惠");
        }
        vipListAdapter = new VipListAdapter(this);
        // Tapping a column opens /home/column_detail_activity with the column id, converted to a
        // string, under columnId.
        vipListAdapter.setOnVipBtnClickListener((view, pos, entity) -> {
            Bundle bundle = new Bundle();
            bundle.putString("columnId", "" + entity.getId());
            ARouterUtil.goActivity("/home/column_detail_activity", bundle);
        });
        // The grid lays out two columns per row; refresh is disabled below, so paging only moves
        // forward through load-more.
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        rl_list.setLayoutManager(manager);
        rl_list.setAdapter(vipListAdapter);
        sr_refersh.setEnableRefresh(false);
        sr_refersh.setEnableLoadmore(true);
        sr_refersh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Example: with countPage 4 and current page 4 the no-more toast shows; at page 3
                // the page advances to 4 and is requested. Every branch finishes the load-more
                // footer, and a failed network check returns before the page is advanced.
                if (mPageEntity.getCurrPage() < countPage) {
                    if (!QywkAppUtil.isNetworkAvailableMsg(VipListActivity.this, R.string.error_network)) {
                        sr_refersh.finishLoadmore();
                        return;
                    }
                    // The page is advanced before dispatch because each request method reads
                    // getCurrPage into pageNum; this dispatch must match the one in onLoadData so
                    // paging continues the same list type.
                    mPageEntity.nextPage();
                    if (vip_id.equals("1")) {
                        initHttp();
                    } else if (vip_id.equals("2")) {
                        initHttp2();
                    } else if (vip_id.equals("3")) {
                        initHttp3();
                    }
                } else {
                    ToastUtils.showShort("无更多栏目!");
                    sr_refersh.finishLoadmore();
                }
            }
        });
        // First loads and empty-view loads go through this hook, dispatched on vip_id the same way
        // as load-more.
        emptyLayout = new UIEmptyLayout(this) {
            @Override
            public void onLoadData() {
                if (vip_id.equals("1")) {
                    initHttp();
                } else if (vip_id.equals("2")) {
                    initHttp2();
                } else if (vip_id.equals("3")) {
                    initHttp3();
                }
            }
        };
        // startLoadData begins the first load after the empty view is attached to sr_refersh.
        emptyLayout.initEmptyView(sr_refersh);
        emptyLayout.startLoadData();
    }

    //特惠
    private void initHttp3() {
        // Requests the discounted list, with discount 100 as its filter. Logged-in users send user
        // id, token, qywkUserId and their own brand id; guests send the tourist id and the stored
        // brand id with no token. Nothing is sent without network.
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            Map map = new HashMap<>();
            if (TasksLocalDataSource.getLoginState()) {//已登录
                map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());//用户id
                map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
                map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());//企业微信用户Id
                map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());//微信企业id
                map.put("discount", "100");
                map.put("pageNum", mPageEntity.getCurrPage() + "");//当前页码
                map.put("pageSize", "10");//每页显示的数目，默认10
            } else {
                map.put("userId", TasksLocalDataSource.getTouritId());
                map.put("qywkBrandId", TasksLocalDataSource.getQywkBrandId());//微信企业id
                map.put("discount", "100");
                map.put("pageNum", mPageEntity.getCurrPage() + "");//当前页码
                map.put("pageSize", "10");//每页显示的数目，默认10
            }
            // The map is serialised to JSON and passed through FormUtil.transitionRequest to form
            // the request body.
            String string = JSON.toJSONString(map);
            mRequest.requestWithDialog(ServiceInject.vipService.getVipColumnListHomepage(FormUtil.transitionRequest(string)),
                    new OnResponseErrorListener<VipColumnListHomePageEntity>() {
                        @Override
                        public void onResponse(VipColumnListHomePageEntity entity) {
                            onRequestSuccessView();
                            sr_refersh.finishLoadmore();
                            // countPage is set from this response before the list check, so even
                            // an empty page bounds further load-more calls.
                            countPage = entity.getCountPage();
                            if (entity.getList() != null && entity.getList().size() > 0) {
                                // Page 1 replaces totalList with the response list; the discounted
                                // list gets the two-argument setData with 3, the others the
                                // one-argument form.
                                if (mPageEntity.getCurrPage() == 1) {
                                    totalList = entity.getList();
                                    if (vip_id.equals("3")) {
                                        vipListAdapter.setData(totalList, 3);
                                    } else {
                                        vipListAdapter.setData(totalList);
                                    }
                                } else {
                                    // Later pages append to the list the adapter was given and
                                    // refresh with notifyDataSetChanged; this depends on setData
                                    // keeping that list rather than a copy.
                                    totalList.addAll(entity.getList());
                                    vipListAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // An empty page keeps the rows already shown and only shows a
                                // toast.
                                ToastUtils.showShort("暂无栏目");
                            }
                        }

                        @Override
                        public void onError(int code, String msg) {
                            // On failure the error view is shown and the load-more footer is
                            // closed.
                            onRequestErrorView();
                            sr_refersh.finishLoadmore();
                        }
                    }
                    , false);
        }
    }

    //上新
    private void initHttp2() {
        // Requests the new-arrivals list with newExpress 2 as the filter; the login and guest
        // fields otherwise match initHttp3.
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            Map map = new HashMap<>();
            if (TasksLocalDataSource.getLoginState()) {//已登录
                map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());//用户id
                map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
                map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());//企业微信用户Id
                map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());//微信企业id
                map.put("newExpress", "2");//上新速递
                map.put("pageNum", mPageEntity.getCurrPage() + "");//当前页码
                map.put("pageSize", "10");//每页显示的数目，默认10
            } else {
                map.put("userId", TasksLocalDataSource.getTouritId());
                map.put("qywkBrandId", TasksLocalDataSource.getQywkBrandId());//微信企业id
                map.put("newExpress", "2");//上新速递
                map.put("pageNum", mPageEntity.getCurrPage() + "");//当前页码
                map.put("pageSize", "10");//每页显示的数目，默认10
            }
            String string = JSON.toJSONString(map);
            mRequest.requestWithDialog(ServiceInject.vipService.getVipColumnListHomepage(FormUtil.transitionRequest(string)),
                    new OnResponseErrorListener<VipColumnListHomePageEntity>() {
                        @Override
                        public void onResponse(VipColumnListHomePageEntity entity) {
                            onRequestSuccessView();
                            sr_refersh.finishLoadmore();
                            // Response handling repeats initHttp3's; a change to paging or list
                            // merging has to be made in all three handlers to keep the three lists
                            // behaving alike.
                            countPage = entity.getCountPage();
                            if (entity.getList() != null && entity.getList().size() > 0) {
                                if (mPageEntity.getCurrPage() == 1) {
                                    totalList = entity.getList();
                                    if (vip_id.equals("3")) {
                                        vipListAdapter.setData(totalList, 3);
                                    } else {
                                        vipListAdapter.setData(totalList);
                                    }
                                } else {
                                    totalList.addAll(entity.getList());
                                    vipListAdapter.notifyDataSetChanged();
                                }
                            } else {
                                ToastUtils.showShort("暂无栏目");
                            }
                        }

                        @Override
                        public void onError(int code, String msg) {
                            onRequestErrorView();
                            sr_refersh.finishLoadmore();
                        }
                    }, false);
        }
    }

    //免费
    private void initHttp() {
        // Requests the VIP-free list with vipIsfree 2 as the filter; the login and guest fields
        // otherwise match initHttp3.
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            Map map = new HashMap<>();
            if (TasksLocalDataSource.getLoginState()) {//已登录
                map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());//用户id
                map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
                map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());//企业微信用户Id
                map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());//微信企业id
                map.put("vipIsfree", "2");//是否vip免费
                map.put("pageNum", mPageEntity.getCurrPage() + "");//当前页码
                map.put("pageSize", "10");//每页显示的数目，默认10
            } else {
                map.put("userId", TasksLocalDataSource.getTouritId());//用户id
                map.put("qywkBrandId", TasksLocalDataSource.getQywkBrandId());//微信企业id
                map.put("vipIsfree", "2");//是否vip免费
                map.put("pageNum", mPageEntity.getCurrPage() + "");//当前页码
                map.put("pageSize", "10");//每页显示的数目，默认10
            }
            String string = JSON.toJSONString(map);
            mRequest.requestWithDialog(ServiceInject.vipService.getVipColumnListHomepage(FormUtil.transitionRequest(string)),
                    new OnResponseErrorListener<VipColumnListHomePageEntity>() {
                        @Override
                        public void onResponse(VipColumnListHomePageEntity entity) {
                            onRequestSuccessView();
                            sr_refersh.finishLoadmore();
                            // As in the other handlers, the page count is refreshed before the
                            // empty check.
                            countPage = entity.getCountPage();
                            if (entity.getList() != null && entity.getList().size() > 0) {
                                if (mPageEntity.getCurrPage() == 1) {
                                    totalList = entity.getList();
                                    if (vip_id.equals("3")) {
                                        vipListAdapter.setData(totalList, 3);
                                    } else {
                                        vipListAdapter.setData(totalList);
                                    }
                                } else {
                                    totalList.addAll(entity.getList());
                                    vipListAdapter.notifyDataSetChanged();
                                }
                            } else {
                                ToastUtils.showShort("暂无栏目");
                            }
                        }

                        @Override
                        public void onError(int code, String msg) {
                            // On failure the error view is shown and the load-more footer is
                            // closed, as in the other two handlers.
                            onRequestErrorView();
                            sr_refersh.finishLoadmore();
                        }
                    }, false);
        }
    }

}
