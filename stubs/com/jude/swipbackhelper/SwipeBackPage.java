/*
 * Stand-in for SwipeBackHelper (com.jude:swipebackhelper), which no Maven registry serves: the
 * swipe-back page of one activity, recording whether swiping back (and the previous page moving
 * along with it) is switched on.
 */
package com.jude.swipbackhelper;

public class SwipeBackPage {

    private boolean mSwipeBackEnable = true;
    private boolean mSwipeRelateEnable = true;

    public SwipeBackPage setSwipeBackEnable(boolean enable) {
        mSwipeBackEnable = enable;
        return this;
    }

    public SwipeBackPage setSwipeRelateEnable(boolean enable) {
        mSwipeRelateEnable = enable;
        return this;
    }
}
