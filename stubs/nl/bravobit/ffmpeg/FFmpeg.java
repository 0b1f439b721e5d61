// Stand-in for the bravobit android-ffmpeg binary runner: no ffmpeg binary ships here, so
// isSupported is false and every run reports onStart, onFailure and onFinish on the caller's thread.
package nl.bravobit.ffmpeg;

import android.content.Context;

public class FFmpeg {
    public static final String NOT_SUPPORTED = "ffmpeg is not available on this device";
    private static FFmpeg instance;

    private FFmpeg() {
    }

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) instance = new FFmpeg();
        return instance;
    }

    /**
     * The library checks whether this device runs ffmpeg.
     */
    public boolean isSupported() {
        return false;
    }

    public void execute(String[] cmd, FFcommandExecuteResponseHandler handler) {
        if (handler == null) return;
        handler.onStart();
        handler.onFailure(NOT_SUPPORTED);
        handler.onFinish();
    }
}
