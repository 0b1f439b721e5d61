package cn.symetix.gallavia.rtmpclient;

/**
 * A view that shows decoded video frames.
 */
public interface VideoPlayerInterface {
	/** Shows one YUV420 planar frame of width x height. */
	void drawFrame(int width, int height, byte[] data);

	/**
	 * Lowercase names; GLVideoPlayView returns the view's own size.
	 */
	int getwidth();

	int getheight();
}
