/*
 * Packages ready-made ffmpeg jobs: cutting a clip into an animated WebP, grabbing one frame, and
 * laying an audio track over repeated video. Most jobs build one command string and run it through
 * FFMpegRun.JxRunFFmpeg, logging the return code. mergeAudioVideoFFmpeg instead chains two runs
 * through nl.bravobit.ffmpeg handlers, sharing durations, start time and temporary file names as
 * final locals, and reports to a Callback. Paths go into space-split commands, so they must not
 * contain spaces.
 */
package cn.gallavia.ffmpeg;

import android.media.MediaPlayer;

import cn.symetix.gallavia.utils.FileUtils;

import com.gallavia.base.ContextHolder;
import com.garretra.kshare.utils.ULog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FFMpegUtils {
    private static final String TAG = "FFMpegUtils";
    private static Object mLock = new Object();
	/**
	 * Returns elapsed wall time as a fraction of the expected total, capped at 1: with totalTime
	 * 100 ms, 50 ms after begin gives 0.5 and 150 ms gives 1.0.
	 */
	private static float calculateProgress(long begin, long totalTime)
	{
		long curr = System.currentTimeMillis();
		float progresss = (float) ((curr - begin) / (totalTime * 1.0));

		return progresss > 1.0 ? 1.0f : progresss;
	}

	/**
	 * Start 1500 and duration 2000 become -ss 1.500000 and -t 2.000000. Returns false only when
	 * input is missing, otherwise true whatever ffmpeg returns.
	 */
	public static boolean GetWebPAnimal(long start, int duration, String input, String output)
    {
    	double seconds = start / 1000.0;
    	double length = duration / 1000.0;
    	
    	if (!new File(input).exists()) return false;
    	
    	String cmd = String.format("ffmpeg -ss %f -t %f -i %s -y -loop 0 -f webp %s", 
    			seconds, length, 
    			input, 
    			output);

    	int ret = FFMpegRun.JxRunFFmpeg(cmd);
        ULog.d(TAG, String.format("run command: %s; ret: %d", cmd, ret));
        return true;
    }

    public static boolean GetWebPAnimal(long start, int duration, String input, String output, String tempPath)
    {
        return GetWebPAnimal(start,duration, input, output, tempPath, null);
    }

	/**
	 * Extracts frames into tempPath, mirrors them so playback runs forward then back, and encodes
	 * a looping WebP, cropped when prog is non-null. Copy or encode exceptions are only logged.
	 */
	public static boolean GetWebPAnimal(long start, int duration, String input, String output, String tempPath, CropProgram prog)
    {
		if (!new File(input).exists()) return false;
		
    	File f = new File(tempPath);
        // A plain file occupying tempPath is deleted so the directory can be created there.
        if (!f.isDirectory()) {
        	if (f.exists()) {
        		f.delete();
        	} 
			f.mkdirs();
        	f.mkdir();
        }
        
        GetPicList(start, duration, input, tempPath);
        
        try {
	        copyPicList(tempPath, "list.%02d.jpg", 10);
	        
	    	picListToWebp(tempPath, output, prog);
        } catch (Exception e) {
        	ULog.d(TAG, "exception", e);
        }
        return true;
    }
    
    public interface Callback {
		public void onSuccess(String message);
		public void onFailure(String message);
		public void onProgress(float progress);
    }
    
    private static boolean GetPicList(long start, int duration, String input, String path)
    {
    	double seconds = start / 1000.0;
    	double length = duration / 1000.0;
    	
    	if (!new File(input).exists()) return false;
    	
    	// %% reaches ffmpeg as %, giving the pattern list.%02d.jpg, so frames taken at 15 per
    	// second are numbered 01, 02 and on.
    	String cmd = String.format("ffmpeg -ss %f -t %f -i %s -r 15 -y -f image2 %s/list.%%02d.jpg", 
    			seconds, length, 
    			input, 
    			path);
    	ULog.d(TAG, String.format("begin run command: %s。", cmd));
        int ret = FFMpegRun.JxRunFFmpeg(cmd);
        ULog.d(TAG, String.format("run command: %s; ret: %d", cmd, ret));
        return true;
    }
    
    /**
     * The first missing index i sets picListLen to i-1. Each i above that is then filled with a
     * copy of frame 2*len-i, so the sequence plays back in reverse. For example, if frames 1 to 6
     * exist, 7 to 10 become copies of 5 down to 2. The loop still stops at picListLen*2 of the
     * original argument, or earlier once no frame is left to mirror.
     */
    private static boolean copyPicList(String path, String filepat, int picListLen) throws IOException
    {
    	boolean changed = false;
    	for (int i=1;i<picListLen*2;i++) {
    		String f1 = String.format(filepat, i);
    		File ff = new File(path, f1);
    		// The gap search runs only until the first missing frame, so files copied in later do
    		// not move picListLen.
    		if (!changed) {
    			if (!ff.exists()) {
    				picListLen = i - 1;
    				changed = true;
    			}
    		}
    		int j = i;
    		boolean action = false;
    		if (i > picListLen) {
    			j = picListLen*2-i;
    			// j below 1 means every earlier frame has been mirrored, so copying stops.
    			if (j < 1) break;
    			changed = true;
    			action = true;
    		}
    		if (action) {
    			FileUtils.copyFile(new File(path, String.format(filepat, j)), new File(path, String.format(filepat, i)));
    		}
    	}
    	
    	return true;
    }
    
    private static boolean picListToWebp(String path, String output, CropProgram prog)
    {
        String fpat = path + "/list.%02d.jpg";
        String cmd = String.format("ffmpeg -r 15 -i %s -loop 0 -f webp %s", fpat, output);
        // The crop filter takes width, height, then the x and y of the top-left corner.
        if (prog != null) {
        	cmd = String.format("ffmpeg -r 15 -i %s -vf crop=%d:%d:%d:%d -y -loop 0 -f webp %s",
        			fpat,
        			prog.width, prog.height,
        			prog.x, prog.y,
        			output);
        }
        ULog.d(TAG, String.format("begin run command: %s", cmd));
        int ret = FFMpegRun.JxRunFFmpeg(cmd);
        ULog.d(TAG, String.format("run command: %s; ret: %d", cmd, ret));
        return true;
    }
    
	public static boolean GetPicAtTime(int ms, String input, String output)
	{
		double seconds = ms / 1000.0;
		
		if (!new File(input).exists()) return false;
		
		String cmd = String.format("ffmpeg -ss %f -i %s -y -vframes 1 -f image2 %s", 
				seconds, 
				input, 
				output);

		int ret = FFMpegRun.JxRunFFmpeg(cmd);
		ULog.d(TAG, String.format("run command: %s; ret: %d", cmd, ret));
		return true;
	}
    

	/**
	 * Remuxes video to an MPEG-TS copy, then joins that copy end to end through the concat
	 * protocol and muxes it with audio without re-encoding; -shortest ends at the shorter stream.
	 */
	public static boolean mergeAudioVideo(String audio, String video, String output)
	{
		String videots = video + ".ts";
		String cmd = String.format("ffmpeg -i %s -y -vcodec copy -acodec copy %s", video, videots);
		FFMpegRun.JxRunFFmpeg(cmd);
		
		String concat = "";
		// Four loop copies plus the final one list the .ts five times, e.g.
		// v.mp4.ts|v.mp4.ts|v.mp4.ts|v.mp4.ts|v.mp4.ts.
		int ff2 = 4;
		for (int i=0;i<ff2;i++)
			concat += videots + "|";
		String catFiles = concat + videots;
		
		cmd = String.format("ffmpeg -i %s -i concat:%s -y -c copy -shortest %s", audio, catFiles, output);
		FFMpegRun.JxRunFFmpeg(cmd);
		
		return true;
	}
	/**
	 * Duration in milliseconds from MediaPlayer, or 0 on any exception; the player is released on
	 * both paths.
	 */
	public static int getMediaDuration(String file)
    {
		MediaPlayer mp = new MediaPlayer();
        try {
        	mp.setDataSource(file);
            mp.prepare();
            int dur = mp.getDuration();
            return dur;
        } catch (Exception e) {
        	return 0;
        }
		finally {
			mp.release();
		}
    }

	private static void dumpStringArray(String[] s)
	{
		String cmd = "";
		
		for (int i=0;i<s.length;i++) {
			cmd = String.format("%s %s", cmd, s[i]);
		}
		
		ULog.d("FFMpegRun", "cmd: " + cmd);
	}

	/**
	 * Returns false only when a duration reads as 0; all later outcomes arrive through cb, after
	 * temporary files are removed.
	 */
	public static boolean mergeAudioVideoFFmpeg(String audio, String videoFile, String outFile, final Callback cb)
	{
		ULog.d(TAG, "begin mergeAudioVideoFFmpeg");;

		final String videots = videoFile + ".ts";
		final String fileList = videoFile + ".filelist";
		final long beginTime = System.currentTimeMillis();
		// Both end states delete the .ts and list files before forwarding, and a null cb is
		// tolerated.
		final Callback callback = new Callback() {
			private void rmTmpFile() {
				try
				{
					new File(videots).delete();
					new File(fileList).delete();
				}
				catch (Exception e)
				{
				}
			}

			@Override
			public void onSuccess(String message)
			{
				rmTmpFile();
				if (cb != null) {
					cb.onSuccess(message);
				}
			}

			@Override
			public void onFailure(String message)
			{
				rmTmpFile();
				if (cb != null) {
					cb.onFailure(message);
				}
			}

			@Override
			public void onProgress(float progress)
			{
				if (cb != null) {
					cb.onProgress(progress);
				}
			}
		};

		callback.onProgress(0);

		final int audioTime = FFMpegUtils.getMediaDuration(audio);
		final int videoTime = FFMpegUtils.getMediaDuration(videoFile);
		if (audioTime == 0 || videoTime == 0)
		{
			callback.onFailure("file error");
			return false;
		}

		File tmpFile = new File(fileList);
		try
		{
			// Audio 25000 ms over video 10000 ms gives 25000/10000 + 1 = 3 list lines, 30 s of
			// video that -shortest trims.
			int fileCount = audioTime/videoTime + 1;

			FileOutputStream f = new FileOutputStream(new File(fileList));
			for (int i=0;i<fileCount;i++)
			{
				String line = String.format("file '%s'\n", videots);
				f.write(line.getBytes());
			}
			f.close();
		}
		catch (Exception e)
		{
			// NOP.
		}

		// Expected run time in milliseconds, estimated at 1/300 of the audio length: 60000 ms of
		// audio gives 200 ms.
		long convertTotalTime = audioTime/300;

		callback.onProgress(calculateProgress(beginTime, convertTotalTime));
		String cmd = String.format("-i %s -y -vcodec copy -acodec copy %s", videoFile, videots);
		String[] cmds = cmd.trim().split(" ");

		dumpStringArray(cmds);
		nl.bravobit.ffmpeg.FFmpeg.getInstance(ContextHolder.get().getContext()).execute(cmds, new nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler() {
			@Override
			public void onSuccess(String message)
			{
				super.onSuccess(message);
				callback.onProgress(calculateProgress(beginTime, convertTotalTime));

				// -safe 0 lets the concat demuxer accept absolute paths in the list; outFile is
				// added below as its own element so it is never split.
				String cmd = String.format("-i %s -f concat -safe 0 -i %s -y -c copy -f mp4 -shortest", audio, fileList);
				String[] cmds2 = cmd.trim().split(" ");
				String[] cmds3 = new String[cmds2.length+1];
				for (int i=0;i<cmds2.length;i++)
				{
					cmds3[i] = cmds2[i];
				}
				{
					cmds3[cmds2.length] = String.format("%s", outFile);
				}

				dumpStringArray(cmds3);

				nl.bravobit.ffmpeg.FFmpeg.getInstance(ContextHolder.get().getContext()).execute(cmds3, new nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler() {
					@Override
					public void onProgress(String message)
					{
						super.onProgress(message);
						float progress = calculateProgress(beginTime, convertTotalTime);
						
						ULog.d(TAG, String.format("%f, onProgress: %s", progress, message));
						// Values at 1 are held back so progress reaches 1 only from onSuccess.
						if (progress < 1) {
							callback.onProgress(progress);
						}
					}

					@Override
					public void onSuccess(String message)
					{
						super.onSuccess(message);
						callback.onProgress(1);
						callback.onSuccess(message);
						ULog.d(TAG, "end mergeAudioVideoFFmpeg");;
					}

					@Override
					public void onFailure(String message)
					{
						super.onFailure(message);
						ULog.d(TAG, "onFailure: " + message);;
						callback.onFailure(message);
					}
				});
			}

			// A .ts with a readable duration counts as usable despite the reported failure: the
			// list is rewritten from that copy's own duration and the success path runs the concat
			// step.
			@Override
			public void onFailure(String message)
			{
				super.onFailure(message);
				ULog.d(TAG, "onFailure: " + message);;

				int videoTimeActual = FFMpegUtils.getMediaDuration(videots);
				if (videoTimeActual > 0)
				{
					File tmpFile = new File(fileList);
					try
					{
						int fileCount = audioTime/videoTimeActual + 1;

						FileOutputStream f = new FileOutputStream(new File(fileList));
						for (int i=0;i<fileCount;i++)
						{
							String line = String.format("file '%s'\n", videots);
							f.write(line.getBytes());
						}
						f.close();
					}
					catch (Exception e)
					{
						// NOP.
					}

					onSuccess("success");
				}
				else
				{
					callback.onFailure(message);
				}
			}
		});

		return true;
	}
}
