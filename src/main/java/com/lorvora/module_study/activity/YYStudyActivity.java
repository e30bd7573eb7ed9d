/*
 * Shows two study lists, recent study and my courses, as pages of a ViewPager under a TabLayout.
 * start finds the views, and then setTab fills the title list and the fragment list in matching
 * order. Index 0 is RecentStudyFragment and index 1 is MyCoursesFragment, and both lists go to
 * TabPagerAdapter. Each onStart posts setIndicator, which resets the widths and margins of the tab
 * strip's children once layout has run.
 */
package com.lorvora.module_study.activity;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.module_study.MyCoursesFragment;
import com.lorvora.module_study.R;
import com.lorvora.module_study.RecentStudyFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class YYStudyActivity extends BaseActivity{

    private TabLayout tabLayout;
    private ViewPager vpStudy;

    /**
     * Titles and fragments are paired by index. TabPagerAdapter holds references to these same
     * lists, so an entry added to one list needs a matching entry in the other, or getPageTitle
     * and getItem fall out of step.
     */
    private ArrayList<String> tab_title_list = new ArrayList<>();
    private ArrayList<Fragment> fragment_list = new ArrayList<>();//列表
    RecentStudyFragment fragment1;// 最近学习
    MyCoursesFragment fragment2;// 我的课程

    @Override
    public int getLayoutId() {
        return R.layout.fragment_yystudy;
    }

    @Override
    public void start() {
        setToolTitle("我的学习");
        initView();
        setTab();
    }

    private void initView() {
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        vpStudy = (ViewPager) findViewById(R.id.vp_study);
    }


    private void setTab() {
        tab_title_list.add("最近学习");
        tab_title_list.add("我的课程");

        tabLayout.addTab(tabLayout.newTab().setText(tab_title_list.get(0)));//添加tab选项卡
        tabLayout.addTab(tabLayout.newTab().setText(tab_title_list.get(1)));

        fragment1 = new RecentStudyFragment();
        fragment2 = new MyCoursesFragment();
        fragment_list.add(fragment1);
        fragment_list.add(fragment2);

        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tab_title_list, fragment_list);
        vpStudy.setAdapter(pagerAdapter);
        // After this call the tabs follow the adapter, and their labels come from getPageTitle,
        // which reads tab_title_list.
        tabLayout.setupWithViewPager(vpStudy);//将TabLayout和ViewPager关联起来。
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);//给Tabs设置适配器
    }

    /**
     * 设置tab下划线长度
     *
     * @param tabs    TabLayout
     * @param leftDip 左间距，单位dip
     * @param rightDip 右间距，单位dip
     */
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        // Reaches the private field "slidingTabIndicator" by reflection. getDeclaredField only looks at the
        // runtime class itself, so if that class has no such field, nothing is changed.
        Class<?> tabLayoutClass = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayoutClass.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        if (tabStrip == null) {
            return;
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        if (llTab == null) {
            return;
        }

        // Converts dip to pixels with the system display metrics, and the int cast truncates the
        // result. For example, 50 dip at density 2.0 gives 100 px.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 makes every tab take an equal share of the strip. The left and
            // right margins are then cut from each share.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Posting defers setIndicator until the queued layout pass has run, so the strip's
        // children exist when it reads them. It applies 50 dip on each side of every tab, and it
        // runs again on every onStart.
        tabLayout.post(() -> setIndicator(tabLayout,50,50));
    }

    /**
     * Serves the prebuilt fragments by position. getCount follows the fragment list and
     * getPageTitle follows the title list, so both lists must have the same length.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<String> tab_title_list;
        private ArrayList<Fragment> fragment_list;

        public TabPagerAdapter(FragmentManager fm, ArrayList<String> tab_title_list, ArrayList<Fragment> fragment_list) {
            super(fm);
            this.tab_title_list = tab_title_list;
            this.fragment_list = fragment_list;
        }

        @Override
        public Fragment getItem(int position) {
            return fragment_list.get(position);
        }

        @Override
        public int getCount() {
            return fragment_list.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tab_title_list.get(position);
        }

    }

}
