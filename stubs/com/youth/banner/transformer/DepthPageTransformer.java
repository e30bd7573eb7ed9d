/*
 * Stand-in for youth Banner v1 (com.youth.banner), which no Maven registry serves: a depth page
 * transformer for androidx ViewPager. The page leaving to the left slides normally; the page
 * leaving to the right stays in place, shrinks and fades, as if it sank behind the next one.
 */
package com.youth.banner.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class DepthPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        int pageWidth = page.getWidth();
        if (position < -1 || position > 1) {
            // Off screen on either side.
            page.setAlpha(0f);
        } else if (position <= 0) {
            // Moving to the left: the default slide.
            page.setAlpha(1f);
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else {
            // Moving to the right: fade out, cancel the slide and shrink towards MIN_SCALE.
            page.setAlpha(1f - position);
            page.setTranslationX(pageWidth * -position);
            float scale = MIN_SCALE + (1f - MIN_SCALE) * (1f - Math.abs(position));
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
