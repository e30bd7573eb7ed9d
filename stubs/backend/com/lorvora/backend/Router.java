// Stand-in for the app's backend, which can't be had: the one HTTP handler of the server. It finds
// the route of each request by method and path (or by path prefix, for files) and writes every API
// answer in the envelope the app's WrapDataBean reads: {"code":0,"message":"...","data":<payload>}.
package com.lorvora.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class Router implements HttpHandler {

    /** An API endpoint: answers the payload of a successful call, or throws ApiException. */
    public interface Route {
        Object handle(Request request) throws ApiException;
    }

    /** Something that adds its endpoints to the router (one class per part of the API). */
    public interface Routes {
        void register(Router router);
    }

    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Map<String, HttpHandler> prefixes = new LinkedHashMap<>();

    public void get(String path, Route route) {
        routes.put("GET " + path, route);
    }

    public void post(String path, Route route) {
        routes.put("POST " + path, route);
    }

    /**
     * The route registered for method ("GET", "POST") and path, or null: a part that serves a path
     * another part may serve too registers only where that one has not, or wraps its route.
     */
    public Route route(String method, String path) {
        return routes.get(method + " " + path);
    }

    /** Hands every request whose path starts with prefix to handler as it is (files). */
    public void prefix(String prefix, HttpHandler handler) {
        prefixes.put(prefix, handler);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().normalize().getPath();
            Route route = routes.get(exchange.getRequestMethod() + " " + path);
            if (route == null) {
                for (Map.Entry<String, HttpHandler> entry : prefixes.entrySet()) {
                    if (path.startsWith(entry.getKey())) {
                        entry.getValue().handle(exchange);
                        return;
                    }
                }
                log(exchange, ApiException.NOT_FOUND);
                send(exchange, 404, envelope(ApiException.NOT_FOUND, "no such endpoint: " + path, null));
                return;
            }
            Object data;
            try {
                data = route.handle(new Request(exchange));
            } catch (ApiException e) {
                log(exchange, e.getCode());
                send(exchange, 200, envelope(e.getCode(), e.getMessage(), null));
                return;
            } catch (RuntimeException e) {
                e.printStackTrace();
                log(exchange, ApiException.SERVER_ERROR);
                send(exchange, 500, envelope(ApiException.SERVER_ERROR, "服务器错误", null));
                return;
            }
            log(exchange, 0);
            send(exchange, 200, envelope(0, "success", data));
        } finally {
            exchange.close();
        }
    }

    private static String envelope(int code, String message, Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("message", message);
        answer.put("data", data);
        return Store.GSON.toJson(answer);
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void log(HttpExchange exchange, int code) {
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath()
                + " -> " + code);
    }
}
