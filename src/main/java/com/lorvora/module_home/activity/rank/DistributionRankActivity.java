/*
 * Ranking screen with two fragment pages, monthly and overall, shown in a ViewPager linked to a
 * TabLayout. initView shows the current date and makes both back areas close the activity. setTab
 * then builds the pages and hands an anonymous adapter to setVpData, which binds pager and tabs
 * and adjusts the tab indicator after layout. The status bar is made transparent through
 * StatusColorUtil.
 */
package com.lorvora.module_home.activity.rank;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.TimeUtils;
import com.google.android.material.tabs.TabLayout;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.utils.StatusColorUtil;
import com.lorvora.lib.utils.TabUtil;
import com.lorvora.module_home.R;
import com.lorvora.module_home.fragment.rank.DistributionAllFragment;
import com.lorvora.module_home.fragment.rank.DistributionMonthFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class DistributionRankActivity extends BaseActivity {
    private LinearLayout mLlBack, mLlBackFold;
    private TabLayout mUserTab;
    private ViewPager mUserPager;
    private TextView mTvUpdata;//跟新日期
    private ArrayList<String> tab_title_list = new ArrayList<>();
    private ArrayList<Fragment> fragment_list = new ArrayList<>();
    DistributionMonthFragment fragment1;
    DistributionAllFragment fragment2;

    @Override
    public int getLayoutId() {
        return R.layout.activity_distribution_ranks;
    }

    @Override
    public void start() {
        initView();
        setTab();
    }

    @Override
    protected void setStatusColor() {
        StatusColorUtil.transparentStatus(this);
    }

    private void initView() {
        mLlBack = findViewById(R.id.ll_back);
        mLlBackFold = findViewById(R.id.ll_back_fold);
        mUserTab = findViewById(R.id.user_tab);
        mUserPager = findViewById(R.id.user_pager);
        mTvUpdata = findViewById(R.id.tv_update);

        // The date is the device's current time formatted as yyyy-MM-dd with SimpleDateFormat's
        // default locale and time zone, so it shows the day the screen was opened.
        mTvUpdata.setText("更新于" + TimeUtils.millis2String(System.currentTimeMillis(), new SimpleDateFormat("yyyy-MM-dd")));
        mLlBack.setOnClickListener(view -> finish());
        // Both the expanded and the folded back areas close the screen the same way.
        mLlBackFold.setOnClickListener(view -> finish());
    }

    private void setTab() {
        // New lists replace the ones made at field initialisation; the anonymous adapter reads the
        // fields on each call, so it sees these lists.
        fragment_list = new ArrayList<>();
        tab_title_list = new ArrayList<>();
        fragment1 = new DistributionMonthFragment();
        fragment2 = new DistributionAllFragment();

        fragment_list.add(fragment1);
        fragment_list.add(fragment2);
        tab_title_list.add("月榜");
        tab_title_list.add("总榜");
        // Page titles come from tab_title_list by index, so "月榜" labels fragment1 and "总榜" labels
        // fragment2.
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
                return tab_title_list.get(i);
            }
        });
    }

    public void setVpData(final FragmentPagerAdapter adapter) {
        mUserPager.setAdapter(adapter);
        // A limit of 2 keeps up to two pages on each side alive; with only two pages, both stay
        // created once shown.
        mUserPager.setOffscreenPageLimit(2);
        mUserPager.setCurrentItem(0);
        // Called after setAdapter so the tabs are built from the adapter's page titles.
        mUserTab.setupWithViewPager(mUserPager);
        // Posted so TabUtil runs after the tab row has been laid out, with 50 dp on each side of
        // every tab.
        mUserTab.post(() -> TabUtil.setIndicator(mUserTab, 50, 50));
    }

}
