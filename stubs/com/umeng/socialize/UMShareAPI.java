/*
 * Stand-in for the UMeng share SDK (com.umeng.umsdk:share-core), which no Maven registry serves.
 * The sign-in service behind getPlatformInfo is not there, so it answers as an absent service
 * would: through the listener on the main thread, onStart and then onError with an exception saying
 * the share service is not available. No profile is handed over.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

    /** The action code of a profile request, as handed to UMAuthListener. */
    private static final int ACTION_GET_PROFILE = 2;

    private static volatile UMShareAPI sInstance;

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        if (sInstance == null) {
            synchronized (UMShareAPI.class) {
                if (sInstance == null) {
                    sInstance = new UMShareAPI();
                }
            }
        }
        return sInstance;
    }

    /** Would sign the user in on {@code platform} and hand back the profile. */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform,
                                final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onStart(platform);
            listener.onError(platform, ACTION_GET_PROFILE, new IllegalStateException(
                    "The share service is not available: no sign-in to " + platform));
        });
    }
}
