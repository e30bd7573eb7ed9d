/*
 * Holds route path strings for app-level pages such as the home and membership screens; every path
 * here begins with the app segment.
 */
package com.lorvora.lib.route_name;

/**
 * @Describe app首页以及App相关 一些跳转 一些
 */
public class AppSkip {



    /**
     * Compile-time constant, so callers inline its value and must be recompiled if it changes.
     */
    public static final String HOME_ACTIVITY = "/app/home_activity";

    /**
     * 超级会员
     */
    public static final String HOME_SUPER_VIP = "/app/supervip";

    /**
     * 语悦会员
     */
    public static final String HOME_YUYUE_VIP = "/app/yuyuevip";


    /**
     * 添加大图模式
     */
    public static final String HOME_BIGPIC = "/app/bigpic";

}
