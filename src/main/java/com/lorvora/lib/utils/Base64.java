package com.lorvora.lib.utils;

/**
 * Base64 helper over android.util.Base64.
 */
public class Base64 {

    /**
     * Decodes standard Base64 text (line breaks allowed). Bad input throws
     * IllegalArgumentException.
     */
    public static byte[] decodeBase64(String data) {
        return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
    }
}
