package com.lorvora.module_personal.chatinput;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lorvora.lib.base.BaseFragment;

import java.util.List;

/**
 * Pager of the chat input's bottom panels, one fragment a page.
 */
public class BottomPageAdapter extends FragmentPagerAdapter {

    private final List<BaseFragment> mFragments;

    public BottomPageAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mFragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
