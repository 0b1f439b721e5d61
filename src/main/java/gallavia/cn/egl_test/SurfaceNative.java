/*
 * Loads a native library and exposes its surface operations: creating offscreen or Surface-backed
 * targets, binding, swapping, sizing, error text and release. Construction triggers the native
 * init(0) once the static block has loaded the library, and finalization calls release.
 */
package gallavia.cn.egl_test;

import android.util.Log;
import android.view.Surface;

import cn.gallavia.bridge.common.NativeLibConfig;

public class SurfaceNative {
    private static final String TAG = "SurfaceNative";
    private long mHandler;
    static {
        NativeLibConfig.loadLibrary("faceu_jni");
    }

    public SurfaceNative() {

        mHandler = 0;
        init(0);
    }
    private native boolean init(int flags);
    public native boolean createOffscreenSurface(int width, int height);
    public native boolean createWindowSurface(Surface surface);
    public native boolean makeCurrent();
    public native boolean makeCurrentReadFrom(Surface surface);
    public native boolean swapBuffers();
    public native boolean releaseSurface();
    public native void release();
    public native int getWidth();
    public native int getHeight();
    public native String getErrorString();

    @Override
    protected void finalize() throws Throwable {
        // release() runs inside try, so super.finalize() in the finally block still runs if it
        // throws.
        try {
            Log.w(TAG, "WARNING: EglCore was not explicitly released -- state may be leaked");
            release();
        } finally {
            super.finalize();
        }
    }
}
