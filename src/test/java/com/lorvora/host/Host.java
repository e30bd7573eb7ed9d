package com.lorvora.host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.lorvora.backend.Backend;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.data_lib.request_bean.RequestLoginBean;
import com.lorvora.lib.api_net.CustomerBean;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.FormUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of running the app under Robolectric, as Android would: it starts the manifest's
 * launcher, starts each activity the app asks for, lets time pass, and reads, taps and types on the
 * screen a user sees.
 */
public final class Host {

    private Host() {
    }

    private static int port;

    /**
     * Starts the backend stand-in on a free loopback port (the same one for the whole run, since
     * the app keeps its API client) and points the app's server setting at it.
     */
    public static Backend backend() throws Exception {
        Backend backend = new Backend(Paths.get("stubs/backend")) {
            @Override
            public synchronized void stop() {
                end();
                super.stop();
            }
        };
        backend.start(port);
        port = backend.port();
        System.setProperty("qywk.server_url", serverUrl());
        HostMedia.install();
        HostProcess.refresh();
        return backend;
    }

    public static String serverUrl() {
        return "http://localhost:" + port + "/";
    }

    /**
     * Logs a registered user in at the backend and keeps the login as LoginActivity does: the
     * session, the user, and the membership state the server reports.
     */
    public static CustomerBean login(String name, String password) {
        RequestLoginBean body = new RequestLoginBean();
        body.setName(name);
        body.setPassword(password);
        CustomerBean customer = ServiceInject.loginService.login(body).blockingFirst().getData();
        TasksLocalDataSource.saveLoginState(true);
        TasksLocalDataSource.saveToken(customer.getTokenId());
        TasksLocalDataSource.savePersonalInfo(customer);
        Map<String, Object> map = new HashMap<>();
        map.put("userId", customer.getUser().getId());
        map.put("qywkUserId", customer.getUser().getId());
        map.put("tokenId", customer.getTokenId());
        map.put("qywkBrandId", customer.getUser().getQywkBrandId());
        String status = ServiceInject.vipService.isQywkVip(FormUtil.transitionRequest(JSON.toJSONString(map)))
                .blockingFirst().getData().getStatus();
        TasksLocalDataSource.setVipState(status);
        TasksLocalDataSource.setVipType(status);
        return customer;
    }

    /** Starts the launcher activity of the manifest. */
    public static Activity launch() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    /** The screens this process started, the top one last, as the system's back stack holds them. */
    private static final Deque<ActivityController<?>> screens = new ArrayDeque<>();
    private static final Set<ActivityController<?>> stopped = new HashSet<>();

