package app.html.codec;

import android.util.Base64;

/**
 * Output stays on one line, so it fits in a header or a JSON field.
 */
public class BytesUtil {

    /**
     * Base64 of the bytes, without line breaks.
     */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
