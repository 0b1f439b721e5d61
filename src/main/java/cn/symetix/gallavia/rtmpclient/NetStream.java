package cn.symetix.gallavia.rtmpclient;

/**
 * One stream of a client connection: its name, its id (sid) on the connection, and the audio
 * and/or video channel that read from it or write to it.
 */
public class NetStream {

	/**
	 * 0 until setSid is called.
	 */
	public int sid = 0;
	public final String mName;
	public final Channel mAudioChannel;
	public final Channel mVideoChannel;
	/** Whether the device publishes this stream (true) or plays it (false). */
	public final boolean isPublish;

	/** A played stream. */
	public NetStream(String name, Channel audio, Channel video) {
		this(name, audio, video, false);
	}

	/** A played stream with the given stream id. */
	public NetStream(String name, Channel audio, Channel video, int sid) {
		// Always played; use the boolean constructor for a published stream.
		this(name, audio, video, false);
		setSid(sid);
	}

	public NetStream(String name, Channel audio, Channel video, boolean isPublish) {
		this.mName = name;
		this.mAudioChannel = audio;
		this.mVideoChannel = video;
		this.isPublish = isPublish;
	}

	public void setSid(int sid) {
		this.sid = sid;
	}

	/** Hands the manager to the stream's channels. */
	public void updateManager(RtmpClientManager2 manager) {
		// Either channel may be null for an audio-only or video-only stream.
		if (mAudioChannel != null) {
			mAudioChannel.updateManager(manager);
		}
		if (mVideoChannel != null) {
			mVideoChannel.updateManager(manager);
		}
	}

	/**
	 * Stops the channels only; the stream stays registered wherever it was added.
	 */
	public void stopChannel() {
		if (mAudioChannel != null) {
			mAudioChannel.stopChannel();
		}
		if (mVideoChannel != null) {
			mVideoChannel.stopChannel();
		}
	}
}
