/*
 * Builds a VIP landing screen from a header banner, three horizontal column lists and an event
 * banner, each filled by its own network request. start() runs initViews first, so the listeners
 * from setListening and the five request callbacks find their views and adapters already bound.
 * The header and event callbacks store their lists in headerList and vpEventList. The two endless
 * PagerAdapter classes read those lists by position modulo list size. A shared handler advances
 * both banners every four seconds using message codes 1 and 2, and each request sends a JSON map
 * built from either the logged-in user's data or the guest tourist id.
 */
package com.lorvora.module_vip.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jakewharton.rxbinding2.view.RxView;
import com.youth.banner.transformer.DepthPageTransformer;
import com.lorvora.data_lib.bean.vip.VipColumnListHomePageEntity;
import com.lorvora.data_lib.bean.vip.VipEventListEntity;
import com.lorvora.data_lib.bean.vip.VipHeaderPicEntity;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseFragment;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.ARouterUtil;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.lib.utils.StatusColorUtil;
import com.lorvora.lib.widget.CustomRoundAngleImageView;
import com.lorvora.module_vip.R;
import com.lorvora.module_vip.activity.VipAllPrivilegeActivity;
import com.lorvora.module_vip.activity.VipCenterActivity;
import com.lorvora.module_vip.activity.VipDiscountActivity;
import com.lorvora.module_vip.activity.VipEventActivity;
import com.lorvora.module_vip.activity.VipEventListActivity;
import com.lorvora.module_vip.activity.VipListActivity;
import com.lorvora.module_vip.activity.VipListenActivity;
import com.lorvora.module_vip.activity.VipMatrialDownActivity;
import com.lorvora.module_vip.activity.VipWatchActivity;
import com.lorvora.module_vip.adapter.VIPHorizontalCardAdapter;
import com.zhy.magicviewpager.transformer.ScaleInTransformer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * @描述 VIP
 */
public class VipFragment extends BaseFragment {
    /**
     * Header banner pager; it gets MyInfoAdapter only after the header request returns a non-empty
     * list, and handler message 1 advances it.
     */
    private ViewPager viewPager;
    private ScrollView sc_container;
    private ImageView iv_vip;
    private ImageView iv_vip_second;
    private RecyclerView rv_horizontal;
    private VIPHorizontalCardAdapter vipHorizontalCardAdapter;
    private VIPHorizontalCardAdapter vipHorizontalCardAdapter2;
    private VIPHorizontalCardAdapter vipHorizontalCardAdapter3;
    /**
     * Header entries from the last non-empty header response; MyInfoAdapter and its click handlers
     * index it by position modulo its size, so it must be set before that adapter is attached.
     */
    private List<VipHeaderPicEntity.ListBean> headerList;
    /**
     * Event entries from the last non-empty event response, read by MyEventAdapter, the indicator
     * dot clicks and the page listener, always modulo its size.
     */
    private List<VipEventListEntity.ListBean> vpEventList;
    private RecyclerView rv_horizontal2;
    private RecyclerView rv_horizontal3;
    /**
     * Event banner pager, advanced by handler message 2 and steered by taps on the indicator dots.
     */
    private ViewPager vp_vip_event;
    /**
     * Container that receives one indicator dot per event.
     */
    private LinearLayout ll_coin;
    private RelativeLayout rl_all;
    private RelativeLayout rl_material;
    private RelativeLayout rl_listen;
    private RelativeLayout rl_discount;
    private RelativeLayout rl_watch;
    private RelativeLayout rl_event;
    private TextView tv_free;
    private TextView tv_new_vip;
    private TextView tv_vip_discount;
    private TextView tv_more_event;
    /**
     * Indicator dots in the same order as vpEventList, so dot i marks every event page whose
     * position modulo the list size is i.
     */
    private ImageView[] icons;
    private LinearLayout ll_event;
    private LinearLayout ll_vip_free;
    private LinearLayout ll_vip_new;
    private LinearLayout ll_vip_discount;

