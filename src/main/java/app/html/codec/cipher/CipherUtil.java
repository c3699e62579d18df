package app.html.codec.cipher;

import android.util.Base64;

public class CipherUtil {

    /**
     * Decodes Base64 text with android.util.Base64 flags.
     */
    public static byte[] decode(String text, int flags) {
        // Malformed input throws IllegalArgumentException.
        return Base64.decode(text, flags);
    }
}
