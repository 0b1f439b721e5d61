/*
 * Abstract base that forwards mixed audio and encoded video to publish channels. Subclasses create
 * the channels in initRtmpClient and stop them in stopRtmpClient. Audio is pushed under
 * mLockedAudio to up to two channels, the audio-only one and the combined one. Video goes through
 * one encoder, which is bound to mVideoInput in startVideoNode, under mLockedVideo. The size,
 * bitrate and quality fields hold the encoder's input and output setup.
 */
package cn.gallavia.songstudio;

import cn.symetix.gallavia.rtmpclient.PubInterface;
import cn.symetix.gallavia.rtmpclient.VideoSize;

import com.garretra.songstudio.RtmpClientVideoEncoder;

public abstract class RtmpClient implements MixDataThread.PutMixData {
	private static String TAG = "RtmpClient";
	protected PubInterface mOnlyAudioInput = null;
	protected PubInterface mAudioInput = null;
	protected PubInterface mVideoInput = null;
	/**
	 * Only pushVideo checks this flag, so audio keeps flowing while paused.
	 */
	private boolean isPause = false;
	protected Object mLockedVideo = new Object();
	protected Object mLockedAudio = new Object();
	protected int mWidth;
	protected int mHeight;
	protected int mOutWidth;
	protected int mOutHeight;
	protected int mBitRate = -1;
	protected int mQuality = 0;

	public void initInOutVideo(int iWidth, int iHeight, int oWidth, int oHeight, int bitrate, int quality) {
		this.mWidth = iWidth;
		this.mHeight = iHeight;
		this.mOutWidth = oWidth;
		this.mOutHeight = oHeight;
		this.mBitRate = bitrate;
		this.mQuality = quality;
	}

	/**
	 * Stores the same values as initInOutVideo, and also applies them at once to the video channel
	 * if one exists.
	 */
	public void updateInOutVideo(int iWidth, int iHeight, int oWidth, int oHeight, int bitrate, int quality) {
		this.mWidth = iWidth;
		this.mHeight = iHeight;
		this.mOutWidth = oWidth;
		this.mOutHeight = oHeight;
		this.mBitRate = bitrate;
		this.mQuality = quality;
		if (this.mVideoInput != null) {
			this.mVideoInput.updateVideoSize(new VideoSize(iWidth, iHeight), new VideoSize(oWidth, oHeight), bitrate, quality);
		}
	}

	/**
	 * The sizes stay 0 until one of the setters runs, so this is false until all four sizes are
	 * positive.
	 */
	public boolean isSetInOutSize() {
		return mWidth > 0 && mHeight > 0 && mOutWidth > 0 && mOutHeight > 0;
	}

	private RtmpClientVideoEncoder videoencoder = new RtmpClientVideoEncoder(false);

	/**
	 * The same buffer goes to each channel that exists and is connected; empty buffers are
	 * skipped. The return value is always length, even when no channel took the data.
	 */
	@Override
	public int putMixData(byte[] buffer, int length) {
		synchronized (mLockedAudio) {
			if (mAudioInput != null && mAudioInput.isConnected() && length > 0) {
				mAudioInput.pushdata(buffer, length);
			}
			if (mOnlyAudioInput != null && mOnlyAudioInput.isConnected() && length > 0) {
				mOnlyAudioInput.pushdata(buffer, length);
			}
			return length;
		}

	}

	/**
	 * Does nothing unless a subclass has already set mVideoInput, because the encoder needs a
	 * channel before it starts.
	 */
	public void startVideoNode() {
		synchronized (mLockedVideo) {
			if (videoencoder != null && mVideoInput != null) {
				videoencoder.setPubChannel(mVideoInput);
				videoencoder.startNode();
			}
		}
	}

	public void stopVideoNode() {
		synchronized (mLockedVideo) {
			if (videoencoder != null) {
				videoencoder.stopNode();
			}
		}
	}

	/**
	 * Frames that arrive while paused are dropped, not queued.
	 */
	public void pushVideo(byte[] Data, long Timestamp, boolean IsKeyFrame) {
		synchronized (mLockedVideo) {
			if (null != videoencoder && !isPause)
				videoencoder.pushVideo(Data, Timestamp, IsKeyFrame);
		}
	}

	public abstract void initRtmpClient(boolean isRecordGame) throws Exception;
	public abstract void stopRtmpClient();

	public void pausePush()
	{
		isPause = true;
	}
	
	public void resumePush()
	{
		isPause = false;
	}
}
