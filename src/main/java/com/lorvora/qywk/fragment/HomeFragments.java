/*
 * Builds the home screen: it finds its views, wires the search, channel-edit and message buttons,
 * and loads data through an empty-layout wrapper as a chain of requests. The chain runs banners,
 * then the user's categories (which build the tabs and pager pages), then, for logged-in users
 * only, all categories. The four category lists are shared between these callbacks and the
 * channel-edit click, which opens its dialog only once both selList and notSelList have been
 * filled. When that dialog closes, the edited selection is posted to the server and a
 * "user_category" event is broadcast.
 */
package com.lorvora.qywk.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.google.android.material.tabs.TabLayout;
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
import com.lorvora.lib.utils.LogUtil;
import com.lorvora.lib.utils.NoDoubleClickUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.lib.utils.StringUtils1;
import com.lorvora.lib.widget.TabLayoutIndicator;
import com.lorvora.module_home.activity.search.YuYueSeachBeforeActivity;
import com.lorvora.module_home.fragment.HomeColumnListFragment;
import com.lorvora.qywk.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.simple.eventbus.EventBus;

public class HomeFragments extends BaseFragment {
    private LinearLayout mLineHomeSearch;
    private LinearLayout mLineHomeMessage;
    private TabLayout mTabLayout;
    private LinearLayout lineParent;
    private ImageView mIvAddChannel;
    private ViewPager mVpColumn;
    /**
     * Parallel to ids: index 0 is always the recommend tab, and index x holds the name of server
     * category x-1.
     */
    private String[] titles;
    /**
     * Category ids matching titles by index; the recommend tab uses "-1".
     */
    private String[] ids;
    /**
     * Replaced only when bannerData receives a non-empty list.
     */
    private List<BannerBean.ListBean> bannerList = new ArrayList<>();

    //用户所选id
    private ArrayList<SecondCategoryIdCountEntity> selList = new ArrayList<>();
    //用户所有id
    private ArrayList<SecondCategoryIdCountEntity> orList = new ArrayList<>();

