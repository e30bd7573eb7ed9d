/*
 * Feeds a ViewPager with a list of fragments and a parallel array of tab titles, matched by
 * position; either one can be replaced later, which triggers a refresh.
 */
package com.lorvora.module_home.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class ParticularsItemAdapter extends FragmentPagerAdapter {

    private String[] titleArray = null;
    private List<Fragment> fragmentList;

    public ParticularsItemAdapter(FragmentManager fm, String[] titleArray, List<Fragment> fragmentList) {
        super(fm);
        this.titleArray = titleArray;
        this.fragmentList = fragmentList;
    }

    public void setFragmentData(List<Fragment> fragmentList) {
        this.fragmentList = fragmentList;
        notifyDataSetChanged();
    }

    public void setTitleArrayData(String[] titleArray) {
        this.titleArray = titleArray;
        notifyDataSetChanged();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are indexed by the same position as the fragments, but getCount counts
        // fragmentList only, so titleArray must have at least as many entries as there are
        // fragments. A null array yields empty titles.
        if (titleArray != null) {
            return titleArray[position];
        } else {
            return "";
        }
    }

    @Override
    public Fragment getItem(int position) {
        if (fragmentList != null) {
            return fragmentList.get(position);
        } else {
            return null;
        }
    }

    @Override
    public int getCount() {
        return null != fragmentList ? fragmentList.size() : 0;
    }

}
