/*
 * Backs a ViewPager with views built elsewhere. instantiateItem adds the page's view to the
 * container and returns the view itself as the page key, isViewFromObject matches that key by
 * identity, and destroyItem removes the view from the container again.
 */
package com.lorvora.module_personal.chatinput;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * A pager over a fixed list of views, one page each.
 */
public class ViewPagerAdapter extends PagerAdapter {

    private final List<View> mViews;

    public ViewPagerAdapter(List<View> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The key that instantiateItem returns is the view itself, so an identity comparison is
        // enough to match a page to its view.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = mViews.get(position);
        // A view can have only one parent, so a list view has to be removed by destroyItem before
        // this adds it again.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
