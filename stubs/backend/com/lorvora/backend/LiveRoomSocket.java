// Stand-in for the app's backend, which can't be had: the live room socket at <server>socket
// (ConstantUrl.getSocketUrl), on Java-WebSocket's server, sharing the HTTP port through Front.
// Messages are JSON objects both ways.
//
// A room is a lecturer's, named by the lecturer's user id (Constant.living_id); its lesson is the
// one the lecturer started.
// From the lecturer (role "1", lib.web_socket.MyWebSocketClient): 100 start (or resume) the live
// lesson qywkCurriculumId, which must be the lecturer's; 101 mute / unmute everyone; 110 text,
// 111 image, 112 voice (messageTime), 113 video, with content the text or the uploaded file's URL;
// 109 end the lesson; 120 push the membership advert to the listeners who are not members.
// From a listener (role "2", lib.web_socket.StudentWebSocketClient): 400 join roomId with the
// session token, 401 leave, 410 a comment (content), 412 a reward notice (content).
// To the room: sysCode 201 listener counts (obj {listenersCount, vipListeners, genListeners}), 500
// a message (identity "1" the lecturer's: messageId, message, msType, messageTime, listenersCount;
// "0" a listener's comment, msType "1", and "2" a reward notice, msType "5": message and obj
// {userId, nickname, headImage}), 600 / 601 muted / unmuted, 900 the lesson is over (also the
// answer to joining a room that is not live), 800 the advert was pushed (to the lecturer and the
// listeners who are not members).
// The lecturer's messages are kept in the table "studioMessages" (RecordingApi lists them), the
// lesson's studioStatus is 1 while live and 2 once over.
//
// module_home part 2 (HomeLessonApi) has a socket for the listener's side of the same protocol
// (LiveSocket, SocketFront): keep one server when the parts are joined.
package com.lorvora.backend;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class LiveRoomSocket extends WebSocketServer {

    /** One lecturer's live room. */
    private static class Room {
        WebSocket lecturer;
        String curriculumId;
        boolean muted;
        /** Listeners by connection: their user rows. */
        final Map<WebSocket, Map<String, Object>> listeners = new LinkedHashMap<>();
    }

    private final Store store;
    /** Rooms by the lecturer's user id. */
    private final Map<String, Room> rooms = new HashMap<>();
    /** The room id of each connection that said who it is. */
    private final Map<WebSocket, String> roomOf = new HashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);

    /** A server on a free loopback port; Front hands it the connections for /socket. */
    public LiveRoomSocket(Store store) {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        this.store = store;
        setReuseAddr(true);
    }

    /** Starts the server and waits until it listens. */
    public void open() throws IOException {
        start();
        try {
            if (!started.await(10, TimeUnit.SECONDS)) {
                throw new IOException("live room socket did not start");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("live room socket not started", e);
        }
    }

    public void close() {
        try {
            stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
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
    public synchronized void onClose(WebSocket conn, int code, String reason, boolean remote) {
        leave(conn);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        System.out.println("socket error: " + ex);
    }

    @Override
    public synchronized void onMessage(WebSocket conn, String text) {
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
        String code = RecordingApi.str(message, "code");
        System.out.println("socket <- " + code);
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

    // ---- the lecturer ----

    private void start(WebSocket conn, Map<String, Object> message) {
        String userId = RecordingApi.str(message, "userId");
        Map<String, Object> course;
        synchronized (store) {
            course = store.find("curriculums", "id", message.get("qywkCurriculumId"));
            if (course == null || !userId.equals(RecordingApi.str(course, "qywkUserId"))) {
                System.out.println("socket: start refused, not the lecturer's lesson");
                return;
            }
            course.put("studioStatus", 1);
        }
        Room room = rooms.computeIfAbsent(userId, k -> new Room());
        room.lecturer = conn;
        room.curriculumId = RecordingApi.id(course);
        roomOf.put(conn, userId);
        sendCounts(room);
    }

    /** The room of a connection that is its lecturer, or null. */
    private Room lecturersRoom(WebSocket conn) {
        String roomId = roomOf.get(conn);
        Room room = roomId == null ? null : rooms.get(roomId);
        return room != null && room.lecturer == conn ? room : null;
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
        String content = RecordingApi.str(message, "content");
        if (room == null || content.trim().isEmpty()) {
            return;
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("qywkCurriculumId", room.curriculumId);
        row.put("qywkUserId", roomOf.get(conn));
        row.put("message", content);
        row.put("messageType", type);
        row.put("messageTime", "3".equals(type) ? RecordingApi.str(message, "messageTime") : "0");
        row.put("createTime", System.currentTimeMillis());
        synchronized (store) {
            store.insert("studioMessages", row);
        }
        Map<String, Object> out = event("500");
        out.put("identity", "1");
        out.put("messageId", row.get("id"));
        out.put("message", content);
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
            Map<String, Object> course = store.find("curriculums", "id", room.curriculumId);
            if (course != null) {
                course.put("studioStatus", 2);
            }
        }
        sendAll(room, event("900"));
        for (WebSocket listener : room.listeners.keySet()) {
            roomOf.remove(listener);
        }
        roomOf.remove(conn);
        rooms.values().remove(room);
    }

    private void advert(WebSocket conn) {
        Room room = lecturersRoom(conn);
        if (room == null) {
            return;
        }
        for (Map.Entry<WebSocket, Map<String, Object>> listener : room.listeners.entrySet()) {
            if (!member(listener.getValue())) {
                send(listener.getKey(), event("800"));
            }
        }
        send(conn, event("800"));
    }

    // ---- listeners ----

    private void join(WebSocket conn, Map<String, Object> message) {
        String roomId = RecordingApi.str(message, "roomId");
        Map<String, Object> user;
        synchronized (store) {
            user = store.userByToken(RecordingApi.str(message, "token"));
        }
        if (user == null || !RecordingApi.id(user).equals(RecordingApi.str(message, "userId"))) {
            System.out.println("socket: join refused, not logged in");
            return;
        }
        Room room = rooms.get(roomId);
        if (room == null || room.lecturer == null) {
            send(conn, event("900"));
            return;
        }
        leave(conn);
        room.listeners.put(conn, user);
        roomOf.put(conn, roomId);
        if (room.muted) {
            send(conn, event("600"));
        }
        sendCounts(room);
    }

    private void leave(WebSocket conn) {
        String roomId = roomOf.remove(conn);
        Room room = roomId == null ? null : rooms.get(roomId);
        if (room == null) {
            return;
        }
        if (room.lecturer == conn) {
            room.lecturer = null;
        } else if (room.listeners.remove(conn) != null) {
            sendCounts(room);
        }
    }

    private void comment(WebSocket conn, Map<String, Object> message, String identity, String msType) {
        String roomId = roomOf.get(conn);
        Room room = roomId == null ? null : rooms.get(roomId);
        Map<String, Object> user = room == null ? null : room.listeners.get(conn);
        if (user == null) {
            return;
        }
        if (room.muted && "0".equals(identity)) {
            send(conn, event("600"));
            return;
        }
        Map<String, Object> from = new LinkedHashMap<>();
        from.put("userId", RecordingApi.id(user));
        from.put("nickname", RecordingApi.str(user, "nickname"));
        from.put("headImage", RecordingApi.str(user, "headImage"));
        Map<String, Object> out = event("500");
        out.put("identity", identity);
        out.put("msType", msType);
        out.put("message", RecordingApi.str(message, "content"));
        out.put("obj", from);
        sendAll(room, out);
    }

    /** A member: the user row's vipState is "1" (the seed makes no one a member). */
    private static boolean member(Map<String, Object> user) {
        return "1".equals(RecordingApi.str(user, "vipState"));
    }

    // ---- sending ----

    private void sendCounts(Room room) {
        int members = 0;
        for (Map<String, Object> user : room.listeners.values()) {
            members += member(user) ? 1 : 0;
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

    /**
     * The one public port of the backend: it reads the start of each connection's first request
     * and hands the connection to the socket server when the path is /socket, else to the HTTP
     * server, copying bytes both ways until either side closes.
     */
    public static class Front {

        private final ServerSocket server;
        private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "backend-front");
            thread.setDaemon(true);
            return thread;
        });

        /** Listens on the loopback port (0: a free one). */
        public Front(int port, int httpPort, int socketPort) throws IOException {
            server = new ServerSocket();
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
            pool.execute(() -> {
                while (!server.isClosed()) {
                    try {
                        Socket client = server.accept();
                        pool.execute(() -> route(client, httpPort, socketPort));
                    } catch (IOException e) {
                        // closed
                    }
                }
            });
        }

        public int port() {
            return server.getLocalPort();
        }

        public void stop() {
            try {
                server.close();
            } catch (IOException e) {
                // already closed
            }
            pool.shutdownNow();
        }

        private void route(Socket client, int httpPort, int socketPort) {
            try {
                InputStream in = client.getInputStream();
                ByteArrayOutputStream head = new ByteArrayOutputStream();
                int b;
                while ((b = in.read()) >= 0) {
                    head.write(b);
                    if (b == '\n' || head.size() > 8192) {
                        break;
                    }
                }
                String requestLine = new String(head.toByteArray(), StandardCharsets.ISO_8859_1);
                String[] parts = requestLine.trim().split(" ");
                boolean socket = parts.length > 1 && (parts[1].equals("/socket") || parts[1].startsWith("/socket?"));
                Socket target = new Socket(InetAddress.getLoopbackAddress(), socket ? socketPort : httpPort);
                OutputStream out = target.getOutputStream();
                out.write(head.toByteArray());
                out.flush();
                pool.execute(() -> pump(target, client));
                pump(client, target);
            } catch (IOException e) {
                closeQuietly(client);
            }
        }

        private static void pump(Socket from, Socket to) {
            byte[] buffer = new byte[16384];
            try {
                InputStream in = from.getInputStream();
                OutputStream out = to.getOutputStream();
                int n;
                while ((n = in.read(buffer)) >= 0) {
                    out.write(buffer, 0, n);
                    out.flush();
                }
            } catch (IOException e) {
                // one side closed
            } finally {
                closeQuietly(from);
                closeQuietly(to);
            }
        }

        private static void closeQuietly(Socket socket) {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
