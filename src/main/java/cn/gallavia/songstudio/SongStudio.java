/*
 * Drives a native karaoke engine that plays backing tracks, records the voice and mixes them, and
 * feeds the mixed audio and camera frames to a live RTMP stream, an Agora session or a local file.
 * The constructor initialises the native side and starts a thread that polls native events until a
 * negative value ends it. The native side reports state back through statusCallback, which tracks
 * transitions and fires the finish listener. A start method (startLive, startAgoraLive, startLocal
 * or startLocalSliceVideo) replaces the output client, then calls startRecord, which builds a
 * fresh ThirdEcho before native recording begins. The matching stop method tears these down, and
 * destroy releases the native engine and joins the event thread.
 */
package cn.gallavia.songstudio;

import android.text.TextUtils;

import cn.gallavia.bridge.common.NativeLibConfig;
import cn.symetix.gallavia.record.RecordParams;
import cn.symetix.gallavia.room.agora.data.AgoraClient;
import cn.symetix.gallavia.utils.VideoUtils;

import com.orhanobut.logger.Logger;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.utils.YUVUtils;
import com.garretra.songstudio.AudioNodeMic;
import com.garretra.songstudio.BaseSongStudio;
import com.garretra.songstudio.EffectType;
import com.garretra.songstudio.LiveSongStudio;
import com.garretra.songstudio.OnSongEndListener;
import com.garretra.songstudio.SongStudioInterface;
import com.garretra.songstudio.StreamDescription;

import java.io.File;
import java.math.BigDecimal;

/**
 * Implements MixDataThread.GetMixData, so a MixDataThread created by the live start methods pulls
 * mixed audio from this object through getMixData.
 */
public class SongStudio implements Runnable, MixDataThread.GetMixData, SongStudioInterface {
    private static final String TAG = "SongStudio";
    static {
        // Loading runs once in the static initialiser, before any native method below can be
        // called, including the init call in the constructor.
        NativeLibConfig.loadLibrary("openh264");
        NativeLibConfig.loadLibrary("ffmpeg");
        NativeLibConfig.loadLibrary("ffmpeg_jni");
    }
	/**
	 * Bus indices passed to setVolume and setInputVolume: bus 1 is the recorded voice and bus 0 is
	 * the backing song.
	 */
	public static final int recordBus = 1;
	public static final int songBus   = 0;
	MixDataThread mMixDataThread = null;

	private AgoraClient mAgoraClient;
	/**
	 * Reset to false by both local start methods.
	 */
	public boolean hasCallSaveLocal = false;
	/**
	 * 实时监听事件线程
	 */
	Thread mEventThread = new Thread(new Runnable(){

		@Override
		public void run() {
			ULog.d(TAG, "event thread start running : " + this);
			int val = 0;
			// The loop body runs at least once and exits only when pollEvents returns a negative
			// value, so destroy's join returns only after the native side reports such a value.
			do {
				val = pollEvents();
				ULog.d(TAG, "pullEvents: " + val + "; this: " + this);
				// Every polled value, including the final negative one, reaches the events
				// listener before the loop test.
				if (eventsListener != null) {
					eventsListener.onEvent(val);
				}
				// Event code 10 is compared against pollEvents results, a separate channel from
				// statusCallback, even though SongStudioStatus_OnMarker has the same number.
				if (val == SongStudio_Event_SongEnd) {
					if (mSongEndListener != null) {
						mSongEndListener.onSongEnd();
					}
				}
			} while(val >= 0);
		}
	});
	/**
	 * 实时监听SongStudio 状态变化监听器
	 */
	SongStudioStatusChangeListener listener = null;
	/**
	 * 实时监听SongStudio 事件
	 */
	SongStudioEventsListener eventsListener = null;
	/**
	 * Starts at -1, which matches no status, so the first statusCallback always counts as a
	 * change.
	 */
	private int mLastStatus = -1;
	/**
	 * 推流客户端
	 */
	public RtmpClient mRtmpClient = null;
    private boolean mHaveMic = false;

    protected int mWidth;

    protected int mHeight;

    protected int mOutWidth;

    protected int mOutHeight;

    /**
     * Stays -1 until initInOutVideo or updateInOutVideo is called; the start methods pass these
     * cached values to each new client.
     */
    protected int mBitRate = -1;

    protected int mQuality = 0;

	public SongStudio(int sampleRate, int samplePerFrame) {
		ULog.d(TAG, "SongStudio init: " + this);
		init(sampleRate, samplePerFrame);
		// The voice-recognition flag and temp directory are applied right after native init and
		// before the event thread starts polling.
		setUseVoiceRecogntion(RecordParams.getInstance().isUseVoiceRecogntion());
		setTempDir(CommonUtil.getKshareRootPath());
		ULog.d(TAG, "SongStudio init later: " + this);
		// Starting the thread here means pollEvents is called as soon as the object is built, so
		// init must come first.
		mEventThread.start();
		ULog.d(TAG, "SongStudio init end: " + this);
	}

