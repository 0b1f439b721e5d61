/*
 * Stand-in for libffmpeg_jni.so's audio engine behind cn.gallavia.songstudio.SongStudio, built by build-android.sh
 * under that one name instead of standin.c. It is a silent engine with the native methods that taking a seat in a
 * multi room, or a show room's main mic, calls: it remembers the device and output formats, mixes nothing
 * (pullMixedData hands out silence at the output format's pace, as the real engine hands out a mixed buffer when
 * one is ready) and has no events:
 * pollEvents waits until dealloc and then answers -1, which ends the event thread. Recording, stopping and the
 * settings it has no use for (effects, echo, latency, mode, ...) are taken and dropped.
 */
#include <jni.h>
#include <pthread.h>
#include <string.h>
#include <time.h>

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t ended = PTHREAD_COND_INITIALIZER;
static int deviceRate, deviceFrames;
static int outRate = 24000, outChannels = 2, outBytes = 2;
static int closed;

#define SS(name) Java_cn_gallavia_songstudio_SongStudio_##name

JNIEXPORT void JNICALL SS(init)(JNIEnv *env, jobject self, jint sampleRate, jint samplePerFrame) {
    pthread_mutex_lock(&lock);
    deviceRate = sampleRate;
    deviceFrames = samplePerFrame;
    closed = 0;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL SS(dealloc)(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&lock);
    closed = 1;
    pthread_cond_broadcast(&ended);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jint JNICALL SS(pollEvents)(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&lock);
    while (!closed) {
        pthread_cond_wait(&ended, &lock);
    }
    pthread_mutex_unlock(&lock);
    return -1;
}

JNIEXPORT void JNICALL SS(setOutputStream)(JNIEnv *env, jobject self, jobject format) {
    jclass c = (*env)->GetObjectClass(env, format);
    outRate = (*env)->GetIntField(env, format, (*env)->GetFieldID(env, c, "mSampleRate", "I"));
    outChannels = (*env)->GetIntField(env, format, (*env)->GetFieldID(env, c, "mChannels", "I"));
    outBytes = (*env)->GetIntField(env, format, (*env)->GetFieldID(env, c, "mAudioFormat", "I")) == 0 ? 1 : 2;
}

/* Silence: size bytes of the output format, after the time they last. */
JNIEXPORT jint JNICALL SS(pullMixedData)(JNIEnv *env, jobject self, jbyteArray buffer, jint size) {
    long long ns = (long long) size * 1000000000LL / ((long long) outRate * outChannels * outBytes);
    struct timespec wait = { ns / 1000000000LL, ns % 1000000000LL };
    jbyte zeros[4096];
    nanosleep(&wait, NULL);
    memset(zeros, 0, sizeof zeros);
    for (jint at = 0; at < size; at += (jint) sizeof zeros) {
        (*env)->SetByteArrayRegion(env, buffer, at, size - at < (jint) sizeof zeros ? size - at : (jint) sizeof zeros, zeros);
    }
    return size;
}

static struct timespec recordedFrom;

/* Recording starts the clock that currentTime reads (ms since then); nothing is recorded. */
JNIEXPORT void JNICALL SS(record)(JNIEnv *env, jobject self, jstring url, jint offset, jint duration) {
    clock_gettime(CLOCK_MONOTONIC, &recordedFrom);
}

JNIEXPORT jlong JNICALL SS(currentTime)(JNIEnv *env, jobject self) {
    struct timespec now;
    if (recordedFrom.tv_sec == 0 && recordedFrom.tv_nsec == 0) return 0;
    clock_gettime(CLOCK_MONOTONIC, &now);
    return (jlong) (now.tv_sec - recordedFrom.tv_sec) * 1000 + (now.tv_nsec - recordedFrom.tv_nsec) / 1000000;
}

/* A song's length: the silent engine plays none. */
JNIEXPORT jlong JNICALL SS(totalTime)(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT void JNICALL SS(stop)(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL SS(exitPollStatus)(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL SS(setUseVoiceRecogntion)(JNIEnv *env, jobject self, jboolean use) {}
JNIEXPORT void JNICALL SS(setTempDir)(JNIEnv *env, jobject self, jstring dir) {}
JNIEXPORT void JNICALL SS(attachURL)(JNIEnv *env, jobject self, jstring url) {}
JNIEXPORT void JNICALL SS(setHeadSetPlug)(JNIEnv *env, jobject self, jboolean plug) {}
JNIEXPORT void JNICALL SS(enableEffect)(JNIEnv *env, jobject self, jboolean show) {}
JNIEXPORT void JNICALL SS(setEffectParam)(JNIEnv *env, jobject self, jint name) {}
JNIEXPORT void JNICALL SS(setLowLatency)(JNIEnv *env, jobject self, jboolean lowLatency) {}
JNIEXPORT void JNICALL SS(setMod)(JNIEnv *env, jobject self, jint mod) {}
JNIEXPORT void JNICALL SS(setFlag)(JNIEnv *env, jobject self, jboolean isRecord, jboolean isLive) {}
JNIEXPORT void JNICALL SS(setVolume)(JNIEnv *env, jobject self, jint track, jfloat vol) {}
