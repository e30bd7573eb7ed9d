/*
 * Shows the home screen as a tab strip of category columns over a ViewPager, with buttons for
 * search, messages, customer service and channel editing. On start it loads the user's chosen
 * categories, or a tourist's defaults, from selOrAllCategory. From that reply it builds a fixed
 * "推荐" tab followed by one tab and page per category. For logged-in users it then loads every
 * category through allCategory, so the channel dialog can show the chosen and unchosen lists.
 * Closing that dialog sends the stored selection to updateCategory and posts a "user_category"
 * event. The fields selList, orList, notSelList, titles and ids carry state between these
 * callbacks.
 */
package com.lorvora.qywk.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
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
import com.lorvora.module_home.activity.search.YuYueSeachBeforeActivity;
import com.lorvora.module_home.fragment.HomeColumnListFragment;
import com.lorvora.module_home.fragment.HomeColumnOtherListFragment;
import com.lorvora.qywk.R;

import org.simple.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class HomeFragment extends BaseFragment {

    private LinearLayout mLineHomeSearch;
    private TextView mTvSearch;
    private LinearLayout mLineHomeMessage;
    private TabLayout mTabLayout;
    private LinearLayout lineParent;
    private ImageView mIvAddChannel;
    private ViewPager mVpColumn;
    private ImageView mIvCustomerService;


    private List<BannerBean.ListBean> bannerList = new ArrayList<>();
    /**
     * Chosen columns in tab order, starting with a synthetic "推荐" entry whose second-category id
     * is "-1"; it is rebuilt on each successful category load and handed to the channel dialog.
     */
    private ArrayList<SecondCategoryIdCountEntity> selList = new ArrayList<>();
    /**
     * The same chosen columns as selList but without the "推荐" entry; allCategoryData compares
     * against it to find the columns not yet chosen.
     */
    private ArrayList<SecondCategoryIdCountEntity> orList = new ArrayList<>();
    /**
     * Categories from allCategory that are absent from orList. It is only filled when the user is
     * logged in, so until that request returns, the add-channel button shows the "not loaded yet"
     * toast.
     */
    private ArrayList<SecondCategoryIdCountEntity> notSelList = new ArrayList<>();
    /**
     * Every second-level category from allCategory, flattened in server order.
     */
    private ArrayList<SecondCategoryIdCountEntity> allList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    public void start() {
        // initView must run first because setListener subscribes to views that initView looks up.
        initView(mView);
        setListener();
    }

    private void initView(View view) {
        mLineHomeSearch = view.findViewById(R.id.line_home_search);
        mTvSearch = view.findViewById(R.id.tv_search);
        mLineHomeMessage = view.findViewById(R.id.line_home_message);
        mTabLayout = view.findViewById(R.id.tab_layout);
        lineParent = view.findViewById(R.id.line_parent);
        mIvAddChannel = view.findViewById(R.id.iv_add_channel);
        mVpColumn = view.findViewById(R.id.vp_column);
        mIvCustomerService = view.findViewById(R.id.iv_customer_service);

        mLineHomeSearch.setOnClickListener(v -> {
            // NoDoubleClickUtil drops a second tap that arrives too soon, so only one search
            // screen opens.
            if (NoDoubleClickUtil.isDoubleClick()) {
                return;
            }
            startActivity(new Intent(getContext(), YuYueSeachBeforeActivity.class));
        });


        mIvAddChannel.setOnClickListener(v -> {
            if (NoDoubleClickUtil.isDoubleClick()) {
                return;
            }
            // Editing channels needs a login; tourists are sent to the login guide route instead.
            if (TasksLocalDataSource.getLoginState()) {

                // Both lists come from two separate requests, so the dialog is refused until
                // StringUtils1 no longer reports either of them as null.
                if (StringUtils1.isNull(selList) || StringUtils1.isNull(notSelList)) {
                    ToastUtils.showShort("数据尚未加载完成.请稍后再试");
                    return;
                }

                ChannelDialogFragment channelDialogFragment = ChannelDialogFragment.newInstance(selList, notSelList);


                channelDialogFragment.show(getChildFragmentManager(), "CHANNEL");
                // On dismiss, the request body takes its id and categoryIdList from the static
                // Constant fields, not from selList. If the network check fails or either field is
                // null, nothing is sent and no loading dialog is shown.
                channelDialogFragment.setOnDismissListener((dialogInterface -> {  //弹窗消失时提交当前的栏目选择

                    if (!QywkAppUtil.isNetworkAvailableMsg(getContext(), R.string.error_network)) {
                        return;
                    }

                    if (StringUtils1.isNull(Constant.HOME_SELECT_TIP)) {
                        return;
                    }
                    if (StringUtils1.isNull(Constant.HOME_FIRST_SELECT_TIP)) {
                        return;
                    }


                    showLoadingDialog();

                    Map<String, Object> map4 = new HashMap<>();
                    map4.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                    map4.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
                    map4.put("id", Constant.HOME_FIRST_SELECT_TIP);
                    map4.put("categoryIdList", Constant.HOME_SELECT_TIP);
                    String jsonString4 = JSON.toJSONString(map4);
                    mRequest.requestWithDialog(ServiceInject.appService.updateCategory(FormUtil.transitionRequest(jsonString4)), new OnResponseErrorListener<String>() {
                        @Override
                        public void onResponse(String data) {
                            closeLoadingDialog();

                            // Posts an empty string under the tag "user_category" so EventBus
                            // subscribers can react to the saved selection; this class registers
                            // no handler for it.
                            EventBus.getDefault().post("", "user_category");
                        }

                        @Override
                        public void onError(int errorCode, String errorDesc) {
                            closeLoadingDialog();
                            // A failed save switches to the error view of the empty layout, the
                            // same view a failed category load uses.
                            onRequestErrorView();
                        }
                    }, false);

                }));


            } else {
                ARouterUtil.goActivity("/login/guide");
            }


        });
        // The empty layout wraps lineParent and calls selOrAllCategoryData both for the first load
        // (startLoadData) and for any retry it triggers.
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
     * Serves pre-built fragments by position. The list and titles arrays must have the same
     * length, because getCount uses the list and getPageTitle indexes titles.
     */
    public class Categorydapter extends FragmentPagerAdapter {

        List<Fragment> list;
        String[] titles;

        public Categorydapter(FragmentManager fm, List<Fragment> list, String[] titles) {
            super(fm);
            this.list = list;
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            // The null branch only matters for an empty list, and then getCount is 0, so the pager
            // should never request a position.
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
            return titles[position];
        }
    }

    /**
     * Parallel arrays of tab label and category id. Index 0 is always "推荐" with id "-1", and index
     * i (i ≥ 1) is server entry i-1.
     */
    private String[] titles;
    private String[] ids;

    // 加载已选栏目并生成 tab 与页面
    private void selOrAllCategoryData() {
        Map<String, Object> map = new HashMap<>();
        // A logged-in user sends both a user id and a token; a tourist sends only the stored
        // tourist id and brand id, so the server returns the default columns.
        if (TasksLocalDataSource.getLoginState()) {
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
        } else {
            map.put("userId", TasksLocalDataSource.getTouritId());
            map.put("qywkBrandId", TasksLocalDataSource.getQywkBrandId());

        }

        String jsonString = JSON.toJSONString(map);
        mRequest.requestWithDialog(ServiceInject.appService.selOrAllCategory(FormUtil.transitionRequest(jsonString)), new OnResponseErrorListener<SelOrAllCategoryBean>() {

            @Override
            public void onResponse(SelOrAllCategoryBean bean) {
                // Success replaces the loading/empty state before the tabs are built.
                onRequestSuccessView();

                LogUtils.d("HomeColumnOtherListFragment--->" + new Gson().toJson(bean));
                // Example: a reply listing A (id "5") and B (id "9") gives titles ["推荐","A","B"]
                // and ids ["-1","5","9"]. A null or empty list leaves only the "推荐" slot.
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
                    titles = new String[1];
                    ids = new String[1];
                    titles[0] = new String("推荐");
                    ids[0] = new String("-1");
                }

                selList = new ArrayList<>();
                orList = new ArrayList<>();
                // The "推荐" entry gets the reply entity's id only when logged in; a tourist's reply
                // is never asked for getEntity.
                SecondCategoryIdCountEntity bean1 = new SecondCategoryIdCountEntity();
                bean1.setSecondCategoryId("-1");
                if (TasksLocalDataSource.getLoginState()) {
                    bean1.setId(bean.getEntity().getId());
                }
                bean1.setSecondName("推荐");
                selList.add(bean1);
                if (bean.getList() != null) {
                    for (int i = 0; i < bean.getList().size(); i++) {
                        SecondCategoryIdCountEntity bean2 = new SecondCategoryIdCountEntity();
                        bean2.setSecondCategoryId(bean.getList().get(i).getId());
                        bean2.setSecondName(bean.getList().get(i).getName());
                        // Each bean2 object is added to both selList and orList, so the two lists
                        // share the same instances.
                        selList.add(bean2);
                        orList.add(bean2);
                    }
                }

                for (int i = 0; i < titles.length; i++) {
                    mTabLayout.addTab(mTabLayout.newTab().setText(titles[i]));
                }


                List<Fragment> list = new ArrayList<>();
                for (int i = 0; i < titles.length; i++) {
                    if (i == 0) {
                        // Page 0 always uses HomeColumnListFragment with id "-1". Every other page
                        // uses HomeColumnOtherListFragment with that category's id.
                        list.add(HomeColumnListFragment.newInstance(ids[i]));
                    } else {
                        LogUtils.d("HomeColumnOtherListFragment--->" + i);
                        list.add(HomeColumnOtherListFragment.newInstance(ids[i]));
                    }
                }


                Categorydapter categorydapter = new Categorydapter(getChildFragmentManager(), list, titles);
                mVpColumn.setAdapter(categorydapter);


                // setupWithViewPager fills the TabLayout from the adapter's page titles and keeps
                // tab selection and page swipes in step.
                mTabLayout.setupWithViewPager(mVpColumn);

                mTabLayout.setTabsFromPagerAdapter(categorydapter);
                // Must run after the tabs are built, because setupTabIcons calls getTabAt(i) for
                // every title and would fail on a missing tab.
                setTabListener();


                if (TasksLocalDataSource.getLoginState()) {
                    // Runs only after orList has been filled above, because the unchosen-column
                    // filter reads it.
                    allCategoryData();
                }

            }

            @Override
            public void onError(int errorCode, String errorDesc) {
                onRequestErrorView();
            }
        }, false);


    }

    private void setTabListener() {
        // 重构tab，显示选中状态
        setupTabIcons();
        // Styling on select and unselect swaps the same custom view between its highlighted and
        // normal looks; reselecting a tab changes nothing.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                changeTabSelect(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                changeTabNormal(tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Gives each tab a custom title view. It assumes the tab count equals titles.length.
     */
    private void setupTabIcons() {
        for (int i = 0; i < titles.length; i++) {
            mTabLayout.getTabAt(i).setCustomView(getTabView(i));
        }
    }

    private View getTabView(int currentPosition) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.item_rank_tab, null);
        TextView tv = v.findViewById(R.id.tv_tab_title);
        tv.setText(titles[currentPosition]);
        // Position 0 starts highlighted because the pager opens on its first page. Any other page
        // left selected would keep the plain style until a tab change fires the listener.
        if (currentPosition == 0) {
            tv.setTextColor(getContext().getResources().getColor(R.color.yybcOrange));
            tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tv.setTextSize(19);
        } else {
            tv.setTextColor(getContext().getResources().getColor(R.color.yybcTabGray));
            tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tv.setTextSize(16);
        }
        return v;
    }

    /**
     * These values must stay equal to the position-0 branch of getTabView (orange, bold, 19), or
     * the first tab and selected tabs would look different.
     */
    private void changeTabSelect(TabLayout.Tab tab) {
        View customView = tab.getCustomView();
        TextView textView = customView.findViewById(R.id.tv_tab_title);
        textView.setTextColor(getContext().getResources().getColor(R.color.yybcOrange));
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textView.setTextSize(19);
    }

    /**
     * Mirrors the non-zero branch of getTabView (gray, normal, 16).
     */
    private void changeTabNormal(TabLayout.Tab tab) {
        View customView = tab.getCustomView();
        TextView textView = customView.findViewById(R.id.tv_tab_title);
        textView.setTextColor(getContext().getResources().getColor(R.color.yybcTabGray));
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        textView.setTextSize(16);
    }


    /**
     * The reply is a list of groups, each holding second-level categories. Each category becomes
     * one entity added to both allList and notSelList, so those two lists share instances.
     */
    private void allCategoryData() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
        map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
        String jsonString = JSON.toJSONString(map);
        mRequest.requestWithDialog(ServiceInject.appService.allCategory(FormUtil.transitionRequest(jsonString)), new OnResponseErrorListener<List<List<AllCategoryListBean>>>() {
            @Override
            public void onResponse(List<List<AllCategoryListBean>> data) {

                allList = new ArrayList<>();
                notSelList = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    for (int j = 0; j < data.get(i).size(); j++) {

                        SecondCategoryIdCountEntity bean2 = new SecondCategoryIdCountEntity();
                        bean2.setSecondCategoryId(data.get(i).get(j).getSecondCategoryId());
                        bean2.setSecondName(data.get(i).get(j).getSecondName());

                        allList.add(bean2);

                        notSelList.add(bean2);

                    }
                }

                // 去掉已选中的栏目
                for (int i = notSelList.size() - 1; i >= 0; i--) {
                    for (int j = 0; j < orList.size(); j++) {
                        // The comparison calls equals on the notSelList id, so a category with a
                        // null second-category id would throw here.
                        if (notSelList.get(i).getSecondCategoryId().equals(orList.get(j).getSecondCategoryId())) {
                            notSelList.remove(i);
                            break;
                        }
                    }
                }


            }

            @Override
            public void onError(int errorCode, String errorDesc) {
                // A failure here sends the whole screen to the error view even though the tabs
                // have already been built; notSelList is then left as it was before the call.
                onRequestErrorView();
            }
        }, false);
    }

    @SuppressLint("CheckResult")
    private void setListener() {
        // throttleFirst lets through the first tap in each one-second window and ignores the rest.
        RxView.clicks(mLineHomeMessage).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            ARouterUtil.goActivity("/home/message");
        });

        RxView.clicks(mIvCustomerService).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            // Customer service needs a login; tourists are sent to the login guide route, as the
            // add-channel button does.
            if (TasksLocalDataSource.getLoginState()) {
                QywkAppUtil.toZhiChi(getActivity());
            } else {
                ARouterUtil.goActivity("/login/guide");
            }

        });
    }

}