    @Override
    public int getLayoutId() {
        return R.layout.vip_activity;
    }

    @Override
    public void start() {
        // Views and adapters must exist before listeners and requests run, because the click
        // subscriptions and the response callbacks write to these fields.
        initViews();
        setListening();
        // The five requests are issued back to back and their callbacks can arrive in any order;
        // each callback touches only its own section.
        initHeaderHttp();
        initRecyHttp1();
        initRecyHttp2();
        initRecyHttp3();
        initVpHttp();
    }

    private void initViews() {
        viewPager = mView.findViewById(R.id.vp_vip);
        sc_container = mView.findViewById(R.id.sc_container);
        iv_vip = mView.findViewById(R.id.iv_vip);
        iv_vip_second = mView.findViewById(R.id.iv_vip_second);
        rv_horizontal = mView.findViewById(R.id.rv_horizontal);
        rv_horizontal2 = mView.findViewById(R.id.rv_horizontal2);
        rv_horizontal3 = mView.findViewById(R.id.rv_horizontal3);
        vp_vip_event = mView.findViewById(R.id.vp_vip_event);
        ll_coin = mView.findViewById(R.id.ll_coin);
        rl_all = mView.findViewById(R.id.rl_all);
        rl_material = mView.findViewById(R.id.rl_material);
        rl_listen = mView.findViewById(R.id.rl_listen);
        rl_discount = mView.findViewById(R.id.rl_discount);
        rl_event = mView.findViewById(R.id.rl_event);
        rl_watch = mView.findViewById(R.id.rl_watch);
        tv_free = mView.findViewById(R.id.tv_free);
        tv_new_vip = mView.findViewById(R.id.tv_new_vip);
        tv_vip_discount = mView.findViewById(R.id.tv_vip_discount);
        tv_more_event = mView.findViewById(R.id.tv_more_event);
        ll_event = mView.findViewById(R.id.ll_event);
        ll_vip_free = mView.findViewById(R.id.ll_vip_free);
        ll_vip_new = mView.findViewById(R.id.ll_vip_new);
        ll_vip_discount = mView.findViewById(R.id.ll_vip_discount);

        // Each RecyclerView gets its own LayoutManager instance, since one manager cannot be
        // attached to two lists.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_horizontal.setLayoutManager(linearLayoutManager);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(getContext());
        linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_horizontal2.setLayoutManager(linearLayoutManager2);
        LinearLayoutManager linearLayoutManager3 = new LinearLayoutManager(getContext());
        linearLayoutManager3.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_horizontal3.setLayoutManager(linearLayoutManager3);
        // Three separate adapters keep each section's data apart; all three forward item clicks
        // the same way in setListening.
        vipHorizontalCardAdapter = new VIPHorizontalCardAdapter((getActivity()));
        vipHorizontalCardAdapter2 = new VIPHorizontalCardAdapter((getActivity()));
        vipHorizontalCardAdapter3 = new VIPHorizontalCardAdapter((getActivity()));
        rv_horizontal.setAdapter(vipHorizontalCardAdapter);
        rv_horizontal2.setAdapter(vipHorizontalCardAdapter2);
        rv_horizontal3.setAdapter(vipHorizontalCardAdapter3);
        // A logged-in user gets the yes or no badge depending on whether the stored VIP state
        // equals "1", and a null state gives the no badge; for a guest neither image is set here,
        // so the layout's own source stays.
        if (TasksLocalDataSource.getLoginState()) {
            if ("1".equals(TasksLocalDataSource.getVipState())) {
                iv_vip.setImageResource(R.drawable.ic_vip_yes);
                iv_vip_second.setImageResource(R.drawable.ic_vip_yes);
            } else {
                iv_vip.setImageResource(R.drawable.ic_vip_no);
                iv_vip_second.setImageResource(R.drawable.ic_vip_no);
            }
        }

        viewPager.setPageMargin(20);   //设置page间间距，自行根据需求设置
        viewPager.setOffscreenPageLimit(3);  //设置viewPager保留界面不被销毁的数目
        // Every callback of this listener is empty, so header page changes trigger nothing here.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // Passing true makes the pager draw pages in reverse order while the scale transform is
        // applied.
        viewPager.setPageTransformer(true, new ScaleInTransformer());
    }

