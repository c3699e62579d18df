package app.base.common.crypto.cipher

import android.util.Base64
import app.html.codec.crypt.AesUtil
import java.security.GeneralSecurityException
import javax.crypto.Cipher

/**
 * AES/ECB/PKCS5Padding text codec (Base64 without line breaks) for the pages' timestamps and the
 * encrypted API responses.
 */
object AesDecryptor {

    @JvmStatic
    fun encrypt(content: String, key: String): String {
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        // The key is cut or zero-padded to 16 bytes by AesUtil.keySpec.
        cipher.init(Cipher.ENCRYPT_MODE, AesUtil.keySpec(key))
        return Base64.encodeToString(cipher.doFinal(content.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }

    /**
     * Null stays null. Text that is not Base64 or not encrypted with this key throws
     * IllegalArgumentException.
     */
    @JvmStatic
    fun decrypt(content: String?, key: String): String? {
        if (content == null) return null
        // Bad Base64 throws IllegalArgumentException here, outside the try, the same type as the
        // wrapped cipher errors.
        val data = Base64.decode(content, Base64.NO_WRAP)
        try {
            val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
            cipher.init(Cipher.DECRYPT_MODE, AesUtil.keySpec(key))
            return String(cipher.doFinal(data), Charsets.UTF_8)
        } catch (e: GeneralSecurityException) {
            // Wrong keys and bad padding surface as the same unchecked exception as bad Base64.
            throw IllegalArgumentException(e)
        }
    }
}
