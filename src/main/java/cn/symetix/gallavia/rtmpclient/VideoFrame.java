package cn.symetix.gallavia.rtmpclient;

/**
 * One decoded video frame: its YUV420 planar bytes and its size, end mark and time.
 */
public class VideoFrame {
	public byte[] mData;
	public VideoSize mSize;

	public VideoFrame() {
	}

	public VideoFrame(byte[] data, VideoSize size) {
		mData = data;
		mSize = size;
	}

	/** The frame that marks the end of a stream. */
	static VideoFrame endFrame() {
		VideoSize size = new VideoSize();
		size.isEnd = 1;
		// An empty array rather than null, so readers can use mData.length without a check.
		return new VideoFrame(new byte[0], size);
	}
}
