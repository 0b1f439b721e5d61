/*
 * Stand-in for the app's native "acdec" library (libacdec.so), which decodes the maker's encrypted songs and
 * lyrics and which nobody outside the app's maker has. It decodes nothing: each entry point hands its input
 * back as it is. Built by build-android.sh with the machine's gcc.
 */
#include <jni.h>

static jbyteArray copy_bytes(JNIEnv *env, jbyteArray src) {
    if (src == NULL) return NULL;
    jsize n = (*env)->GetArrayLength(env, src);
    jbyteArray out = (*env)->NewByteArray(env, n);
    jbyte *b = (*env)->GetByteArrayElements(env, src, NULL);
    (*env)->SetByteArrayRegion(env, out, 0, n, b);
    (*env)->ReleaseByteArrayElements(env, src, b, JNI_ABORT);
    return out;
}

JNIEXPORT void JNICALL Java_cn_symetix_gallavia_aichangkey_ACDec_initAcDec(JNIEnv *env, jclass c, jobject context) {
}

JNIEXPORT jbyteArray JNICALL Java_cn_symetix_gallavia_aichangkey_ACDec_tkmDec(JNIEnv *env, jclass c, jlong key, jbyteArray data) {
    return copy_bytes(env, data);
}

JNIEXPORT jbyteArray JNICALL Java_cn_symetix_gallavia_aichangkey_ACDec_threeDec(JNIEnv *env, jclass c, jbyteArray data) {
    return copy_bytes(env, data);
}