    /**
     * Starts an activity for an intent, as the system does after startActivity: the screen under
     * it is paused and, once the new one shows, stopped.
     */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws Exception {
        freshRouter();
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        if (!ours()) {
            screens.clear();
            stopped.clear();
        }
        dropFinished();
        ActivityController<?> under = stopped.contains(screens.peekLast()) ? null : screens.peekLast();
        if (under != null) {
            under.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        if (under != null) {
            under.stop();
            stopped.add(under);
        }
        screens.addLast(controller);
        idle(0);
        return controller.get();
    }

    /**
     * Makes the top screen again as the system does after a rotation: its state is saved, it is
     * destroyed, and a new one is made from that state.
     */
    public static Activity recreate() {
        ActivityController<?> top = screens.peekLast();
        top.recreate();
        idle(0);
        return top.get();
    }

    /** The top screen: the one a user sees. */
    public static Activity current() {
        return screens.isEmpty() ? null : screens.peekLast().get();
    }

    /** Whether the screens kept are this process's (an earlier test's are left behind). */
    private static boolean ours() {
        return screens.isEmpty() || screens.peekLast().get().getApplication() == RuntimeEnvironment.getApplication();
    }

    /** Destroys a screen taken off the stack, pausing and stopping it first if it shows. */
    private static void destroy(ActivityController<?> screen) {
        if (!stopped.remove(screen)) {
            screen.pause().stop();
        }
        screen.destroy();
    }

    /** Destroys the screens that finished, as the system does. */
    private static void dropFinished() {
        for (java.util.Iterator<ActivityController<?>> it = screens.descendingIterator(); it.hasNext(); ) {
            ActivityController<?> screen = it.next();
            if (screen.get().isFinishing()) {
                it.remove();
                destroy(screen);
            }
        }
    }

    /**
     * Once no new screen is on its way, the screens that finished are destroyed and the one they
     * uncover is restarted and resumed.
     */
    private static void settle() {
        if (screens.isEmpty() || !ours() || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null) {
            return;
        }
        dropFinished();
        if (stopped.remove(screens.peekLast())) {
            screens.peekLast().restart().resume();
        }
    }

    /**
     * When a test (a process) ends: its screens are destroyed, top first, so their own onDestroy
     * stops their timers, and what they posted is run before the backend stops.
     */
    static void end() {
        if (!screens.isEmpty() && ours()) {
            while (!screens.isEmpty()) {
                destroy(screens.removeLast());
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        screens.clear();
        stopped.clear();
    }

    /** Opens a screen by its ARouter path (e.g. /login/login) or class name, with string extras. */
    public static Activity open(String target, Bundle extras) throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        if (target.startsWith("/")) {
            freshRouter();
            ARouter.getInstance().build(target).with(extras).navigation(app);
            // Interceptors run on ARouter's own threads, which then start the activity.
            return nextRouted();
        }
        return start(new Intent().setClassName(app, target).putExtras(extras));
    }

    /**
     * Each test is a new process, but ARouter's state is static and outlives a test in Robolectric's
     * class loader: its init (MSApplication) then does nothing, and navigation() without a context
     * would start activities from an earlier test's Application. Sets it up again for this one.
     */
    private static void freshRouter() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        if (staticField("launcher._ARouter", "mContext").get(null) == app) {
            return;
        }
        staticField("launcher.ARouter", "hasInit").setBoolean(null, false);
        staticField("launcher._ARouter", "hasInit").setBoolean(null, false);
        staticField("core.InterceptorServiceImpl", "interceptorHasInit").setBoolean(null, false);
        for (java.lang.reflect.Field table : Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredFields()) {
            table.setAccessible(true);
            Object value = java.lang.reflect.Modifier.isStatic(table.getModifiers()) ? table.get(null) : null;
            if (value instanceof java.util.Map) {
                ((java.util.Map<?, ?>) value).clear();
            } else if (value instanceof java.util.Collection) {
                ((java.util.Collection<?>) value).clear();
            }
        }
        ARouter.init(app);
    }

    private static java.lang.reflect.Field staticField(String type, String name) throws Exception {
        java.lang.reflect.Field field = Class.forName("com.alibaba.android.arouter." + type).getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * The activity an ARouter navigation started, started: interceptors run on ARouter's own
     * threads, which then start the activity (the first navigation after ARouter's set-up takes
     * some seconds); null if none came within 20 s.
     */
    public static Activity nextRouted() throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return next();
    }

    /** The next activity the app asked to start, started; null if it asked for none. */
    public static Activity next() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return intent == null ? null : start(intent);
    }

    /** Lets ms of the app's time pass, also waiting for its background threads to post back. */
    public static void idle(long ms) {
        long step = 50;
        for (long t = 0; t <= Math.max(ms, 600); t += step) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(t < ms ? step : 0));
            services();
            settle();
            try {
                Thread.sleep(t < ms ? 5 : 10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        services();
    }

    /** Starts and stops the services the app asked for, as Android does. */
    private static void services() {
        try {
            HostServices.run();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The root of the activity's showing dialog, or of the activity. */
    public static View screen(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && owner(dialog.getContext()) == activity
                ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
    }

    private static android.content.Context owner(android.content.Context context) {
        while (!(context instanceof Activity) && context instanceof android.content.ContextWrapper) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    /** The visible text of the screen, one view a line. */
    public static String text(Activity activity) {
        List<String> lines = new ArrayList<>();
        collect(screen(activity), lines);
        return String.join("\n", lines);
    }

    private static void collect(View view, List<String> lines) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            lines.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), lines);
            }
        }
    }

    /** The view with this id name (e.g. "tv_agree") on the screen. */
    public static View find(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View view = id == 0 ? null : screen(activity).findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " on " + activity.getClass().getSimpleName());
        }
        return view;
    }

    public static void tap(Activity activity, String idName) {
        find(activity, idName).performClick();
        idle(0);
    }

    /** Taps the view showing this text (or the nearest clickable view holding it). */
    public static void press(Activity activity, String text) {
        View view = withText(screen(activity), text);
        if (view == null) {
            throw new IllegalArgumentException("no \"" + text + "\" on " + activity.getClass().getSimpleName());
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle(0);
    }

    private static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void type(Activity activity, String idName, String text) {
        ((TextView) find(activity, idName)).setText(text);
        idle(0);
    }

    /** Answers the app's last permission request as a user would in the system dialog. */
    public static void answerPermissions(Activity activity, boolean allow) {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            throw new IllegalStateException(activity.getClass().getSimpleName() + " asked for no permission");
        }
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, allow ? android.content.pm.PackageManager.PERMISSION_GRANTED
                : android.content.pm.PackageManager.PERMISSION_DENIED);
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle(0);
    }

    /** Saves a picture of the screen (needs Robolectric's native graphics). */
    public static void png(Activity activity, File file) throws Exception {
        View root = screen(activity);
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
