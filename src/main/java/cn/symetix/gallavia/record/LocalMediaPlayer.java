/*
 * Plays one local media path at a time through an Android MediaPlayer subclass and reports start,
 * pause, stop, progress, buffering and errors to a PlayerEngineListener. Call setPath, and
 * optionally setVolume and setPlayerSurfaceHolder, before play(), because build() applies volume
 * and surface only when it creates a player. play() reuses the player while the path is unchanged
 * and otherwise releases it and builds a new one. A Handler task reports the position every 50 ms
 * after a start, until stop() or removeUpdateTimeTask cancels it. The preparing and
 * playAfterPrepare flags let a play() or pause() made during preparation take effect in
 * onPrepared.
 */
package cn.symetix.gallavia.record;

import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.SurfaceHolder;

import cn.symetix.gallavia.player.PlayerEngineListener;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.utils.ULog;

import java.io.IOException;

public class LocalMediaPlayer {
	protected static final String TAG = "PlayerEngineImpl";
	/**
	 * Together with FAIL_TIME_FRAME in milliseconds, the error listener aborts playback once more
	 * than this many what == -1 errors fall inside one window.
	 */
	private static final int ACCEPTABLE_FAIL_NUMBER = 2;
	private static final long FAIL_TIME_FRAME = 1000;
	/**
	 * Delay in milliseconds both before the first progress report after a start and between later
	 * reports.
	 */
	private static final long TIME_UPDATE = 50;
	/**
	 * Cached length, reset to 0 by build() and filled by onPrepared or lazily by getDuration().
	 */
	private int duration;
	
	/**
	 * Start of the current burst of what == -1 errors and the count inside it; these live on this
	 * class, so they carry over when a new player is built.
	 */
	private long mLastFailTime = 0;
	private long mTimesFailed = 0;

	private String path;
	private InternalMediaPlayer mCurrentMediaPlayer;
	private PlayerEngineListener mPlayerEngineListener;

	private Handler mHandler = new Handler();

	private SurfaceHolder mSurfaceHolder;

	

	/**
	 * Reposts itself only while a listener is set, so clearing the listener ends the loop after
	 * the current run; a caught exception also ends it because the repost is skipped.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			try {
				if (null != mPlayerEngineListener) {
					if (mCurrentMediaPlayer != null) {
						mPlayerEngineListener.onTrackProgress(mCurrentMediaPlayer.getCurrentPosition());
					}
					ULog.d(TAG, "get play position: " + mCurrentMediaPlayer.getCurrentPosition());
					if (mHandler != null)
						mHandler.postDelayed(this, TIME_UPDATE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * While preparing, this only cancels a deferred start and does not call onTrackPause; with no
	 * player, or one that is not playing, nothing happens.
	 */
	public void pause() {
		if (mCurrentMediaPlayer != null) {
			if (mCurrentMediaPlayer.preparing) {
				mCurrentMediaPlayer.playAfterPrepare = false;
			}  else if (mCurrentMediaPlayer.isPlaying()) {
				mCurrentMediaPlayer.pause();
				if (null != mPlayerEngineListener) {
					mPlayerEngineListener.onTrackPause();
				}
			}
		}
	}

	/**
	 * -1 means unset; the value goes to both channels only inside build(), so a later call does
	 * not reach an existing player.
	 */
	private float volume = -1f;
	public void setVolume(float volume) {
		this.volume = volume;
	}
	
	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
	
	public void play() {
		String path = getPath();
		// A listener returning false vetoes playback before any player is built.
		if (!mPlayerEngineListener.onTrackStart()) {
			return;
		}
		
		if (path != null) {
			if (mCurrentMediaPlayer == null) {
				mCurrentMediaPlayer = build(path);
			}

			// A different path releases the old player and builds a fresh one; the same path keeps
			// the existing player and its position.
			if (mCurrentMediaPlayer != null && !mCurrentMediaPlayer.playPath.equals(path)) {
				cleanUp();

				mCurrentMediaPlayer = build(path);
			}

			if (mCurrentMediaPlayer == null)
				return;

			// The start is deferred: onPrepared sees playAfterPrepare, clears it and calls play()
			// again, which then reaches the start branch.
			if (mCurrentMediaPlayer.preparing) {
				mCurrentMediaPlayer.playAfterPrepare = true;
			} else if (!mCurrentMediaPlayer.isPlaying()) {
				
				KShareApplication.getInstance();
				// Removing before posting keeps a single progress loop even when play() is called
				// again.
				mHandler.removeCallbacks(mUpdateTimeTask);
				mHandler.postDelayed(mUpdateTimeTask, TIME_UPDATE);
				
				mCurrentMediaPlayer.start();
			}
		}
	}

