/*
 * Stand-in for AndroidEventBus (org.simple:androideventbus), which no Maven registry serves:
 * a working event bus with the calls the code makes (getDefault, register, unregister,
 * post(event, tag)). register(Object) collects the object's @Subscriber methods (its own and
 * inherited ones, one parameter each); post(event, tag) calls every registered method whose tag
 * equals the tag and whose parameter type accepts the event (a primitive parameter accepts its
 * boxed type). Delivery is on the main thread: a post made there is delivered at once, a post from
 * another thread is handed to the main Looper. A subscriber unregistered before a handed-on event
 * arrives does not get it. An exception thrown by a subscriber is logged and does not stop the
 * delivery to the others.
 */
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class EventBus {

    private static final String TAG = "EventBus";

    private static volatile EventBus sDefault;

    /** Registered subscriptions, in registration order. Guarded by itself. */
    private final List<Subscription> mSubscriptions = new ArrayList<>();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private EventBus() {
    }

    public static EventBus getDefault() {
        if (sDefault == null) {
            synchronized (EventBus.class) {
                if (sDefault == null) {
                    sDefault = new EventBus();
                }
            }
        }
        return sDefault;
    }

    /** Registers the object's @Subscriber methods. Registering an object twice has no effect. */
    public void register(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        synchronized (mSubscriptions) {
            for (Subscription s : mSubscriptions) {
                if (s.target == subscriber) {
                    return;
                }
            }
            // An overriding method is collected once, at the lowest class that declares it.
            Set<String> seen = new HashSet<>();
            for (Class<?> c = subscriber.getClass(); c != null && !isFrameworkClass(c);
                 c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    Subscriber annotation = m.getAnnotation(Subscriber.class);
                    if (annotation == null || m.getParameterTypes().length != 1
                            || Modifier.isStatic(m.getModifiers())) {
                        continue;
                    }
                    if (!Modifier.isPrivate(m.getModifiers())
                            && !seen.add(m.getName() + "(" + m.getParameterTypes()[0].getName() + ")")) {
                        continue;
                    }
                    m.setAccessible(true);
                    mSubscriptions.add(new Subscription(subscriber, m, annotation.tag(),
                            boxed(m.getParameterTypes()[0])));
                }
            }
        }
    }

    /** Removes all of the object's subscriptions; events not yet delivered to it are dropped. */
    public void unregister(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        synchronized (mSubscriptions) {
            for (int i = mSubscriptions.size() - 1; i >= 0; i--) {
                Subscription s = mSubscriptions.get(i);
                if (s.target == subscriber) {
                    s.active = false;
                    mSubscriptions.remove(i);
                }
            }
        }
    }

    /** Delivers the event to every subscription with this tag whose parameter accepts it. */
    public void post(Object event, String tag) {
        if (event == null) {
            Log.e(TAG, "post: the event is null (tag " + tag + "), nothing delivered");
            return;
        }
        final List<Subscription> matched = new ArrayList<>();
        synchronized (mSubscriptions) {
            for (Subscription s : mSubscriptions) {
                if (s.tag.equals(tag) && s.eventType.isInstance(event)) {
                    matched.add(s);
                }
            }
        }
        if (matched.isEmpty()) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(matched, event);
        } else {
            mMainHandler.post(() -> deliver(matched, event));
        }
    }

    private static void deliver(List<Subscription> subscriptions, Object event) {
        for (Subscription s : subscriptions) {
            if (!s.active) {
                continue;
            }
            try {
                s.method.invoke(s.target, event);
            } catch (InvocationTargetException e) {
                Log.e(TAG, "subscriber " + s.method + " threw", e.getCause());
            } catch (IllegalAccessException e) {
                Log.e(TAG, "subscriber " + s.method + " cannot be called", e);
            }
        }
    }

    private static boolean isFrameworkClass(Class<?> c) {
        String name = c.getName();
        return name.startsWith("java.") || name.startsWith("javax.")
                || name.startsWith("android.") || name.startsWith("androidx.");
    }

    private static Class<?> boxed(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) return Integer.class;
        if (type == boolean.class) return Boolean.class;
        if (type == long.class) return Long.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        if (type == char.class) return Character.class;
        return type;
    }

    private static final class Subscription {
        final Object target;
        final Method method;
        final String tag;
        final Class<?> eventType;
        volatile boolean active = true;

        Subscription(Object target, Method method, String tag, Class<?> eventType) {
            this.target = target;
            this.method = method;
            this.tag = tag;
            this.eventType = eventType;
        }
    }
}
