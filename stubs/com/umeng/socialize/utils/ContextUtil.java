/*
 * Stand-in for the UMeng common SDK (com.umeng.umsdk:common), which no Maven registry serves:
 * ContextUtil.getPackageName(), the running application's package name. The application comes from
 * utilcode's Utils.getApp().
 */
package com.umeng.socialize.utils;

import com.blankj.utilcode.util.Utils;

public class ContextUtil {

    public static String getPackageName() {
        return Utils.getApp().getPackageName();
    }
}
