package com.lorvora.module_home;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.lorvora.data_lib.bean.home.HomeCurriculumDetailBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.backend.Backend;
import com.lorvora.host.Host;
import com.lorvora.lib.api_net.CustomerBean;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.FormUtil;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** What the lesson tests share: the demo user logged in as the app does it, and the lesson data. */
final class LessonHost {

    private LessonHost() {
    }

    /**
     * The seeded user 13800000000 logged in (not a member); the image domain is the one the splash
     * stores; storage may be used.
     */
    static CustomerBean login() {
        CustomerBean customer = Host.login("13800000000", "123456");
        TasksLocalDataSource.setImageDomain(Host.serverUrl());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        return customer;
    }

    /** The lesson's detail as the lesson detail screen has it (and hands to the pay screens). */
    static HomeCurriculumDetailBean lesson(String id) {
        Map<String, String> map = new HashMap<>();
        map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        map.put("tokenId", TasksLocalDataSource.getToken());
        map.put("id", id);
        return ServiceInject.homeService.homeCurriculumDetail(FormUtil.transitionRequest(JSON.toJSONString(map)))
                .blockingFirst().getData();
    }

    /** The row view of a list position (rows of these screens are all laid out). */
    static View row(Activity activity, String listId, int position) {
        RecyclerView list = (RecyclerView) Host.find(activity, listId);
        return list.getChildAt(position);
    }

    /** Taps the first view with this id inside a row. */
    static void tapIn(View row, String idName) {
        int id = row.getResources().getIdentifier(idName, "id", row.getContext().getPackageName());
        View view = row.findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("no " + idName + " in " + row);
        }
        view.performClick();
        Host.idle(0);
    }

    /** The number of children of a list view. */
    static int count(Activity activity, String listId) {
        return ((ViewGroup) Host.find(activity, listId)).getChildCount();
    }

    /** The visible text under a view, one view a line. */
    static String text(View root) {
        StringBuilder sb = new StringBuilder();
        collect(root, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    /** Lets time pass until the condition holds (a few seconds at most, as the socket needs). */
    static void until(BooleanSupplier condition) {
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            Host.idle(0);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not reached");
        }
    }

    static byte[] fetchBytes(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return in.readAllBytes();
        }
    }

    static String fetch(String url) throws Exception {
        return new String(fetchBytes(url), StandardCharsets.UTF_8);
    }

    /** Answers a JsBridge callHandler as the page does: through the bridge's native object. */
    static void answerFromPage(WebView web, String callbackId, String data) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("WebViewJavascriptBridgeNative");
        Method response = bridge.getClass().getDeclaredMethod("response", String.class, String.class);
        response.setAccessible(true);
        response.invoke(bridge, callbackId, data);
        Host.idle(0);
    }

    /** The user's wallet at the backend (made empty when there is none, as the backend does). */
    static Map<String, Object> wallet(Backend backend, String userId) {
        synchronized (backend.store()) {
            Map<String, Object> wallet = backend.store().find("wallets", "qywkUserId", userId);
            if (wallet == null) {
                wallet = new HashMap<>();
                wallet.put("qywkUserId", userId);
                backend.store().insert("wallets", wallet);
            }
            return wallet;
        }
    }

    /** Puts coins in the user's wallet (the seed gives no one any). */
    static void coins(Backend backend, String userId, String coins) {
        synchronized (backend.store()) {
            wallet(backend, userId).put("rechargeEarnMoney", coins);
        }
    }

    /** The user's learning record of the lesson at the backend. */
    static Map<String, Object> history(Backend backend, String curriculumId) {
        synchronized (backend.store()) {
            for (Map<String, Object> row : backend.store().table("studyHistory")) {
                if ("100".equals(row.get("userId")) && curriculumId.equals(row.get("qywkUserCurriculumId"))) {
                    return row;
                }
            }
        }
        return null;
    }

    /**
     * The lecturer's app in the live room, as lib.web_socket.MyWebSocketClient talks to the
     * socket: it starts the live lesson (code 100) and keeps what the room sends it.
     */
    static final class Lecturer extends WebSocketClient {
        private final List<String> received = new CopyOnWriteArrayList<>();
        private final String curriculumId;

        private Lecturer(String curriculumId) {
            super(URI.create(Host.serverUrl().replaceFirst("^http", "ws") + "socket"));
            this.curriculumId = curriculumId;
        }

        static Lecturer start(String curriculumId) throws Exception {
            Lecturer lecturer = new Lecturer(curriculumId);
            if (!lecturer.connectBlocking()) {
                throw new IllegalStateException("socket not reached");
            }
            return lecturer;
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
            send("{\"role\":\"1\",\"code\":\"100\",\"userId\":\"9501\",\"headImage\":\"\",\"qywkCurriculumId\":\""
                    + curriculumId + "\"}");
        }

        @Override
        public void onMessage(String message) {
            received.add(message);
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
        }

        @Override
        public void onError(Exception ex) {
        }

        /** Whether a message holding all these parts came. */
        boolean received(String... parts) {
            for (String message : received) {
                boolean all = true;
                for (String part : parts) {
                    all &= message.contains(part);
                }
                if (all) {
                    return true;
                }
            }
            return false;
        }

        /** Waits (letting the app's time pass) for such a message. */
        boolean awaits(String... parts) {
            until(() -> received(parts));
            return true;
        }
    }
}
