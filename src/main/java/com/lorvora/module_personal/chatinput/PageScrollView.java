/*
 * Horizontal scroll view that reports each scroll offset change to one optional listener.
 * onScrollChanged lets the superclass handle the change first, then forwards the new and old left
 * and top offsets unchanged. With no listener set it behaves as a plain HorizontalScrollView, and
 * a new setOnScrollListener call replaces the earlier listener.
 */
package com.lorvora.module_personal.chatinput;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class PageScrollView extends HorizontalScrollView {

    private OnScrollListener listener;

    public void setOnScrollListener(OnScrollListener listener) {
        this.listener = listener;
    }

    public PageScrollView(Context context) {
        super(context);
    }

    public PageScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // 重写onScrollChanged，将滚动偏移量回调给监听者
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScroll(l, t, oldl, oldt);
        }
    }

    public interface OnScrollListener {
        public void onScroll(int l, int t, int oldl, int oldt);
    }
}
