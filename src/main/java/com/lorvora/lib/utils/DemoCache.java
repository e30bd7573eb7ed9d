/*
 * Holds one Context in a public static field that callers set and read directly.
 */
package com.lorvora.lib.utils;

import android.content.Context;

public class DemoCache {
    public static Context context;

}
