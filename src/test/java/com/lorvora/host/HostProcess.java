package com.lorvora.host;

import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Host side of the app's process across tests: on a device the process (and so the libraries'
 * static state) is new at every launch, while Robolectric makes a new application for each test in
 * one process. ARouter, set up once, would keep the first test's application and main-thread
 * handler (and start activities on that application), and the event bus would keep the earlier
 * tests' subscribers. Each test gets its application's ARouter and a new event bus.
 */
final class HostProcess {

    private HostProcess() {
    }

    static void refresh() {
        try {
            Class<?> router = Class.forName("com.alibaba.android.arouter.launcher._ARouter");
            set(router, "mContext", RuntimeEnvironment.getApplication());
            set(router, "mHandler", new Handler(Looper.getMainLooper()));
            set(Class.forName("org.simple.eventbus.EventBus"), "sDefault", null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
