/*
 * Stand-in for SmartRefreshLayout v1 (com.scwang.smartrefresh:SmartRefreshLayout), which no Maven
 * registry serves: a small working pull-to-refresh / load-more container, inflated from layouts
 * around one content child. Pulling down while the content (the view under the finger and every
 * view above it) cannot scroll further up, past the trigger distance, calls onRefresh; pulling up
 * while it cannot scroll further down calls onLoadmore. The content follows the finger (at half
 * speed) and springs back on release. Until finishRefresh / finishLoadmore (optionally delayed)
 * ends the state, no new refresh or load-more starts. setEnableRefresh and setEnableLoadmore switch
 * the gestures; a gesture also needs its listener. The other setEnable* calls are kept as flags
 * only. The setters and finish calls return the layout, as in v1. There is no header or footer
 * view.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    /** Content offset per finger distance while dragging. */
    private static final float DRAG_RATE = 0.5f;
    /** Content offset (dp) at which a release starts the refresh or the load-more. */
    private static final int TRIGGER_DP = 60;
    /** Largest content offset (dp). */
    private static final int MAX_OFFSET_DP = 150;
    private static final int SPRING_BACK_MS = 200;

    private static final int DRAG_NONE = 0;
    private static final int DRAG_REFRESH = 1;
    private static final int DRAG_LOADMORE = -1;

    private final int mTouchSlop;
    private final float mTriggerOffset;
    private final float mMaxOffset;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private OnRefreshListener mRefreshListener;
    private OnLoadmoreListener mLoadmoreListener;

    private boolean mEnableRefresh = true;
    private boolean mEnableLoadmore = true;
    private boolean mEnableAutoLoadmore = true;
    private boolean mEnableLoadmoreWhenContentNotFull = true;
    private boolean mEnableFooterFollowWhenLoadFinished = false;
    private boolean mEnableFooterTranslationContent = true;
    private boolean mEnableNestedScroll = false;

    private boolean mRefreshing;
    private boolean mLoading;

    private float mDownX;
    private float mDownY;
    private float mDragStartY;
    private int mDrag = DRAG_NONE;

    private final Runnable mEndRefresh = () -> mRefreshing = false;
    private final Runnable mEndLoadmore = () -> mLoading = false;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = context.getResources().getDisplayMetrics().density;
        mTriggerOffset = TRIGGER_DP * density;
        mMaxOffset = MAX_OFFSET_DP * density;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        mLoadmoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(0);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        finish(mEndRefresh, delayed);
        return this;
    }

    @Override
    public RefreshLayout finishLoadmore() {
        return finishLoadmore(0);
    }

    @Override
    public RefreshLayout finishLoadmore(int delayed) {
        finish(mEndLoadmore, delayed);
        return this;
    }

    public RefreshLayout setEnableRefresh(boolean enable) {
        mEnableRefresh = enable;
        return this;
    }

    public RefreshLayout setEnableLoadmore(boolean enable) {
        mEnableLoadmore = enable;
        return this;
    }

    public RefreshLayout setEnableAutoLoadmore(boolean enable) {
        mEnableAutoLoadmore = enable;
        return this;
    }

    public RefreshLayout setEnableLoadmoreWhenContentNotFull(boolean enable) {
        mEnableLoadmoreWhenContentNotFull = enable;
        return this;
    }

    public RefreshLayout setEnableFooterFollowWhenLoadFinished(boolean enable) {
        mEnableFooterFollowWhenLoadFinished = enable;
        return this;
    }

    public RefreshLayout setEnableFooterTranslationContent(boolean enable) {
        mEnableFooterTranslationContent = enable;
        return this;
    }

    public RefreshLayout setEnableNestedScroll(boolean enable) {
        mEnableNestedScroll = enable;
        return this;
    }

    private void finish(Runnable end, int delayed) {
        mHandler.removeCallbacks(end);
        if (delayed <= 0 && Looper.myLooper() == Looper.getMainLooper()) {
            end.run();
        } else {
            mHandler.postDelayed(end, Math.max(0, delayed));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || getChildCount() == 0) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDrag = DRAG_NONE;
                return false;
            case MotionEvent.ACTION_MOVE:
                return startDragIfNeeded(ev.getX(), ev.getY());
            default:
                return mDrag != DRAG_NONE;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || getChildCount() == 0) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // No child took the touch: follow the gesture here.
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDrag = DRAG_NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (startDragIfNeeded(ev.getX(), ev.getY())) {
                    float offset = (ev.getY() - mDragStartY) * DRAG_RATE;
                    offset = mDrag == DRAG_REFRESH
                            ? Math.max(0f, Math.min(offset, mMaxOffset))
                            : Math.min(0f, Math.max(offset, -mMaxOffset));
                    getChildAt(0).setTranslationY(offset);
                }
                return true;
            case MotionEvent.ACTION_UP:
                endDrag(true);
                return true;
            case MotionEvent.ACTION_CANCEL:
                endDrag(false);
                return true;
            default:
                return true;
        }
    }

    /** Decides whether this gesture is a refresh or load-more drag; true once it is one. */
    private boolean startDragIfNeeded(float x, float y) {
        if (mDrag != DRAG_NONE) {
            return true;
        }
        float dy = y - mDownY;
        float dx = x - mDownX;
        if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx) || mRefreshing || mLoading) {
            return false;
        }
        if (dy > 0 && mEnableRefresh && mRefreshListener != null
                && !canScrollAt(this, mDownX, mDownY, -1)) {
            mDrag = DRAG_REFRESH;
        } else if (dy < 0 && mEnableLoadmore && mLoadmoreListener != null
                && !canScrollAt(this, mDownX, mDownY, 1)) {
            mDrag = DRAG_LOADMORE;
        } else {
            return false;
        }
        mDragStartY = y;
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    private void endDrag(boolean released) {
        int drag = mDrag;
        mDrag = DRAG_NONE;
        if (drag == DRAG_NONE) {
            return;
        }
        View content = getChildAt(0);
        boolean trigger = released && Math.abs(content.getTranslationY()) >= mTriggerOffset;
        content.animate().translationY(0f).setDuration(SPRING_BACK_MS).start();
        if (!trigger) {
            return;
        }
        if (drag == DRAG_REFRESH && mRefreshListener != null) {
            mRefreshing = true;
            mRefreshListener.onRefresh(this);
        } else if (drag == DRAG_LOADMORE && mLoadmoreListener != null) {
            mLoading = true;
            mLoadmoreListener.onLoadmore(this);
        }
    }

    /**
     * Whether a view under (x, y) of {@code view} (in its own coordinates), or one of its parents
     * up to {@code view}, can still scroll vertically in {@code direction}. A collapsed
     * AppBarLayout counts as able to scroll up, as the pull first expands it.
     */
    private static boolean canScrollAt(View view, float x, float y, int direction) {
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (!(view instanceof ViewGroup)) {
            return false;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View child = group.getChildAt(i);
            if (child.getVisibility() != VISIBLE) {
                continue;
            }
            if (direction < 0 && child instanceof AppBarLayout && child.getTop() < 0) {
                return true;
            }
            float cx = x + group.getScrollX() - child.getLeft() - child.getTranslationX();
            float cy = y + group.getScrollY() - child.getTop() - child.getTranslationY();
            if (cx >= 0 && cy >= 0 && cx < child.getWidth() && cy < child.getHeight()
                    && canScrollAt(child, cx, cy, direction)) {
                return true;
            }
        }
        return false;
    }
}
