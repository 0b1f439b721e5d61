/*
 * Holds constants for a recording screen — a permission request code, layout sizes, and string
 * keys for finishing or giving up a recording — plus shared static progress and swap state and
 * fields for a song, face zip and accelerometer. The five-argument launch sends an
 * "ijk_videoview_pause" broadcast when autoclose is set.
 */
package cn.symetix.gallavia.record;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.bralefen.Accelerometer;
import com.garretra.kshare.object.ClimaxSegment;
import com.garretra.kshare.requestobjs.ChangeFaceList;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.requestobjs.TimeEventList;

public class RecordFragmentActivity{
	public static final String TAG = "RecordFragmentActivity";
	public static final int REQUEST_PERMISSION_CODE = 100;
	public static final int LOTTIE_WIDTH = 375;
	public static final int LOTTIE_HEIGHT = 240;
	public static final int TOP_HEIGHT = 110;
	public static final int MINI_TOP_HEIGHT = 70;
	public static final int MINI_BOTTOM_HEIGHT = 110 ;
	public static final String FINISH_RECORD_FORCE = "record_finished_force"; // 强制结束录制
	public static final String FINISH_RECORD = "record_finished";
	public static final String GIVE_UP_SHOW = "record_give_up_show";
	public static final String GIVE_UP_OK = "record_give_up_ok";
	public static final String GIVE_UP_CANNEL = "record_give_up_cannel";

	/**
	 * Public static, so the value is shared across all instances and callers.
	 */
	public static int progress = -1;
	
	public static boolean MIXVIDEO_SWAP = false;
	
	private TimeEventList mTimeEventList = new TimeEventList();
	
	private Song mSong;
	public ChangeFaceList.Content.Result.Face.Zip zip;
	private Fragment hf_new;
	private boolean isAddVideo;
	

	public Accelerometer acc;
	
	public static void launch(final Activity from, final Song song, boolean autoclose, boolean isvideo) {
	}
	
	/**
	 * The broadcast carries only an action string, so any receiver registered for
	 * "ijk_videoview_pause" gets it; with autoclose false nothing is sent.
	 */
	public static void launch(final Activity from, final Song song, boolean autoclose, boolean isvideo, ClimaxSegment climaxSegment) {
		if (autoclose) {
			from.sendBroadcast(new Intent("ijk_videoview_pause"));
		}
	}
	
	private static void startActivity(final Activity from, final Song song, boolean isvideo, ClimaxSegment climaxSegment) {
	}

}
