/*
 * Stand-in for the UMeng share SDK (com.umeng.umsdk:share-core), which no Maven registry serves:
 * the callback of a third-party sign-in (UMShareAPI.getPlatformInfo). {@code action} says which
 * step answered; onComplete hands over the user's profile as a map.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface UMAuthListener {

    void onStart(SHARE_MEDIA platform);

    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable t);

    void onCancel(SHARE_MEDIA platform, int action);
}