    //执行更新时所需数据的源数据-取用户未选择数据
    private ArrayList<SecondCategoryIdCountEntity> notSelList = new ArrayList<>();
    //所有类别id
    private ArrayList<SecondCategoryIdCountEntity> allList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_activity;
    }

    @Override
    public void start() {
        initView(mView);
        setListener();
    }

    private void initView(View view) {
        mLineHomeSearch = view.findViewById(R.id.line_home_search);
        mLineHomeMessage = view.findViewById(R.id.line_home_message);
        mTabLayout = view.findViewById(R.id.tab_layout);
        lineParent = view.findViewById(R.id.line_parent);
        mIvAddChannel = view.findViewById(R.id.iv_add_channel);
        mVpColumn = view.findViewById(R.id.vp_column);

        mLineHomeSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NoDoubleClickUtil drops a second tap that comes too soon, so only one search
                // screen is started.
                if (!NoDoubleClickUtil.isDoubleClick()) {
                    Intent intent = new Intent(getContext(), YuYueSeachBeforeActivity.class);
                    startActivity(intent);
                }
            }
        });

        mIvAddChannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NoDoubleClickUtil.isDoubleClick()) {
                    // Logged-out users are routed to "/login/guide" instead of getting the channel
                    // dialog.
                    if (TasksLocalDataSource.getLoginState()) {
                        // Both lists are filled only after selOrAllCategoryData and then
                        // allCategoryData succeed, so a tap before that only shows the "not loaded
                        // yet" toast.
                        if (!StringUtils1.isNull(selList) && !StringUtils1.isNull(notSelList)) {
                            ChannelDialogFragment fragment = ChannelDialogFragment.newInstance(selList, notSelList);
                            // The dialog is shown under the tag "CHANNEL" in the child fragment
                            // manager, and its dismiss listener is set right after show.
                            fragment.show(getChildFragmentManager(), "CHANNEL");
                            //频道编辑,取消关闭弹窗
                            fragment.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    LogUtil.e("aaaaaaaa___","eeeeeee");
                                    //进入请求更新接口，并进行刷新数据操作
                                    if (QywkAppUtil.isNetworkAvailableMsg(getContext(), R.string.error_network)) {
                                        // The update is sent only when both static Constant values
                                        // pass the isNull check; otherwise a short toast shows and
                                        // nothing is requested.
                                        if (!StringUtils1.isNull(Constant.HOME_SELECT_TIP) && !StringUtils1.isNull(Constant.HOME_FIRST_SELECT_TIP)) {
                                            //更新数据
                                            showLoadingDialog();
                                            // Request body: "id" comes from HOME_FIRST_SELECT_TIP
                                            // and "categoryIdList" from HOME_SELECT_TIP; fastjson
                                            // serializes the map and FormUtil.transitionRequest
                                            // wraps it.
                                            Map<String, Object> map = new HashMap<>();
                                            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                                            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
                                            map.put("id",Constant.HOME_FIRST_SELECT_TIP);
                                            map.put("categoryIdList", Constant.HOME_SELECT_TIP);
                                            String json = JSON.toJSONString(map);
                                            mRequest.requestWithDialog(ServiceInject.appService.updateCategory(FormUtil.transitionRequest(json)), new OnResponseErrorListener<String>() {
                                                @Override
                                                public void onResponse(String result) {
                                                    closeLoadingDialog();
                                                    // On success, an empty string is posted with the tag
                                                    // "user_category" on the simple EventBus; this class
                                                    // does not rebuild its own tabs here.
                                                    EventBus.getDefault().post("","user_category");
                                                }
                                                @Override
                                                public void onError(int code, String msg) {
                                                    closeLoadingDialog();
                                                    // A failed update switches the screen to the error
                                                    // view.
                                                    onRequestErrorView();
                                                }
                                            }, false);
                                        }else {
                                            ToastUtils.showShort("kong");
                                        }
                                    }
                                }
                            });
                        } else
                            ToastUtils.showShort("数据尚未加载完成.请稍后再试");
                    } else {
                        ARouterUtil.goActivity("/login/guide");
                    }

                }
            }
        });
        // Each time the empty layout asks for data, the whole chain restarts from the banner
        // request; startLoadData triggers the first run after the layout is attached to
        // lineParent.
        emptyLayout = new UIEmptyLayout(getActivity()) {
            @Override
            public void onLoadData() {
                bannerData();
            }
        };
        emptyLayout.initEmptyView(lineParent);
        emptyLayout.startLoadData();
    }

    /**
     * banner数据
     */
    private void bannerData() {
        Map<String, Object> map = new HashMap<>();
        // Logged-in users send their user id, token, and brand; tourists send only the tourist id
        // and the locally stored brand id.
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
        mRequest.requestWithDialog(ServiceInject.appService.bannerData(FormUtil.transitionRequest(json)), new OnResponseErrorListener<BannerBean>() {
            @Override
            public void onResponse(BannerBean bean) {
                // A non-empty banner list is stored. Categories are requested in either case.
                if (bean.getList().size() != 0) {
                    bannerList = bean.getList();
                }
                // Categories are requested only after a banner response arrives.
                selOrAllCategoryData();
            }

            @Override
            public void onError(int code, String msg) {
                // A banner failure stops the chain, so no categories or tabs are loaded.
                onRequestErrorView();
            }
        }, false);
    }

    /**
     * 首页头部标题列表数据
     */
    private void selOrAllCategoryData() {
        // Sends the same parameters as bannerData.
        Map<String, Object> map = new HashMap<>();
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
                // The success view is shown before the tabs are built.
                onRequestSuccessView();
                // Example: two categories, A with id 7 and B with id 9, give titles ["推荐","A","B"]
                // and ids ["-1","7","9"].
                if (!(bean.getList() == null) && bean.getList().size() > 0) {
                    titles = new String[bean.getList().size() + 1];
                    ids = new String[bean.getList().size() + 1];
                    titles[0] = new String("推荐");
                    ids[0] = new String("-1");
                    for (int x = 1; x < bean.getList().size() + 1; x++) {
                        titles[x] = new String(bean.getList().get(x - 1).getName());
                        ids[x] = new String(bean.getList().get(x - 1).getId());
                    }
                } else {
                    // With an empty or null list, only the recommend tab remains.
                    titles = new String[]{"推荐"};
                    ids = new String[]{"-1"};
                }
                // Both lists are rebuilt. selList starts with the recommend entry; orList leaves
                // it out, so the "-1" id is never compared when unselected categories are
                // computed.
                selList = new ArrayList<>();
                orList = new ArrayList<>();
                SecondCategoryIdCountEntity recommend = new SecondCategoryIdCountEntity();
                recommend.setSecondCategoryId("-1");
                // The recommend entry's id is taken from bean.getEntity() only for logged-in
                // users.
                if (TasksLocalDataSource.getLoginState()) {
                    recommend.setId(bean.getEntity().getId());
                }
                recommend.setSecondName("推荐");
                selList.add(recommend);
                for (int i = 0; bean.getList() != null && i < bean.getList().size(); i++) {
                    SecondCategoryIdCountEntity select = new SecondCategoryIdCountEntity();
                    select.setSecondCategoryId(bean.getList().get(i).getId());
                    select.setSecondName(bean.getList().get(i).getName());
                    selList.add(select);
                    // The same entity object goes into both lists.
                    orList.add(select);
                }

                // The pager adapter below uses the same titles array, so the tabs carry these
                // labels in this order.
                for (int i = 0; i < titles.length; i++) {
                    mTabLayout.addTab(mTabLayout.newTab().setText(titles[i]));
                }
                TabLayoutIndicator.reflex(mTabLayout);
                List<HomeColumnListFragment> list = new ArrayList<>();
                // One HomeColumnListFragment per id, with the recommend page receiving "-1".
                for (int k = 0; k < titles.length; k++) {
                    list.add(HomeColumnListFragment.newInstance(ids[k]));
                }
                Categorydapter categorydapter = new Categorydapter(getChildFragmentManager(), list, titles);
                mVpColumn.setAdapter(categorydapter);
                mTabLayout.setupWithViewPager(mVpColumn);
                mTabLayout.setTabsFromPagerAdapter(categorydapter);
                // Must run after the tabs exist, because it reads the view of tab 0.
                setTabListener();
                // Only logged-in users get notSelList filled, matching the login check on the
                // channel button.
                if (TasksLocalDataSource.getLoginState()) {
                    allCategoryData();
                }
            }

            @Override
            public void onError(int code, String msg) {
                onRequestErrorView();
            }
        }, false);
    }

    /**
     * Walks TabLayout's inner view tree: child 0 is the tab strip, each strip child is a tab view,
     * and that view's child 1 is taken as its TextView. The casts rely on this layout. Tab 0 is
     * styled as selected at 20sp.
     */
    private void setTabListener() {
        LinearLayout mTabStrip = (LinearLayout) mTabLayout.getChildAt(0);
        LinearLayout mTabStripChild = (LinearLayout) mTabStrip.getChildAt(0);
        TextView tab0 = (TextView) mTabStripChild.getChildAt(1);// 拿到tab的文字控件
        tab0.setTextSize(20);
        tab0.setTextAppearance(getActivity(), R.style.TabLayoutTextStyle);
        // A selected tab is set to 20sp bold and an unselected tab back to 16sp normal, with each
        // tab view looked up by its position.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab item) {
                LinearLayout mTabStrip = (LinearLayout) mTabLayout.getChildAt(0);
                LinearLayout mTabStripChild = (LinearLayout) mTabStrip.getChildAt(item.getPosition());
                TextView tabText = (TextView) mTabStripChild.getChildAt(1);// 拿到tab的文字控件
                tabText.setTextSize(20);
                tabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab item) {
                LinearLayout mTabStrip = (LinearLayout) mTabLayout.getChildAt(0);
                LinearLayout mTabStripChild = (LinearLayout) mTabStrip.getChildAt(item.getPosition());
                TextView tabText = (TextView) mTabStripChild.getChildAt(1);// 拿到tab的文字控件
                tabText.setTextSize(16);
                tabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * 弹窗请求所有类别的数据集合
     */
    private void allCategoryData() {
        // Flattens the nested server groups into allList and notSelList, which hold the same
        // objects. It then removes every entry whose secondCategoryId matches an entry in orList,
        // so notSelList keeps only the categories the user has not picked.
        Map<String, Object> map = new HashMap<>();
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
                for (int j = 0; j < result.size(); j++) {
                    for (int k = 0; k < result.get(j).size(); k++) {
                        SecondCategoryIdCountEntity all = new SecondCategoryIdCountEntity();
                        all.setSecondCategoryId(result.get(j).get(k).getSecondCategoryId());
                        all.setSecondName(result.get(j).get(k).getSecondName());
                        allList.add(all);
                        notSelList.add(all);
                    }
                }
                // The loop runs backwards so removing index i does not shift entries that are
                // still to be checked. Example: all ids [3,7,9] with orList [7] leave [3,9].
                for (int i = notSelList.size() - 1; i >= 0; i--) {
                    for (int j = 0; j < orList.size(); j++) {
                        if (notSelList.get(i).getSecondCategoryId().equals(orList.get(j).getSecondCategoryId())) {
                            notSelList.remove(i);
                            // The break stops the inner loop once entry i is gone, so an entry is
                            // removed at most once and the removed index is never read again.
                            break;
                        }
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                onRequestErrorView();
            }
        }, false);
    }

    /**
     * Serves the prebuilt fragments with titles as page titles. The page count comes from list, so
     * titles must be at least as long; here both are sized by titles.length, which is at least 1.
     */
    public class Categorydapter extends FragmentPagerAdapter {
        List<HomeColumnListFragment> list;
        //指明标签内容
        String[] titles;

        public Categorydapter(FragmentManager fm, List<HomeColumnListFragment> list, String[] titles) {
            super(fm);
            this.list = list;
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            // With an empty list the count is 0, so the null branch is not reached during normal
            // paging.
            if (list.size() > 0) {
                return list.get(position);
            }
            return null;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes titles directly, so the position must lie within the array.
            return titles[position];
        }
    }

    /**
     * The lint suppression covers the ignored subscription result from subscribe.
     */
    @SuppressLint("CheckResult")
    private void setListener() {
        // throttleFirst lets through only the first click in each one-second window, and that
        // click opens the "/home/message" route.
        RxView.clicks(mLineHomeMessage).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> ARouterUtil.goActivity("/home/message"));
    }
}
