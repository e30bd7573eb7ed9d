// Stand-in for the app's backend, which can't be had: the one port the app addresses for both the
// HTTP API and the live room socket (<server>socket). The JDK's HTTP server cannot hand a
// connection over to a WebSocket server, so each connection is read up to the end of its request
// head here and then passed, bytes as they are, to the live socket's server (a WebSocket upgrade
// of /socket) or to the HTTP server (everything else). Both listen on loopback ports of their own.
package com.lorvora.backend;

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
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class SocketFront {

    /** A request head longer than this is passed on to the HTTP server unread. */
    private static final int MAX_HEAD = 16 * 1024;

    private final int httpPort;
    private final int socketPort;
    private final ServerSocket serverSocket;
    private final Set<Socket> open = Collections.synchronizedSet(new HashSet<>());
    private final ExecutorService threads = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "backend-front");
        thread.setDaemon(true);
        return thread;
    });

    /** Listens on the loopback port (0 picks a free one) for the two servers' ports. */
    public SocketFront(int port, int httpPort, int socketPort) throws IOException {
        this.httpPort = httpPort;
        this.socketPort = socketPort;
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        threads.execute(this::accept);
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    /** Stops listening and closes every connection. */
    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        List<Socket> sockets;
        synchronized (open) {
            sockets = new ArrayList<>(open);
        }
        for (Socket socket : sockets) {
            close(socket);
        }
        threads.shutdownNow();
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                Socket client = serverSocket.accept();
                open.add(client);
                threads.execute(() -> pass(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Reads the request head, connects to the server it is for and copies both ways. */
    private void pass(Socket client) {
        Socket target = null;
        try {
            byte[] head = readHead(client.getInputStream());
            target = new Socket(InetAddress.getLoopbackAddress(), isSocketUpgrade(head) ? socketPort : httpPort);
            open.add(target);
            target.getOutputStream().write(head);
            target.getOutputStream().flush();
            Socket server = target;
            AtomicInteger done = new AtomicInteger();
            threads.execute(() -> copy(server, client, done));
            copy(client, server, done);
        } catch (IOException e) {
            close(client);
            if (target != null) {
                close(target);
            }
        }
    }

    /** The bytes up to and including the blank line ending the request head (or all there are). */
    private static byte[] readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int window = 0;
        int b;
        while (head.size() < MAX_HEAD && (b = in.read()) >= 0) {
            head.write(b);
            window = (window << 8) | b;
            if (window == 0x0D0A0D0A) {
                break;
            }
        }
        return head.toByteArray();
    }

    /** A GET of /socket asking to upgrade to a WebSocket. */
    static boolean isSocketUpgrade(byte[] head) {
        String text = new String(head, StandardCharsets.ISO_8859_1);
        return text.startsWith("GET /socket") && text.toLowerCase(Locale.ROOT).contains("\nupgrade: websocket");
    }

    /**
     * Copies from one socket to the other until the first ends, then ends the other's output;
     * once both directions have ended (or either fails) both sockets are closed.
     */
    private void copy(Socket from, Socket to, AtomicInteger done) {
        byte[] buffer = new byte[16 * 1024];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = in.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException e) {
            close(from);
            close(to);
            return;
        }
        if (done.incrementAndGet() == 2) {
            close(from);
            close(to);
        }
    }

    private void close(Socket socket) {
        open.remove(socket);
        try {
            socket.close();
        } catch (IOException ignored) {
            // closed
        }
    }
}
