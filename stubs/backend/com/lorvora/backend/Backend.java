// Stand-in for the app's backend, which can't be had: a small HTTP server on the JDK's
// com.sun.net.httpserver that answers the app's API under /api/ (the Retrofit base
// <server_url>api/) and serves images below the server root, and the live room socket at
// <server_url>socket (LiveSocket, on Java-WebSocket's server); SocketFront shares the one port
// between the two. It listens on loopback only.
// Start: java -cp <classes>:gson-2.8.9.jar:Java-WebSocket-1.3.9.jar com.lorvora.backend.Backend
// [port] [data directory] (port 18080 and data directory stubs/backend by default; the directory
// holds seed.json, seed/, images/, api/images/ (the pictures the app loads from
// <server_url>api/images/) and video/ (a lesson's video, and the splash video the app asks for by
// its name below <server_url>video/)).
package com.lorvora.backend;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Backend {

    public static final int DEFAULT_PORT = 18080;

    private final Path dataDir;
    private Store store;
    private HttpServer server;
    private ExecutorService executor;
    private LiveSocket liveSocket;
    private SocketFront front;

    /** A backend whose data directory is the system property backend.dir, else stubs/backend. */
    public Backend() {
        this(Paths.get(System.getProperty("backend.dir", "stubs/backend")));
    }

    /** A backend reading seed.json and images/ from dataDir. */
    public Backend(Path dataDir) {
        this.dataDir = dataDir;
    }

    /** Loads the seed afresh and starts listening on the loopback port (0 picks a free one). */
    public synchronized void start(int port) throws IOException {
        if (server != null) {
            throw new IllegalStateException("already started");
        }
        store = new Store(dataDir.resolve("seed.json"));
        Router router = new Router();
        new AppApi(store).register(router);
        new LoginApi(store).register(router);
        new VipApi(store).register(router);
        new PayApi(store).register(router);
        new MaterialApi(store).register(router);
        new StudyApi(store).register(router);
        new TicketApi(store).register(router);
        new PersonalApi(store).register(router);
        new PersonalRoomApi(store).register(router);
        new CollectMoneyApi(store).register(router);
        new DistributionApi(store).register(router);
        new HomeApi(store).register(router);
        // after the parts whose lesson routes it wraps or leaves to them
        new HomeLessonApi(store).register(router);
        new LessonFiles(store).register(router);
        // after HomeLessonApi: the lecturer's message list wraps the listener's
        new RecordingApi(store, dataDir).register(router);
        router.prefix("/images/", new FileServer(store, dataDir, "images"));
        router.prefix("/api/images/", new FileServer(store, dataDir, "api/images"));
        router.prefix("/video/", new FileServer(store, dataDir, "video"));

        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", router);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        liveSocket = new LiveSocket(store);
        liveSocket.start();
        try {
            liveSocket.awaitStart();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("live socket not started", e);
        }
        front = new SocketFront(port, server.getAddress().getPort(), liveSocket.getPort());
    }

    /** Stops listening; the data of this run is dropped. */
    public synchronized void stop() {
        if (server != null) {
            front.stop();
            try {
                liveSocket.shutdown();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
            front = null;
            liveSocket = null;
        }
    }

    /** The port listened on, once started. */
    public synchronized int port() {
        return front.port();
    }

    /** The data of the running server, for a test that sets up state the app cannot reach. */
    public synchronized Store store() {
        return store;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        Backend backend = args.length > 1 ? new Backend(Paths.get(args[1])) : new Backend();
        backend.start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(backend::stop));
        System.out.println("Backend stand-in listening on http://localhost:" + backend.port() + "/");
    }
}
