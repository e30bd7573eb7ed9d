package com.lorvora.lib.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.LayoutRes;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentContainerView;

import com.lorvora.lib.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 页面状态视图: shows a loading, empty or retry layout in place of (or over) a piece of content,
 * and the content again with showContent. The StateView itself is an invisible, zero-size marker;
 * each state layout is inflated the first time it is needed and added to the marker's parent right
 * after it, with the marker's layout params.
 * <p>
 * {@link #inject(View, boolean, boolean)} places the marker for a view:
 * <ul>
 * <li>full: in the Activity's content frame, so the states cover the whole content area;</li>
 * <li>else, when the view is a LinearLayout, RelativeLayout or (non-scrolling) FrameLayout: inside
 * it, filling it, and its other children are the content;</li>
 * <li>else: beside the view in the nearest such ancestor, taking the place of the view (or of the
 * ancestor's child that holds it), which is the content. A view without a parent yet is handled
 * once it is attached.</li>
 * </ul>
 * overlay: the states lie over the content, which stays visible beneath them. Without it, or in a
 * LinearLayout, where views cannot overlap, the content is hidden while a state is shown.
 * <p>
 * Declared in a layout, the StateView shows the states at its own place and size and hides
 * nothing. The default layouts are view_loading, view_empty (with TextView tv_hint) and
 * view_retry; a tap on the retry layout calls the retry listener.
 */
public class StateView extends View {

    public interface OnRetryClickListener {
        void onRetryClick();
    }

    private static final int STATE_NONE = 0;
    private static final int STATE_CONTENT = 1;
    private static final int STATE_LOADING = 2;
    private static final int STATE_EMPTY = 3;
    private static final int STATE_RETRY = 4;

    private int mLoadingResource = R.layout.view_loading;
    private int mEmptyResource = R.layout.view_empty;
    private int mRetryResource = R.layout.view_retry;

    private View mLoadingView;
    private View mEmptyView;
    private View mRetryView;

    private OnRetryClickListener mRetryClickListener;

    /**
     * The injected view; null for a StateView declared in a layout.
     */
    private View mTarget;
    private boolean mOverlay = true;
    private boolean mFull;
    /**
     * The content the states stand for: one child of the parent, or null for "every other child".
     */
    private View mContent;
    /**
     * Content hidden while a state shows, with the visibility to give back.
     */
    private final Map<View, Integer> mHiddenContent = new LinkedHashMap<>();
    /**
     * A state asked for before the marker could be placed.
     */
    private int mPendingState = STATE_NONE;

    public StateView(Context context) {
        this(context, null);
    }

    public StateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVisibility(GONE);
        setWillNotDraw(true);
    }

    public static StateView inject(View view, boolean overlay) {
        return inject(view, overlay, false);
    }

    /**
     * @param view    the content, or the layout whose children are the content
     * @param overlay show the states over the content instead of hiding it
     * @param full    cover the Activity's whole content area
     */
    public static StateView inject(View view, boolean overlay, boolean full) {
        final StateView stateView = new StateView(view.getContext());
        stateView.mTarget = view;
        stateView.mOverlay = overlay;
        stateView.mFull = full;
        if (!stateView.place()) {
            view.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    if (stateView.getParent() == null && stateView.place()) {
                        int pending = stateView.mPendingState;
                        stateView.mPendingState = STATE_NONE;
                        if (pending != STATE_NONE) {
                            stateView.showState(pending);
                        }
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        return stateView;
    }

    /**
     * Adds this marker to its container; false when the target has no suitable parent yet.
     */
    private boolean place() {
        ViewGroup container = null;
        View content = null;
        ViewGroup.LayoutParams params = null;
        if (mFull) {
            Activity activity = findActivity(mTarget.getContext());
            View frame = activity != null ? activity.findViewById(android.R.id.content) : null;
            if (frame instanceof ViewGroup) {
                container = (ViewGroup) frame;
                content = childOnPath(container, mTarget);
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
        if (container == null) {
            if (canHost(mTarget)) {
                container = (ViewGroup) mTarget;
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                View child = mTarget;
                ViewParent parent = child.getParent();
                while (parent instanceof View && !canHost((View) parent)) {
                    child = (View) parent;
                    parent = parent.getParent();
                }
                if (!(parent instanceof ViewGroup)) {
                    return false;
                }
                container = (ViewGroup) parent;
                content = child;
                params = copyParams(child.getLayoutParams());
            }
        }
        mContent = content;
        int index = content != null ? container.indexOfChild(content) + 1 : container.getChildCount();
        container.addView(this, index, params);
        return true;
    }

    public void setLoadingResource(@LayoutRes int loadingResource) {
        if (loadingResource != mLoadingResource) {
            mLoadingResource = loadingResource;
            boolean shown = drop(mLoadingView);
            mLoadingView = null;
            if (shown) {
                showState(STATE_LOADING);
            }
        }
    }

    public void setEmptyResource(@LayoutRes int emptyResource) {
        if (emptyResource != mEmptyResource) {
            mEmptyResource = emptyResource;
            boolean shown = drop(mEmptyView);
            mEmptyView = null;
            if (shown) {
                showState(STATE_EMPTY);
            }
        }
    }

    public void setRetryResource(@LayoutRes int retryResource) {
        if (retryResource != mRetryResource) {
            mRetryResource = retryResource;
            boolean shown = drop(mRetryView);
            mRetryView = null;
            if (shown) {
                showState(STATE_RETRY);
            }
        }
    }

    public void setOnRetryClickListener(OnRetryClickListener listener) {
        mRetryClickListener = listener;
    }

    public void showLoading() {
        showState(STATE_LOADING);
    }

    public void showEmpty() {
        showState(STATE_EMPTY);
    }

    public void showRetry() {
        showState(STATE_RETRY);
    }

    public void showContent() {
        showState(STATE_CONTENT);
    }

    /**
     * The empty layout (inflated now if it was not yet), e.g. to set its hint text.
     */
    public View getEmptyView() {
        return obtain(STATE_EMPTY);
    }

    /**
     * Removes a state view whose layout was changed.
     *
     * @return whether it was on screen, so the new layout should be shown in its place
     */
    private static boolean drop(View old) {
        if (old == null) {
            return false;
        }
        boolean shown = old.getParent() != null && old.getVisibility() == VISIBLE;
        if (old.getParent() instanceof ViewGroup) {
            ((ViewGroup) old.getParent()).removeView(old);
        }
        return shown;
    }

    private void showState(int state) {
        if (!(getParent() instanceof ViewGroup)) {
            mPendingState = state;
            if (state != STATE_CONTENT) {
                obtain(state);
            }
            return;
        }
        View shown = state == STATE_CONTENT ? null : obtain(state);
        for (View view : new View[]{mLoadingView, mEmptyView, mRetryView}) {
            if (view != null && view != shown) {
                view.setVisibility(GONE);
            }
        }
        if (shown == null) {
            restoreContent();
            return;
        }
        hideContent();
        shown.setVisibility(VISIBLE);
        if (isStacking(getParent())) {
            shown.bringToFront();
        }
    }

    /**
     * The view of a state, inflated the first time and added after this marker once it is placed.
     */
    private View obtain(int state) {
        View view;
        switch (state) {
            case STATE_LOADING:
                view = mLoadingView;
                break;
            case STATE_EMPTY:
                view = mEmptyView;
                break;
            default:
                view = mRetryView;
                break;
        }
        ViewGroup parent = getParent() instanceof ViewGroup ? (ViewGroup) getParent() : null;
        if (view == null) {
            int resource = state == STATE_LOADING ? mLoadingResource
                    : state == STATE_EMPTY ? mEmptyResource : mRetryResource;
            view = LayoutInflater.from(getContext()).inflate(resource, parent, false);
            // The state view takes the touches meant for the content beneath it.
            view.setClickable(true);
            if (state == STATE_RETRY) {
                view.setOnClickListener(v -> {
                    if (mRetryClickListener != null) {
                        mRetryClickListener.onRetryClick();
                    }
                });
            }
            view.setVisibility(GONE);
            if (state == STATE_LOADING) {
                mLoadingView = view;
            } else if (state == STATE_EMPTY) {
                mEmptyView = view;
            } else {
                mRetryView = view;
            }
        }
        if (parent != null && view.getParent() == null) {
            parent.addView(view, parent.indexOfChild(this) + 1, copyParams(getLayoutParams()));
        }
        return view;
    }

    private void hideContent() {
        ViewParent parent = getParent();
        if (mTarget == null || (mOverlay && isStacking(parent))) {
            return;
        }
        int hidden = isStacking(parent) ? INVISIBLE : GONE;
        if (mContent != null) {
            hide(mContent, hidden);
            return;
        }
        ViewGroup group = (ViewGroup) parent;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child != this && child != mLoadingView && child != mEmptyView && child != mRetryView) {
                hide(child, hidden);
            }
        }
    }

    private void hide(View view, int hidden) {
        if (!mHiddenContent.containsKey(view)) {
            mHiddenContent.put(view, view.getVisibility());
        }
        view.setVisibility(hidden);
    }

    private void restoreContent() {
        for (Map.Entry<View, Integer> entry : mHiddenContent.entrySet()) {
            entry.getKey().setVisibility(entry.getValue());
        }
        mHiddenContent.clear();
    }

    /**
     * Layouts that take extra children beside their own: not scroll views (one child only),
     * lists, pagers or fragment containers.
     */
    private static boolean canHost(View view) {
        if (view instanceof ScrollView || view instanceof HorizontalScrollView
                || view instanceof NestedScrollView || view instanceof FragmentContainerView) {
            return false;
        }
        return view instanceof LinearLayout || view instanceof RelativeLayout
                || view instanceof FrameLayout;
    }

    /**
     * Layouts whose children can lie on top of each other.
     */
    private static boolean isStacking(ViewParent parent) {
        return parent instanceof FrameLayout || parent instanceof RelativeLayout;
    }

    /**
     * The child of container that is or holds view, or null.
     */
    private static View childOnPath(ViewGroup container, View view) {
        View child = view;
        ViewParent parent = child.getParent();
        while (parent instanceof View && parent != container) {
            child = (View) parent;
            parent = parent.getParent();
        }
        return parent == container ? child : null;
    }

    private static ViewGroup.LayoutParams copyParams(ViewGroup.LayoutParams source) {
        if (source == null) {
            return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        if (source instanceof RelativeLayout.LayoutParams) {
            return new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) source);
        }
        if (source instanceof LinearLayout.LayoutParams) {
            return new LinearLayout.LayoutParams((LinearLayout.LayoutParams) source);
        }
        if (source instanceof FrameLayout.LayoutParams) {
            return new FrameLayout.LayoutParams((FrameLayout.LayoutParams) source);
        }
        if (source.getClass() != ViewGroup.MarginLayoutParams.class
                && source.getClass() != ViewGroup.LayoutParams.class) {
            try {
                return source.getClass().getConstructor(source.getClass()).newInstance(source);
            } catch (Exception ignored) {
                // No public copy constructor: fall back to the generic copies below.
            }
        }
        if (source instanceof ViewGroup.MarginLayoutParams) {
            return new ViewGroup.MarginLayoutParams((ViewGroup.MarginLayoutParams) source);
        }
        return new ViewGroup.LayoutParams(source);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }
}