    /**
     * 回调
     *
     */
	public interface SongStudioEventsListener{
		public void onEvent(int val);
	}
	/**
	 * 状态转换接口
	 *
	 */
	public interface SongStudioStatusChangeListener {
		public int onStatusChanged(int status);
	}
	/**
	 * 实时监听事件
	 * @param listener
	 */
	public void setStatusChangeListener(SongStudioStatusChangeListener listener) {
		this.listener = listener;
	}

	public void setEventListener(SongStudioEventsListener listener) {
		this.eventsListener = listener;
	}
	/**
	 * 初始化状态
	 */
	public static final int SongStudioStatus_Inited   = 0;
	/**
	 * 绑定状态
	 */
	public static final int SongStudioStatus_Attached = 1;
	/**
	 * 播放状态
	 */
	public static final int SongStudioStatus_Playing  = 2;
	/**
	 * 录音状态
	 */
	public static final int SongStudioStatus_Recording= 3;
	/**
	 * 暂停状态
	 */
	public static final int SongStudioStatus_Paused   = 4;
	/**
	 * 停止状态
	 */
	public static final int SongStudioStatus_Stopped  = 5;
	/**
	 * 调整歌曲播放状态
	 */
	public static final int SongStudioStatus_Seeking  = 6;
	/**
	 * 保存状态
	 */
	public static final int SongStudioStatus_Saving   = 7;
	/**
	 * 保存状态
	 */
	public static final int SongStudioStatus_Saved    = 8;
	/**
	 * 销毁状态
	 */
	public static final int SongStudioStatus_Destory  = 9;
	/**
	 * marker 状态
	 */
	public static final int SongStudioStatus_OnMarker = 10;

	public static final int SongStudio_Event_SongEnd = 10;


	public void initInOutVideo(int width, int height, int outWidth, int outHeight) {
		// Delegates with a bitrate of 500 * 1000 and quality 1.
		initInOutVideo(width, height, outWidth, outHeight, 500 * 1000, 1);
	}

    public void initInOutVideo(int width, int height, int outWidth, int outHeight, int bitrate, int quality) {
        this.mWidth = width;
        this.mHeight = height;
        this.mOutWidth = outWidth;
        this.mOutHeight = outHeight;
        this.mBitRate = bitrate;
        this.mQuality = quality;
        // The values are cached even when no client exists yet; a client created later by a start
        // method receives them through its own initInOutVideo call.
        if (mRtmpClient != null) {
            mRtmpClient.initInOutVideo(width, height, outWidth, outHeight, bitrate, quality);
        }
    }

    /**
     * Like initInOutVideo, but the current client receives an update call instead of an initial
     * setup call.
     */
    public void updateInOutVideo(int width, int height, int outWidth, int outHeight, int bitrate, int quality) {
        this.mWidth = width;
        this.mHeight = height;
        this.mOutWidth = outWidth;
        this.mOutHeight = outHeight;
        this.mBitRate = bitrate;
        this.mQuality = quality;
        if (mRtmpClient != null) {
            mRtmpClient.updateInOutVideo(width, height, outWidth, outHeight, bitrate, quality);
        }
    }

