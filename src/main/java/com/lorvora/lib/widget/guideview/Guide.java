/*
 * Guide copies every builder setting, including a snapshot of the component list, and keeps
 * mMaskView as its only changing state: it is non-null exactly while the layer is attached. show
 * measures the target's place relative to the decor view and builds the highlight rectangle from
 * it. It then creates a MaskView, adds each component's view to it, attaches it to the decor and
 * gives it focus. MaskView places each component around the highlight, paints the dim fill and
 * calls dismiss from its touch and key handlers. dismiss detaches the layer and clears mMaskView,
 * so show can run again.
 */
package com.lorvora.lib.widget.guideview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 新手引导层: dims the whole window of an Activity except a highlight around a target view, and
 * shows the guide's components beside that highlight. The layer is added on top of the
 * Activity's decor view; a touch or Back removes it.
 */
public class Guide {

    private final View mTargetView;
    private final int mAlpha;
    private final int mCorner;
    private final int mPaddingTop;
    private final int mPaddingBottom;
    private final boolean mOverlayTarget;
    private final boolean mOutsideTouchable;
    private final List<GuideComponent> mComponents;
    private final GuideBuilder.OnVisibilityChangedListener mListener;

    private boolean mShouldCheckLocInWindow = true;
    /**
     * show returns early while this is set, so a second show before dismiss does nothing.
     */
    private MaskView mMaskView;

    Guide(GuideBuilder builder) {
        mTargetView = builder.mTargetView;
        mAlpha = builder.mAlpha;
        mCorner = builder.mCorner;
        mPaddingTop = builder.mPaddingTop;
        mPaddingBottom = builder.mPaddingBottom;
        mOverlayTarget = builder.mOverlayTarget;
        mOutsideTouchable = builder.mOutsideTouchable;
        // The list is copied, so components added to the builder after createGuide do not reach
        // this guide.
        mComponents = new ArrayList<>(builder.mComponents);
        mListener = builder.mListener;
    }

    /**
     * @param check true (the default): show the guide only when the target is laid out and at
     *              least partly visible in the window; false: show it regardless
     */
    public void setShouldCheckLocInWindow(boolean check) {
        mShouldCheckLocInWindow = check;
    }

