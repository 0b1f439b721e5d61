/*
 * Plays one audio file through a single MediaPlayer, driven by action strings in start intents,
 * and reports back through broadcasts. It broadcasts the duration once the player is prepared, the
 * position every 100 ms while the timer runs, an over signal on completion, and an error if setup
 * fails. START has to come first, because it alone creates the player that PLAY, PAUSE, SEEK and
 * AGAIN use. The timer is cancelled on pause, completion, stop and destroy.
 */
package com.garretra.kshare.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.IBinder;

import com.garretra.kshare.utils.ULog;

import java.util.Timer;
import java.util.TimerTask;

public class EnjoyService extends Service implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

	/**播放*/
	public static final String ENJOY_PLAY = "com.garretra.kshare.enjoy.PLAY";
	/**暂停*/
	public static final String ENJOY_PAUSE = "com.garretra.kshare.enjoy.PAUSE";
	/**拖动*/
	public static final String ENJOY_SEEK = "com.garretra.kshare.enjoy.SEEK";
	/**开始*/
	public static final String ENJOY_START = "com.garretra.kshare.enjoy.START";
	/**停止*/
	public static final String ENJOY_STOP = "com.garretra.kshare.enjoy.STOP";
	
	/**重新播放*/
	public static final String ENJOY_AGAIN = "com.garretra.kshare.enjoy.AGAIN";
	
	/**取消*/
	public static final String ENJOY_CANCEL = "com.garretra.kshare.enjoy.CANCEL";
	
	/**当前进度*/
	public static final String BENJOY_CURRENT = "com.garretra.kshare.enjoy.CURRENT";
	/**总共进度*/
	public static final String BENJOY_DURATION = "com.garretra.kshare.enjoy.DURATION";
	/**结束进度*/
	public static final String BENJOY_OVER = "com.garretra.kshare.enjoy.OVER";
	/**错误信息*/
	public static final String BENJOY_ERROR = "com.garretra.kshare.enjoy.ERROR";
	
	public static final String BUNDLE_PATH = "bundle_path";
	public static final String BUNDLE_PROGRESS = "bundle_progress";
	public static final String BUNDLE_DURATION ="bundle_duration";
	
	private MediaPlayer mPlayer;
	private Timer timer;
	
	/**
	 * Returning null means the service can only be started, not bound.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		cancelTimer();
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent.getAction();
		// CANCEL is accepted but does nothing, and unknown actions are ignored.
		if (action.equals(ENJOY_CANCEL)) {
			
		} else if (action.equals(ENJOY_START)) {
			processStart(intent);
		} else if (action.equals(ENJOY_PLAY)) {
			processPlay();
		} else if (action.equals(ENJOY_PAUSE)) {
			processPause();
		} else if (action.equals(ENJOY_SEEK)) {
			processSeek(intent);
		} else if (action.equals(ENJOY_STOP)) {
			processStop();
		} else if (action.equals(ENJOY_AGAIN)) {
			processAgain();
		}

		// With START_NOT_STICKY the system does not restart the service on its own after its
		// process is killed.
		return START_NOT_STICKY;
	}
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning false makes MediaPlayer call onCompletion next, so a playback error reaches
		// listeners as the over broadcast.
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		int duration = mPlayer.getDuration();
		Intent intent = new Intent(BENJOY_DURATION);
		intent.putExtra(BUNDLE_DURATION, duration);
		sendBroadcast(intent);

		mPlayer.start();
		startTimer();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		cancelTimer();
		sendBroadcast(new Intent(BENJOY_OVER));
	}
	 
	private void processStart(Intent intent) {		
		String path = intent.getStringExtra(BUNDLE_PATH);
		// A second START while a player exists is ignored, including its path.
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
			mPlayer.setOnCompletionListener(this);
			mPlayer.setOnErrorListener(this);
			mPlayer.setOnPreparedListener(this);

			try {
				mPlayer.setDataSource(path);
				mPlayer.prepare();
				ULog.d("devuser","mPlayer setDataSource");
			} catch (Exception e) {
				e.printStackTrace();
				// The failed player is released and cleared so that a later START can try again.
				mPlayer.release();
				mPlayer = null;
				sendBroadcast(new Intent(BENJOY_ERROR));
			}
		}
	}
	
	private void startTimer() {
		// The null check keeps a single timer. cancelTimer nulls the field because a cancelled
		// Timer cannot be scheduled again.
		if (timer == null) {
			
			timer = new Timer();
			// The first tick runs at once, then every 100 ms on the timer's own thread.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					Intent intent = new Intent(BENJOY_CURRENT);
					intent.putExtra(BUNDLE_PROGRESS, mPlayer.getCurrentPosition());
					sendBroadcast(intent);
				}
			}, 0, 100);
		}
	}

	private void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private void processPause() {
		mPlayer.pause();
		cancelTimer();
	}
	
	private void processPlay() {
		mPlayer.start();
		startTimer();
	}
	
	private void processSeek(Intent intent) {
		Bundle bundle = intent.getExtras();
		int progress = bundle.getInt(BUNDLE_PROGRESS);
		// progress is a position in milliseconds, as seekTo expects.
		mPlayer.seekTo(progress);
	}
	
	private void processStop() {
		cancelTimer();
		if(mPlayer != null) {
			mPlayer.release();
		}
		this.stopSelf();
	}
	
	private void processAgain() {
		if(mPlayer != null) {
			// Completion cancelled the timer, so startTimer creates a new one here.
			mPlayer.seekTo(0);
			mPlayer.start();
			startTimer();
		}
	}
}
