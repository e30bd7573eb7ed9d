/*
 * Holds route path strings for the login flow, all under the login segment.
 */
package com.lorvora.lib.route_name;

/**
 * @Describe 登录相关的跳转等
 */
public class LoginSkip {

    public static final String LOGIN_LOGIN = "/login/login";
    public static final String LOGIN_PHONE= "/login/phone";

    /**
     * This path has three segments, not the two most routes here use.
     */
    public static final String LOGIN_CHECK_CODE= "/login/check/code";

    public static final String LOGIN_GUIDE= "/login/guide";

    public static final String LOGIN_GUIDE_OTHER= "/login/guide/other";

    /**
     * Named without the LOGIN_ prefix, yet its path still sits under login.
     */
    public static final String PERFECT_INFO= "/login/perfect";


    public static final String LOGIN_POLICY= "/login/policy";

}
