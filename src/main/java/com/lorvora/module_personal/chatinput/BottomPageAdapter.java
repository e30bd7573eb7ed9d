/*
 * Feeds a FragmentPagerAdapter from a list of BaseFragment pages that the caller supplies, so the
 * page count and order follow that list. The adapter keeps a reference to the list instead of
 * copying it, and reads the list again on each call.
 */
package com.lorvora.module_personal.chatinput;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lorvora.lib.base.BaseFragment;

import java.util.List;

/**
 * The pages of the chat input's bottom panel, one fragment each.
 */
public class BottomPageAdapter extends FragmentPagerAdapter {

    /**
     * This is the caller's own list. Its size is the page count and its index is the page
     * position.
     */
    private final List<BaseFragment> mFragments;

    public BottomPageAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
