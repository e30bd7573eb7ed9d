/*
 * Stand-in for the UMeng share SDK (com.umeng.umsdk:share-core), which no Maven registry serves:
 * the share targets the code names.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /** WeChat chat. */
    WEIXIN,
    /** WeChat Moments. */
    WEIXIN_CIRCLE
}
