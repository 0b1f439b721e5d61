package cn.gallavia.ffmpeg;

/**
 * String-message callbacks for one command run. onStart and onFinish come from ResponseHandler.
 */
public interface FFcommandExecuteResponseHandler extends ResponseHandler {

    /**
     * on Success
     */
    void onSuccess(String message);

    /**
     * on Fail
     */
    void onFailure(String message);

    /**
     * on Progress
     */
    void onProgress(String message);
}
