/*
 * Native-backed object, set up either from a path or from a stream description. It takes PCM bytes
 * through addSamples and answers queries through get, getAt, hasTone and transfer.
 */
package com.garretra.songstudio;

import cn.gallavia.bridge.common.NativeLibConfig;

public class AudioEigen {

    static {
        // The three libraries load once, when the class is first initialised and before any native
        // method can run, in the order listed.
        NativeLibConfig.loadLibrary("openh264");
        NativeLibConfig.loadLibrary("ffmpeg");
        NativeLibConfig.loadLibrary("ffmpeg_jni");
    }

	private native void init(String pathName);

	/**
	 * Runs no native init, unlike the other two constructors.
	 */
	public AudioEigen() {
	}

	public AudioEigen(String pathName)
	{
		this.init(pathName);
	}


	private native void init(StreamDescription mStreamDescription);

	public AudioEigen(StreamDescription mStreamDescription) {
		init(mStreamDescription);
	}

	public native void addSamples(byte[] buf, int size);

	public native int get();

	public native int getAt(long ms);

	public native boolean hasTone(long begin, long end, long offset);

	public native int transfer(String audio_file, StreamDescription stream, String vice_file);

};