    //YUV420裁切到dstW*dstH，并做必要的旋转
    private byte[] cutYUV420(byte[] src, int width, int height, int dstW, int dstH, int rotate, long border) {

        int ySrcLen = width * height;
        int yDstLen = dstW * dstH;
        // The output holds the dstW*dstH luma plane followed by half as many bytes for chroma, so
        // 360x480 gives 259200 bytes.
        byte[] norm420Plana = new byte[(int) (yDstLen * 1.5)];
        // border is a percentage of the source width, for example width 640 and border 10 give a
        // left offset of 64 bytes per row.
        int ySrcOffset = (int) (width * border / 100L);

        // For 180 and 270 degrees the crop is taken from the right: with width 640, dstW 360 and
        // offset 64, rightSpace is 640 - 360 - 64 = 216, and it is clamped to 0 if the sum
        // overshoots the width.
        if (rotate == 180 || rotate == 270) {
            int rightSpace = width - dstW - ySrcOffset;
            if (rightSpace < 0)
                rightSpace = 0;

            for (int y = 0; y < dstH; ++y) {
                int m = y * width + rightSpace;
                int n = y * dstW;
                System.arraycopy(src, m, norm420Plana, n, dstW);
            }

            // Chroma is copied as dstH/2 rows of dstW bytes from after the luma plane, using the
            // full source width as row stride, so each chroma row lines up with a luma row.
            for (int y = 0; y < dstH / 2; y++) {
                int q = ySrcLen + y * width + rightSpace;
                int a = yDstLen + y * dstW;

                System.arraycopy(src, q, norm420Plana, a, dstW);
            }
        } else {

            for (int y = 0; y < dstH; ++y) {
                int m = y * width + ySrcOffset;
                int n = y * dstW;
                System.arraycopy(src, m, norm420Plana, n, dstW);
            }

            for (int y = 0; y < dstH / 2; y++) {
                int q = ySrcLen + y * width + ySrcOffset;
                int a = yDstLen + y * dstW;

                System.arraycopy(src, q, norm420Plana, a, dstW);
            }
        }

        // Only 90 and 270 are rotated here; a 180 value changes only which side the crop is taken
        // from.
        if (rotate == 90) {
            norm420Plana = YUVUtils.yuv_rotate_90(norm420Plana, dstW, dstH);
        } else if (rotate == 270) {
            norm420Plana = YUVUtils.yuv_rotate_270(norm420Plana, dstW, dstH);
        }

        return norm420Plana;
    }

    private byte[] processVideoData(byte[] yv12data, int width, int height, int rotate, long offset) {
        // Always crops to 360x480, whatever the requested output size.
        return cutYUV420(yv12data, width, height, 360, 480, rotate, offset);
    }

	long lastPlayTime = 0L;
	boolean isLive = false;
	public boolean isSlice = false;
	protected double sliceBegin = 0.0;
	protected double sliceEnd = 0.0;
	/**
	 * Subtracted from the play time of each frame when slicing, so frames before this delay are
	 * dropped; setStartDelay also passes it to the native marker.
	 */
	public long mStartDelay = 6000;
	public void pushVideoData(byte yv12data[], int length, int width, int height, int rotate, long offset, boolean keyframe)
	{
		ULog.d(TAG, "push video data begin");
		// The frame is copied so the pushed array is independent of the caller's buffer.
		byte[] pData = new byte[length];
		System.arraycopy(yv12data, 0, pData, 0, length);

		long playtime = totalTime();

        // Net offsets from totalTime(): 290 without low latency, plus 150 more if
        // VideoUtils.isUseNewFaceU() is true; in low latency mode 300 with new FaceU and none
        // without it.
        if (!isLowLatency) {
            playtime = (long)(playtime - 290);
        } else {
            if (VideoUtils.isUseNewFaceU()) {
                playtime = (long)(playtime - 150);
            }
        }
        if (VideoUtils.isUseNewFaceU()) {
            playtime = (long)(playtime - 150);
        }

		// In slice mode timestamps are shifted by mStartDelay, and a frame still below zero after
		// the shift is discarded without updating lastPlayTime.
		if (isSlice) {
			playtime = playtime - mStartDelay;
			if (playtime < 0)
				return;
		}
		long MinTime = isLive ? MIN_DELAY_LIVE_TIME : MIN_DELAY_TIME;
		long delay_time = playtime - lastPlayTime;
 		ULog.d(TAG, "delayTime: " + delay_time + "; minTime: " + MinTime + "; lastPlayTime: " + lastPlayTime + "; playtime: " + playtime + "; totaltime: " + totalTime());

		// Frames are rate-limited by timestamp: with lastPlayTime 1000 and playtime 1030, the gap
		// of 30 passes the local minimum of 28 but fails the live minimum of 42. A dropped frame
		// leaves lastPlayTime unchanged, and with no client every frame is dropped.
		if (delay_time > MinTime && mRtmpClient != null) {
			ULog.d(TAG, "push video: " + playtime);
			mRtmpClient.pushVideo(pData, playtime, keyframe);
			lastPlayTime = playtime;
		} else {
			ULog.d(TAG, "drop video: " + playtime);
		}
		ULog.d(TAG, "push video data end");
	}


