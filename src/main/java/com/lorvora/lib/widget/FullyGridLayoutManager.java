package com.lorvora.lib.widget;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * GridLayoutManager for a RecyclerView that sits inside a scrolling parent and must show all of
 * its rows. With a wrap_content RecyclerView the parent measures it unbounded, and the layout
 * manager's auto-measure then lays out every item, so the list takes its full height and the
 * outer scroll view does the scrolling.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    /**
     * @param spanCount     列数
     * @param orientation   {@link #VERTICAL} 或 {@link #HORIZONTAL}
     * @param reverseLayout 是否反向布局
     */
    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
