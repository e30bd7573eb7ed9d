package com.lorvora.lib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.TypedValue;

/**
 * Network type and unit conversion.
 */
public class CommonUtils {

    /** Returned by getNetworkType when there is no connected network. */
    public static final int NETWORK_NONE = -1;

    /**
     * Type of the active, connected network as ConnectivityManager numbers it:
     * 1 (TYPE_WIFI) for WiFi, 0 (TYPE_MOBILE) for mobile data, and so on; -1 when nothing is
     * connected.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return NETWORK_NONE;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        return info.getType();
    }

    /** Converts dp to pixels for the context's display density. */
    public static float dpToPixel(float dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