    /**
     * The Disposable returned by each subscribe call is dropped; the annotation silences the lint
     * check for that.
     */
    @SuppressLint("CheckResult")
    private void setListening (){
        // throttleFirst lets the first click in each one-second window through and drops the rest,
        // so a quick double tap opens one activity, not two.
        RxView.clicks(rl_all).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    Intent intent = new Intent(getContext(), VipAllPrivilegeActivity.class);
                    startActivity(intent);
                });
        RxView.clicks(rl_material).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    Intent intent = new Intent(getContext(), VipMatrialDownActivity.class);
                    startActivity(intent);
                });
        RxView.clicks(rl_listen).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    Intent intent = new Intent(getContext(), VipListenActivity.class);
                    startActivity(intent);
                });
        RxView.clicks(rl_discount).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    Intent intent = new Intent(getContext(), VipDiscountActivity.class);
                    startActivity(intent);
                });
        RxView.clicks(rl_event).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    Intent intent = new Intent(getContext(), VipEventActivity.class);
                    startActivity(intent);
                });
        RxView.clicks(rl_watch).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    Intent intent = new Intent(getContext(), VipWatchActivity.class);
                    startActivity(intent);
                });
        // The three list headings open the same list screen and differ only in the vip_id extra,
        // "1", "2" or "3".
        RxView.clicks(tv_free).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    Intent intent = new Intent(getContext(), VipListActivity.class);
                    intent.putExtra("vip_id","1");
                    startActivity(intent);
                });
        RxView.clicks(tv_new_vip).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    Intent intent = new Intent(getContext(), VipListActivity.class);
                    intent.putExtra("vip_id","2");
                    startActivity(intent);
                });
        RxView.clicks(tv_vip_discount).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    Intent intent = new Intent(getContext(), VipListActivity.class);
                    intent.putExtra("vip_id","3");
                    startActivity(intent);
                });
        RxView.clicks(tv_more_event).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    Intent intent = new Intent(getContext(), VipEventListActivity.class);
                    startActivity(intent);
                });
        // Both badge images act the same: a logged-in user goes to the VIP center and a guest is
        // routed to the login guide path. Login state is read at click time, not when the listener
        // is built.
        RxView.clicks(iv_vip).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    if (TasksLocalDataSource.getLoginState()) {
                        Intent intent = new Intent(getContext(), VipCenterActivity.class);
                        startActivity(intent);
                    } else {
                        ARouterUtil.goActivity("/login/guide");
                    }
                });
        RxView.clicks(iv_vip_second).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    if (TasksLocalDataSource.getLoginState()) {
                        Intent intent = new Intent(getContext(), VipCenterActivity.class);
                        startActivity(intent);
                    } else {
                        ARouterUtil.goActivity("/login/guide");
                    }
                });

        // Card taps in any of the three lists route to the column detail page, passing the item id
        // as a string under columnId.
        vipHorizontalCardAdapter.setOnVipItemClickListener((v, pos, item) -> {
            Bundle bundle = new Bundle();
            bundle.putString("columnId", item.getId() + "");
            ARouterUtil.goActivity("/home/column_detail_activity", bundle);
        });
        vipHorizontalCardAdapter2.setOnVipItemClickListener((v, pos, item) -> {
            Bundle bundle = new Bundle();
            bundle.putString("columnId", item.getId() + "");
            ARouterUtil.goActivity("/home/column_detail_activity", bundle);
        });
        vipHorizontalCardAdapter3.setOnVipItemClickListener((v, pos, item) -> {
            Bundle bundle = new Bundle();
            bundle.putString("columnId", item.getId() + "");
            ARouterUtil.goActivity("/home/column_detail_activity", bundle);
        });
    }

    /**
     * 获取首页大轮播
     */
    private void initHeaderHttp() {
        // When the network check fails the method returns before building the request, leaving the
        // banner with no adapter and no autoplay.
        if (!QywkAppUtil.isNetworkAvailableMsg(getContext(), R.string.error_network)) {
            return;
        }
        // Logged-in users send their user id twice, as userId and qywkUserId, plus the token and
        // their own brand id; guests send the tourist id and the locally stored brand id. Both
        // branches add isVip "2".
        Map<String, Object> map = new HashMap<>();
        if (TasksLocalDataSource.getLoginState()) {
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
            map.put("isVip", "2");
        } else {
            map.put("userId", TasksLocalDataSource.getTouritId());
            map.put("qywkBrandId", TasksLocalDataSource.getQywkBrandId());
            map.put("isVip", "2");
        }
        // The map is serialized with fastjson and passed through FormUtil.transitionRequest before
        // the service call; the listener below handles the result.
        String json = JSON.toJSONString(map);
        mRequest.requestWithDialog(ServiceInject.vipService.collegeVipHeader(FormUtil.transitionRequest(json)), new OnResponseErrorListener<VipHeaderPicEntity>() {
            @Override
            public void onResponse(VipHeaderPicEntity vipHeaderPicEntity) {
                // A null or empty list returns early, so headerList keeps any older value and no
                // adapter is attached on a first empty response; this also keeps the modulo in
                // MyInfoAdapter from dividing by zero.
                if (vipHeaderPicEntity.getList() == null || vipHeaderPicEntity.getList().size() <= 0) {
                    return;
                }
                headerList = vipHeaderPicEntity.getList();
                initHeaderPic();
            }

            // Errors are ignored, so the header stays in whatever state it had.
            @Override
            public void onError(int code, String error) {
            }
        }, false);
    }

    /**
     * 获取免费的专栏列表
     */
    private void initRecyHttp1() {
        if (!QywkAppUtil.isNetworkAvailableMsg(getContext(), R.string.error_network)) {
            return;
        }
        // Same user and guest fields as the header request, plus the vipIsfree "2" filter and the
        // first page of ten entries.
        Map<String, Object> map = new HashMap<>();
        if (TasksLocalDataSource.getLoginState()) {
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
            map.put("vipIsfree", "2");
            map.put("pageNum", "1");
            map.put("pageSize", "10");
        } else {
            map.put("userId", TasksLocalDataSource.getTouritId());
            map.put("qywkBrandId", TasksLocalDataSource.getQywkBrandId());
            map.put("vipIsfree", "2");
            map.put("pageNum", "1");
            map.put("pageSize", "10");
        }

        String json = JSON.toJSONString(map);
        mRequest.requestWithDialog(ServiceInject.vipService.getVipColumnListHomepage(FormUtil.transitionRequest(json)), new OnResponseErrorListener<VipColumnListHomePageEntity>() {
            @Override
            public void onResponse(VipColumnListHomePageEntity vipColumnListHomePageEntity) {
                // An empty or missing list hides the whole section, and a non-empty one makes it
                // visible again, so a later success can restore it.
                if (vipColumnListHomePageEntity.getList() == null || vipColumnListHomePageEntity.getList().size() <= 0) {
                    ll_vip_free.setVisibility(View.GONE);
                    return;
                }
                ll_vip_free.setVisibility(View.VISIBLE);
                vipHorizontalCardAdapter.setData(vipColumnListHomePageEntity.getList());
            }

            @Override
            public void onError(int code, String error) {
            }
        }, false);
    }

    /**
     * 获取新鲜的专栏列表
     */
    private void initRecyHttp2() {
        if (!QywkAppUtil.isNetworkAvailableMsg(getContext(), R.string.error_network)) {
            return;
        }
        // This request differs from the first list only in the newExpress "2" filter.
        Map<String, Object> map = new HashMap<>();
        if (TasksLocalDataSource.getLoginState()) {
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
            map.put("newExpress", "2");
            map.put("pageNum", "1");
            map.put("pageSize", "10");
        } else {
            map.put("userId", TasksLocalDataSource.getTouritId());
            map.put("qywkBrandId", TasksLocalDataSource.getQywkBrandId());
            map.put("newExpress", "2");
            map.put("pageNum", "1");
            map.put("pageSize", "10");
        }

        String json = JSON.toJSONString(map);
        mRequest.requestWithDialog(ServiceInject.vipService.getVipColumnListHomepage(FormUtil.transitionRequest(json)), new OnResponseErrorListener<VipColumnListHomePageEntity>() {
            @Override
            public void onResponse(VipColumnListHomePageEntity vipColumnListHomePageEntity) {
                if (vipColumnListHomePageEntity.getList() == null || vipColumnListHomePageEntity.getList().size() <= 0) {
                    ll_vip_new.setVisibility(View.GONE);
                    return;
                }
                ll_vip_new.setVisibility(View.VISIBLE);
                // This adapter is filled through the two-argument setData with the value 2, unlike
                // the other two lists.
                vipHorizontalCardAdapter2.setData(vipColumnListHomePageEntity.getList(), 2);
            }

            @Override
            public void onError(int code, String error) {

            }
        }, false);
    }

    /**
     * Fills the third list using the same show, hide and ignore-errors handling as the first two.
     */
    private void initRecyHttp3() {
        if (!QywkAppUtil.isNetworkAvailableMsg(getContext(), R.string.error_network)) {
            return;
        }
        // Uses the discount "100" filter with the same paging as the other lists.
        Map<String, Object> map = new HashMap<>();
        if (TasksLocalDataSource.getLoginState()) {
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
            map.put("discount", "100");
            map.put("pageNum", "1");
            map.put("pageSize", "10");
        } else {
            map.put("userId", TasksLocalDataSource.getTouritId());
            map.put("qywkBrandId", TasksLocalDataSource.getQywkBrandId());
            map.put("discount", "100");
            map.put("pageNum", "1");
            map.put("pageSize", "10");
        }

        String json = JSON.toJSONString(map);
        mRequest.requestWithDialog(ServiceInject.vipService.getVipColumnListHomepage(FormUtil.transitionRequest(json)), new OnResponseErrorListener<VipColumnListHomePageEntity>() {
            @Override
            public void onResponse(VipColumnListHomePageEntity vipColumnListHomePageEntity) {
                if (vipColumnListHomePageEntity.getList() == null || vipColumnListHomePageEntity.getList().size() <= 0) {
                    ll_vip_discount.setVisibility(View.GONE);
                    return;
                }
                ll_vip_discount.setVisibility(View.VISIBLE);
                vipHorizontalCardAdapter3.setData(vipColumnListHomePageEntity.getList());
            }

            @Override
            public void onError(int code, String error) {

            }
        }, false);
    }

    /**
     * Loads the event banner, builds one indicator dot per event, attaches MyEventAdapter and
     * starts autoplay with code 2.
     */
    private void initVpHttp() {
        if (!QywkAppUtil.isNetworkAvailableMsg(getContext(), R.string.error_network)) {
            return;
        }
        // The event request carries the user or tourist id, the token for logged-in users only,
        // and a page of five; no brand id is sent.
        Map<String, Object> map = new HashMap<>();
        if (TasksLocalDataSource.getLoginState()) {
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("pageNum", "1");
            map.put("pageSize", "5");
        } else {
            map.put("userId", TasksLocalDataSource.getTouritId());
            map.put("pageNum", "1");
            map.put("pageSize", "5");
        }
        String json = JSON.toJSONString(map);
        mRequest.requestWithDialog(ServiceInject.vipService.getVIPList(FormUtil.transitionRequest(json)), new OnResponseErrorListener<VipEventListEntity>() {
            @Override
            public void onResponse(VipEventListEntity vipEventListEntity) {
                // An empty or missing list hides the event block and skips all setup, so icons[0]
                // and the modulo below are reached only with at least one event.
                if (vipEventListEntity.getList() == null || vipEventListEntity.getList().size() <= 0) {
                    ll_event.setVisibility(View.GONE);
                    return;
                }
                ll_event.setVisibility(View.VISIBLE);
                // Each dot is 20 by 20 pixels with a 20 pixel right margin, tagged with its index
                // so the click handler knows which event it stands for.
                icons = new ImageView[vipEventListEntity.getList().size()];
                for (int i = 0; i < vipEventListEntity.getList().size(); i++) {
                    icons[i] = new ImageView(getActivity());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
                    params.setMargins(0, 0, 20, 0);
                    icons[i].setLayoutParams(params);
                    ll_coin.addView(icons[i]);
                    icons[i].setImageResource(R.drawable.bg_qywk);
                    icons[i].setTag(i);
                    icons[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Worked example: with 3 events and the pager at 30004, 30004 % 3 is
                            // 1, so the round starts at 30003 and tapping dot 2 scrolls to 30005.
                            // vpEventList is read at click time, after it is assigned below.
                            int p = (int) view.getTag();
                            // The event pager (not the header) moves to the tapped event's page
                            // in the current round of the endless count.
                            vp_vip_event.setCurrentItem(vp_vip_event.getCurrentItem() - vp_vip_event.getCurrentItem() % vpEventList.size() + p, true);
                        }
                    });
                }
                // The first dot is lit by hand because the page listener is added only after the
                // initial setCurrentItem and so never reports that first selection; the start
                // position is a multiple of the list size, which maps to event 0.
                icons[0].setImageResource(R.drawable.yuyue_vp_yellow);
                vpEventList = vipEventListEntity.getList();
                MyEventAdapter myEventAdapter = new MyEventAdapter();
                vp_vip_event.setAdapter(myEventAdapter);
                vp_vip_event.setPageTransformer(true, new DepthPageTransformer());
                // Starting at size times 10000 puts the pager deep inside its endless range, so
                // the user can swipe backward as well as forward; with 3 events it starts at
                // 30000, which is event 0.
                vp_vip_event.setCurrentItem(vpEventList.size() * 10000);
                // Removing pending code 2 messages before queuing a new one keeps a single
                // autoplay chain if this callback runs more than once.
                handler.removeMessages(2);
                handler.sendEmptyMessageDelayed(2, 4000);
                vp_vip_event.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        // All dots go gray, then the dot for position modulo size turns yellow;
                        // with 3 events, position 30005 lights dot 2.
                        for (int i = 0; i < icons.length; i++) {
                            icons[i].setImageResource(R.drawable.ic_yuyue_vp_gray);
                        }
                        icons[position % vpEventList.size()].setImageResource(R.drawable.yuyue_vp_yellow);
                    }

                    @Override
                    public void onPageScrolled(int i, float v, int i1) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {
                    }
                });
            }

            @Override
            public void onError(int code, String error) {

            }
        }, false);
    }

    /**
     * Called only from the header callback after headerList is set, so the adapter always starts
     * with a non-empty list.
     */
    private void initHeaderPic() {
        //设置适配器
        MyInfoAdapter myInfoAdapter = new MyInfoAdapter();
        // Same endless scheme as the event pager: with 4 header images the start page is 40000,
        // and 40000 % 4 is 0, so the first image shows first while backward swipes still have
        // room.
        viewPager.setAdapter(myInfoAdapter);
        //初始化要展示第几个
        viewPager.setCurrentItem(headerList.size() * 10000);
        //启动自动轮播
        handler.removeMessages(1);
        // Clearing pending code 1 messages first stops a second header response from starting a
        // second four-second chain.
        handler.sendEmptyMessageDelayed(1, 4000);
    }

    /**
     * Endless pager over vpEventList. It reports Integer.MAX_VALUE pages and maps each position to
     * an event by position modulo list size, so it may be attached only once vpEventList is
     * non-empty.
     */
    public class MyEventAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // Each page object is the view itself, as returned by instantiateItem.
            return view == o;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            // A fresh image view is built for each page; its click handler captures the page
            // position and opens the general web page with that event's link and title.
            CustomRoundAngleImageView imageView = new CustomRoundAngleImageView(getActivity());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("webUrl", vpEventList.get(position % vpEventList.size()).getLink());
                    bundle.putString("webTitle", vpEventList.get(position % vpEventList.size()).getTitle());
                    ARouterUtil.goActivity("/home/general_web", bundle);
                }
            });
            RequestOptions options = new RequestOptions().centerCrop().error(R.drawable.bg_qywk);
            // The image URL is the stored image domain followed by the event's image path; on a
            // failed load Glide shows the bg_qywk drawable.
            Glide.with(getContext())
                    .load(TasksLocalDataSource.getImageDomain() + vpEventList.get(position % vpEventList.size()).getImage())
                    .apply(options)
                    .into(imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the page view once the pager drops it from its offscreen window, so only a
            // few views exist despite the endless count.
            container.removeView((View) object);
        }
    }

    /**
     * Endless header pager over headerList with the same modulo mapping; a tap branches on the
     * entry type, and a type other than 0, 1 or 2 does nothing.
     */
    public class MyInfoAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            CustomRoundAngleImageView imageView = new CustomRoundAngleImageView(getActivity());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each branch re-reads the entry at position modulo the current list size, so
                    // if headerList is replaced the tap resolves against the new list.
                    if (2 == headerList.get(position % headerList.size()).getType()) {
                        //图片类型(0：专辑 1：专栏 2：外部链接)
                        Bundle bundle = new Bundle();
                        bundle.putString("webUrl", headerList.get(position % headerList.size()).getUrl());
                        bundle.putString("webTitle", headerList.get(position % headerList.size()).getTitle());
                        ARouterUtil.goActivity("/home/general_web", bundle);
                    } else if (1 == headerList.get(position % headerList.size()).getType()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("columnId", headerList.get(position % headerList.size()).getQywkColumnId() + "");
                        ARouterUtil.goActivity("/home/column_detail_activity", bundle);
                    } else if (0 == headerList.get(position % headerList.size()).getType()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("curriculumId", headerList.get(position % headerList.size()).getQywkCurriculumId() + "");
                        ARouterUtil.goActivity("/home/curriculum_detail_activity", bundle);
                    }
                }
            });
            RequestOptions options = new RequestOptions().centerCrop().error(R.drawable.bg_qywk);
            // The URL is the image domain plus the entry's head image path, with bg_qywk shown if
            // loading fails.
            Glide.with(getContext())
                    .load(TasksLocalDataSource.getImageDomain() + headerList.get(position % headerList.size()).getHeadImage())
                    .apply(options)
                    .into(imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Runs when the fragment becomes visible again after being hidden, resetting the status
        // bar colour to white through StatusColorUtil.
        if (!hidden) {
            //show
            StatusColorUtil.setStatusColorFragment(this, R.color.white, true);
        }
    }

    @Override
    public void onDestroyView() {
        // Clearing every message with a null token ends both autoplay chains, so the handler no
        // longer moves pagers whose views are gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    //轮播图定时器
    Handler handler = new Handler() {
        // Each message code drives its own loop: the message moves its pager one page forward and
        // queues the same code again, so each loop runs until its messages are removed, here or
        // before a restart.
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                int currentPage = viewPager.getCurrentItem();   //获取当前页码
                viewPager.setCurrentItem(currentPage + 1);    //使ViewPager的页面自动滑动到下一页
                handler.sendEmptyMessageDelayed(1, 4000); //发延迟消息，实现每隔四秒发一次
            } else if (msg.what == 2) {
                int currentPage1 = vp_vip_event.getCurrentItem();   //获取当前页码
                vp_vip_event.setCurrentItem(currentPage1 + 1);    //使ViewPager的页面自动滑动到下一页
                handler.sendEmptyMessageDelayed(2, 4000); //发延迟消息，实现每隔四秒发一次
            }

        }

        ;
    };

}
