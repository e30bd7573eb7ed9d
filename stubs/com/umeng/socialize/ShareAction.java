/*
 * Stand-in for the UMeng share SDK (com.umeng.umsdk:share-core), which no Maven registry serves.
 * The share service is not there, so ShareAction collects what the code sets and then answers as
 * an absent service would: share() and open() report, through the callback on the main thread,
 * onStart and then onError with an exception saying the share service is not available. Nothing is
 * shared and no success is reported. open() shows no share board; its answer names the platform
 * set with setPlatform, or none (null) if only a display list was given.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private final Activity mActivity;
    private SHARE_MEDIA mPlatform;
    private SHARE_MEDIA[] mDisplayList;
    private UMImage mImage;
    private UMWeb mWeb;
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        mDisplayList = platforms;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        mImage = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        mWeb = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    /** Shares straight to the platform set with setPlatform. */
    public void share() {
        answerUnavailable(mPlatform);
    }

    /** Would show the share board for the display list. */
    public void open() {
        answerUnavailable(mPlatform);
    }

    private void answerUnavailable(final SHARE_MEDIA platform) {
        final UMShareListener listener = mListener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onStart(platform);
            listener.onError(platform, new IllegalStateException(
                    "The share service is not available: share to " + platform + " not sent"));
        });
    }
}
