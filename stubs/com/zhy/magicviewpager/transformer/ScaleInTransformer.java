/*
 * Stand-in for magic-viewpager (com.zhy.magicviewpager), which no Maven registry serves: a page
 * transformer for androidx ViewPager that shrinks pages as they move away from the centre, down
 * to MIN_SCALE one page away. Each side page shrinks towards the edge next to the centre page,
 * so it stays close beside it.
 */
package com.zhy.magicviewpager.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ScaleInTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(View page, float position) {
        int width = page.getWidth();
        page.setPivotY(page.getHeight() / 2f);
        float distance = Math.min(1f, Math.abs(position));
        float scale = MIN_SCALE + (1f - MIN_SCALE) * (1f - distance);
        page.setScaleX(scale);
        page.setScaleY(scale);
        if (position < 0) {
            // Left of centre: pivot slides to the right edge as the page leaves.
            page.setPivotX(width * (0.5f + 0.5f * distance));
        } else {
            // Right of centre (or centre): pivot slides to the left edge.
            page.setPivotX(width * (0.5f - 0.5f * distance));
        }
    }
}
