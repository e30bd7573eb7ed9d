/*
 * Static helpers that each build an ARouter request for a route path, optionally add intent flags,
 * a Bundle of extras or transition options, and start it at once. The overloads that take a
 * Context navigate from that context. The others call navigation() with no argument.
 */
package com.lorvora.lib.utils;

import android.content.Context;
import android.os.Bundle;

import androidx.core.app.ActivityOptionsCompat;

import com.alibaba.android.arouter.launcher.ARouter;

//跳转
public class ARouterUtil {
    /**
     * 直接跳转
     */
    public static void goActivity(String path) {
        ARouter.getInstance().build(path).navigation();
    }

    /**
     * Intent Flag
     */
    public static void goActivity(String path, int flags) {
        ARouter.getInstance().build(path).withFlags(flags).navigation();
    }

    /**
     * 带参数
     */
    public static void goActivity(String path, Bundle bundle) {
        ARouter.getInstance().build(path).with(bundle).navigation();
    }

    /**
     * 带参数和动画
     */
    public static void goActivity(String path, Context context, Bundle bundle, ActivityOptionsCompat options) {
        // Transition options are passed along with the caller's Context here, and in the next
        // overload, so the navigation runs from that context.
        ARouter.getInstance().build(path)
                .with(bundle)
                .withOptionsCompat(options)
                .navigation(context);
    }

    /**
     * 带动画
     */
    public static void goActivity(String path, Context context, ActivityOptionsCompat options) {
        ARouter.getInstance().build(path)
                .withOptionsCompat(options)
                .navigation(context);
    }

}
