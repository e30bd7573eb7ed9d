// Stand-in for the app's backend, which can't be had: one parsed request. The app sends JSON bodies
// (FormUtil.transitionRequest), form bodies, or multipart bodies (uploads); all their plain fields
// end up in one map, and the files of a multipart body in a list.
package com.lorvora.backend;

import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Request {

    /** Bodies larger than this are refused. */
    private static final int MAX_BODY = 64 * 1024 * 1024;

    /** One file of a multipart body. */
    public static class Part {
        public final String field;
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;

        Part(String field, String fileName, String contentType, byte[] bytes) {
            this.field = field;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    public final String method;
    public final String path;
    /** Query parameters and body fields; body fields win. */
    public final Map<String, Object> fields = new LinkedHashMap<>();
    public final List<Part> files = new ArrayList<>();
    /** Host and port the client addressed, as in its Host header. */
    public final String host;
    private final com.sun.net.httpserver.Headers headers;

    Request(HttpExchange exchange) throws IOException, ApiException {
        method = exchange.getRequestMethod();
        path = exchange.getRequestURI().getPath();
        headers = exchange.getRequestHeaders();
        String hostHeader = exchange.getRequestHeaders().getFirst("Host");
        host = hostHeader != null ? hostHeader
                : "localhost:" + exchange.getLocalAddress().getPort();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            parseForm(query, fields);
        }
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String lowerType = type == null ? "" : type.toLowerCase();
        if (body.length == 0) {
            return;
        }
        if (lowerType.startsWith("multipart/")) {
            String boundary = param(type, "boundary");
            if (boundary == null) {
                throw new ApiException(ApiException.BAD_REQUEST, "multipart body without boundary");
            }
            parseMultipart(body, boundary);
        } else if (lowerType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), fields);
        } else {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (!text.isEmpty()) {
                try {
                    Map<String, Object> json = Store.GSON.fromJson(text, Store.MAP_TYPE);
                    if (json != null) {
                        fields.putAll(json);
                    }
                } catch (JsonParseException | IllegalStateException e) {
                    throw new ApiException(ApiException.BAD_REQUEST, "body is not a JSON object");
                }
            }
        }
    }

    /** The field as a string, or null when absent; whole numbers print without a fraction. */
    public String str(String key) {
        Object value = fields.get(key);
        if (value == null) {
            return null;
        }
        if (value instanceof Double && ((Double) value) == Math.rint((Double) value)) {
            return String.valueOf(((Double) value).longValue());
        }
        return String.valueOf(value);
    }

    /** The field as a trimmed, non-empty string, or an ApiException naming it. */
    public String required(String key) throws ApiException {
        String value = str(key);
        if (value == null || value.trim().isEmpty()) {
            throw new ApiException(ApiException.BAD_REQUEST, "缺少参数 " + key);
        }
        return value.trim();
    }

    /** A request header (such as those of a Retrofit @HeaderMap), or null when absent. */
    public String header(String name) {
        return headers.getFirst(name);
    }

    /** The root URL of this server as the client addresses it, ending in '/'. */
    public String baseUrl() {
        return "http://" + host + "/";
    }

    private static byte[] readAll(InputStream in) throws IOException, ApiException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
            if (out.size() > MAX_BODY) {
                throw new ApiException(ApiException.BAD_REQUEST, "body too large");
            }
        }
        return out.toByteArray();
    }

    private static void parseForm(String text, Map<String, Object> into) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** A parameter of a header value such as multipart/form-data; boundary=xyz. */
    private static String param(String header, String name) {
        for (String piece : header.split(";")) {
            String p = piece.trim();
            if (p.regionMatches(true, 0, name + "=", 0, name.length() + 1)) {
                String value = p.substring(name.length() + 1).trim();
                if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                return value;
            }
        }
        return null;
    }

    private void parseMultipart(byte[] body, String boundary) throws ApiException {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                return;
            }
            start += 2;
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int end = next - 2;
            int headersEnd = indexOf(body, headerEnd, start);
            if (headersEnd < 0 || headersEnd > end) {
                throw new ApiException(ApiException.BAD_REQUEST, "malformed multipart part");
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, end);
            String disposition = null;
            String contentType = null;
            for (String line : headers.split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String name = line.substring(0, colon).trim();
                if (name.equalsIgnoreCase("Content-Disposition")) {
                    disposition = line.substring(colon + 1);
                } else if (name.equalsIgnoreCase("Content-Type")) {
                    contentType = line.substring(colon + 1).trim();
                }
            }
            if (disposition != null) {
                String field = param(disposition, "name");
                String fileName = param(disposition, "filename");
                if (fileName != null) {
                    files.add(new Part(field, fileName, contentType, content));
                } else if (field != null) {
                    fields.put(field, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
        throw new ApiException(ApiException.BAD_REQUEST, "multipart body not closed");
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
