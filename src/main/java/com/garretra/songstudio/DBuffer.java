/*
 * Holds a native buffer addressed by an int handle. The constructor allocates it, write, read and
 * seekTo forward to native calls with that handle, and finalization frees it.
 */
package com.garretra.songstudio;

import cn.gallavia.bridge.common.NativeLibConfig;

public class DBuffer {

    private int tag;

    public DBuffer(int size) {
        tag = dbufferAlloc(size);
    }

    @Override
    protected void finalize() throws Throwable {
        dbufferFree(tag);
        super.finalize();
    }

    public int write(byte[] data, int size) {
        return dbufferWrite(tag, data, size);
    }

    public int read(byte[] data, int size) {
        return dbufferRead(tag, data, size);
    }

    public int seekTo(int size) {
        return dbufferSeekTo(tag, size);
    }

    private native int dbufferAlloc(int size);
    private native void dbufferFree(int tag);
    private native int dbufferWrite(int tag, byte[] data, int size);
    private native int dbufferRead(int tag, byte[] data, int size);
    private native int dbufferSeekTo(int tag, int offset);

    static {
        NativeLibConfig.loadLibrary("openh264");
        NativeLibConfig.loadLibrary("ffmpeg");
        NativeLibConfig.loadLibrary("ffmpeg_jni");
    }
}