    public void show(Activity activity) {
        if (mMaskView != null || activity == null || activity.isFinishing()) {
            return;
        }
        // getGlobalVisibleRect returns false when no part of the target is visible on screen, for
        // example before it is laid out or when it has zero size.
        if (mShouldCheckLocInWindow && !mTargetView.getGlobalVisibleRect(new Rect())) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int[] target = new int[2];
        int[] origin = new int[2];
        mTargetView.getLocationInWindow(target);
        decor.getLocationInWindow(origin);
        // The mask is a child of the decor view, so the highlight must be in decor coordinates.
        // For example, a 200x50 target at window (40, 300) with decor origin (0, 0) and both
        // paddings 8 gives a highlight of (40, 292, 240, 358). The highlight gets no horizontal
        // padding.
        int left = target[0] - origin[0];
        int top = target[1] - origin[1];
        RectF highlight = new RectF(left, top - mPaddingTop,
                left + mTargetView.getWidth(), top + mTargetView.getHeight() + mPaddingBottom);

        mMaskView = new MaskView(activity, highlight);
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (GuideComponent component : mComponents) {
            View view = component.getView(inflater);
            if (view != null) {
                mMaskView.addComponent(view, component);
            }
        }
        decor.addView(mMaskView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Focus lets MaskView receive key events, so onKeyUp sees Back. setFocusableInTouchMode in
        // its constructor allows focus while in touch mode.
        mMaskView.requestFocus();
        if (mListener != null) {
            mListener.onShown();
        }
    }

    /**
     * 关闭引导层 (called on touch or Back); does nothing when it is not shown.
     */
    public void dismiss() {
        if (mMaskView == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) mMaskView.getParent();
        if (parent != null) {
            parent.removeView(mMaskView);
        }
        // mMaskView is cleared before onDismiss runs, so the listener can call show again.
        mMaskView = null;
        if (mListener != null) {
            mListener.onDismiss();
        }
    }

    @SuppressLint("ViewConstructor")
    private final class MaskView extends ViewGroup {

        private final RectF mHighlight;
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path mPath = new Path();
        private final RectF mBounds = new RectF();
        private final float mDensity;

        MaskView(Context context, RectF highlight) {
            super(context);
            mHighlight = highlight;
            mDensity = context.getResources().getDisplayMetrics().density;
            mPaint.setStyle(Paint.Style.FILL);
            // The builder clamps mAlpha to 0..255, and the colour is black at that alpha.
            mPaint.setColor(Color.argb(mAlpha, 0, 0, 0));
            // By default a ViewGroup skips onDraw; without this line the dim fill would not be
            // painted.
            setWillNotDraw(false);
            setClickable(true);
            setFocusable(true);
            setFocusableInTouchMode(true);
        }

        void addComponent(View view, GuideComponent component) {
            view.setTag(component);
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            setMeasuredDimension(width, height);
            // AT_MOST with the full size lets each component wrap its content, but never wider or
            // taller than the mask.
            int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
            int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).measure(childWidth, childHeight);
            }
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            int height = b - t;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                GuideComponent component = (GuideComponent) child.getTag();
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();
                // Offsets come in dp and are turned into pixels here. Only top and bottom can
                // swap; left and right anchors keep their side.
                int dx = Math.round(component.getXOffset() * mDensity);
                int dy = Math.round(component.getYOffset() * mDensity);
                int anchor = component.getAnchor();
                // Moved to the other side when it does not fit on the side asked for.
                if (anchor == GuideComponent.ANCHOR_BOTTOM && mHighlight.bottom + dy + h > height
                        && mHighlight.top - dy - h >= 0) {
                    // For example, with a mask height of 1000, highlight top 600 and bottom 900,
                    // dy 10 and h 150: below needs 1060 > 1000, while above gives 440 >= 0. The
                    // view therefore goes on top, at y = 600 - 150 - 10 = 440.
                    anchor = GuideComponent.ANCHOR_TOP;
                } else if (anchor == GuideComponent.ANCHOR_TOP && mHighlight.top - dy - h < 0
                        && mHighlight.bottom + dy + h <= height) {
                    anchor = GuideComponent.ANCHOR_BOTTOM;
                }
                float x;
                float y;
                switch (anchor) {
                    case GuideComponent.ANCHOR_LEFT:
                        // For left and right anchors dx is added as given, so a positive dx moves
                        // a left-anchored view toward the target. For top, dy is subtracted, which
                        // moves the view away from the target.
                        x = mHighlight.left - w + dx;
                        y = fit(component.getFitPosition(), mHighlight.top, mHighlight.bottom, h) + dy;
                        break;
                    case GuideComponent.ANCHOR_RIGHT:
                        x = mHighlight.right + dx;
                        y = fit(component.getFitPosition(), mHighlight.top, mHighlight.bottom, h) + dy;
                        break;
                    case GuideComponent.ANCHOR_TOP:
                        x = fit(component.getFitPosition(), mHighlight.left, mHighlight.right, w) + dx;
                        y = mHighlight.top - h - dy;
                        break;
                    case GuideComponent.ANCHOR_BOTTOM:
                    default:
                        x = fit(component.getFitPosition(), mHighlight.left, mHighlight.right, w) + dx;
                        y = mHighlight.bottom + dy;
                        break;
                }
                // These lines keep the view inside the mask. When the view is wider than the mask,
                // width - w is negative and max gives 0, so the view starts at the left edge.
                int left = Math.round(Math.max(0, Math.min(x, width - w)));
                int top = Math.round(Math.max(0, Math.min(y, height - h)));
                child.layout(left, top, left + w, top + h);
            }
        }

        /**
         * This returns the start coordinate along one axis. For example, FIT_CENTER with start 40,
         * end 240 and size 120 gives (40 + 240 - 120) / 2 = 80.
         */
        private float fit(int fitPosition, float start, float end, int size) {
            switch (fitPosition) {
                case GuideComponent.FIT_START:
                    return start;
                case GuideComponent.FIT_END:
                    return end - size;
                case GuideComponent.FIT_CENTER:
                default:
                    return (start + end - size) / 2f;
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            mPath.reset();
            mBounds.set(0, 0, getWidth(), getHeight());
            mPath.addRect(mBounds, Path.Direction.CW);
            if (!mOverlayTarget) {
                // Even-odd filling leaves the highlight inside the full rectangle unpainted.
                mPath.addRoundRect(mHighlight, mCorner, mCorner, Path.Direction.CW);
                mPath.setFillType(Path.FillType.EVEN_ODD);
            }
            canvas.drawPath(mPath, mPaint);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // On ACTION_DOWN this dismisses at once and returns false for every event. Returning
            // false lets the gesture reach the views beneath.
            if (mOutsideTouchable) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    dismiss();
                }
                // Not handled, so the touch goes on to the views beneath.
                return false;
            }
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                dismiss();
            }
            // The layer returns true for ACTION_DOWN too; without that it would get no ACTION_UP
            // and would never dismiss.
            return true;
        }

        @Override
        public boolean onKeyUp(int keyCode, KeyEvent event) {
            // Back is taken on key up and consumed. All other keys go to the default handling.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();
                return true;
            }
            return super.onKeyUp(keyCode, event);
        }
    }
}
