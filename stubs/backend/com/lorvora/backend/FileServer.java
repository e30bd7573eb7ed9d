// Stand-in for the app's backend, which can't be had: serves the files the app loads by URL rather
// than through the API: uploads kept in the Store first, then files of one folder of the backend's
// data directory (such as images/start_page.png).
package com.lorvora.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;

public class FileServer implements HttpHandler {

    private final Store store;
    private final Path root;
    private final Path folder;

    /** Serves root/folder at /folder/, and the Store's files at their paths. */
    public FileServer(Store store, Path root, String folder) {
        this.store = store;
        this.root = root.toAbsolutePath().normalize();
        this.folder = this.root.resolve(folder).normalize();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        // An image asked for with the image service's resize options after its name
        // (images/a.png/1/w/300/h/300/q/75, as the lesson screens ask) is the image itself.
        String path = exchange.getRequestURI().normalize().getPath().substring(1)
                .replaceFirst("(?i)(\\.(png|jpe?g|gif|webp))/1/.*$", "$1");
        String contentType = null;
        byte[] bytes = null;
        if (method.equals("GET") || method.equals("HEAD")) {
            Store.StoredFile stored = store.file(path);
            if (stored != null) {
                contentType = stored.contentType;
                bytes = stored.bytes;
            } else {
                Path file = root.resolve(path).normalize();
                if (file.startsWith(folder) && Files.isRegularFile(file)) {
                    bytes = Files.readAllBytes(file);
                    contentType = contentType(file.getFileName().toString());
                }
            }
        }
        System.out.println(method + " /" + path + " -> " + (bytes != null ? 200 : 404));
        if (bytes == null) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        if (method.equals("HEAD")) {
            exchange.sendResponseHeaders(200, -1);
            return;
        }
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The content type of a file name, application/octet-stream when unknown. */
    public static String contentType(String fileName) {
        String type = URLConnection.guessContentTypeFromName(fileName);
        return type != null ? type : "application/octet-stream";
    }
}
