package com.lorvora.host;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Host side of starting and stopping services under Robolectric: as on a device, the system makes
 * the service (or stops it) in a message to the app's main thread right after the call, so it
 * runs before anything the app asks for later (a network answer, say). Robolectric only records
 * the call; the making is HostServices'.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ShadowServiceStart extends ShadowContextImpl {

    @Implementation
    @Override
    protected ComponentName startService(Intent service) {
        ComponentName name = super.startService(service);
        later();
        return name;
    }

    @Implementation
    @Override
    protected boolean stopService(Intent service) {
        boolean stopped = super.stopService(service);
        later();
        return stopped;
    }

    private static void later() {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                HostServices.run();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
