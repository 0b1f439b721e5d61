/*
 * Process-wide constants plus a few mutable static settings for audio control and video buffering.
 */
package com.gallavia.base;

public class Const {
	public static String packageName;
	public static final String HOST_URL = "https://api.service.example/api/getconfig.php";
	public static Boolean D = false;

	public static final String ACTION_AUDIO_PLAYER_CONTROL = "com.gallavia.yage.audioplayer.control";
	public static final String ACTION_AUDIO_PLAYER_CONTROL_EXTRA = "audioplayer.extra";

	/**
	 * Distinct bits, 2, 4 and 8, so the control values can be told apart or combined in one int.
	 */
	public static final int ACTION_AUDIO_PLAYER_CONTROL_PLAY = 1 << 1;
	public static final int ACTION_AUDIO_PLAYER_CONTROL_PAUSE = 1 << 2;
	public static final int ACTION_AUDIO_PLAYER_CONTROL_STOP = 1 << 3;

	public static final long DEFAULT_VIDEO_BUFFER_SIZE = 1024 * 256;
	public static final int VIDEO_BUFFER_SECONDS = 20;

	public static long VIDEO_BUFFER_SIZE = DEFAULT_VIDEO_BUFFER_SIZE;
	/**
	 * Computed once when the class loads: 262144 / 2 = 131072, and it does not follow later
	 * changes to VIDEO_BUFFER_SIZE.
	 */
	public static final long DEFAULT_VIDEO_CACHE_BUFFER_SIZE = VIDEO_BUFFER_SIZE / 2;
	public static long VIDEO_CACHE_BUFFER_SIZE = VIDEO_BUFFER_SIZE / 2;

	public static final int pageCount = 20;

}
