/*
 * Stand-in for SwipeBackHelper (com.jude:swipebackhelper), which no Maven registry serves:
 * getCurrentPage(Activity) hands out the activity's swipe-back page. The code never installs
 * swipe-back (no SwipeBackHelper.onCreate), so no activity can be swiped away; the page only
 * records the switches the code sets.
 */
package com.jude.swipbackhelper;

import android.app.Activity;

import java.util.Map;
import java.util.WeakHashMap;

public class SwipeBackHelper {

    private static final Map<Activity, SwipeBackPage> PAGES = new WeakHashMap<>();

    public static synchronized SwipeBackPage getCurrentPage(Activity activity) {
        SwipeBackPage page = PAGES.get(activity);
        if (page == null) {
            page = new SwipeBackPage();
            PAGES.put(activity, page);
        }
        return page;
    }
}
