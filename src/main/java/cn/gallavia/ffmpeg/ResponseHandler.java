package cn.gallavia.ffmpeg;

/**
 * Lifecycle callbacks shared by all response handlers.
 */
public interface ResponseHandler
{

	/**
	 * on Start
	 */
	void onStart();

	/**
	 * on Finish
	 */
	void onFinish();
}
