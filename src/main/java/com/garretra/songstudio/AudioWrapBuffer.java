/*
 * Java handle for a native byte buffer of fixed capacity, with read, write, mark and size
 * operations implemented in native code. The static block loads the native libraries before any
 * native method can run, and finalize frees the native storage.
 */
package com.garretra.songstudio;

import cn.gallavia.bridge.common.NativeLibConfig;

public class AudioWrapBuffer {

	static {
		NativeLibConfig.loadLibrary("openh264");
		NativeLibConfig.loadLibrary("ffmpeg");
		NativeLibConfig.loadLibrary("ffmpeg_jni");
	}
	

	int capacity;
	
	
	public AudioWrapBuffer(int capacity){
		init(capacity);
		// capacity is only recorded here; the native side is sized by init.
		this.capacity = capacity;
	}
	
	public int getCapacity(){
		return capacity;
	}
	
    private native void init(int capacity);
    private native void dealloc();
    public native int write( byte[] in, int length );
    public native int read(byte[] target, int length);
    public native int read(byte[] target, int offset, int length);
    public native int position();
    public native boolean mark( int o );
    public native int readFromMark(byte[] target, int length);
    public native void clear();
    public native int contentSize();

    
    @Override
    protected void finalize() throws Throwable {
    	this.dealloc();
    	super.finalize();
    };
}
