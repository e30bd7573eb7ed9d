/*
 * Placeholder fragment that only supplies the news layout; its start hook does nothing.
 */
package com.lorvora.qywk.fragment;

import com.lorvora.lib.base.BaseFragment;
import com.lorvora.qywk.R;

public class NewsFragment extends BaseFragment {
    @Override
    public int getLayoutId() {
        return R.layout.news_activity;
    }

    @Override
    public void start() {

    }
}
