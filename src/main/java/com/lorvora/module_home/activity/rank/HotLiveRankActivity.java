/*
 * Hot live ranking screen whose tabs are categories fetched from the server. start wires the views
 * and back buttons, then requests the category list. The response callback builds one
 * HotLiveFragment per category and a tab per name, opens at the "position" intent extra, and only
 * then lets the arrow area open a popup grid of categories. Picking a category there closes the
 * popup and moves the pager. Scrolling the AppBarLayout past a fixed offset switches a folded
 * title bar from hidden to fully shown.
 */
package com.lorvora.module_home.activity.rank;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.lorvora.data_lib.bean.home.ClassicleBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.StatusColorUtil;
import com.lorvora.lib.utils.TabUtil;
import com.lorvora.lib.widget.CustomPopWindow;
import com.lorvora.module_home.R;
import com.lorvora.module_home.adapter.rank.HotLiveFirstAdapter;
import com.lorvora.module_home.fragment.rank.HotLiveFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotLiveRankActivity extends BaseActivity {

    private LinearLayout mLlBack, mLlBackFold;
    private ImageView mIvBack, mIvBackFold;//返回箭头
    private TextView mTvTitle, mTvTitleFold;//标题
    private TextView mTvUpdate;//跟新日期
    private TabLayout mUserTab;
    /**
     * ll_tab and mLlTab are looked up from the same id, as are ll_arrow and mLlArrow, so each pair
     * refers to one view.
     */
    private LinearLayout ll_tab;//二级标题
    private ImageView mIvArrow;//箭头
    RelativeLayout ll_arrow;

    private ViewPager mUserPager;
    private ArrayList<Fragment> fragment_list = new ArrayList<>();
    private HotLiveFragment fragment;
    private CustomPopWindow mListPopWindow;
    /**
     * Starting page index from the intent, default 0; it is applied in setVpData only after the
     * categories arrive.
     */
    private int position;//点击的是哪一个

    private LinearLayout mLlTopBackground, mLlBackgroundFold;//上方播放背景
    private LinearLayout mLlTab;
    private RelativeLayout mLlArrow;
    private AppBarLayout mAppBars;

    private Toolbar mToolbar;

    @Override
    public int getLayoutId() {
        return R.layout.activity_hot_live_ranks;
    }

    @Override
    public void start() {
        initView();
        setListener();
        // The request comes last, so the views and listeners exist before its callback builds the
        // tabs and pages.
        getClassicleData();
    }

    @Override
    protected void setStatusColor() {
        StatusColorUtil.transparentStatus(this);
    }

    private void initView() {
        position = getIntent().getIntExtra("position", 0);
        LogUtils.d("position--->" + position);

        this.mAppBars = (AppBarLayout) this.findViewById(R.id.app_bars);
        this.mLlTopBackground = (LinearLayout) this.findViewById(R.id.ll_top_background);
        this.ll_tab = (LinearLayout) this.findViewById(R.id.ll_tab);
        this.mLlBack = (LinearLayout) this.findViewById(R.id.ll_back);
        this.mLlBackFold= (LinearLayout)this.findViewById(R.id.ll_back_fold);
        this.mTvTitle = (TextView) this.findViewById(R.id.tv_title);
        this.mTvUpdate = (TextView) this.findViewById(R.id.tv_update);
        this.mUserTab = (TabLayout) this.findViewById(R.id.user_tab);
        this.mIvArrow = (ImageView) this.findViewById(R.id.iv_arrow);
        this.ll_arrow = (RelativeLayout) this.findViewById(R.id.ll_arrow);
        mUserPager = (ViewPager) this.findViewById(R.id.user_pager);
        mToolbar = (Toolbar) this.findViewById(R.id.toolbar);
        mLlBackgroundFold = (LinearLayout) this.findViewById(R.id.ll_background_fold);
        mIvBack = (ImageView) this.findViewById(R.id.iv_back);
        mIvBackFold = (ImageView) this.findViewById(R.id.iv_back_fold);
        mTvTitleFold = (TextView) this.findViewById(R.id.tv_title_fold);
        mLlTab = (LinearLayout) this.findViewById(R.id.ll_tab);
        mLlArrow = (RelativeLayout) this.findViewById(R.id.ll_arrow);

        mIvBack.setVisibility(View.VISIBLE);
        mTvUpdate.setText("更新于" + TimeUtils.millis2String(System.currentTimeMillis(), new SimpleDateFormat("yyyy-MM-dd")));
        // The folded title, back background and toolbar background start invisible so only the
        // expanded header shows at first.
        mTvTitleFold.setAlpha(0);
        mIvBackFold.getBackground().setAlpha(0);
        mToolbar.getBackground().setAlpha(0);
        // Show the folded title bar once the header has scrolled far enough
        mAppBars.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            LogUtils.d("verticalOffset--->" + verticalOffset);
            // verticalOffset is 0 when fully expanded and grows negative as the header collapses;
            // -120 shows the folded bar and -50 hides it. The change is all or nothing, not a
            // fade, and the threshold is in pixels.
            if (verticalOffset < -90) {
                mTvTitleFold.setAlpha(1);
                mIvBackFold.getBackground().setAlpha(255);
                mToolbar.getBackground().setAlpha(255);
            } else {
                mTvTitleFold.setAlpha(0);
                mIvBackFold.getBackground().setAlpha(0);
                mToolbar.getBackground().setAlpha(0);
            }
        });
    }

    private void setListener() {
        mLlBack.setOnClickListener(view -> finish());
        mLlBackFold.setOnClickListener(view -> finish());
    }

    /**
     * 显示下拉列表的PopupWindows
     *
     * @param classicleBeans 分类列表
     */
    final void showPopListView(List<ClassicleBean> classicleBeans) {
        // The popup is anchored by showAsDropDown with a y offset of minus ll_tab's height, so its
        // top lines up with the top of the tab row and covers it.
        View contentView = LayoutInflater.from(this).inflate(R.layout.hot_live_popwindow, null);
        handleListView(contentView, classicleBeans);
        // The tap lambda reads mListPopWindow when tapped, by which time the builder below has
        // assigned it.
        contentView.findViewById(R.id.ll_miss).setOnClickListener(v -> mListPopWindow.dissmiss());
        // 创建并显示popWindow
        mListPopWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(contentView)
                .size(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                .setOutsideTouchable(true)
                .create()
                .showAsDropDown(ll_tab, 0, -ll_tab.getHeight());
    }

    /**
     * 处理弹出显示内容、点击事件等逻辑
     *
     * @param contentView     列表布局
     * @param classicleBeans 列表item数组
     */
    private void handleListView(View contentView, List<ClassicleBean> classicleBeans) {
        RecyclerView popRv = (RecyclerView) contentView.findViewById(R.id.rv_pop);
        // One flag per category, true only at the pager's current page; with five categories on
        // page 2 this gives [false, false, true, false, false]. The list is rebuilt every time the
        // popup opens.
        stateList = new ArrayList<>();
        for (int i = 0; i < classicleBeans.size(); i++) {
            if (i == mUserPager.getCurrentItem()) {
                stateList.add(true);
            } else {
                stateList.add(false);
            }
        }
        HotLiveFirstAdapter popAdapter = new HotLiveFirstAdapter(classicleBeans, R.layout.yy_hot_live_item_expand, stateList);
        popRv.setAdapter(popAdapter);
        // Categories are shown four per row.
        popRv.setLayoutManager(new GridLayoutManager(this, 4));
        // This position is the lambda's parameter, not the field: it is the tapped item's index,
        // which equals the page index because pages follow list order.
        popAdapter.setOnItemClickListener(position -> {
            mListPopWindow.dissmiss();
            mUserPager.setCurrentItem(position, true);
        });

    }

    /**
     * Selection flags from the most recent popup, passed to HotLiveFirstAdapter.
     */
    List<Boolean> stateList;

    /**
     * Page i shows HotLiveFragment.newInstance of list.get(i).getId(), so category order decides
     * page and tab order.
     */
    final void setTab(List<ClassicleBean> list) {
        for (int i = 0; i < list.size(); i++) {
            fragment = HotLiveFragment.newInstance(list.get(i).getId());
            fragment_list.add(fragment);
        }
        for (int i = 0; i < list.size(); i++) {
            mUserTab.addTab(mUserTab.newTab().setText(list.get(i).getName()));
        }
        setVpData(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                return fragment_list.get(i);
            }

            @Override
            public int getCount() {
                return fragment_list.size();
            }

            @Override
            public CharSequence getPageTitle(int i) {
                // Titles are read from the server list, the same names used for the tabs added
                // above.
                return list.get(i).getName();
            }
        }, list);
    }

    public void setVpData(final FragmentPagerAdapter adapter, final List<ClassicleBean> list) {
        mUserPager.setAdapter(adapter);
        // 设置缓存的页面数量
        mUserPager.setOffscreenPageLimit(0);
        // ViewPager clamps the index to the page range; for example position 7 with five
        // categories opens page 4.
        mUserPager.setCurrentItem(position, true);
        mUserTab.setupWithViewPager(mUserPager);
        // Zero margins, so the tabs share the row width evenly with no gaps.
        mUserTab.post(() -> TabUtil.setIndicator(mUserTab, 0, 0));
    }

    /**
     * 获取分类数据
     */
    private void getClassicleData() {
        Map<String, Object> map = new HashMap<>();
        // Logged-in users send userId, tokenId and a fixed qywkBrandId of 6; guests send only the
        // tourist id as userId.
        if (TasksLocalDataSource.getLoginState()) {
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("qywkBrandId", 6);
        } else {
            map.put("userId", TasksLocalDataSource.getTouritId());
        }
        // The map is serialised with fastjson, then passed through FormUtil.transitionRequest to
        // build the request body.
        String jsonString = JSON.toJSONString(map);
        mRequest.requestWithDialog(ServiceInject.homeService.getClassicleRank(FormUtil.transitionRequest(jsonString)), new OnResponseListener<List<ClassicleBean>>() {
            @Override
            public void onResponse(List<ClassicleBean> list) {
                LogUtils.d("rise--->7" + new Gson().toJson(list));
                setTab(list);
                // The arrow click is wired only after the list has arrived, so the popup always
                // has categories to show.
                ll_arrow.setOnClickListener(v -> {
                    showPopListView(list);
                });
            }
        }, true);
    }
}
