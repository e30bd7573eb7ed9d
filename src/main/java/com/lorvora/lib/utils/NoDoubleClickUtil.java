package com.lorvora.lib.utils;

import android.os.SystemClock;

/**
 * Guards click handlers against quick repeat taps.
 */
public class NoDoubleClickUtil {

    /** Taps closer together than this count as a repeat. */
    private static final long MIN_CLICK_INTERVAL = 1000;
    private static long lastClickTime;

    /**
     * Returns true when the previous accepted tap was less than a second ago. Otherwise the tap
     * is accepted, its time is remembered, and false is returned. One clock is shared by every
     * caller.
     */
    public static synchronized boolean isDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
