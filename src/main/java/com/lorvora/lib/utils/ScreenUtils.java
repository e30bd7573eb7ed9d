package com.lorvora.lib.utils;

import android.content.Context;

/**
 * Screen measurements.
 */
public class ScreenUtils {

    /** Width of the display in pixels, in the current orientation. */
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
