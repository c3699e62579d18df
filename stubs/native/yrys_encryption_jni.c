/*
 * Stand-in for the native library yrys-encryption-jni (libyrys-encryption-jni.so), which can't be
 * had: YrysEncrypUtil.yrysEncryp gets the text back as lower-case hex of its UTF-8 bytes, so the
 * PKG_KEY header is built and the stand-in server can read it back.
 * The build compiles it with gcc into target/native (see pom.xml).
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

JNIEXPORT jstring JNICALL
Java_com_fennora_basic_encrypt_YrysEncrypUtil_yrysEncryp(JNIEnv *env, jobject self, jstring content) {
    const char *text = (*env)->GetStringUTFChars(env, content, NULL);
    size_t n = strlen(text);
    char *out = malloc(2 * n + 1);
    for (size_t i = 0; i < n; i++) {
        sprintf(out + 2 * i, "%02x", (unsigned char) text[i]);
    }
    out[2 * n] = '\0';
    (*env)->ReleaseStringUTFChars(env, content, text);
    jstring result = (*env)->NewStringUTF(env, out);
    free(out);
    return result;
}
