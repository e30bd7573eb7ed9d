/*
 * Shows search results for one keyword in three swipeable tabs (column, curriculum, live). start()
 * reads the keyword from the fragment arguments, then initViews() creates one child fragment per
 * tab, each given the same keyword. The child fragments are paired by position with the tab titles
 * from a string array and shown in a ViewPager driven by a tab strip.
 */
package com.lorvora.module_home.fragment.search;

import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lorvora.lib.base.BaseFragment;
import com.lorvora.lib.widget.PagerSlidingTabStrip;
import com.lorvora.module_home.R;
import com.lorvora.module_home.adapter.ParticularsItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class YuYueSearchListFragment extends BaseFragment {
    /**
     * Argument key that start() reads the search keyword from; a missing entry leaves the keyword
     * null for every tab.
     */
    public final static String EVENT_FRAGMENT_SEARCH_YYXY = "event_fragment_search_yyxy";
    private ViewPager vp_home;
    private PagerSlidingTabStrip ps_tab_title;
    private View targetView, pointView;
    private String keywordTo;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_yyxy_search_list;
    }

    @Override
    public void start() {
        // Requires arguments to be set; without them getArguments() returns null and this line
        // throws.
        keywordTo = getArguments().getString(EVENT_FRAGMENT_SEARCH_YYXY);
        initViews();
    }

    private void initViews() {
        vp_home = (ViewPager) mView.findViewById(R.id.vp_home);
        ps_tab_title = (PagerSlidingTabStrip) mView.findViewById(R.id.ps_tab_title);
        // Titles are matched to fragments by index, so this array's order must follow the order
        // the fragments are added below.
        String[] tabsText = getResources().getStringArray(R.array.new_tab_column_curriculum);

        List<Fragment> fragments = new ArrayList<>();

        //栏目
        YYXYColumnSearchListFragment columnFragment = YYXYColumnSearchListFragment.newInstance(keywordTo);
        //课程
        YYXYCurriculumSearchListFragment curriculumFragment = YYXYCurriculumSearchListFragment.newInstance(keywordTo);
        //直播
        YYXYLiveSearchListFragment liveFragment = YYXYLiveSearchListFragment.newInstance(keywordTo);

        fragments.add(columnFragment);
        fragments.add(curriculumFragment);
        fragments.add(liveFragment);

        ParticularsItemAdapter adapter = new ParticularsItemAdapter(getChildFragmentManager(), tabsText, fragments);
        vp_home.setAdapter(adapter);

        // With three pages, a limit of 3 keeps every tab alive, so switching tabs does not
        // recreate a child fragment.
        vp_home.setOffscreenPageLimit(3);

        ps_tab_title.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_view_bg));
        ps_tab_title.setIndicatorColor(ContextCompat.getColor(getActivity(), R.color.qxorange));
        ps_tab_title.setIndicatorHeight(5);
        ps_tab_title.setShouldExpand(true);
        ps_tab_title.setViewPager(vp_home);

        // Only the first tab's message dot is hidden; the tab view must contain vw_message_point,
        // otherwise pointView is null and the next call throws.
        targetView = ps_tab_title.getTabsContainer().getChildAt(0);
        pointView = targetView.findViewById(R.id.vw_message_point);
        pointView.setVisibility(View.GONE);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
