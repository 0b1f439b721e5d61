/*
 * Stand-in for the multi rooms' downloaded native libraries (NativeLibManager.LIB_NAMES: libfaceu_jni.so,
 * libffmpeg_jni.so, libqhfacesdk.so, libyuv.so, libagora-rtc-sdk-jni.so), which only their makers have.
 * build-android.sh builds this one empty library with the machine's gcc under each of those names, pads each with
 * zeros to the size the app checks, and zips them as target/native/libso.zip, the download that the stand-in
 * server's androidlib.php answer names. They provide nothing the app calls: they load, and each native method the
 * Java code calls still fails as it does without them.
 */
typedef int standin_libso_unused;
