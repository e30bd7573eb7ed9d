package com.lorvora.lib.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;

/**
 * Makes each tab of a TabLayout, and so the selected-tab indicator drawn under it, as wide as
 * the tab's text, with a fixed gap between tabs. TabLayout offers no way to do this, so the tab
 * strip is reached as the TabLayout's first child and each tab's TextView through its private
 * field; when that layout or field is not there the tabs are left unchanged.
 */
public class TabLayoutIndicator {

    /**
     * 每个 tab 两侧的间距 (dp)
     */
    private static final int TAB_MARGIN_DP = 10;

    private TabLayoutIndicator() {
    }

    /**
     * Runs once the current layout pass is queued, so tabs added or replaced right after this
     * call (e.g. by setupWithViewPager) are the ones adjusted.
     */
    public static void reflex(final TabLayout tabLayout) {
        tabLayout.post(() -> {
            if (tabLayout.getChildCount() == 0 || !(tabLayout.getChildAt(0) instanceof LinearLayout)) {
                return;
            }
            LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
            int margin = Math.round(TAB_MARGIN_DP * tabLayout.getResources().getDisplayMetrics().density);
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                View tabView = tabStrip.getChildAt(i);
                if (findTextView(tabView) == null
                        || !(tabView.getLayoutParams() instanceof LinearLayout.LayoutParams)) {
                    continue;
                }
                tabView.setPadding(0, 0, 0, 0);
                tabView.setMinimumWidth(0);
                // wrap_content rather than a measured width: the tab follows its text when the
                // caller later changes the text size of a selected tab.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.weight = 0;
                params.leftMargin = margin;
                params.rightMargin = margin;
                tabView.setLayoutParams(params);
                tabView.invalidate();
            }
        });
    }

    /**
     * The tab's text view: its "textView" field (older versions: "mTextView"), else its first
     * TextView child.
     */
    private static TextView findTextView(View tabView) {
        for (String name : new String[]{"textView", "mTextView"}) {
            try {
                Field field = tabView.getClass().getDeclaredField(name);
                field.setAccessible(true);
                Object value = field.get(tabView);
                if (value instanceof TextView) {
                    return (TextView) value;
                }
            } catch (NoSuchFieldException | IllegalAccessException | RuntimeException ignored) {
                // try the next way
            }
        }
        if (tabView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) tabView;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i) instanceof TextView) {
                    return (TextView) group.getChildAt(i);
                }
            }
        }
        return null;
    }
}
