package cn.symetix.gallavia.rtmpclient;

/**
 * A video frame size in pixels. As the size of a frame read from a stream it also says whether
 * the frame is the end mark (isEnd == 1) and carries the frame's time in ms (mCurrent).
 */
public class VideoSize {
	public int width;
	public int height;
	/**
	 * 1 marks the end frame; 0 for every other frame.
	 */
	public int isEnd = 0;
	/**
	 * Frame time in ms; FileInStream fills it from the presentation time.
	 */
	public long mCurrent = 0;

	public VideoSize() {
	}

	public VideoSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	@Override
	public String toString() {
		return width + "x" + height;
	}
}
