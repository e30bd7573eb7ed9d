/*
 * Shows three fragments in a ViewPager linked to a TabLayout, with a header TextView that names
 * the current page. The "title" intent extra holds the starting page as text ("0", "1" or "2").
 * initView reads it to set the header, and setTab parses it to pick the initial tab and page. A
 * page-change listener then keeps the header in step with swipes and tab taps. onStart posts
 * setIndicator so the tab views are resized to equal widths with side margins once the TabLayout
 * has laid out.
 */
package com.lorvora.module_home.activity.mactivity;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.module_home.R;
import com.lorvora.module_home.fragment.featured.CollegeHomeFeaturedFragment;
import com.lorvora.module_home.fragment.free.CollegeHomeFreeFragment;
import com.lorvora.module_home.fragment.mactivity.CollegeHomeActivityFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class HomeRecommendActivity extends BaseActivity {
    private TextView tv_title;
    private TabLayout tabLayout;
    private ViewPager vpRecommend;
    /**
     * Page index as text, taken from the "title" extra; setTab parses it with Integer.valueOf, so
     * "2" opens the third page.
     */
    private String tabPosition="";
    private ArrayList<String> tab_title_list =new ArrayList<>();
    private ArrayList<Fragment> fragment_list =new ArrayList<>();
    /**
     * The three fragments are created with the activity and added to fragment_list in this order,
     * so index 0 is fg1, matching title index 0.
     */
    private CollegeHomeActivityFragment fg1 = new CollegeHomeActivityFragment();
    private CollegeHomeFeaturedFragment fg2 = new CollegeHomeFeaturedFragment();
    private CollegeHomeFreeFragment fg3 = new CollegeHomeFreeFragment();
    @Override
    public int getLayoutId() {
        return R.layout.activity_home_recommend;
    }

    @Override
    public void start() {
        // initView must run first because setTab reads tabPosition and the views that initView
        // looks up.
        initView();
        setTab();
    }

    private void initView(){
        tv_title = findViewById(R.id.tv_title);
        tabLayout = findViewById(R.id.tab_layout);
        vpRecommend = findViewById(R.id.vp_recommend);
        tabPosition =getIntent().getStringExtra("title");
        // Only the exact strings "0", "1" and "2" change the header; any other value leaves the
        // layout's own text in tv_title.
        if ("0".equals(tabPosition)){
            tv_title.setText("活动");
        }
        if ("1".equals(tabPosition)){
            tv_title.setText("精选");
        }
        if ("2".equals(tabPosition)){
            tv_title.setText("免费");
        }
    }

    private void setTab() {
        tab_title_list.add("活动");
        tab_title_list.add("精选");
        tab_title_list.add("免费");

        tabLayout.addTab(tabLayout.newTab().setText(tab_title_list.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(tab_title_list.get(1)));
        tabLayout.addTab(tabLayout.newTab().setText(tab_title_list.get(2)));
        fragment_list.add(fg1);
        fragment_list.add(fg2);
        fragment_list.add(fg3);

        // The adapter keeps references to these same lists, so the title at index i must belong to
        // the fragment at index i.
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), tab_title_list, fragment_list);
        vpRecommend.setAdapter(adapter);
        tabLayout.setupWithViewPager(vpRecommend);
        tabLayout.setTabsFromPagerAdapter(adapter);
        // Tab and pager are both moved to the parsed index; for example "1" selects the second tab
        // and shows fg2.
        tabLayout.getTabAt(Integer.valueOf(tabPosition)).select();
        vpRecommend.setCurrentItem(Integer.valueOf(tabPosition));
        vpRecommend.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions 0 to 2 map to the same three titles that initView uses, so the header
                // stays consistent after each page change.
                if (position == 0) {
                    tv_title.setText("活动");
                } else if (1 == position) {
                    tv_title.setText("精选");
                } else if (2 == position) {
                    tv_title.setText("免费");
                }
            }

        });
    }

    /**
     * Pager adapter backed by two parallel lists: getCount comes from fragment_list, so
     * tab_title_list needs at least as many entries or getPageTitle will go out of range.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<String> tab_title_list;
        private ArrayList<Fragment> fragment_list;

        public TabPagerAdapter(FragmentManager fragmentManager, ArrayList<String> tab_title_list, ArrayList<Fragment> fragment_list) {
            super(fragmentManager);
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

    @Override
    public void onStart() {
        super.onStart();
        // post defers the resize until after the TabLayout's pending layout, so the tab views
        // exist; 40 dp is applied to each side.
        tabLayout.post(() -> setIndicator(tabLayout, 40, 40));
    }

    /**
     * Reads the private field "mTabStrip" by reflection, or the TabLayout's first child when that
     * field is absent, and gives every tab view equal width, with
     * side margins given in dp. getDeclaredField looks only at the runtime class itself, not its
     * superclasses.
     */
    public void setIndicator(TabLayout tabLayout, int leftDip, int rightDip) {
        Class<?> tabLayoutClass = tabLayout.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayoutClass.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        if (tabStrip != null) tabStrip.setAccessible(true);
        LinearLayout ll_tab = null;
        try {
            ll_tab = tabStrip != null ? (LinearLayout) tabStrip.get(tabLayout) : (LinearLayout) tabLayout.getChildAt(0);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // dp are converted with the system display metrics and truncated by the int cast; for
        // example 40 dp at density 2.0 gives 80 px.
        int left = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics()));
        int right = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics()));

        for (int i = 0; i < ll_tab.getChildCount(); i++) {
            View child = ll_tab.getChildAt(i);
            // Padding is cleared so that each tab's size comes only from the weight and margins
            // set below.
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 gives every tab an equal share of the strip width that remains
            // after all margins.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }
}
