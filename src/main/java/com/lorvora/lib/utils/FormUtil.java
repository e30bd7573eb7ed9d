package com.lorvora.lib.utils;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Builds the request bodies the Retrofit services take as {@code @Body RequestBody}.
 */
public class FormUtil {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Sends the given JSON text as the body, with content type application/json; charset=utf-8.
     */
    public static RequestBody transitionRequest(String json) {
        return RequestBody.create(JSON, json == null ? "" : json);
    }

    /**
     * Sends the map as an application/x-www-form-urlencoded form. Each value is sent as its
     * String.valueOf text; a null key or value leaves that field out.
     */
    public static RequestBody transitionFormRequest(Map<String, ?> map) {
        FormBody.Builder builder = new FormBody.Builder();
        if (map != null) {
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.add(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        return builder.build();
    }

    /**
     * Escapes only the characters that would end or corrupt a query value ("%", "&", "#", "+");
     * everything else, Chinese text included, is sent as it is.
     */
    public static String queryValue(String value) {
        return value == null ? null : value.replace("%", "%25").replace("&", "%26").replace("#", "%23").replace("+", "%2B");
    }
}
