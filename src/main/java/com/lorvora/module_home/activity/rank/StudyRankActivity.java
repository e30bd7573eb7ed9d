/*
 * Builds a tabbed screen of three study rankings (week, month and all-time), each a fragment
 * inside a ViewPager linked to a TabLayout. start binds the views and back buttons, then setTab
 * creates the fragments and titles in matching order and wraps them in a FragmentPagerAdapter.
 * setVpData attaches that adapter, connects the tabs and styles the indicator after posting to the
 * tab view.
 */
package com.lorvora.module_home.activity.rank;

import android.view.View;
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
import com.lorvora.module_home.fragment.rank.StudiesAllFragment;
import com.lorvora.module_home.fragment.rank.StudiesMonthFragment;
import com.lorvora.module_home.fragment.rank.StudiesWeekFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class StudyRankActivity extends BaseActivity {
    private LinearLayout mLlBack;
    private LinearLayout mLlBackFold;
    private TabLayout mUserTab;
    private ViewPager mUserPager;
    private TextView mTvUpdata;
    /**
     * Titles are looked up by the same index as fragment_list, so both lists must be filled in the
     * same order.
     */
    private ArrayList<String> tab_title_list = new ArrayList<>();
    private ArrayList<Fragment> fragment_list = new ArrayList<>();
    StudiesWeekFragment fragment1;
    StudiesMonthFragment fragment2;
    StudiesAllFragment fragment3;
    @Override
    public int getLayoutId() {
        return R.layout.activity_study_ranks;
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
        // Shows the device's current date as yyyy-MM-dd when the screen is created.
        mTvUpdata.setText("更新于" + TimeUtils.millis2String(System.currentTimeMillis(), new SimpleDateFormat("yyyy-MM-dd")));
        mLlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mLlBackFold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void setTab() {
        // Both lists are replaced with fresh ones before filling, so calling setTab again would
        // not append duplicate pages.
        fragment_list = new ArrayList<>();
        tab_title_list = new ArrayList<>();

        fragment1 = new StudiesWeekFragment();
        fragment2 = new StudiesMonthFragment();
        fragment3 = new StudiesAllFragment();
        fragment_list.add(fragment1);
        fragment_list.add(fragment2);
        fragment_list.add(fragment3);
        // The index order here, 0 = week, 1 = month, 2 = all-time, has to match the fragments
        // added above. The tabs read their labels through getPageTitle.
        tab_title_list.add("周榜");
        tab_title_list.add("月榜");
        tab_title_list.add("总榜");

        // The adapter hands back the pre-built fragment instances by position instead of creating
        // them in getItem.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragment_list.get(position);
            }

            @Override
            public int getCount() {
                return fragment_list.size();
            }

            @Override
            public CharSequence getPageTitle(int i) {
                return tab_title_list.get(i);
            }
        };
        setVpData(adapter);
    }

    public void setVpData(FragmentPagerAdapter adapter) {
        mUserPager.setAdapter(adapter);
        // With three pages, a limit of 3 keeps every fragment alive while the user swipes between
        // tabs.
        mUserPager.setOffscreenPageLimit(3);
        mUserPager.setCurrentItem(0);
        // setupWithViewPager builds the tabs from the adapter's page titles, so it has to run
        // after setAdapter.
        mUserTab.setupWithViewPager(mUserPager);
        // Posting defers the indicator styling until the queued work after tab setup has run,
        // rather than doing it right after the tabs are created.
        mUserTab.post(new Runnable() {
            @Override
            public void run() {
                TabUtil.setIndicator(mUserTab, 30, 30);
            }
        });
    }
}
