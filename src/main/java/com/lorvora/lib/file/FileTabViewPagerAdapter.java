/*
 * Serves the picker's fragments and titles by position from two lists the caller owns. Both lists
 * must have the same length and order, since getCount reads only the fragments list and
 * getPageTitle would throw for a position past the end of the titles.
 */
package com.lorvora.lib.file;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The file picker's tabs: one fragment per tab, each with its title.
 */
public class FileTabViewPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> mFragments;
    private final List<String> mTitles;

    public FileTabViewPagerAdapter(FragmentManager manager, List<Fragment> fragments, List<String> titles) {
        // With this behaviour only the visible tab's fragment reaches RESUMED; the others stay
        // STARTED.
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mFragments = fragments;
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}
