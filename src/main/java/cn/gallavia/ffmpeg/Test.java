/*
 * Copies an ffmpeg binary from the app's root path into the app's files directory, tries to make
 * it executable, then runs one frame-extraction command and logs the output. Each step is wrapped
 * on its own, so a failure is logged and the next step still runs.
 */
package cn.gallavia.ffmpeg;

import android.util.Log;

import cn.symetix.gallavia.utils.FFMPEGWrapper;
import cn.symetix.gallavia.utils.FileUtils;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.utils.CommonUtil;

import java.io.File;

public class Test {
	public static void TestFF( )
	{
		File f = new File(CommonUtil.getKshareRootPath(), "ffmpeg");

		String sdDir1 =  KShareApplication.getInstance().getFilesDir().getPath();
		File f2 = new File(sdDir1, "ffmpeg");
		try {
			FileUtils.copyFile(f, f2);
		} catch (Exception e) {
			Log.d("ffmpegrun_run", "executeCommand: ", e);
		}
		File in = new File(CommonUtil.getKshareRootPath(), "1.wav");
		File out = new File(CommonUtil.getKshareRootPath(), "1.flac");
		try {
			// Three chmod invocations are tried in turn, first by two absolute paths and then by
			// bare name, with each one's output or exception logged.
			String o = FFMPEGWrapper.executeCommand("/system/bin/chmod 744 " + f2.getAbsolutePath());
			Log.d("ffmpegrun_run", o);
		} catch (Exception e) {
			Log.d("ffmpegrun_run", "executeCommand: ", e);
		}
		try {
			String o = FFMPEGWrapper.executeCommand("/system/xbin/chmod 744 " + f2.getAbsolutePath());
			Log.d("ffmpegrun_run", o);
		} catch (Exception e) {
			Log.d("ffmpegrun_run", "executeCommand: ", e);
		}
		try {
			String o = FFMPEGWrapper.executeCommand("chmod 744 " + f2.getAbsolutePath());
			Log.d("ffmpegrun_run", o);
		} catch (Exception e) {
			Log.d("ffmpegrun_run", "executeCommand: ", e);
		}

		Log.d("ffmpegrun_run", "#########################################################");
		try {
			// Runs the copied binary directly to write a single frame of a video to a JPEG.
			String o = FFMPEGWrapper.executeCommand(f2.getAbsolutePath() + " -i /storage/emulated/0/DCIM/Camera/VID20200910142031.mp4 -y -vframes 1 -f image2 /storage/emulated/0/video_2cf3e698952ea786bbced0ae98743d42.jpg");
			Log.d("ffmpegrun_run", "ffmpeg result: " + o);
		} catch (Exception e) {
			Log.d("ffmpegrun_run", "executeCommand: ", e);
		}


		Log.d("ffmpegrun_run", "\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5\uffe5");

		}
	}
