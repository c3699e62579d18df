package app.html.codec.crypt;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with the app's text keys. A key is its UTF-8 bytes cut or zero-padded to 16 bytes
 * (AES-128), so keys of any length work the same way on both ends.
 */
public class AesUtil {

    public static SecretKeySpec keySpec(String key) {
        // Example: key "abc" becomes 61 62 63 followed by thirteen zero bytes; longer keys keep
        // their first 16 bytes.
        return new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16), "AES");
    }

    /**
     * AES/CBC/PKCS5Padding with the given 16-byte iv, as Base64 without line breaks.
     */
    public static String encrypt(String data, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The iv is cut or zero-padded to 16 bytes in the same way as the key.
        cipher.init(Cipher.ENCRYPT_MODE, keySpec(key), new IvParameterSpec(Arrays.copyOf(iv.getBytes(StandardCharsets.UTF_8), 16)));
        return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