	public void stop() {
		cleanUp();

		if (null != mPlayerEngineListener) {
			mPlayerEngineListener.onTrackStop();
		}

		if (mHandler != null) {
			mHandler.removeCallbacks(mUpdateTimeTask);
		}
		ULog.d(TAG, "play stop");
	}

	/**
	 * stop() can throw IllegalStateException in states that do not allow stopping; it is ignored,
	 * and finally still releases the player and nulls the field so the next play() builds a new
	 * one.
	 */
	private void cleanUp() {
		if (mCurrentMediaPlayer != null) {

			try {
				mCurrentMediaPlayer.stop();
			} catch (IllegalStateException e) {
			} finally {
				mCurrentMediaPlayer.release();
				mCurrentMediaPlayer = null;
			}
		}
	}

	/**
	 * Returns null, and play() then returns without starting, when the path is empty (after
	 * reporting a stream error and stopping) or when setDataSource or prepare throws.
	 */
	private InternalMediaPlayer build(final String playPath) {
		duration = 0;
		final InternalMediaPlayer mediaPlayer = new InternalMediaPlayer();
		if (playPath == null || playPath.length() == 0) {
			if (null != mPlayerEngineListener) {
				mPlayerEngineListener.onTrackStreamError();
			}
			stop();
			
			return null;
		}
		try {
			mediaPlayer.setDataSource(playPath);
			mediaPlayer.playPath = playPath;
			if (volume != -1) mediaPlayer.setVolume(volume, volume);
			
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					if (null != mPlayerEngineListener) {
						mPlayerEngineListener.onTrackStop();
					}
				}

			});

			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mediaPlayer.preparing = false;
					ULog.d(TAG, "onPrepared: "+mp.isPlaying()+"; mp.progress:"+mp.getCurrentPosition()+"; playafterprepare: "+mediaPlayer.playAfterPrepare);
					// Only a play() request that waited on preparation is acted on; otherwise the
					// player stays prepared and idle.
					if (mediaPlayer.playAfterPrepare) {
						mediaPlayer.playAfterPrepare = false;
						
						duration = mp.getDuration();
						ULog.d(TAG, "begin player");
						
						play();
						

						if (null != mPlayerEngineListener) {
							mPlayerEngineListener.onTrackPlay();
						}
						ULog.d(TAG, "begin player end");
					}
				}
			});

			mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
				@Override
				public boolean onInfo(MediaPlayer mp, int what, int extra) {
					ULog.d(TAG, "onInfo: "+what+"; extra: "+extra);
					return false;
				}
			});
			mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
				@Override
				public void onSeekComplete(MediaPlayer mp) {
					ULog.d(TAG, "onSeekComplete");
				}
			});
			mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
				public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
					ULog.d(TAG, "width x height = " + width + " x " + height);
				}
			});
			mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
				
				@Override
				public void onBufferingUpdate(MediaPlayer mp, int percent) {
					ULog.d(TAG, "onBufferingUpdateListener");
					if (null != mPlayerEngineListener) {
						mPlayerEngineListener.onTrackBuffering(percent);
					}
				}
			});
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					ULog.d(TAG, "PlayerEngineImpl fail, what (" + what + ") extra (" + extra + ")");

					// MEDIA_ERROR_UNKNOWN ends playback at once; what == -1 is tolerated in bursts, and
					// other codes return false.
					if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
						if (null != mPlayerEngineListener) {
							mPlayerEngineListener.onTrackStreamError();
						}
						stop();

						return true;
					} else if (what == -1) {
						// Example: -1 errors at 0, 300 and 900 ms give counts 1, 2 and 3, and 3 >
						// 2 aborts; a fourth error at 1200 ms would reset the count to 1, since
						// the window runs from the burst's first error.
						long currentTime = System.currentTimeMillis();
						if (currentTime - mLastFailTime > FAIL_TIME_FRAME) {
							mTimesFailed = 1;
							mLastFailTime = currentTime;
							ULog.d(TAG, "PlayerEngineImpl " + mTimesFailed + " fail within FAIL_TIME_FRAME");
						} else {
							mTimesFailed++;
							// Fail again within a FAIL_TIME_FRAME time chunk, assume that it's dead
							if (mTimesFailed > ACCEPTABLE_FAIL_NUMBER) {
								ULog.d(TAG, "PlayerEngineImpl too many fails, aborting playback");

								if (null != mPlayerEngineListener) {
									mPlayerEngineListener.onTrackStreamError();
								}
								stop();

								return true;
							}
						}
					}
					return false;
				}
			});

			ULog.d(TAG, "Player [buffering] " + mediaPlayer.playPath);
			// Set before prepare() so that play(), pause(), isPlaying() and seekToPosition() treat
			// the player as not ready until onPrepared clears the flag.
			mediaPlayer.preparing = true;
			mediaPlayer.prepare();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			
			if (mSurfaceHolder != null) mediaPlayer.setDisplay(mSurfaceHolder);
			if (mPlayerEngineListener != null) {
				mPlayerEngineListener.onTrackChanged(null);
			}
			return mediaPlayer;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns false while preparing and on any exception, not only when nothing is loaded.
	 */
	public boolean isPlaying() {
		try {
			if (mCurrentMediaPlayer == null) return false;
			if (mCurrentMediaPlayer != null && mCurrentMediaPlayer.preparing) {
				return false;
			}
			if (mCurrentMediaPlayer != null)
				return mCurrentMediaPlayer.isPlaying();

			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean isStop() {
		if (mCurrentMediaPlayer == null)
			return true;

		return false;

	}

	private class InternalMediaPlayer extends MediaPlayer {
		public String playPath; // The intended play path for this player.
		public boolean preparing = false; // preparing is set while we wait for
											// the player to buffer the stream
											// and are waiting for an
											// onPrepared method
		// call.
		public boolean playAfterPrepare = false; // playAfterPrepare is set if
													// play was requested while preparing.
	}

	public void setListener(PlayerEngineListener listener) {
		this.mPlayerEngineListener = listener;
	}

	/**
	 * The target is the current position plus or minus the offset; with no player, the exception
	 * is caught and printed.
	 */
	public void forward(int milliseconds) {
		try {
			mCurrentMediaPlayer.seekTo(mCurrentMediaPlayer.getCurrentPosition() + milliseconds);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void rewind(int milliseconds) {
		try {
			mCurrentMediaPlayer.seekTo(mCurrentMediaPlayer.getCurrentPosition() - milliseconds);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Ignored with no player or while preparing.
	 */
	public void seekToPosition(int position) {
		try {
			if (mCurrentMediaPlayer != null && !mCurrentMediaPlayer.preparing) {
				mCurrentMediaPlayer.seekTo(position);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public void skipTo(int i) {

	}

	/**
	 * 0 counts as unknown, so the player is asked again on each call until it reports a nonzero
	 * length.
	 */
	public int getDuration() {
		if (duration == 0) {
			if (mCurrentMediaPlayer != null) {
				duration = mCurrentMediaPlayer.getDuration();
			}
		}
		return duration;
	}

	public int getCurrentPosition() {
		if (mCurrentMediaPlayer != null) {
			return mCurrentMediaPlayer.getCurrentPosition();
		} else {
			return 0;
		}
	}
	
	public void setPlayerSurfaceHolder(SurfaceHolder holder) {
		mSurfaceHolder = holder;
	}

	/**
	 * Reopens the file by path and takes the frame nearest to the player's relative position,
	 * scaled onto the file's own metadata duration.
	 */
	public Bitmap getVideoFrame(){
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();   
		Bitmap bitmap = null;
		try {
		    //根据文件路径获取缩略图
			retriever.setDataSource(path);
			
			// capture a frame at the current playing position
			
			String duration_abs = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			// Metadata duration is in milliseconds; times 1000 gives microseconds, the unit
			// getFrameAtTime expects.
			final Long timeDelta = 1000 * Long.parseLong(duration_abs);
			long newTimeMs = 0;
			try {
				int duration = mCurrentMediaPlayer.getDuration();
				// Example: metadata 10000 ms gives timeDelta 10,000,000; at position 2500 of a
				// 10000 ms player this is 2,500,000 microseconds.
				newTimeMs = (timeDelta * mCurrentMediaPlayer.getCurrentPosition() / duration);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// When the position is 0, or the player is missing or fails, the value stays 0 and
			// null is returned.
			if (newTimeMs > 0)
				bitmap = retriever.getFrameAtTime(newTimeMs, MediaMetadataRetriever.OPTION_CLOSEST);
	    } catch (IllegalArgumentException ex) {
	    	ex.printStackTrace();
	    } catch (RuntimeException ex) {
	    	ex.printStackTrace();
	    } finally {
	        try {
	            retriever.release();
	        } catch (Exception ex) {
	            // Ignore failures while cleaning up.
	        }
	    }
		return bitmap;
	}
	
	/**
	 * Stops progress reports without stopping playback.
	 */
	public void removeUpdateTimeTask(){
		if (mHandler != null) {
			mHandler.removeCallbacks(mUpdateTimeTask);
		}
	}
	
	public boolean isExistCurrentPlayer(){
		return (mCurrentMediaPlayer != null);
	}
}
