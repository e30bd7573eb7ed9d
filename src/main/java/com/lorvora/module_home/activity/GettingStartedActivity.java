/*
 * Shows four category tabs above a ViewPager, with one GettingStartedListFragment per category,
 * each created with the matching id. The titles and ids arrays are parallel and read by the same
 * index. Every tab gets a custom view whose title is orange, bold and 15 when selected, and gray,
 * normal and 14 otherwise. A tab listener switches these styles as the selection changes.
 * Swipe-back is disabled for this screen.
 */
package com.lorvora.module_home.activity;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.module_home.R;
import com.lorvora.module_home.fragment.GettingStartedListFragment;

import java.util.ArrayList;
import java.util.List;

public class GettingStartedActivity extends BaseActivity {
    private TabLayout mTabLayout;
    private ViewPager mVpColumn;
    /**
     * The arrays must have the same length. Index i pairs a tab title with the id given to its
     * fragment, and setupTabIcons also loops over titles.length.
     */
    private String[] titles = {"新手入门", "引流增粉", "赚钱求生", "自我成长"};
    private String[] ids = {"1", "2", "3", "4"};

    @Override
    public int getLayoutId() {
        return R.layout.activity_getting_started;
    }

    @Override
    public void start() {
        setToolTitle("小白入门");
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
        initView();
        initTab();
    }

    private void initTab() {
        List<Fragment> listFragment = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            mTabLayout.addTab(mTabLayout.newTab().setText(titles[i]));
            // The fragment at index i receives ids[i], so its page lines up with titles[i].
            listFragment.add(GettingStartedListFragment.newInstance(ids[i]));
        }
        Categorydapter adapter = new Categorydapter(getSupportFragmentManager(), listFragment, titles);
        mVpColumn.setAdapter(adapter);
        //平均分配Tab
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        //Tab填满宽度
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        //绑定TabLayout和ViewPager
        mTabLayout.setupWithViewPager(mVpColumn);
        mTabLayout.setTabsFromPagerAdapter(adapter);
        //TabLayout选中效果
        setTabListener();
    }

    private void initView() {
        mTabLayout = findViewById(R.id.tab_layout);
        mVpColumn = findViewById(R.id.vp_column);
    }

    private void setTabListener() {
        // This must run after setupWithViewPager, because getTabAt(i) needs the tabs to exist. The
        // custom views must be in place before the listener, since it reads them.
        setupTabIcons();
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

    private void setupTabIcons() {
        for (int i = 0; i < titles.length; i++) {
            mTabLayout.getTabAt(i).setCustomView(getTabView(i));
        }
    }

    private View getTabView(int i) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_get_start_tab, null);
        TextView tv = view.findViewById(R.id.tv_tab_title);
        tv.setText(titles[i]);
        // Tab 0 starts styled as selected, to match the ViewPager's initial page 0.
        if (i == 0) {
            tv.setTextColor(getResources().getColor(R.color.yybcOrange));
            tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tv.setTextSize(15);
        } else {
            tv.setTextColor(getResources().getColor(R.color.yybcTabGray));
            tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tv.setTextSize(14);
        }
        return view;
    }

    private void changeTabSelect(TabLayout.Tab tab) {
        // This assumes the tab has the custom view from getTabView; without it getCustomView
        // returns null.
        TextView tvTabTitle = tab.getCustomView().findViewById(R.id.tv_tab_title);
        tvTabTitle.setTextColor(getResources().getColor(R.color.yybcOrange));
        tvTabTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tvTabTitle.setTextSize(15);
    }

    private void changeTabNormal(TabLayout.Tab tab) {
        TextView tvTabTitle = tab.getCustomView().findViewById(R.id.tv_tab_title);
        tvTabTitle.setTextColor(getResources().getColor(R.color.yybcTabGray));
        tvTabTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tvTabTitle.setTextSize(14);
    }

    /**
     * Serves the prebuilt fragments by position. The list size gives the page count, and the
     * titles array supplies the page titles that setupWithViewPager uses as tab text.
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
            // With an empty list getCount is 0, so the null branch does not run during normal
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
            return titles[position];
        }
    }
}
