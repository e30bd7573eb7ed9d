/*
 * Plays the system's part for started services. Each run drains the stop and start requests that
 * Robolectric's shadow application has recorded, handling stops before starts. It then destroys
 * any service that called stopSelf. When the set of running services changed, it replaces the
 * shadow ActivityManager's list with one entry per running class. The controllers live in a static
 * map tied to one Application: a new application (a new test) empties the map, and get hides
 * controllers left over from an earlier one.
 */
package com.lorvora.host;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for services, as Android does it: a service the app starts is created (once)
 * and handed each start; stopService and stopSelf destroy it; the running ones are what
 * ActivityManager.getRunningServices lists. Host runs this whenever it lets time pass.
 */
final class HostServices {

    private HostServices() {
    }

    /**
     * Compared by identity with the current application to tell when a new test has begun.
     */
    private static Application app;
    /**
     * Shared by all services and never reset, so ids keep rising across tests; the first start
     * ever delivered gets 1.
     */
    private static int startId;
    /**
     * Keyed by class name; insertion order makes the running-services list follow the order in
     * which services were first started.
     */
    private static final Map<String, ServiceController<? extends Service>> running = new LinkedHashMap<>();

    /** Starts and stops what the app asked for since the last call. */
    static void run() throws Exception {
        Application current = RuntimeEnvironment.getApplication();
        if (current != app) {
            // Controllers from the earlier application are dropped without being destroyed.
            running.clear();
            app = current;
        }
        ShadowApplication shadow = shadowOf(current);
        boolean changed = false;
        // Because stops go before starts, a stop followed by a start of the same class in one
        // batch destroys the old instance and then creates a new one.
        for (Intent intent = shadow.getNextStoppedService(); intent != null; intent = shadow.getNextStoppedService()) {
            changed |= destroy(className(intent));
        }
        for (Intent intent = shadow.getNextStartedService(); intent != null; intent = shadow.getNextStartedService()) {
            String name = className(intent);
            // An intent with no component gives a null name and is ignored.
            if (name == null) {
                continue;
            }
            ServiceController<? extends Service> controller = running.get(name);
            // create runs onCreate once, on a class's first start; later starts reuse the instance
            // and only get onStartCommand.
            if (controller == null) {
                @SuppressWarnings("unchecked")
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(name);
                controller = Robolectric.buildService(type, intent).create();
                running.put(name, controller);
                changed = true;
            }
            controller.withIntent(intent).startCommand(0, ++startId);
        }
        for (Iterator<Map.Entry<String, ServiceController<? extends Service>>> it = running.entrySet().iterator(); it.hasNext(); ) {
            ServiceController<? extends Service> controller = it.next().getValue();
            // stopSelf is only recorded on the shadow; the destroy happens here, on the next run.
            if (shadowOf(controller.get()).isStoppedBySelf()) {
                it.remove();
                controller.destroy();
                changed = true;
            }
        }
        if (changed) {
            List<ActivityManager.RunningServiceInfo> infos = new ArrayList<>();
            for (String name : running.keySet()) {
                ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
                info.service = new ComponentName(current, name);
                info.started = true;
                infos.add(info);
            }
            shadowOf((ActivityManager) current.getSystemService(Context.ACTIVITY_SERVICE)).setServices(infos);
        }
    }

    /** The running service of this class, or null. */
    static Service get(Class<? extends Service> type) {
        ServiceController<? extends Service> controller = running.get(type.getName());
        // Even before run clears the map, a controller from an earlier application is reported as
        // null.
        return controller == null || app != RuntimeEnvironment.getApplication() ? null : controller.get();
    }

    private static boolean destroy(String name) {
        // Stopping a class that isn't running returns false, so the running list is not rebuilt
        // for it.
        ServiceController<? extends Service> controller = name == null ? null : running.remove(name);
        if (controller == null) {
            return false;
        }
        controller.destroy();
        return true;
    }

    private static String className(Intent intent) {
        return intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }
}
