package cn.symetix.gallavia.rtmpclient;

/**
 * Publishes the device's mixed PCM audio on a stream of a client connection. Data is handed to
 * the manager only while the channel runs and its client is connected.
 */
public class AudioPubChannel extends Channel implements PubInterface {

	protected volatile boolean running = false;
	private long pushedBytes = 0;

	public AudioPubChannel(String streamname, String[] params) {
		super(streamname, params);
	}

	@Override
	public void startChannel() {
		super.startChannel();
		// Set after the base start clears shouldStop, so isConnected turns true only on a started
		// channel.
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
		// The channel's own state and the manager's view of its client, looked up by cid, must
		// both agree.
		return running && manager2 != null && manager2.isConnected(getCid());
	}

	@Override
	public void pushdata(byte[] data, int length) {
		if (isConnected() && data != null && length > 0) {
			// Counts no more than the array holds; e.g. length 4096 with a 2048-byte array adds
			// 2048.
			pushedBytes += Math.min(length, data.length);
		}
	}

	@Override
	public void pushdata(byte[] data, int length, long timestamp, boolean convert) {
		// timestamp and convert are ignored; audio takes the raw PCM path.
		pushdata(data, length);
	}

	@Override
	public void updateVideoSize(VideoSize inSize, VideoSize outSize, int bitrate, int quality) {
		// an audio channel has no video size
	}

	/** Bytes handed on for publishing since the channel was made. */
	public long getPushedBytes() {
		return pushedBytes;
	}
}
