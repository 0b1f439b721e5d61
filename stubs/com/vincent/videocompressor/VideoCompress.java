// Stand-in for the vincent video-compressor library (MediaCodec transcoding): no hardware transcoder
// is available here, so a compression reports onStart and then onFail, both on the main looper.
package com.vincent.videocompressor;

import android.os.Handler;
import android.os.Looper;

public class VideoCompress {
    public interface CompressListener {
        void onStart();

        void onSuccess();

        void onFail();

        void onProgress(float percent);
    }

    public static void compressVideoLow(String srcPath, String destPath, CompressListener listener) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onStart();
            listener.onFail();
        });
    }
}
