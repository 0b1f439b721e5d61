/*
 * Extracts one frame of a local video at a given percentage of its length.
 */
package com.gallavia.base.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

public class VideoUtil {
    public static Bitmap getVideoFrame(String filePath, int percent) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap bitmap = null;
        try {
            retriever.setDataSource(filePath);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);//时长(毫秒)
            // Duration metadata is in milliseconds and getFrameAtTime takes microseconds: 20,000
            // ms at 50 gives 10,000,000 µs. A zero time or missing duration yields null, and
            // release() always runs.
            long time = 1000l * Long.parseLong(duration);
            time = time * percent / 100;
            if (time > 0)
                bitmap = retriever.getFrameAtTime(time, MediaMetadataRetriever.OPTION_CLOSEST);
        } catch (Exception ex) {
            LogUtil.exception(ex);
        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
            }
        }
        return bitmap;
    }
}
