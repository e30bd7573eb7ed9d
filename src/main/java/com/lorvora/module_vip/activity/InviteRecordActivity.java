/*
 * Shows invite records as two swipeable tabs, each backed by a fragment. start() turns off
 * swipe-back and calls initView(), which looks up the TabLayout and ViewPager and calls setTab().
 * setTab() builds the fragment and title lists and gives an adapter to setVpData(), which binds
 * the pager and the tabs. The toolbar title and back label are set after that. The adapter reads
 * fragment_list and tab_title_list by the same index, so the two lists must keep the same length
 * and order.
 */
package com.lorvora.module_vip.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.utils.TabUtil;
import com.lorvora.module_vip.R;
import com.lorvora.module_vip.fragment.InvoitRecordExperienceFragment;
import com.lorvora.module_vip.fragment.InvoitRecordPayFragment;

import java.util.ArrayList;

/**
 * 邀请记录
 */
public class InviteRecordActivity extends BaseActivity {


    private TabLayout tabLayout;
    private ViewPager vpInvite;
    /**
     * Tab titles, paired by position with fragment_list; getPageTitle and getItem read the two
     * lists with the same index.
     */
    private ArrayList<String> tab_title_list = new ArrayList<>();

    private ArrayList<Fragment> fragment_list = new ArrayList<>();
    InvoitRecordExperienceFragment invoitRecordExperienceFragment;
    InvoitRecordPayFragment invoitRecordPayFragment;
    private TextView mTvLeft;

    @Override
    public int getLayoutId() {
        return R.layout.activity_invite_record;
    }

    @Override
    public void start() {
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
        initView();
        setToolTitle("邀请记录");
        mTvLeft = findViewById(R.id.tv_left);
        mTvLeft.setText("返回");

    }

    private void initView() {
        tabLayout = findViewById(R.id.tab_layout);
        vpInvite = findViewById(R.id.vp_invite);
        setTab();
    }

    private void setTab() {
        // Fresh lists on each call, so a repeated call does not add a second copy of each fragment
        // and title; fragments that already exist are reused rather than rebuilt.
        fragment_list = new ArrayList<>();
        tab_title_list = new ArrayList<>();

        if (invoitRecordExperienceFragment == null) {
            invoitRecordExperienceFragment = new InvoitRecordExperienceFragment();
            Bundle bundle = new Bundle();
            // Each fragment gets its position as a string under "index" in its arguments: "0" for
            // the experience fragment and "1" for the paid one, matching their order in
            // fragment_list.
            bundle.putSerializable("index","0");
            invoitRecordExperienceFragment.setArguments(bundle);
        }

        if (invoitRecordPayFragment == null) {
            invoitRecordPayFragment = new InvoitRecordPayFragment();
            Bundle bundle2 = new Bundle();
            bundle2.putSerializable("index","1");
            invoitRecordPayFragment.setArguments(bundle2);
        }



        fragment_list.add(invoitRecordExperienceFragment);
        fragment_list.add(invoitRecordPayFragment);

        tab_title_list.add("邀请体验记录");
        tab_title_list.add("邀请付费记录");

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

    public void setVpData(FragmentPagerAdapter adapter) {
        vpInvite.setAdapter(adapter);
        // A limit of 2 covers both pages, so neither fragment's view is torn down when the user
        // switches tabs.
        vpInvite.setOffscreenPageLimit(2);
        vpInvite.setCurrentItem(0);
        // The adapter must already be set at this point, because the TabLayout builds its tabs
        // from the adapter's page titles.
        tabLayout.setupWithViewPager(vpInvite);
        // Posted to the UI thread's queue so the indicator call runs after the current start-up
        // work, once the tabs just created exist.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                TabUtil.setIndicator(tabLayout, 40, 40);
            }
        });
    }
}
