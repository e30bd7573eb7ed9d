// Stand-in for the app's backend, which can't be had: its data, kept in memory. It starts from the
// seed file (seed.json next to this package: settings, counters and tables of rows such as users
// and categories), and every call reads and writes here, so what one call saves a later call reads
// back. Nothing is written to disk. The seed gives no one money, VIP membership or a paid order; a
// test may set such fields on a row itself.
package com.lorvora.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {

    /** JSON of the server: whole numbers read as Long, nulls written out. */
    public static final Gson GSON = new GsonBuilder()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
            .serializeNulls()
            .disableHtmlEscaping()
            .create();
    public static final Type MAP_TYPE = new TypeToken<Map<String, Object>>() { }.getType();

    /** How long a sent SMS code stays valid. */
    private static final long CODE_VALID_MILLIS = 10 * 60 * 1000L;

    /** An SMS code sent to a phone, and whether the phone has proved it (auth/check/code). */
    private static class SmsCode {
        final String code;
        final long sentAt;
        boolean checked;

        SmsCode(String code, long sentAt) {
            this.code = code;
            this.sentAt = sentAt;
        }
    }

    /** A stored upload or other served file. */
    public static class StoredFile {
        public final String contentType;
        public final byte[] bytes;

        StoredFile(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Object> settings = new LinkedHashMap<>();
    private final Map<String, Long> counters = new LinkedHashMap<>();
    private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, SmsCode> codes = new HashMap<>();
    private final Map<String, StoredFile> files = new HashMap<>();

    /**
     * Loads the seed files: seedFile, then each *.json in the seed/ folder beside it (one per part
     * of the app), each {"settings":{..},"counters":{..},"<table>":[{row},..],..}.
     */
    public Store(Path seedFile) throws IOException {
        load(seedFile);
        Path parts = seedFile.resolveSibling("seed");
        if (Files.isDirectory(parts)) {
            try (java.util.stream.Stream<Path> files = Files.list(parts)) {
                for (Path part : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".json")).sorted()::iterator) {
                    load(part);
                }
            }
        }
        // Seeded passwords are plain text for readability; only their hashes are kept.
        for (Map<String, Object> user : table("users")) {
            Object password = user.get("password");
            if (password != null) {
                user.put("password", hash(String.valueOf(password)));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void load(Path seedFile) throws IOException {
        Map<String, Object> seed = GSON.fromJson(
                new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8), MAP_TYPE);
        for (Map.Entry<String, Object> entry : seed.entrySet()) {
            Object value = entry.getValue();
            if (entry.getKey().equals("settings")) {
                settings.putAll((Map<String, Object>) value);
            } else if (entry.getKey().equals("counters")) {
                for (Map.Entry<String, Object> c : ((Map<String, Object>) value).entrySet()) {
                    counters.put(c.getKey(), ((Number) c.getValue()).longValue());
                }
            } else if (value instanceof List) {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Object row : (List<Object>) value) {
                    rows.add(new LinkedHashMap<>((Map<String, Object>) row));
                }
                tables.computeIfAbsent(entry.getKey(), k -> new ArrayList<>()).addAll(rows);
            }
        }
    }

    // ---- settings and counters ----

    public synchronized String setting(String key) {
        Object value = settings.get(key);
        return value == null ? null : String.valueOf(value);
    }

    public synchronized void setSetting(String key, Object value) {
        settings.put(key, value);
    }

    /** Raises the counter by one and answers the new value (the seed holds the last one used). */
    public synchronized long next(String counter) {
        long value = counters.getOrDefault(counter, 0L) + 1;
        counters.put(counter, value);
        return value;
    }

    // ---- tables ----

    /** The rows of a table, created empty when absent. Callers that change rows lock the store. */
    public synchronized List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The first row whose field equals value (compared as strings), or null. */
    public synchronized Map<String, Object> find(String table, String field, Object value) {
        if (value == null) {
            return null;
        }
        for (Map<String, Object> row : table(table)) {
            Object v = row.get(field);
            if (v != null && String.valueOf(v).equals(String.valueOf(value))) {
                return row;
            }
        }
        return null;
    }

    /** Adds a row, giving it the next id of the counter "<table>" when it has none. */
    public synchronized Map<String, Object> insert(String table, Map<String, Object> row) {
        if (row.get("id") == null) {
            row.put("id", String.valueOf(next(table)));
        }
        table(table).add(row);
        return row;
    }

    // ---- users, passwords and sessions ----

    public synchronized Map<String, Object> userByName(String name) {
        return find("users", "name", name);
    }

    public synchronized boolean passwordMatches(Map<String, Object> user, String password) {
        return password != null && hash(password).equals(user.get("password"));
    }

    public synchronized void setPassword(Map<String, Object> user, String password) {
        user.put("password", hash(password));
    }

    /** Opens a session for the user and answers its tokenId. */
    public synchronized String newToken(String userId) {
        String token = randomHex(16);
        tokens.put(token, userId);
        return token;
    }

    /** Closes a session (log out): its tokenId no longer names a user. */
    public synchronized void dropToken(String token) {
        tokens.remove(token);
    }

    /** The user of a session, or null when the token is unknown. */
    public synchronized Map<String, Object> userByToken(String token) {
        String userId = token == null ? null : tokens.get(token);
        return userId == null ? null : find("users", "id", userId);
    }

    /**
     * The logged-in user of a call: its tokenId must name a session, and a userId sent with it
     * must be that session's user.
     */
    public synchronized Map<String, Object> requireUser(Request request) throws ApiException {
        Map<String, Object> user = userByToken(request.str("tokenId"));
        String userId = request.str("userId");
        if (user == null || (userId != null && !userId.equals(String.valueOf(user.get("id"))))) {
            throw new ApiException(ApiException.NOT_LOGGED_IN, "登录已失效，请重新登录");
        }
        return user;
    }

    // ---- SMS codes ----

    /** Makes a new 6-digit code for the phone, replacing any earlier one, and answers it. */
    public synchronized String newSmsCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, new SmsCode(code, System.currentTimeMillis()));
        return code;
    }

    /** Checks the code sent to the phone; a right code marks the phone as proved. */
    public synchronized void checkSmsCode(String phone, String code) throws ApiException {
        SmsCode sent = codes.get(phone);
        if (sent == null || System.currentTimeMillis() - sent.sentAt > CODE_VALID_MILLIS) {
            codes.remove(phone);
            throw new ApiException(ApiException.WRONG_CODE, "验证码已失效，请重新获取");
        }
        if (!sent.code.equals(code)) {
            throw new ApiException(ApiException.WRONG_CODE, "验证码错误");
        }
        sent.checked = true;
    }

    /** Whether the phone proved a still-valid code with checkSmsCode. */
    public synchronized boolean smsCodeChecked(String phone) {
        SmsCode sent = codes.get(phone);
        return sent != null && sent.checked
                && System.currentTimeMillis() - sent.sentAt <= CODE_VALID_MILLIS;
    }

    /** Uses up the phone's code once the registration or reset it was sent for is done. */
    public synchronized void dropSmsCode(String phone) {
        codes.remove(phone);
    }

    // ---- files ----

    public synchronized void putFile(String path, String contentType, byte[] bytes) {
        files.put(path, new StoredFile(contentType, bytes));
    }

    /** A stored file by its path below the server root (no leading '/'), or null. */
    public synchronized StoredFile file(String path) {
        return files.get(path);
    }

    // ---- helpers ----

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    private static String hash(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : digest) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
