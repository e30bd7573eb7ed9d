/*
 * Builds the study screen: a title bar and a two-page ViewPager linked to a TabLayout, filled only
 * when the user is logged in. start() binds the views, then setTab() finds or creates the two
 * child page fragments and wraps them in a FragmentStatePagerAdapter. setVpData() attaches that
 * adapter and gives the tabs custom views. The fields fragment1 and fragment2 are shared by
 * setTab() and onVisible(), which refreshes both pages. The selected tab is drawn orange and bold
 * at 19sp, the others gray and normal at 16sp.
 */
package com.lorvora.qywk.fragment;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.LogUtils;
import com.google.android.material.tabs.TabLayout;
import com.lorvora.lib.base.BaseFragment;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.module_study.MyCoursesFragment;
import com.lorvora.module_study.RecentStudyFragment;
import com.lorvora.qywk.R;

import java.util.ArrayList;

public class StudyFragment extends BaseFragment {

    private TextView mTvTitle;
    private ImageView mIvLeft;
    private TabLayout mTabLayout;
    private ViewPager mVpStudy;
    /**
     * Titles and pages are matched by index: title i labels page i, and after setTab() both lists
     * hold two entries.
     */
    private ArrayList<String> tab_title_list = new ArrayList<>();
    private ArrayList<Fragment> fragment_list = new ArrayList<>();
    RecentStudyFragment fragment1;
    MyCoursesFragment fragment2;

    @Override
    public int getLayoutId() {
        return R.layout.study_activity;
    }

    @Override
    public void start() {
        // mView comes from BaseFragment, and the views must be bound before setTab() touches the
        // pager and tabs.
        initView(mView);
        // When logged out no adapter is set, so the pager and tabs stay empty.
        if (TasksLocalDataSource.getLoginState()) {
            LogUtils.d("hide--->2");
            setTab();
        }
    }


    private void initView(View view) {
        mTvTitle = view.findViewById(R.id.tv_title);
        mIvLeft = view.findViewById(R.id.iv_left);
        mTabLayout = view.findViewById(R.id.tab_layout);
        mVpStudy = view.findViewById(R.id.vp_study);
        mTvTitle.setText("我的学习");
        mIvLeft.setVisibility(View.GONE);
    }


    private void setTab() {

        // Fresh lists are made on each call, so a repeated setTab() doesn't append a second copy
        // of the pages and titles.
        fragment_list = new ArrayList<>();
        tab_title_list = new ArrayList<>();
        // After a rotation or a process restore the pager shows the pages it saved, so those are
        // the ones kept.
        for (Fragment page : getChildFragmentManager().getFragments()) {
            if (page instanceof RecentStudyFragment) {
                fragment1 = (RecentStudyFragment) page;
            } else if (page instanceof MyCoursesFragment) {
                fragment2 = (MyCoursesFragment) page;
            }
        }
        // Fields already set, by the loop above or by an earlier onVisible(), are kept as they
        // are.
        if (fragment1 == null) {
            fragment1 = new RecentStudyFragment();
        }
        if (fragment2 == null) {
            fragment2 = new MyCoursesFragment();
        }
        fragment_list.add(fragment1);
        fragment_list.add(fragment2);
        tab_title_list.add("最近学习");
        tab_title_list.add("已购课程");

        // The adapter reads the shared lists each time it is called. It uses the child fragment
        // manager, so the pages belong to this fragment and not to the activity.
        setVpData(new FragmentStatePagerAdapter(getChildFragmentManager()) {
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
        });
    }


    //加载viewpager
    public void setVpData(FragmentStatePagerAdapter adapter) {
        mVpStudy.setAdapter(adapter);
        // A limit of 2 is at least the page count, so neither page is destroyed while the other is
        // shown.
        mVpStudy.setOffscreenPageLimit(2);
        mVpStudy.setCurrentItem(0);
        // setupWithViewPager builds the tabs from the adapter's page titles, so it must come
        // before setTabListener(), which styles those tabs by index.
        mTabLayout.setupWithViewPager(mVpStudy);
        setTabListener();
    }

    /**
     * Makes sure both page fields exist, creating them if setTab() never ran, and then calls
     * newInstance() on each.
     */
    public void onVisible() {
        LogUtils.d("mTvTodayStudy--->8");
        if (fragment1 == null) {
            fragment1 = new RecentStudyFragment();
        }
        if (fragment2 == null) {
            fragment2 = new MyCoursesFragment();
        }
        fragment1.newInstance();
        fragment2.newInstance();
    }

    private void setTabListener() {
        // Custom views go on first, because the listener's handlers read tab.getCustomView() and
        // would get null without them.
        setupTabIcons();
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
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
        // The title list has the same two entries as the adapter, so each index here has a tab.
        for (int i = 0; i < tab_title_list.size(); i++) {
            mTabLayout.getTabAt(i).setCustomView(getTabView(i));
        }
    }


    /**
     * Sets a tab back to the unselected look that getTabView() gives every tab except the first.
     */
    private void changeTabNormal(TabLayout.Tab tab) {
        View view = tab.getCustomView();
        TextView tv_title = view
                .findViewById(R.id.tv_tab_title);
        tv_title.setTextColor(getContext().getResources().getColor(R.color.yybcTabGray));
        tv_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tv_title.setTextSize(16);
    }


    private View getTabView(int position) {
        // Inflated with a null parent; the TabLayout attaches the view when it becomes the tab's
        // custom view.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_rank_tab, null);
        TextView tv_title = (TextView) view
                .findViewById(R.id.tv_tab_title);
        tv_title.setText(tab_title_list.get(position));
        // Tab 0 starts in the selected style to match setCurrentItem(0), because the listener is
        // added after tab 0 is already selected and so never styles it.
        if (position == 0) {
            tv_title.setTextColor(getContext().getResources().getColor(R.color.yybcOrange));
            tv_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tv_title.setTextSize(19);
        } else {
            tv_title.setTextColor(getContext().getResources().getColor(R.color.yybcTabGray));
            tv_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tv_title.setTextSize(16);
        }
        return view;
    }

    /**
     * Applies the selected look, which must match the position 0 branch of getTabView() so the
     * first and later selections look the same.
     */
    private void changeTabSelect(TabLayout.Tab tab) {
        View view = tab.getCustomView();
        TextView tv_title = view
                .findViewById(R.id.tv_tab_title);
        tv_title.setTextColor(getContext().getResources().getColor(R.color.yybcOrange));
        tv_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tv_title.setTextSize(19);
    }

}
