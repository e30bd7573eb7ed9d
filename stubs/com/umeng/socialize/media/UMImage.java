/*
 * Stand-in for the UMeng share SDK (com.umeng.umsdk:share-core), which no Maven registry serves:
 * an image to share, given as a URL, a drawable resource id or encoded bytes, with an optional
 * thumbnail. It only holds what it is given; the share service it is for is not there.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final Context mContext;
    private final String mUrl;
    private final int mResId;
    private final byte[] mBytes;
    private UMImage mThumb;

    public UMImage(Context context, String url) {
        this(context, url, 0, null);
    }

    public UMImage(Context context, int resId) {
        this(context, null, resId, null);
    }

    public UMImage(Context context, byte[] bytes) {
        this(context, null, 0, bytes);
    }

    private UMImage(Context context, String url, int resId, byte[] bytes) {
        mContext = context;
        mUrl = url;
        mResId = resId;
        mBytes = bytes;
    }

    public void setThumb(UMImage thumb) {
        mThumb = thumb;
    }
}
