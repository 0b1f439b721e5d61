/*
 * Stand-in for the app's native "ackey" library (libackey.so), which nobody outside the app's maker has.
 * It signs requests with a plain 64-bit FNV-1a hash instead of the real signature (the stand-in server does
 * not check signatures), and it decodes nothing: the decode and encode entry points hand their input back as
 * it is. Built by build-android.sh with the machine's gcc.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static unsigned long long fnv1a(const char *s, unsigned long long h) {
    for (; *s; s++) {
        h ^= (unsigned char) *s;
        h *= 1099511628211ULL;
    }
    return h;
}

static jbyteArray copy_bytes(JNIEnv *env, jbyteArray src) {
    if (src == NULL) return NULL;
    jsize n = (*env)->GetArrayLength(env, src);
    jbyteArray out = (*env)->NewByteArray(env, n);
    jbyte *b = (*env)->GetByteArrayElements(env, src, NULL);
    (*env)->SetByteArrayRegion(env, out, 0, n, b);
    (*env)->ReleaseByteArrayElements(env, src, b, JNI_ABORT);
    return out;
}

static jstring bytes_to_string(JNIEnv *env, jbyteArray src) {
    if (src == NULL) return NULL;
    jsize n = (*env)->GetArrayLength(env, src);
    char buf[n + 1];
    (*env)->GetByteArrayRegion(env, src, 0, n, (jbyte *) buf);
    buf[n] = 0;
    return (*env)->NewStringUTF(env, buf);
}

JNIEXPORT void JNICALL Java_cn_symetix_gallavia_aichangkey_ACkey_initAckey(JNIEnv *env, jclass c, jobject context) {
}

JNIEXPORT jlong JNICALL Java_cn_symetix_gallavia_aichangkey_ACkey_httpSign(JNIEnv *env, jclass c, jstring src) {
    const char *s = (*env)->GetStringUTFChars(env, src, NULL);
    unsigned long long h = fnv1a(s, 14695981039346656037ULL);
    (*env)->ReleaseStringUTFChars(env, src, s);
    return (jlong) (h & 0x7fffffffffffffffULL);
}

JNIEXPORT jstring JNICALL Java_cn_symetix_gallavia_aichangkey_ACkey_getSign(JNIEnv *env, jclass c, jstring src, jstring ts) {
    const char *s = (*env)->GetStringUTFChars(env, src, NULL);
    const char *t = (*env)->GetStringUTFChars(env, ts, NULL);
    unsigned long long h = fnv1a(t, fnv1a(s, 14695981039346656037ULL));
    (*env)->ReleaseStringUTFChars(env, src, s);
    (*env)->ReleaseStringUTFChars(env, ts, t);
    char hex[17];
    snprintf(hex, sizeof hex, "%016llx", h);
    return (*env)->NewStringUTF(env, hex);
}

JNIEXPORT jbyteArray JNICALL Java_cn_symetix_gallavia_aichangkey_ACkey_decodebyte2(JNIEnv *env, jclass c, jbyteArray b, jint len) {
    return copy_bytes(env, b);
}

JNIEXPORT jbyteArray JNICALL Java_cn_symetix_gallavia_aichangkey_ACkey_decodebyte(JNIEnv *env, jclass c, jbyteArray b) {
    return copy_bytes(env, b);
}

JNIEXPORT jbyteArray JNICALL Java_cn_symetix_gallavia_aichangkey_ACkey_byteencode(JNIEnv *env, jclass c, jbyteArray b) {
    return copy_bytes(env, b);
}

JNIEXPORT jstring JNICALL Java_cn_symetix_gallavia_aichangkey_ACkey_bytedecode(JNIEnv *env, jclass c, jbyteArray b) {
    return bytes_to_string(env, b);
}

JNIEXPORT jstring JNICALL Java_cn_symetix_gallavia_aichangkey_ACkey_urldecode(JNIEnv *env, jclass c, jbyteArray b) {
    return bytes_to_string(env, b);
}

JNIEXPORT jstring JNICALL Java_cn_symetix_gallavia_aichangkey_ACkey_strdecode(JNIEnv *env, jclass c, jbyteArray passwd, jbyteArray key) {
    return bytes_to_string(env, passwd);
}
