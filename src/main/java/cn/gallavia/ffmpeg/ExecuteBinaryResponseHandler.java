package cn.gallavia.ffmpeg;

/**
 * No-op implementation of every callback, so a caller can extend it and override only the events
 * it needs.
 */
public class ExecuteBinaryResponseHandler implements FFcommandExecuteResponseHandler {

    /**
     * on Start
     */
    @Override
    public void onStart(){}

    /**
     * on Finish
     */
    @Override
    public void onFinish(){}

    /**
     * on Success
     */
    @Override
    public void onSuccess(String message){}

    /**
     * on Fail
     */
    @Override
    public void onFailure(String message){}

    /**
     * on Progress
     */
    @Override
    public void onProgress(String message){}


}
