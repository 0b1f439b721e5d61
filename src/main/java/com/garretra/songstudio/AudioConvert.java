/*
 * Declares two static native entry points that convert or optimise audio files, each returning an
 * int.
 */
package com.garretra.songstudio;

public class AudioConvert {
	
	public static native int aacToMp4v2(String output, String out_file);
	public static native int mp4Optimize(String out_file, String output);
	
}
