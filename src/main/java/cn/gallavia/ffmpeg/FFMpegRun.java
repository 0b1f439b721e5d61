/*
 * Loads the native libraries when the class initializes and exposes their entry points, which run
 * an ffmpeg command line or report a file's format.
 */
package cn.gallavia.ffmpeg;

import cn.gallavia.bridge.common.NativeLibConfig;

import com.garretra.kshare.utils.ULog;

public class FFMpegRun {
	static final String TAG = "FFMpegRun";
	static
	{
		NativeLibConfig.loadLibrary("openh264");
		NativeLibConfig.loadLibrary("ffmpeg");
		NativeLibConfig.loadLibrary("ffmpegrun");
	}

	public static synchronized int JxRunFFmpeg(String command)
	{
		ULog.d(TAG, "jxRunFFmpeg start");
    	// Splits on runs of spaces and tabs, so an argument containing spaces cannot be passed
    	// this way.
    	String[] strArr = command.split("[ \\t]+");
    	for (int i=0;i<strArr.length;i++)
    	{
    		ULog.d(TAG, "command["+i+"]: " + strArr[i]);
    	};

    	int ret = runFFmpeg(strArr);
		ULog.d(TAG, "jxRunFFmpeg end");

    	return ret;
	}
	
	public static native int testFFmpeg(String in,String out);
	
    public static native int runFFmpeg(String[] cmds);
    public static native String dumpFileFormat(String file);
}
