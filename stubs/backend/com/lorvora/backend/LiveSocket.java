// Stand-in for the app's backend, which can't be had: the live room socket (ConstantUrl.getSocketUrl,
// <server>socket), on Java-WebSocket's server. Messages are JSON objects both ways.
//
// A room is a lecturer's, named by the lecturer's user id; its live lesson is the one the lecturer
// started (or, seeded, a lesson of that lecturer that is live: studioStatus 1 or status "5"; a
// start marks it so, an end marks it over and on sale, status "1").
// From the lecturer (role "1", lib.web_socket.MyWebSocketClient): 100 start the lesson
// qywkCurriculumId, 101 mute / unmute everyone, 110 text, 111 image, 112 voice (messageTime), 113
// video (content: the text or file), 109 end the lesson, 120 invite the listeners who are not
// members to join (membership advert).
// From a listener (role "2", StudentWebSocketClient): 400 join roomId (with its token), 401 leave,
// 410 a comment (content), 412 a reward notice (content).
// To the room: sysCode 201 listener counts (obj {listenersCount, vipListeners, genListeners}),
// 500 a message (identity "1" the lecturer's: messageId, message, msType, messageTime,
// listenersCount; "0" a listener's comment and "2" a reward notice, msType "5": message and obj
// {userId, nickname, headImage}), 600 / 601 muted / unmuted, 900 the lesson is over (also the
// answer to joining a room with no live lesson), 800 the membership advert (to the lecturer: it
// was sent), 701 to a listener who is not a member: the lesson is for members (curriculumnType
// "0") or the free trial of a limited-time lesson (curriculumnType "1", limitedTime minutes) is
// over; that trial is spent once per listener and lesson (table "liveTrials").
// The lecturer's messages are kept in "studioMessages" (college/curriculum/getStudioMessageList).
package com.lorvora.backend;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class LiveSocket extends WebSocketServer {

    /** One lecturer's room. */
    private static class Room {
        WebSocket lecturer;
        String curriculumId;
        boolean muted;
        /** Listeners by connection: their user rows. */
        final Map<WebSocket, Map<String, Object>> listeners = new LinkedHashMap<>();
    }

    /** Who a connection is: role "1" lecturer or "2" listener, and the room's id. */
    private static class Member {
        final String role;
        final String roomId;

        Member(String role, String roomId) {
            this.role = role;
            this.roomId = roomId;
        }
    }

    private final Store store;
    private final Map<String, Room> rooms = new HashMap<>();
    private final Map<WebSocket, Member> members = new HashMap<>();
    private final Map<WebSocket, ScheduledFuture<?>> trials = new HashMap<>();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "live-trial-timer");
        thread.setDaemon(true);
        return thread;
    });
    private final CountDownLatch started = new CountDownLatch(1);

    /** A server on a free loopback port (SocketFront hands it the connections for /socket). */
    public LiveSocket(Store store) {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        this.store = store;
        setReuseAddr(true);
    }

    /** Waits until the server listens. */
    public void awaitStart() throws InterruptedException {
        if (!started.await(10, TimeUnit.SECONDS)) {
            throw new IllegalStateException("live socket did not start");
        }
    }

    /** Stops the server and its timer. */
    public void shutdown() throws InterruptedException {
        timer.shutdownNow();
        stop(1000);
    }

    /**
     * 0 not started, 1 live, 2 over: the lesson's studioStatus, and live as well while its status
     * is "5" (a lecturer's room marks a running live course so).
     */
    static int studioStatus(Map<String, Object> curriculum) {
        long status = HomeLessonApi.number(curriculum.get("studioStatus"));
        return "5".equals(HomeLessonApi.str(curriculum.get("status"))) ? 1 : (int) status;
    }

    /** Whether the user spent the free trial of the (limited-time) live lesson. */
    static boolean trialUsed(Store store, Map<String, Object> user, Map<String, Object> curriculum) {
        synchronized (store) {
            for (Map<String, Object> row : store.table("liveTrials")) {
                if (HomeLessonApi.same(row.get("userId"), user.get("id"))
                        && HomeLessonApi.same(row.get("qywkCurriculumId"), curriculum.get("id"))) {
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        // Nothing until the connection says who it is (100 or 400).
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        leave(conn);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        System.out.println("socket error: " + ex);
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        Map<String, Object> message;
        try {
            message = Store.GSON.fromJson(text, Store.MAP_TYPE);
        } catch (RuntimeException e) {
            System.out.println("socket: not JSON: " + text);
            return;
        }
        if (message == null) {
            return;
        }
        String code = HomeLessonApi.str(message.get("code"));
        System.out.println("socket <- " + code);
        synchronized (this) {
            switch (code) {
                case "100": start(conn, message); break;
                case "101": mute(conn); break;
                case "109": end(conn); break;
                case "110": lecture(conn, message, "1"); break;
                case "111": lecture(conn, message, "2"); break;
                case "112": lecture(conn, message, "3"); break;
                case "113": lecture(conn, message, "4"); break;
                case "120": advert(conn); break;
                case "400": join(conn, message); break;
                case "401": leave(conn); break;
                case "410": comment(conn, message, "0", "1"); break;
                case "412": comment(conn, message, "2", "5"); break;
                default: break;
            }
        }
    }

    // ---- the lecturer ----

    private void start(WebSocket conn, Map<String, Object> message) {
        String userId = HomeLessonApi.str(message.get("userId"));
        Map<String, Object> curriculum;
        synchronized (store) {
            curriculum = store.find("curriculums", "id", message.get("qywkCurriculumId"));
            if (curriculum == null || !HomeLessonApi.same(curriculum.get("qywkUserId"), userId)) {
                return;
            }
            curriculum.put("studioStatus", 1);
            curriculum.put("status", "5");
        }
        Room room = rooms.computeIfAbsent(userId, k -> new Room());
        room.lecturer = conn;
        room.curriculumId = HomeLessonApi.str(curriculum.get("id"));
        members.put(conn, new Member("1", userId));
        sendCounts(room);
    }

    private Room lecturersRoom(WebSocket conn) {
        Member member = members.get(conn);
        return member == null || !"1".equals(member.role) ? null : rooms.get(member.roomId);
    }

    private void mute(WebSocket conn) {
        Room room = lecturersRoom(conn);
        if (room != null) {
            room.muted = !room.muted;
            sendAll(room, event(room.muted ? "600" : "601"));
        }
    }

    private void lecture(WebSocket conn, Map<String, Object> message, String type) {
        Room room = lecturersRoom(conn);
        if (room == null) {
            return;
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("qywkCurriculumId", room.curriculumId);
        row.put("message", HomeLessonApi.str(message.get("content")));
        row.put("messageType", type);
        row.put("messageTime", message.get("messageTime") == null ? "0" : HomeLessonApi.str(message.get("messageTime")));
        row.put("createTime", String.valueOf(System.currentTimeMillis()));
        synchronized (store) {
            store.insert("studioMessages", row);
        }
        Map<String, Object> out = event("500");
        out.put("identity", "1");
        out.put("messageId", row.get("id"));
        out.put("message", row.get("message"));
        out.put("msType", type);
        out.put("messageTime", row.get("messageTime"));
        out.put("listenersCount", String.valueOf(room.listeners.size()));
        sendAll(room, out);
    }

    private void end(WebSocket conn) {
        Room room = lecturersRoom(conn);
        if (room == null) {
            return;
        }
        synchronized (store) {
            Map<String, Object> curriculum = store.find("curriculums", "id", room.curriculumId);
            if (curriculum != null) {
                curriculum.put("studioStatus", 2);
                curriculum.put("status", "1");
            }
        }
        sendAll(room, event("900"));
        for (WebSocket listener : room.listeners.keySet()) {
            cancelTrial(listener);
            members.remove(listener);
        }
        members.remove(conn);
        rooms.remove(roomIdOf(room));
    }

    private String roomIdOf(Room room) {
        for (Map.Entry<String, Room> entry : rooms.entrySet()) {
            if (entry.getValue() == room) {
                return entry.getKey();
            }
        }
        return null;
    }

    private void advert(WebSocket conn) {
        Room room = lecturersRoom(conn);
        if (room == null) {
            return;
        }
        for (Map.Entry<WebSocket, Map<String, Object>> listener : room.listeners.entrySet()) {
            if (!HomeLessonApi.member(listener.getValue())) {
                send(listener.getKey(), event("800"));
            }
        }
        send(conn, event("800"));
    }

    // ---- listeners ----

    private void join(WebSocket conn, Map<String, Object> message) {
        String roomId = HomeLessonApi.str(message.get("roomId"));
        Map<String, Object> user;
        Map<String, Object> curriculum = null;
        Room room = rooms.computeIfAbsent(roomId, k -> new Room());
        synchronized (store) {
            user = store.userByToken(HomeLessonApi.str(message.get("token")));
            if (user == null || !HomeLessonApi.same(user.get("id"), message.get("userId"))) {
                System.out.println("socket: join refused, not logged in");
                return;
            }
            if (room.curriculumId != null) {
                curriculum = store.find("curriculums", "id", room.curriculumId);
            } else {
                for (Map<String, Object> row : store.table("curriculums")) {
                    if (HomeLessonApi.same(row.get("qywkUserId"), roomId) && studioStatus(row) == 1) {
                        curriculum = row;
                        room.curriculumId = HomeLessonApi.str(row.get("id"));
                    }
                }
            }
        }
        if (curriculum == null || studioStatus(curriculum) != 1) {
            send(conn, event("900"));
            return;
        }
        leave(conn);
        room.listeners.put(conn, user);
        members.put(conn, new Member("2", roomId));
        if (room.muted) {
            send(conn, event("600"));
        }
        if (!HomeLessonApi.member(user)) {
            String type = HomeLessonApi.str(curriculum.get("curriculumnType"));
            if ("0".equals(type) || ("1".equals(type) && trialUsed(store, user, curriculum))) {
                send(conn, event("701"));
            } else if ("1".equals(type)) {
                startTrial(conn, user, curriculum);
            }
        }
        sendCounts(room);
    }

    /** A listener's free trial of a limited-time lesson: 701 when its minutes are over. */
    private void startTrial(WebSocket conn, Map<String, Object> user, Map<String, Object> curriculum) {
        long minutes = Math.max(1, HomeLessonApi.number(curriculum.get("limitedTime")));
        trials.put(conn, timer.schedule(() -> {
            synchronized (LiveSocket.this) {
                trials.remove(conn);
                synchronized (store) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("userId", HomeLessonApi.str(user.get("id")));
                    row.put("qywkCurriculumId", HomeLessonApi.str(curriculum.get("id")));
                    store.insert("liveTrials", row);
                }
                if (members.containsKey(conn)) {
                    send(conn, event("701"));
                }
            }
        }, minutes, TimeUnit.MINUTES));
    }

    private void cancelTrial(WebSocket conn) {
        ScheduledFuture<?> trial = trials.remove(conn);
        if (trial != null) {
            trial.cancel(false);
        }
    }

    private synchronized void leave(WebSocket conn) {
        Member member = members.remove(conn);
        cancelTrial(conn);
        if (member == null) {
            return;
        }
        Room room = rooms.get(member.roomId);
        if (room == null) {
            return;
        }
        if ("1".equals(member.role)) {
            room.lecturer = null;
        } else {
            room.listeners.remove(conn);
        }
        sendCounts(room);
    }

    private void comment(WebSocket conn, Map<String, Object> message, String identity, String msType) {
        Member member = members.get(conn);
        Room room = member == null || !"2".equals(member.role) ? null : rooms.get(member.roomId);
        if (room == null) {
            return;
        }
        if (room.muted && "0".equals(identity)) {
            send(conn, event("600"));
            return;
        }
        Map<String, Object> user = room.listeners.get(conn);
        Map<String, Object> from = new LinkedHashMap<>();
        from.put("userId", HomeLessonApi.str(user.get("id")));
        from.put("nickname", user.get("nickname"));
        from.put("headImage", HomeLessonApi.str(user.get("headImage")));
        Map<String, Object> out = event("500");
        out.put("identity", identity);
        out.put("msType", msType);
        out.put("message", HomeLessonApi.str(message.get("content")));
        out.put("obj", from);
        sendAll(room, out);
    }

    // ---- sending ----

    private void sendCounts(Room room) {
        int members = 0;
        for (Map<String, Object> user : room.listeners.values()) {
            members += HomeLessonApi.member(user) ? 1 : 0;
        }
        Map<String, Object> counts = new LinkedHashMap<>();
        counts.put("listenersCount", String.valueOf(room.listeners.size()));
        counts.put("vipListeners", String.valueOf(members));
        counts.put("genListeners", String.valueOf(room.listeners.size() - members));
        Map<String, Object> out = event("201");
        out.put("obj", counts);
        sendAll(room, out);
    }

    private static Map<String, Object> event(String sysCode) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("sysCode", sysCode);
        return out;
    }

    /** To the room's listeners and its lecturer. */
    private void sendAll(Room room, Map<String, Object> out) {
        List<WebSocket> to = new ArrayList<>(room.listeners.keySet());
        if (room.lecturer != null) {
            to.add(room.lecturer);
        }
        for (WebSocket conn : to) {
            send(conn, out);
        }
    }

    private static void send(WebSocket conn, Map<String, Object> out) {
        if (conn.isOpen()) {
            conn.send(Store.GSON.toJson(out));
        }
    }
}
