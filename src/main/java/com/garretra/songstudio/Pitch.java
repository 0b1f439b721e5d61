/*
 * Wraps a native pitch detector from the "pitch" library. The constructor creates a native
 * instance handle and keeps it in instance. Each getPitch call passes that handle and the whole
 * array length as the element count to the matching native method, one for bytes and one for
 * shorts.
 */
package com.garretra.songstudio;

import cn.gallavia.bridge.common.NativeLibConfig;

/**
 * 音高
 */
public class Pitch {
	static{
		NativeLibConfig.loadLibrary("pitch");
	}
	
	public double getPitch(byte[] buffer){
		double ret = 0;
		ret = getBAPitch(instance, buffer, buffer.length);
		return ret;
	}
	
	public double getPitch(short[] buffer){
		double ret = 0;
		ret = getSAPitch(instance, buffer, buffer.length);
		return ret;
	}
	
	public Pitch(int sampleRate,int frameSize,int hopSize,int channel){
		// The int sampleRate widens to double for getInstance.
		instance = getInstance(sampleRate, frameSize, hopSize,channel);
	}
	public native long getInstance(double sampleRate,int frameSize,int hopSize,int channel);
	
	public native double getBAPitch(long instance,byte[] buf,int elements);
	
	public native double getSAPitch(long instance,short[] buf,int elements);
	
	private short[] byteArr2shortArr(byte[] buf){
		short[] shorts = new short[buf.length];
		for(int j = 0;j < buf.length;j++){
			shorts[j] = buf[j];
		}
		return shorts;
	}
	
	long instance;
	
	
}
