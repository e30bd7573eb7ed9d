/*
 * Reaches into a Material TabLayout's internal strip of tab views by reflection and gives each tab
 * an equal width with fixed side margins. Only tabs already in the strip are changed, so the call
 * belongs after the tabs are added.
 */
package com.lorvora.lib.utils;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;

public class TabUtil {
    /**
     * Reads TabLayout's private field "slidingTabIndicator" by reflection; when the field is absent, nothing
     * changes. Each tab's padding and layout params are replaced with weight 1 and the given
     * margins.
     */
    public static void setIndicator(TabLayout tab, int leftDip, int rightDip) {
        // getDeclaredField sees only fields declared by the exact runtime class. For a TabLayout
        // subclass the lookup fails and nothing changes.
        Class<?> tabLayout = tab.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        if (tabStrip != null) {
            tabStrip.setAccessible(true);
            LinearLayout layout = null;
            try {
                layout = (LinearLayout) tabStrip.get(tab);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            // The cast truncates: at density 1.5, 5 dip is 7.5 px and becomes 7.
            int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
            int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

            for (int i = 0; i < layout.getChildCount(); i++) {
                View child = layout.getChildAt(i);
                child.setPadding(0, 0, 0, 0);
                // Width 0 with weight 1 gives every tab an equal share. The new params also drop
                // any earlier layout settings on the child.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                params.leftMargin = left;
                params.rightMargin = right;
                child.setLayoutParams(params);
                child.invalidate();
            }
        }
    }
}
