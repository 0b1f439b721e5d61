package cn.symetix.gallavia.rtmpclient;

/**
 * A sink that media produced on the device is pushed into for publishing.
 */
public interface PubInterface {
	/** Raw PCM audio. */
	void pushdata(byte[] data, int length);

	/** Encoded data with its timestamp; convert says whether the sink still has to convert it. */
	void pushdata(byte[] data, int length, long timestamp, boolean convert);

	void start();

	void stop();

	/**
	 * AudioPubChannel and VideoPubChannel drop every push while this is false.
	 */
	boolean isConnected();

	void updateVideoSize(VideoSize inSize, VideoSize outSize, int bitrate, int quality);
}
