/*
 * Plays rendered PCM through an AudioTrack in stream mode. prepare builds the track and starts a
 * writer thread, which idles in 10 ms sleeps until startNode puts the track in the playing state.
 * The thread then renders 1024 frames at a time from the input node or callback and writes them.
 * Playback time is derived from the track's head position in frames, relative to a baseline set by
 * changeLastPlaybackHeadPosition. stopNoCallback joins the thread and releases the track, so
 * prepare must run again before the next start.
 */
package com.garretra.songstudio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Message;
import android.os.Process;

import com.garretra.kshare.utils.ULog;

public class AudioNodeSpeaker extends AudioNode implements Runnable,
AudioTrack.OnPlaybackPositionUpdateListener {
	private static final String TAG = "AudioNodeSpeaker";
	AudioTrack mPlayer;
	RenderCallback callback;
	AudioNode mInputNode;
	Thread mThread;
	int mStatus = 0;
	boolean shouldStop;
	boolean isRunning = false;
	private int signature = 0;
	private int minBufferSize = 0;
	private onMarkerListen markerListen = null;
	
	/**
	 * Handler() binds to the Looper of the thread that constructs the speaker, so syncStop makes
	 * stopNode run there. A message is ignored when startNode has incremented signature since it
	 * was sent, so a stale stop request cannot end a newer session.
	 */
	Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == signature){
            	stopNode();
            }
		}
	};
	
	private int minSize;

	interface onMarkerListen{
		public void onMarkerFirst(int head);
	}
	
	public AudioNodeSpeaker() {
		setType(AudioNodeType.AudioNodeType_Speaker);
	}

	public int getStatus() {
		return mStatus;
	}

	public void prepare() {
		if (isRunning) {
			return;
		}
		
		initAudioPlayer();
		
		mThread = new Thread(this);
		mThread.setPriority(Thread.MAX_PRIORITY);
		mThread.start();
		
	}

	private  void initAudioPlayer(){
		if (mPlayer != null) {
			mPlayer.setPlaybackPositionUpdateListener(null);
			mPlayer.release();
			mPlayer = null;
		}
		int chanelConfig = m_streamDescription.mChannels == 1 ? AudioFormat.CHANNEL_OUT_MONO
				: AudioFormat.CHANNEL_OUT_STEREO;
		int audioFormat = m_streamDescription.mAudioFormat == 0 ? AudioFormat.ENCODING_PCM_8BIT
				: AudioFormat.ENCODING_PCM_16BIT;

		shouldStop = false;

		minBufferSize = AudioTrack
				.getMinBufferSize(m_streamDescription.mSampleRate, chanelConfig,audioFormat);

		{
			// The track buffer is five times the platform minimum for this rate, channel layout
			// and encoding.
			minSize = minBufferSize;
			minSize *= 5;

			mPlayer = new AudioTrack(AudioManager.STREAM_MUSIC,
					m_streamDescription.mSampleRate, chanelConfig,
					audioFormat, minSize, AudioTrack.MODE_STREAM);
			// A marker at frame 1 makes onMarkerReached fire once playback passes the first frame;
			// the 512-frame periodic callback does nothing.
			mPlayer.setNotificationMarkerPosition(1);
			mPlayer.setPositionNotificationPeriod(512);
			mPlayer.setPlaybackPositionUpdateListener(this);
		}

	}
	
	@Override
	public void startNode() {
		if (isRunning)
			return;
		
		lastTotalPlayTime = 0;
		signature++;
		// Requires prepare to have run, since mPlayer is dereferenced; the track is rebuilt every
		// 50 ms until it reports initialized.
		while(mPlayer.getState() != AudioTrack.STATE_INITIALIZED){
			initAudioPlayer();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		mPlayer.play();
		
		isRunning = true;
		mEndPosition = 0;
	}
	
	public void setOnMarkerListen(onMarkerListen markerListen) {
		this.markerListen = markerListen;
	}
	
	@Override
	public void onMarkerReached(AudioTrack track) {
		
		// mStatus becomes 1 on the first marker and is reset to 0 in stopNoCallback.
		mStatus = 1;
		// 播放第一个节点的头部，针对初次查找节点，发出消息的位置就会在这边
		if(mPlayer != null){
			if (mPlayer.getState() == AudioTrack.STATE_INITIALIZED
					&& mPlayer.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
				
				if (markerListen != null) {
					markerListen.onMarkerFirst(track.getPlaybackHeadPosition());
				}
			}
		}
		
	}
	
	@Override
	public void onPeriodicNotification(AudioTrack track) {
	}

	public void pause() {
		if (!isRunning) {
			return;
		}

		if (mPlayer != null) {
			mPlayer.pause();
		}
	}

	public boolean isPaused() {
		if (!isRunning) {
			return false;
		}
		return mPlayer != null
				&& mPlayer.getPlayState() == AudioTrack.PLAYSTATE_PAUSED;
	}

	public boolean isPlaying() {
		if (null != mPlayer) {
			if (mPlayer.getState() != AudioTrack.STATE_UNINITIALIZED
					&& mPlayer.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
				return true;
			}
		}
		return false;
	}

	public boolean isStopped() {
		if (null != mPlayer) {
			// 已停止
			if (mPlayer.getPlayState() == AudioTrack.PLAYSTATE_STOPPED) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	public void play() {
		if (mPlayer != null) {
			mPlayer.play();
		}
	}
	
	// 通过 Handler 在其所在线程上停止
	public void syncStop(){
		mHandler.sendEmptyMessage(signature);
	}

	@Override
	public void stopNode() {
		// onFinished runs only when a running session was actually torn down.
		if (stopNoCallback()) {
			onFinished();
		}
	}

	public boolean stopNoCallback() {
		if (!isRunning) {
			return false;
		}
		mPlayer.flush();

		ULog.d(TAG, "mPlayer.stop"); 

		shouldStop = true;
		
		try {
			// Joining before release means the writer thread is out of mPlayer.write before the
			// track is stopped and released.
			mThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		if (mPlayer != null) {

			if (mPlayer.getState() == AudioTrack.STATE_INITIALIZED) {

				mPlayer.flush();

				mPlayer.stop();

			}
			
			mPlayer.setPlaybackPositionUpdateListener(null);

			mPlayer.release();

			mPlayer = null;
		}

		mStatus = 0;

		shouldStop = false;

		isRunning = false;

		return true;
	}

	@Override
	public void setRenderCallback(int bus, RenderCallback cb) {
		callback = cb;
	}

	@Override
	public void setInputNode(int bus, AudioNode inputNode) {
		mInputNode = inputNode;
	}

	public long getLatency() {
		int chanelConfig = m_streamDescription.mChannels == 1 ? AudioFormat.CHANNEL_OUT_MONO
				: AudioFormat.CHANNEL_OUT_STEREO;
		int audioFormat = m_streamDescription.mAudioFormat == 0 ? AudioFormat.ENCODING_PCM_8BIT
				: AudioFormat.ENCODING_PCM_16BIT;
		int nSize = AudioTrack.getMinBufferSize(m_streamDescription.mSampleRate,
				chanelConfig, audioFormat);
		// Converts minimum buffer bytes to milliseconds: with 14112 bytes, 44100 Hz and a sample
		// size of 4, 14112*1000/(44100*4) = 80 ms.
		long delay = (nSize * 1000)
				/ (m_streamDescription.mSampleRate * m_streamDescription
						.getSampleSize());
		ULog.d(TAG, "latency: " + delay + "ms");
		return delay;
	}

	public int writeSize = 0;
	public int totalWriteSize = 0;
	public int mLastWrite = 0;
	private void writeDataToPlayer(byte[] buffer, int start, int len) {
		
		mPlayer.write(buffer, 0, len);
		mPlayer.getPlaybackHeadPosition();

		mLastWrite = totalWriteSize;
	}

	private long lastPlaybackHeadPosition = 0;
	private long lastTotalPlayTime = 0;
	private long lastSystemTime = 0;
	
	@Override
	public void run() {

		ULog.d(TAG, "Thread running");
		final int renderFrames = 1024;
		int bufferSize = renderFrames * sampleSize;
		Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
		byte[] buffer = new byte[bufferSize];
		boolean already = false;
		int zeroCheckCount = 0;
		while (!shouldStop) {
			if (mPlayer != null && mPlayer.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
				// writeSize counts frames requested and totalWriteSize counts frames actually
				// rendered.
				writeSize += renderFrames;
				int readed = render(buffer, renderFrames);
				totalWriteSize += readed;
				mPlayer.getPlaybackHeadPosition();
				writeDataToPlayer(buffer, 0, readed * sampleSize);
				// 读到歌曲尾，直接结束掉
				if (readed < renderFrames) {
					// More than 50 consecutive short reads, each followed by a 10 ms sleep, end
					// the loop, so at least about half a second of short reads passes before the
					// thread stops; a full read resets the count.
					if (zeroCheckCount > 50) {
						break;
					} else {
						zeroCheckCount++;
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				} else {
					zeroCheckCount = 0;
				}
				if (!already) {
					already = true;
				}
			} else {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}
		
		if (mPlayer != null && mPlayer.getState() == AudioTrack.STATE_INITIALIZED) {
			
			// Saved so getCurrentPlaybackTime can still report the end position once the track is
			// stopped.
			mEndPosition = mPlayer.getPlaybackHeadPosition();
			mPlayer.flush();
			mPlayer.stop();
		}
	}

	long mEndPosition;

	public void changeLastPlaybackHeadPosition() {
		if (mPlayer != null && mPlayer.getState() == AudioTrack.STATE_INITIALIZED) {
			lastPlaybackHeadPosition = mPlayer.getPlaybackHeadPosition();
		}
	}

	public void flush() {
		if (mPlayer != null && mPlayer.getState() == AudioTrack.STATE_INITIALIZED) {
			mPlayer.flush();
		}
	}

	public long getCurrentPlaybackTime() {
		long ms = 0;
		if (mPlayer != null && mPlayer.getState() == AudioTrack.STATE_INITIALIZED) {
			long headPosition = mPlayer.getPlaybackHeadPosition();
			
			// Playback Head Position will keep last number after stop.
			if (mPlayer.getPlayState() == AudioTrack.PLAYSTATE_STOPPED) {
				headPosition = mEndPosition;
			}
			
			// Example: a head of 88200 with a baseline of 44100 at 44100 Hz gives 44100 frames, or
			// 1000 ms; a negative difference is clamped to 0.
			headPosition = headPosition - lastPlaybackHeadPosition;
			
			if (headPosition < 0 ) {
				headPosition = 0;
			}
			
			double playedTime = (double) headPosition
					/ m_streamDescription.getSampleRate()
					* 1000;
			ms = (long) (playedTime);
		}
		return ms;
	}

	public long getTotalPlaybackTime() {
		long ms = 0;
		if (mPlayer != null
				&& mPlayer.getState() == AudioTrack.STATE_INITIALIZED) {
			long headPosition = mPlayer
					.getPlaybackHeadPosition();

			// Unlike getCurrentPlaybackTime, this ignores both the baseline and the stopped-state
			// end position.
			ms = (long) ((double) headPosition / m_streamDescription.getSampleRate()
					* 1000);
		}

		return ms;
	}
}
