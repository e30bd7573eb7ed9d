/*
 * Tracks live activities and how many are in the resumed state through the application lifecycle
 * callbacks. Created activities join a static list and leave it when destroyed. A counter rises on
 * resume and falls on pause, which gives a foreground check. The state is static, so every
 * registered instance updates the same list and counter.
 */
package com.lorvora.lib.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.LinkedList;
import java.util.List;

public class ActivityLifecycle implements Application.ActivityLifecycleCallbacks {

    /**
     * Holds references to activities from onCreate until onDestroy; removal uses Activity
     * equality.
     */
    private static final List<Activity> mActivityList = new LinkedList<>();
    /**
     * Count of activities between onResumed and onPaused. A resume of B before A's pause gives 1,
     * 2, then 1, never 0 in between.
     */
    private static int mFrontActivitys = 0;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mActivityList.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mFrontActivitys++;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        mFrontActivitys--;

    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        mActivityList.remove(activity);
    }

    public static boolean isAppOnForeground() {
        // True while at least one activity is resumed, so this is false in the gap after a pause
        // and before the next resume.
        return mFrontActivitys > 0;
    }

}
