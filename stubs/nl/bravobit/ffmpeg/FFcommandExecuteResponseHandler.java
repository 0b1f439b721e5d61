// Stand-in for the bravobit android-ffmpeg binary runner: callbacks of one ffmpeg run.
package nl.bravobit.ffmpeg;

public interface FFcommandExecuteResponseHandler {
    void onStart();

    void onProgress(String message);

    void onSuccess(String message);

    void onFailure(String message);

    void onFinish();
}
