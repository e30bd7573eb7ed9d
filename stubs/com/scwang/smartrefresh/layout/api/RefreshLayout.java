/*
 * Stand-in for SmartRefreshLayout v1 (com.scwang.smartrefresh:SmartRefreshLayout), which no Maven
 * registry serves: the RefreshLayout interface handed to the refresh / load-more listeners, with
 * the calls the code makes on it. SmartRefreshLayout implements it; each call returns the layout,
 * so calls can be chained.
 */
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

public interface RefreshLayout {

    /** Ends the refresh state. */
    RefreshLayout finishRefresh();

    /** Ends the refresh state after {@code delayed} milliseconds. */
    RefreshLayout finishRefresh(int delayed);

    /** Ends the load-more state. */
    RefreshLayout finishLoadmore();

    /** Ends the load-more state after {@code delayed} milliseconds. */
    RefreshLayout finishLoadmore(int delayed);

    RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener);
}
