/*
 * Loads a native library when this class is first initialized, then passes strings through its
 * native yrysEncryp method.
 */
package com.fennora.basic.encrypt

class YrysEncrypUtil {

    companion object {
        init {
            System.loadLibrary("yrys-encryption-jni")
        }
    }

    fun encrypt(content: String): String {
        return yrysEncryp(content)
    }

    external fun yrysEncryp(content: String): String

}
