package com.lorvora.host;

import java.lang.reflect.Field;

/**
 * Host side of the app's process across tests: on a device the process (and so the libraries'
 * static state) is new at every launch, while Robolectric makes a new application for each test in
 * one process (Host.freshRouter does this for ARouter). The event bus would keep the earlier tests'
 * subscribers, the app's guard against double taps would keep the time of an earlier test's tap
 * (the clock starts again with each test), and the live-room socket clients would stay the ones an
 * earlier test connected and closed. Each test gets a new event bus, a guard that has seen no tap
 * and socket clients yet to connect.
 */
final class HostProcess {

    private HostProcess() {
    }

    static void refresh() {
        try {
            set(Class.forName("org.simple.eventbus.EventBus"), "sDefault", null);
            set(Class.forName("com.lorvora.lib.utils.NoDoubleClickUtil"), "lastClickTime", 0L);
            set(Class.forName("com.lorvora.lib.web_socket.StudentWebSocketClient"), "mInstance", null);
            set(Class.forName("com.lorvora.lib.web_socket.MyWebSocketClient"), "mInstance", null);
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