	public void startLive(String url, String backupUrl, LiveSongStudio.SongStudioMod mode, boolean isReLive) {
		// Mode values sent to the native engine: Normal is 0, Perform is 1, Delay is 3.
		switch (mode) {
            case Normal:
                setMod(0);
                break;
            case Perform:
                setMod(1);
                break;
            case Delay:
                setMod(3);
                break;
        }

        isLive = true;
        // Marks the native session as live rather than recording, before the output stream and
        // client are set up.
        setFlag(false, true);
        setOutputStream(new StreamDescription(24000,2,1));
        // Any previous client is stopped before being replaced so two clients never push at once.
        if (mRtmpClient != null) {
            mRtmpClient.stopRtmpClient();
        }

        mRtmpClient = new LiveRtmpClient(url, backupUrl, isReLive);
        mRtmpClient.initInOutVideo(mWidth, mHeight, mOutWidth, mOutHeight, mBitRate, mQuality);
        // The mix thread pulls audio through getMixData and sends it to this client.
        mMixDataThread = new MixDataThread(SongStudio.this, mRtmpClient, 0);
        try {
            // A failed client init is only printed; the video node, mix thread and recording still
            // start.
            mRtmpClient.initRtmpClient(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mRtmpClient.startVideoNode();
        Logger.t("MixDataThread").d("old start live");
        mMixDataThread.start();
		// Resetting to 0 lets the first frame of the new session pass the gap check in
		// pushVideoData.
		lastPlayTime = 0;

        // Live recording always uses the shared BaseSongStudio.audioFilePath with begin and end of
        // 0.
        startRecord(BaseSongStudio.audioFilePath, 0, 0);
	}



    public void startAgoraLive(LiveSongStudio.SongStudioMod mode) {
        switch (mode) {
            case Normal:
                setMod(0);
                break;
            case Perform:
                setMod(1);
                break;
            case Delay:
                setMod(3);
                break;
        }

        isLive = true;
        setFlag(false, true);
        // Unlike the RTMP path, the Agora path configures StreamDescription(44100, 2, 1) and
        // leaves mRtmpClient unchanged, so video frames still go to an existing RTMP client if
        // there is one.
        setOutputStream(new StreamDescription(44100, 2, 1));

        mAgoraClient = new AgoraClient();
        mMixDataThread = new MixDataThread(SongStudio.this, mAgoraClient, 0);
        Logger.t("MixDataThread").d("agora start live");
        mMixDataThread.start();
        lastPlayTime = 0;

        startRecord(BaseSongStudio.audioFilePath, 0, 0);
    }

	public void startLocal(String audioPath, int beginMsec, int endMsec) {
		// Local recording marks the native session as recording and not live, which also switches
		// pushVideoData to the 28 minimum frame gap.
		setFlag(true, false);
		isLive = false;
		if (mRtmpClient != null) {
			mRtmpClient.stopRtmpClient();
		}
        mRtmpClient = new LocalRtmpClient(BaseSongStudio.videoFilePath);
		mRtmpClient.initInOutVideo(mWidth, mHeight, mOutWidth, mOutHeight, mBitRate, mQuality);

		hasCallSaveLocal = false;
		try {
			// In slice mode pushing starts paused and initRtmpClient receives false; otherwise
			// pushing is resumed and it receives true.
			if (isSlice) {
				mRtmpClient.pausePush();
			} else {
				mRtmpClient.resumePush();
			}
			mRtmpClient.initRtmpClient(!isSlice);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mRtmpClient.startVideoNode();
		lastPlayTime = 0;
		startRecord(audioPath, beginMsec, endMsec);
	}

	/**
	 * Same as startLocal, but pushing is always resumed and initRtmpClient always receives true,
	 * regardless of isSlice.
	 */
	public void startLocalSliceVideo(String audioPath, int beginMsec, int endMsec) {
		setFlag(true, false);
		isLive = false;
		if (mRtmpClient != null) {
			mRtmpClient.stopRtmpClient();
		}
        mRtmpClient = new LocalRtmpClient(BaseSongStudio.videoFilePath);
		mRtmpClient.initInOutVideo(mWidth, mHeight, mOutWidth, mOutHeight, mBitRate, mQuality);

		hasCallSaveLocal = false;
		try {
			mRtmpClient.resumePush();
			mRtmpClient.initRtmpClient(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mRtmpClient.startVideoNode();
		lastPlayTime = 0;
		startRecord(audioPath, beginMsec, endMsec);
	}

	public void startRecord(String notSlicedAudioPath, int beginMsec, int endMsec) {
		ULog.d(TAG, "startRecord: " + notSlicedAudioPath + "; type: " + beginMsec + "; offset: " + endMsec);
		// The echo object is rebuilt before native recording so the saved record volume and effect
		// are in place when recording starts.
		startThirdEcho();
		record(notSlicedAudioPath, beginMsec, endMsec);
	}

	/**
	 * Teardown order: output clients first, then the native stop, then exitPollStatus, then the
	 * echo, and finally the mix thread.
	 */
	public void stopLive() {
		Logger.t("SongStudio").d("stop live begin");
		if (mRtmpClient != null){
			mRtmpClient.stopRtmpClient();
			mRtmpClient.stopVideoNode();
		}

		if (mAgoraClient != null) {
            mAgoraClient.stop();
        }

		stop();
		exitPollStatus();
		stopThirdEcho();
		if (mMixDataThread != null) {
			mMixDataThread.stop();
		}
		Logger.t("SongStudio").d("stop live end");
	}

	public void stopLocal(boolean isSave) {
		if (mRtmpClient != null) {
			mRtmpClient.stopRtmpClient();
			mRtmpClient.stopVideoNode();
		}
		// When isSave is true the native stop is skipped, leaving the native session for the
		// caller to end.
		if (!isSave) {
			stop();
		}
		stopThirdEcho();
	}

	public void destroy() {
		// dealloc runs before the join, and the join waits for the event loop to read a negative
		// value from pollEvents.
		stopThirdEcho();
		dealloc();
		try {
			mEventThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 事件回调
	 * @param event
	 */
	public void eventCallback(final int event) {
		ULog.d("AudioPlayer", "eventCallback: " + event);
	}

	/**
	 * 状态回调
	 * @param status
	 */
	public void statusCallback(final int status) {
		ULog.d(TAG, "statusCallback: " + status);
		// The public status field is written before any listener runs, so getMixData sees a
		// Stopped status immediately.
		this.status = status;
		ULog.d(TAG, "get status " + status + "; laststatus: " + mLastStatus + "; this: " + SongStudio.this);
		if (status == SongStudioStatus_OnMarker) {
			ULog.d(TAG, "songstudiostatus onmarker");
		}
		if (mLastStatus != status) {
			// onFinished fires only on a direct change from Recording to Stopped, with a null
			// argument; a repeated Stopped callback does not fire it again.
			if (status == SongStudioStatus_Stopped && mLastStatus == SongStudioStatus_Recording) {

				ULog.d(TAG, "onFinished: " + mOnFinishListener);
				if (mOnFinishListener != null){
					mOnFinishListener.onFinished(null);
				}
			}
		}
		// Every Recording callback reapplies the last effect to the echo object, even when the
		// status did not change.
		if (status == SongStudioStatus_Recording) {
			resumeThirdEchoEffect();
		}
		// The status listener receives every callback, repeats included, and its return value is
		// ignored.
		if (listener != null) {
			listener.onStatusChanged(status);
		}
		mLastStatus = status;
	}

    /**
     * Read by isRT and by pushVideoData to choose timestamp offsets; setToLowLatency keeps this
     * flag and the native setting in step.
     */
    boolean isLowLatency = true;

    @Override
    public boolean isRT() {
        return isLowLatency;
    }

    public void setToLowLatency(boolean lowLatency) {
        this.isLowLatency = lowLatency;
        setLowLatency(lowLatency);
    }

    public static native boolean isRealTime();

    boolean enableEffect = true;

    @Override
    public void setEffectEnable(boolean enabled) {
        this.enableEffect = enabled;

        this.enableEffect = true;

        if (mHaveMic)
            enableEffect(this.enableEffect);

        ULog.d(TAG, "setEffectEnable: " + enableEffect + "; havemic: " + mHaveMic);
    }

    @Override
    public void setHaveMic(boolean mHaveMic) {
        this.mHaveMic = mHaveMic;
        if (this.mHaveMic) {
            setEffectByName(mLastEffectName, false);
            enableEffect(this.enableEffect);
        } else {
            enableEffect(true);
        }
        ULog.d(TAG, "setHaveMic: " + mHaveMic + "; lastEffectName: " + mLastEffectName + "; enableEffect: " + this.enableEffect);
    }

	@Override
	public void finalize() {
        // dealloc also runs when the object is finalized; any exception is printed and not
        // rethrown.
        ULog.d(TAG, "finalize: " + this);
        try {
            dealloc();
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	@Override
	public void run() {
	}

	/**
	 * The native marker receives the same value that pushVideoData subtracts in slice mode.
	 */
	public void setStartDelay(long delay) {
		mStartDelay = delay;
		setMarker(mStartDelay);
	}

    /**
     * Minimum timestamp gaps between pushed frames, 28 for local recording and 42 for live, in the
     * same units as totalTime().
     */
    private static long MIN_DELAY_TIME = 28;
    private static long MIN_DELAY_LIVE_TIME = 42;

    private int mFastFramesPerBuf;

    private int mFastRate;

    /**
     * Last status delivered by statusCallback; getMixData compares it with
     * SongStudioStatus_Stopped.
     */
    public int status;

	private int mPitch = 0;

	@Override
	public void setPitch(int pitch) {
		mPitch = pitch;
		setSoundPitch(pitch);
	}


	public int getPitch() {
		return mPitch;
	}

	public void setSlice(boolean isSlice, double begin, double end) {
		this.isSlice = isSlice;
		BigDecimal roundVal = new BigDecimal(begin);
		BigDecimal roundEnd = new BigDecimal(end);
		// Bounds are rounded to three decimals half up, so 12.34567 becomes 12.346 before reaching
		// the native side.
		this.sliceBegin = roundVal.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();
		this.sliceEnd = roundEnd.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();
		ULog.d(TAG, "isSlice: " + this.isSlice + "; begin: " + begin + "; end: " + end + "; begin: " + sliceBegin + "; end: " + sliceEnd);
		// When slicing is turned off, the native range is reset to 0 and 0.
		if (isSlice == true) {
			setStartEndTime(sliceBegin, sliceEnd);
		} else {
			setStartEndTime(0., 0.);
		}
	}

	public boolean isSlice() {
		return this.isSlice;
	}

	@Override
	public int getMixData(byte[] buffer, int size) {
		// Once stopped, no native data is pulled and the mix thread gets 0 bytes.
		if (status == SongStudioStatus_Stopped) {
			return 0;
		}
		return pullMixedData(buffer, size);
	}

	@Override
	public long getCurrentPlaybackTime() {
		return currentTime();
	}

	@Override
	public long getTotalPlaybackTime() {
		return totalTime();
	}


	@Override
	public void setSkipTime(long skipTime) {
		// The native side receives the negated value, so a skip of 500 is sent as -500.
		setInitSkipTime(0 - skipTime);
		ULog.d(TAG, "setSkipTime: " + skipTime);
	}

	@Override
	public boolean ChangeSong(Song newSong) {
		ULog.d(TAG, "changeSong: " + newSong + "; fileurl: " + (newSong != null ? newSong.fileURL : null));
		// changeURL is called only when fileURL names an existing non-empty file; the
		// original-vocal path is passed only when isHasSong is set and that file also exists and
		// is non-empty, otherwise null.
		if (newSong != null && !TextUtils.isEmpty(newSong.fileURL)) {
			File file = new File(newSong.fileURL);
			ULog.d(TAG, "changesong fileexists: " + file.exists() + "; size: " + file.length() + "; song.size: " + newSong.size);

			String originUrl = null;
			if (newSong.isHasSong && !TextUtils.isEmpty(newSong.songLocalPath)) {
				File songFile = new File(newSong.songLocalPath);
				if (songFile.exists() && songFile.length() > 0) {
					originUrl = newSong.songLocalPath;
				}
			}

			if (file.exists() && file.length() > 0 ) {
				ULog.d(TAG, String.format("url: %s, origin: %s", newSong.fileURL, originUrl));
                changeURL(newSong.fileURL, originUrl);
			}

        }

        // Returns true even when no switch was made.
        return true;
    }

	@Override
	public void onValueChanged(String name, Object value) {
		if ("headphone".equals(name)){
			// The value for "headphone" must be a non-null Boolean, since it is cast and unboxed.
			headsetPlug((Boolean)value);
		}
	}

	private boolean openEcho = false;

	@Override
	public void headsetPlug(boolean plug) {
		openEcho = plug;
		ULog.d(TAG, "ThirdEcho headsetPlug: " + plug);
		// In echo-self mode the echo object handles monitoring, and the native headset mode is
		// used only when that object reports no support; otherwise the native headset mode follows
		// the plug state directly.
		if (RecordParams.getInstance().isEchoSelf()) {
			openEcho(openEcho);
			if (!isSupportThirdEcho()) {
				 setHeadSetPlug(plug);

			}
		} else {
			setHeadSetPlug(openEcho);
		}
	}

	@Override
	public void setDelay(long delay, boolean setOrStop) {
	}

	@Override
	public long getDuration() {
		return 0L;
	}

	/**
	 * 初始化
	 * @param sampleRate 采样率
	 * @param samplePerFrame 通道数目
	 */
	public native void init(int sampleRate, int samplePerFrame);

	/**
	 * 销毁
	 */
	public native void dealloc();
	/**
	 * marker 定时
	 * @param tms
	 */
	public native void setMarker(long tms);
	/**
	 * 时间调整（伴唱同步）
	 * @param timeAdj
	 */
	public native void adjust(long timeAdj);
	/**
	 * 配置输出参数
	 * @param format
	 */
	public native void setOutputStream(StreamDescription format);
	/**
	 * 绑定原唱路径
	 * @param originalURL
	 */
	public native void attachURL(String originalURL);
	/**
	 * 切换伴奏
	 * @param originalURL
	 * @param originURL
	 */
	public native void changeURL(String originalURL, String originURL);
	/**
	 * 开启录音
	 * @param notSliceURL
	 * @param offset
	 * @param duration
	 */
	public native void record(String notSliceURL, int offset, int duration);
	/**
	 * 播放
	 */
	public native void play();
	/**
	 * 暂停
	 */
	public native void pause();
	/**
	 * 继续
	 */
	public native void resume();

	public native void retry();

	public native void stop();
	/**
	 * 状态查询
	 * @return
	 */
	public native int  pollStatus();
	public native int  pollEvents();
	/**
	 * 录歌数据拉取
	 * @param buffer
	 * @param size
	 * @return
	 */
	public native int  pullMixedData(byte[] buffer, int size);
	/**
	 * 跳转
	 * @param time
	 */
	public native void seek(float time);
	/**
	 * 保存录歌数据，开启编码线程
	 * @param aacURL
	 */
	public native void save(String aacURL);
	/**
	 * 添加临时目录
	 * @param dirPath
	 */
	public native void setTempDir(String dirPath);
	/**
	 * 当前播放时间
	 * @return
	 */
	public native long playedTime();
	/**
	 * 总播放时间
	 * @return
	 */
	public native long totalTime();

	public native long duration();
	/**
	 * 裁剪录歌时间
	 */
	public native void  skipTail();
	/**
	 * 获取当前伴奏播放时间
	 * @return
	 */
	public native long  currentTime();
	/**
	 * 时间搜索，跳转
	 * @param time
	 * @param offset
	 */
	public native void  seekToTime(double time, long offset);
	/**
	 * 获取伴唱时间差
	 * @return
	 */
	public native int   getSyncTime();
	/**
	 * 获取伴唱时间差
	 *
	 * @return
	 */
	public native int getRunSyncTime();
	/**
	 * 强制线程为退出，使线程阻塞结束
	 */
	public native void exitPollStatus();
	/**
	 * 设置调整录歌间隔时间
	 * @param audioDelayTime
	 */
	@Override
	public native void setDelayTime(int audioDelayTime);
	/**
	 * 强制是否删除文件，是否删除伴奏也删除
	 */
	public native void waitDelete();
	public native void setFlag(boolean isRecord, boolean isLive);
	/**
	 * @param originalURL 原唱url，路径处理
	 */
	public native void setOriginalUrl(String originalURL);
	/**
	 * 设置录歌状态
	 * @param plug，是否设置耳机模式，无延迟
	 */
	public native void setHeadSetPlug(boolean plug);
	/**
	 * 设置录歌变调
	 * @param pitch
	 */
	public native void setSoundPitch(int pitch);

	public native double getCurrentPitch();

	/**
	 * 获取音高
	 * @return
	 */
	public native int getTone();

	/**
	 * 播放时间定位
	 * @param sliceBegin
	 * @param sliceEnd
	 */
	public native void setStartEndTime(double sliceBegin, double sliceEnd);

	private native void setMod(int mod);

	private native void setVolume(int track, float vol);

	private native void setInitSkipTime(long skipTime);

	private native void setLowLatency(boolean lowLatency);

	/**
	 * 键盘播放，type
	 * @param type
	 */
	public native void enableOriginalType(int type);

	private native void setUseVoiceRecogntion(boolean use);

    private native void enableEffect(boolean show);

    /**
     * Remembered so the effect can be reapplied when a mic is attached, a new echo object is built
     * or recording resumes.
     */
    private int mLastEffectName = 0;

    @Override
    public void setEffectByName(final int pname) {
		setEffectByName(pname, true);
    }

	private void setEffectByName(final int pname, boolean enable) {
		mLastEffectName = pname;
		// The native effect is applied only when live, or when echo effects are supported and a
		// mic is present; otherwise the name is only stored.
		if (isLive || (RecordParams.getInstance().isSupportEchoEffect() && mHaveMic)) {
            ULog.d(TAG, "setEffect pname: " + pname);
            setEffectParam(pname);
        }
		// Only the public overload forces the effect flag on; internal reapplication passes false
		// and keeps the flag.
		if (enable)
        	enableEffect = true;
		// The echo object always receives the effect, whatever the native condition above decided.
		if (mThirdEcho != null) {
			mThirdEcho.setEffect(EffectType.getEffectType(pname));
		}

        ULog.d(TAG, "setEffectByName: " + pname + "; enableEffect: " + enableEffect + "; updateeffect: " + enable + "; support effect: " + RecordParams.getInstance().isSupportEchoEffect());
    }

	@Override
	public boolean isSupportThirdSound() {
		return false;
	}

	@Override
	public void openThirdSound(String filePath) {

	}

	public void resumeThirdEchoEffect() {
		if (mThirdEcho != null) {
			mThirdEcho.setEffect(EffectType.getEffectType(mLastEffectName));
		}
	}

	private int lastTone = 0;

	/**
	 * Returns true only when two calls in a row see a positive tone: tones 0, 5, 7 give false,
	 * false, true. Each call updates lastTone, so calling it also changes the next result.
	 */
	public boolean isSing() {
		int tone = getTone();
		ULog.d(TAG, "tone: " + tone);
		boolean isSong = lastTone > 0 && tone > 0;
		lastTone = tone;
		return isSong;
	}

	/**
	 * 设置音效
	 *
	 * @param pitch
	 */
	public native void setEffectParam(int pitch);

    private BaseSongStudio.OnFinishListener mOnFinishListener = null;

	/**
	 * 设置录歌状态机完成监听器
	 * @param lis
	 */
	@Override
	public void setOnFinishListener(BaseSongStudio.OnFinishListener lis) {
		ULog.d(TAG, "setOnFinishListener " +lis);
		mOnFinishListener = lis;
	}


    @Override
    public void setOnInterruptListener(BaseSongStudio.OnInterruptListener lis) {

    }

    private OnSongEndListener mSongEndListener = null;

	public void setSongEndListener(OnSongEndListener songEndListener){
		this.mSongEndListener = songEndListener;
	}
	

    @Override
    public void setRecordException(AudioNodeMic.RecordException exception) {

    }

	/**
	 * 耳返接口
	 */
	private ThirdEcho mThirdEcho = null;

	private void startThirdEcho() {
	    // Any existing echo object is destroyed first, so each recording start gets exactly one
	    // fresh instance.
	    if (mThirdEcho != null) {
	        mThirdEcho.destoryEcho();
	        mThirdEcho = null;
        }
		mThirdEcho = new ThirdEcho();
		// Applies the record volume cached while no echo object existed, then the last effect.
		setInputVolume(recordBus, initRecordVol);
		setEffectByName(mLastEffectName, false);

		mThirdEcho.initEcho(new ThirdEcho.OnInitListener() {
			@Override
			public void onInitEnd(ThirdEcho echo) {
				// After init in echo-self mode, the stored echo state is reapplied, and a
				// supporting echo object turns the native headset mode off.
				if(RecordParams.getInstance().isEchoSelf()){
					openEcho(openEcho);
					if (isSupportThirdEcho()) {
						setHeadSetPlug(false);
					}
				}
			}
		});
	}

	public void stopThirdEcho() {
		// The reference is kept after destroyEcho, so later echo calls still reach the destroyed
		// object until startThirdEcho replaces it.
		if (mThirdEcho != null)
			mThirdEcho.destoryEcho();
	}

	private void openEcho(boolean open) {
		// Stores the state even without an echo object, so the callback in startThirdEcho can
		// apply it once init ends.
		openEcho = open;
		if (mThirdEcho != null)
			mThirdEcho.setEcho(open);
	}

	private boolean isSupportThirdEcho() {
		if (mThirdEcho != null)
			return mThirdEcho.isSupport();

		return false;
	}

	protected SongStudioInterface.OnPitchChangeListener pitchListener;

    /**
     * Unlike setPitch, this also notifies the pitch listener.
     */
    public void setPitchJava(int pitch) {
		setPitch(pitch);
		if (pitchListener != null)
			pitchListener.OnChange(pitch);
	}

	@Override
	public void setPitchListener(SongStudioInterface.OnPitchChangeListener pitchListener) {
		this.pitchListener = pitchListener;
	}

	private float initSongVol = 0.7f;
	private float initRecordVol = 0.8f;
	/**
	 * Scales the record-bus volume sent to the echo object; changing it only takes effect at the
	 * next record-bus volume call.
	 */
	private float mSystemVolume = 0.7f;

    /**
     * 设置音量
     * @param bus
     * @param value
     */
    @Override
    public void setStudioVolume(int bus, float value) {
        // The native mixer volume is set first, then the echo volume or the cached initial value.
        setVolume(bus, value);
        setInputVolume(bus, value);
    }

	@Override
	public void setSystemVolume(float value) {
		this.mSystemVolume = value;
	}

	private void setInputVolume(int bus, float value) {
		if (mThirdEcho != null) {
			switch (bus) {
				case recordBus:
					// The echo object takes an integer percentage scaled by the system volume: 0.8
					// with system volume 0.7 gives (int)(56.0) = 56.
					mThirdEcho.setVolume((int)(value * 100 * mSystemVolume));
					break;
				case songBus:
					break;
			}
        } else {
			// Without an echo object the values are cached; startThirdEcho later applies the
			// cached record volume.
			switch (bus) {
				case recordBus:
					initRecordVol = value;
					break;
				case songBus:
					initSongVol = value;
					break;
			}
        }
    }
}
