/*
 * Stand-in for Decoder.BASE64Decoder, a copy of sun.misc.BASE64Decoder once shipped as a local jar,
 * which no Maven registry serves: decodeBuffer(String) hands on to android.util.Base64 (DEFAULT
 * flags). Input that is not Base64 is reported as an IOException, as the original does.
 */
package Decoder;

import android.util.Base64;

import java.io.IOException;

public class BASE64Decoder {

    public byte[] decodeBuffer(String s) throws IOException {
        try {
            return Base64.decode(s, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new IOException("not Base64: " + e.getMessage(), e);
        }
    }
}
