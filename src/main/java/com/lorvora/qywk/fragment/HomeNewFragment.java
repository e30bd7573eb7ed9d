/*
 * Home screen that builds a tab strip and a pager of category columns from a server call, lets a
 * logged-in user edit their channels, and tints the header from banner images. The flow runs as
 * follows: start registers for events and wires the views. The empty layout's load hook calls
 * selOrAllCategoryData, and its success fills titles, ids, selList and orList, builds the tabs,
 * adapter and custom tab views, then, for logged-in users, calls allCategoryData to derive
 * notSelList. The channel dialog reads selList and notSelList, and its dismissal sends the chosen
 * categories back to the server.
 */
package com.lorvora.qywk.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.palette.graphics.Palette;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.jakewharton.rxbinding2.view.RxView;
import com.lorvora.data_lib.bean.app.AllCategoryListBean;
import com.lorvora.data_lib.bean.app.BannerBean;
import com.lorvora.data_lib.bean.app.SecondCategoryIdCountEntity;
import com.lorvora.data_lib.bean.app.SelOrAllCategoryBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseFragment;
import com.lorvora.lib.content.Constant;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.empty.UIEmptyLayout;
import com.lorvora.lib.utils.ARouterUtil;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.NoDoubleClickUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.lib.utils.StringUtils1;
import com.lorvora.lib.widget.CollapsingToolbarLayoutState;
import com.lorvora.module_home.activity.search.YuYueSeachBeforeActivity;
import com.lorvora.module_home.fragment.HomeColumnListFragment;
import com.lorvora.module_home.fragment.HomeColumnOtherListFragment;
import com.lorvora.qywk.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class HomeNewFragment extends BaseFragment {

    private AppBarLayout mAppBar;
    private LinearLayout mLineHomeSearch, mLineHomeMessage;
    private TabLayout mTabLayout;
    private ViewPager mVpColumn;
    private boolean isScrolling = false;
    private CollapsingToolbarLayoutState state;

    private static List<String> bannerArray = new ArrayList<String>();
    private List<BannerBean.ListBean> bannerList = new ArrayList<BannerBean.ListBean>();

    /**
     * titles and ids are parallel arrays. Index 0 is always the fixed "推荐" tab with id "-1", and
     * later indices hold the server categories in order.
     */
    private String[] titles;
    private String[] ids;
    private LinearLayout lineParent;
    private ImageView ivHomeTopBg;

    @Override
    public void start() {
        // Registered here and unregistered in onDestroyView, so banner events only reach a
        // fragment whose views exist.
        EventBus.getDefault().register(this);
        // Must run before setListener, which uses mLineHomeMessage and mIvCustomerService as
        // looked up here.
        initView(mView);
        setListener();


    }
    /**
     * Handles "bannerState" events carrying an image URL. Only the first tab tints the header; any
     * other selected tab resets it to white.
     */
    @Subscriber(tag = "bannerState")
    public void onEventBannerPos(String url) {

        if (mTabLayout.getSelectedTabPosition() ==0){
            // The string "000000" is taken as a request for a plain white background instead of an
            // image URL.
            if ("000000".equals(url)){
                ivHomeTopBg.setBackgroundResource(R.color.white);
            }else {
                // Glide decodes the URL into a bitmap, and Palette then computes swatches
                // asynchronously. If the palette or its light muted swatch is null, the background
                // keeps its previous colour.
                Glide.with(getActivity()).asBitmap()//强制Glide返回一个Bitmap对象
                        .load(url).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        Palette.from(resource)
                                .generate(new Palette.PaletteAsyncListener() {
                                    @Override
                                    public void onGenerated(Palette palette) {
                                        if (null != palette){
                                            Palette.Swatch lightMutedSwatch = palette.getLightMutedSwatch();
                                            if (lightMutedSwatch != null){
                                                ivHomeTopBg.setBackgroundColor(lightMutedSwatch.getRgb());
                                            }
                                        }
                                    }
                                });
                    }
                });

            }
        }else {
            ivHomeTopBg.setBackgroundResource(R.color.white);
        }

    }


    private ImageView mIvAddChannel, mIvCustomerService;

    /**
     * Looks up all views, attaches the click handlers for search and channel editing, and starts
     * the first category load through the empty layout.
     */
    private void initView(View v) {
        mAppBar = v.findViewById(R.id.app_bar);
        ivHomeTopBg = v.findViewById(R.id.iv_home_top_bg);
        mLineHomeSearch = v.findViewById(R.id.line_home_search);
        mLineHomeMessage = v.findViewById(R.id.line_home_message);
        mTabLayout = v.findViewById(R.id.tab_layout);
        lineParent = v.findViewById(R.id.line_parent);
        mIvAddChannel = v.findViewById(R.id.iv_add_channel);
        mVpColumn = v.findViewById(R.id.vp_column);
        mIvCustomerService = v.findViewById(R.id.iv_customer_service);

        // NoDoubleClickUtil drops rapid repeat taps so only one search screen is opened.
        mLineHomeSearch.setOnClickListener(v1 -> {
            //搜索
            if (!NoDoubleClickUtil.isDoubleClick()) {
                startActivity(new Intent(getContext(), YuYueSeachBeforeActivity.class));
            }
        });

        // Guests are sent to the login guide. Logged-in users get the channel dialog, and only
        // logged-in users ever get notSelList filled by allCategoryData.
        mIvAddChannel.setOnClickListener(v1 -> {
            if (!NoDoubleClickUtil.isDoubleClick()) {
                //修改频道
                if (TasksLocalDataSource.getLoginState()) {
                    // Waits until both lists from the two category requests are present, since the
                    // dialog is built from them.
                    if (StringUtils1.isNull(selList) || StringUtils1.isNull(notSelList)) {
                        ToastUtils.showShort("数据尚未加载完成.请稍后再试");
                        return;
                    }
                    ChannelDialogFragment channelFragment = ChannelDialogFragment.newInstance(selList, notSelList);
                    channelFragment.show(getChildFragmentManager(), "CHANNEL");
                    // The update request is sent only after the dialog closes, using whatever
                    // values Constant holds at that moment.
                    channelFragment
                            .setOnDismissListener(dialogInterface -> {

                                //修改频道
                                if (QywkAppUtil.isNetworkAvailableMsg(getContext(), R.string.error_network)) {

                                    // Either Constant value being null-like ends the handler
                                    // without a request or a loading dialog.
                                    if (StringUtils1.isNull(Constant.HOME_SELECT_TIP) || StringUtils1.isNull(Constant.HOME_FIRST_SELECT_TIP)) {
                                        return;
                                    }
                                    showLoadingDialog();
                                    Map<String, Object> map = new HashMap<String, Object>();
                                    // The body carries the user and token, the category record id
                                    // in "id", and the selected category ids in "categoryIdList",
                                    // serialised to JSON with fastjson.
                                    map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                                    map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
                                    map.put("id", Constant.HOME_FIRST_SELECT_TIP);
                                    map.put("categoryIdList", Constant.HOME_SELECT_TIP);
                                    String json = JSON.toJSONString(map);
                                    mRequest.requestWithDialog(ServiceInject.appService.updateCategory(FormUtil.transitionRequest(json)), new OnResponseErrorListener<String>() {
                                        @Override
                                        public void onResponse(String response) {
                                            closeLoadingDialog();
                                            // Posts an empty payload under the "user_category" tag
                                            // so any subscriber to that tag can react to the saved
                                            // channels.
                                            EventBus.getDefault().post("", "user_category");
                                        }

                                        @Override
                                        public void onError(int errorCode, String message) {
                                            closeLoadingDialog();
                                            // A failed save switches the fragment to its error
                                            // view, like a failed load.
                                            onRequestErrorView();
                                        }
                                    }, false);
                                }

                            });
                } else {
                    ARouterUtil.goActivity("/login/guide");
                }

            }
        });

        // The anonymous subclass points the empty layout's onLoadData at selOrAllCategoryData, so
        // loading the categories goes through this layout.
        emptyLayout = new UIEmptyLayout(getActivity()) {
            @Override
            public void onLoadData() {
                selOrAllCategoryData();
            }
        };
        emptyLayout.initEmptyView(lineParent);
        emptyLayout.startLoadData();
    }



    /**
     * Pager adapter over a fixed list of column fragments, with titles indexed in step with the
     * fragments.
     */
    public class Categorydapter extends FragmentPagerAdapter {

        List<Fragment> list;
        String[] titles;

        public Categorydapter(FragmentManager supportFragmentManager, List<Fragment> list, String[] titles) {
            super(supportFragmentManager);
            this.list = list;
            this.titles = titles;
        }


        @Override
        public Fragment getItem(int position) {
            // With an empty list getCount is 0, so the null branch is not reached during normal
            // paging.
            if (list.size() > 0) {
                return list.get(position);
            } else {
                return null;
            }
        }

        @Override

        public int getCount() {
            return list.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Assumes titles is at least as long as the fragment list. Here both come from the
            // same titles array, so they match.
            return titles[position];
        }
    }


    /**
     * Fetches the user's selected categories. A logged-in user sends the profile id, token and
     * brand, while a tourist sends only the tourist id and the stored brand id.
     */
    private void selOrAllCategoryData() {
        Map<String, Object> map = new HashMap<String, Object>();
        if (TasksLocalDataSource.getLoginState()) {
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());

        } else {
            map.put("userId", TasksLocalDataSource.getTouritId());
            map.put("qywkBrandId", TasksLocalDataSource.getQywkBrandId());
        }
        String json = JSON.toJSONString(map);
        mRequest.requestWithDialog(ServiceInject.appService.selOrAllCategory(FormUtil.transitionRequest(json)), new OnResponseErrorListener<SelOrAllCategoryBean>() {
            @Override
            public void onResponse(SelOrAllCategoryBean bean) {
                onRequestSuccessView();
                LogUtils.d("HomeColumnOtherListFragment--->" + new Gson().toJson(bean));
                // Example: a server list of A and B gives titles {"推荐", "A", "B"} and ids {"-1",
                // idA, idB}. An empty or null list leaves only the "推荐" entry.
                if (bean.getList() != null && bean.getList().size() > 0) {
                    titles = new String[bean.getList().size() + 1];
                    ids = new String[bean.getList().size() + 1];
                    titles[0] = new String("推荐");
                    ids[0] = new String("-1");
                    for (int i = 1; i < bean.getList().size() + 1; i++) {
                        titles[i] = new String(bean.getList().get(i - 1).getName());
                        ids[i] = new String(bean.getList().get(i - 1).getId());
                    }
                } else {
                    titles = new String[]{"推荐"};
                    ids = new String[]{"-1"};
                }
                // selList starts with the synthetic "推荐" entry, while orList holds only the server
                // categories. The synthetic entry gets the server record id only when logged in,
                // because bean.getEntity() is read only then.
                selList = new ArrayList<SecondCategoryIdCountEntity>();
                orList = new ArrayList<SecondCategoryIdCountEntity>();
                SecondCategoryIdCountEntity entity = new SecondCategoryIdCountEntity();
                entity.setSecondCategoryId("-1");
                if (TasksLocalDataSource.getLoginState()) {
                    entity.setId(bean.getEntity().getId());
                }
                entity.setSecondName("推荐");
                selList.add(entity);
                if (bean.getList() != null) {
                    for (int i = 0; i < bean.getList().size(); i++) {
                        SecondCategoryIdCountEntity entity1 = new SecondCategoryIdCountEntity();
                        entity1.setSecondCategoryId(bean.getList().get(i).getId());
                        entity1.setSecondName(bean.getList().get(i).getName());
                        selList.add(entity1);
                        orList.add(entity1);
                    }
                }

                // Tabs are added first from titles; the pager binding below ties them to the
                // adapter.
                for (int i = 0; i < titles.length; i++) {
                    mTabLayout.addTab(mTabLayout.newTab().setText(titles[i]));
                }
                List<Fragment> fragments = new ArrayList<>();

                // Position 0 gets HomeColumnListFragment with id "-1"; every other position gets
                // HomeColumnOtherListFragment with its category id.
                for (int i = 0; i < titles.length; i++) {
                    if (i == 0) {
                        fragments.add(HomeColumnListFragment.newInstance(ids[i]));
                    } else {
                        LogUtils.d("HomeColumnOtherListFragment--->" + i);
                        fragments.add(HomeColumnOtherListFragment.newInstance(ids[i]));
                    }
                }

                Categorydapter columnAdapter = new Categorydapter(getChildFragmentManager(), fragments, titles);
                mVpColumn.setAdapter(columnAdapter);
                mTabLayout.setupWithViewPager(mVpColumn);
                mTabLayout.setTabsFromPagerAdapter(columnAdapter);//给Tabs加上适配器
                // Must follow the adapter binding, because setupTabIcons calls getTabAt for every
                // title and needs the tabs to exist.
                setTabListener();

                // Tourists never fetch all categories, so their notSelList stays as last set.
                if (TasksLocalDataSource.getLoginState()) {
                    allCategoryData();
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                onRequestErrorView();


            }
        }, false);


    }

    /**
     * Installs the custom tab views first, then the listener that restyles them on selection
     * changes.
     */
    private void setTabListener() {
        setupTabIcons(); //设置tabItem Icons

        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // 选中状态
                changeTabSelect(tab);

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // 未选中状态
                changeTabNormal(tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    //设置tabItem Icons
    private void setupTabIcons() {

        // getTabAt(i) returns null if the tab strip has fewer tabs than titles, so the tab count
        // must match titles.length.
        for (int i = 0; i < titles.length; i++) {
            mTabLayout.getTabAt(i).setCustomView(getTabView(i));
        }

    }

    /**
     * Inflates one tab's title view. Position 0 gets the selected style of orange, bold, size 19
     * because the first tab starts selected; the others get gray, normal, size 16, matching
     * changeTabNormal.
     */
    private View getTabView(int position) {

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_rank_tab, null);
        TextView tvTitle = view.findViewById(R.id.tv_tab_title);
        tvTitle.setText(titles[position]);
        if (position == 0) {
            tvTitle.setTextColor(getContext().getResources().getColor(R.color.yybcOrange));
            tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tvTitle.setTextSize(19);
        } else {
            tvTitle.setTextColor(getContext().getResources().getColor(R.color.yybcTabGray));
            tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tvTitle.setTextSize(16);
        }

        return view;
    }


    /**
     * Relies on the custom view set by setupTabIcons; a tab without one would make getCustomView
     * return null here.
     */
    private void changeTabSelect(TabLayout.Tab tab) {
        View view = tab.getCustomView();
        TextView tvTitle = view.findViewById(R.id.tv_tab_title);
        tvTitle.setTextColor(getContext().getResources().getColor(R.color.yybcOrange));
        tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tvTitle.setTextSize(19);
    }

    private void changeTabNormal(TabLayout.Tab tab) {
        View view = tab.getCustomView();
        TextView tvTitle = view.findViewById(R.id.tv_tab_title);
        tvTitle.setTextColor(getContext().getResources().getColor(R.color.yybcTabGray));
        tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tvTitle.setTextSize(16);
    }

    /**
     * selList holds "推荐" plus the chosen categories, orList holds only the chosen categories,
     * notSelList holds the categories not yet chosen, and allList holds every category from
     * allCategoryData.
     */
    private ArrayList<SecondCategoryIdCountEntity> selList = new ArrayList<SecondCategoryIdCountEntity>();
    private ArrayList<SecondCategoryIdCountEntity> orList = new ArrayList<SecondCategoryIdCountEntity>();//栏目数据 原始数据
    private ArrayList<SecondCategoryIdCountEntity> notSelList = new ArrayList<SecondCategoryIdCountEntity>();
    private ArrayList<SecondCategoryIdCountEntity> allList = new ArrayList<SecondCategoryIdCountEntity>();

    /**
     * Fetches every category group for the logged-in user and rebuilds allList and notSelList from
     * the response.
     */
    private void allCategoryData() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
        map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
        String json = JSON.toJSONString(map);
        mRequest.requestWithDialog(ServiceInject.appService.allCategory(FormUtil.transitionRequest(json)), new OnResponseErrorListener<List<List<AllCategoryListBean>>>() {
            @Override
            public void onResponse(List<List<AllCategoryListBean>> result) {
                allList = new ArrayList<>();
                notSelList = new ArrayList<>();
                // Flattens the nested groups into one list. The same entity objects go into both
                // allList and notSelList.
                for (int i = 0; i < result.size(); i++) {
                    for (int j = 0; j < result.get(i).size(); j++) {
                        SecondCategoryIdCountEntity entity = new SecondCategoryIdCountEntity();
                        entity.setSecondCategoryId(result.get(i).get(j).getSecondCategoryId());
                        entity.setSecondName(result.get(i).get(j).getSecondName());
                        allList.add(entity);
                        notSelList.add(entity);
                    }
                }
                // Walks backwards so that removing index i does not shift the items still to be
                // checked. Example: notSelList [A, B, C] with orList [B] checks C and keeps it,
                // removes B, then keeps A, giving [A, C].
                for (int i = notSelList.size() - 1; i >= 0; i--) {
                    for (int j = 0; j < orList.size(); j++) {
                        if (notSelList.get(i).getSecondCategoryId().equals(orList.get(j).getSecondCategoryId())) {
                            notSelList.remove(i);
                            break;
                        }
                    }
                }

            }

            @Override
            public void onError(int errorCode, String message) {
                onRequestErrorView();

            }
        }, false);
    }

    /**
     * Both buttons use throttleFirst, so only the first click in each one-second window is
     * handled.
     */
    @SuppressLint("CheckResult")
    private void setListener() {
        /*跳转消息界面*/
        RxView.clicks(mLineHomeMessage)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> ARouterUtil.goActivity("/home/message"));

        //客服
        RxView.clicks(mIvCustomerService)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    // Customer service opens only for logged-in users; guests are sent to the
                    // login guide instead.
                    if (TasksLocalDataSource.getLoginState()) {
                        QywkAppUtil.toZhiChi(getActivity());
                    } else {
                        ARouterUtil.goActivity("/login/guide");
                    }

                });

    }

    /**
     * Layout that BaseFragment inflates into mView before start reads it.
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_new;
    }

    /**
     * Unregisters before the views are torn down so no further banner events touch released views.
     */
    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
