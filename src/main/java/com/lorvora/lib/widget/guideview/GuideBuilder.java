package com.lorvora.lib.widget.guideview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets up a {@link Guide}: the target view to highlight, the dimming of the rest of the screen,
 * the shape of the highlight and the components shown beside it. Sizes are in pixels.
 */
public class GuideBuilder {

    public interface OnVisibilityChangedListener {
        void onShown();

        void onDismiss();
    }

    View mTargetView;
    int mAlpha = 150;
    int mCorner;
    int mPaddingTop;
    int mPaddingBottom;
    boolean mOverlayTarget;
    boolean mOutsideTouchable;
    final List<GuideComponent> mComponents = new ArrayList<>();
    OnVisibilityChangedListener mListener;

    public GuideBuilder setTargetView(View targetView) {
        mTargetView = targetView;
        return this;
    }

    /**
     * @param alpha 遮罩透明度, 0 (clear) to 255 (opaque black)
     */
    public GuideBuilder setAlpha(int alpha) {
        mAlpha = Math.max(0, Math.min(255, alpha));
        return this;
    }

    /**
     * @param corner 高亮区域圆角半径
     */
    public GuideBuilder setHighTargetCorner(int corner) {
        mCorner = corner;
        return this;
    }

    /**
     * @param padding how far the highlight reaches above the target (negative: into it)
     */
    public GuideBuilder setHighTargetPaddingTop(int padding) {
        mPaddingTop = padding;
        return this;
    }

    /**
     * @param padding how far the highlight reaches below the target (negative: into it)
     */
    public GuideBuilder setHighTargetPaddingBottom(int padding) {
        mPaddingBottom = padding;
        return this;
    }

    /**
     * @param overlayTarget true: the mask covers the target too, nothing is cut out; false: the
     *                      target shows through a clear hole
     */
    public GuideBuilder setOverlayTarget(boolean overlayTarget) {
        mOverlayTarget = overlayTarget;
        return this;
    }

    /**
     * @param outsideTouchable true: a touch dismisses the guide and also reaches the views
     *                         beneath; false: the guide takes the touch and only dismisses
     */
    public GuideBuilder setOutsideTouchable(boolean outsideTouchable) {
        mOutsideTouchable = outsideTouchable;
        return this;
    }

    public GuideBuilder setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        mListener = listener;
        return this;
    }

    public GuideBuilder addComponent(GuideComponent component) {
        if (component != null) {
            mComponents.add(component);
        }
        return this;
    }

    /**
     * @throws IllegalStateException without a target view
     */
    public Guide createGuide() {
        if (mTargetView == null) {
            throw new IllegalStateException("GuideBuilder: setTargetView must be called before createGuide");
        }
        return new Guide(this);
    }
}
