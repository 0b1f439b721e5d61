/*
 * Loads the openh264, ffmpeg and rtmp_jni native libraries on class initialization and declares a
 * native integer add.
 */
package cn.symetix.gallavia.rtmpclient;

import cn.gallavia.bridge.common.NativeLibConfig;

public class testrtmp {
	static {
        NativeLibConfig.loadLibrary("openh264");
        NativeLibConfig.loadLibrary("ffmpeg");
        NativeLibConfig.loadLibrary("rtmp_jni");
	}

	public native int nadd(int a, int b);
}
