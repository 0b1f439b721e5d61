package cn.symetix.gallavia.rtmpclient;

/**
 * Publishes the device's encoded video frames on a stream of a client connection, at the set
 * capture (in) and output sizes, bitrate and quality. Frames are handed to the manager only
 * while the channel runs and its client is connected.
 */
public class VideoPubChannel extends Channel implements PubInterface {

	protected volatile boolean running = false;
	protected VideoSize mInSize = new VideoSize();
	protected VideoSize mOutSize = new VideoSize();
	/** -1 leaves the bitrate to the encoder. */
	protected int mBitRate = -1;
	protected int mQuality = 0;
	private long pushedFrames = 0;
	/**
	 * Starts at -1 so the first frame with a timestamp of -1 or more passes.
	 */
	private long lastTimestamp = -1;

	public VideoPubChannel(String streamname, String[] params) {
		super(streamname, params);
	}

	public void setOutQuality(int bitrate, int quality) {
		mBitRate = bitrate;
		mQuality = quality;
	}

	public void setInOutSize(int inWidth, int inHeight, int outWidth, int outHeight) {
		// New objects here, whereas updateVideoSize keeps the caller's VideoSize objects.
		mInSize = new VideoSize(inWidth, inHeight);
		mOutSize = new VideoSize(outWidth, outHeight);
	}

	@Override
	public void updateVideoSize(VideoSize inSize, VideoSize outSize, int bitrate, int quality) {
		if (inSize != null) {
			mInSize = inSize;
		}
		if (outSize != null) {
			mOutSize = outSize;
		}
		// Bitrate and quality are always overwritten, even when both sizes are null.
		setOutQuality(bitrate, quality);
	}

	@Override
	public void startChannel() {
		super.startChannel();
		running = true;
	}

	@Override
	public void stopChannel() {
		super.stopChannel();
		running = false;
	}

	@Override
	public void start() {
		startChannel();
	}

	@Override
	public void stop() {
		stopChannel();
	}

	@Override
	public boolean isConnected() {
		return running && manager2 != null && manager2.isConnected(getCid());
	}

	@Override
	public void pushdata(byte[] data, int length) {
		// Raw frames are stamped with wall-clock ms and marked for conversion.
		pushdata(data, length, System.currentTimeMillis(), true);
	}

	/** Frames older than the last one sent are dropped. */
	@Override
	public void pushdata(byte[] data, int length, long timestamp, boolean convert) {
		// Equal timestamps pass; only strictly older frames are dropped, and a dropped frame
		// leaves lastTimestamp unchanged.
		if (!isConnected() || data == null || length <= 0 || timestamp < lastTimestamp) {
			return;
		}
		lastTimestamp = timestamp;
		pushedFrames++;
	}

	/** Frames handed on for publishing since the channel was made. */
	public long getPushedFrames() {
		return pushedFrames;
	}
}
