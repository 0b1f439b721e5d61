/*
 * Turns camera preview frames into periodic JPEG snapshots. Frames arriving less than intervalTime
 * after the last accepted one are dropped. Each accepted frame is scaled to a quarter of its width
 * and height through LibYuv, cropped to a centred square, encoded and handed to the callback.
 */
package gallavia.cn.egl_test;

import android.graphics.Rect;

import com.bralefen.jni.LibYuv;
import com.garretra.kshare.utils.ImageUtil;

public class JPGTimingOutput implements ICameraPreviewFrame {
    /**
     * Default gap of 10 seconds between accepted frames.
     */
    private long intervalTime = 10 * 1000; // 毫秒
    /**
     * Starts at construction, so the first snapshot comes only after a full interval.
     */
    private long lastTime = System.currentTimeMillis();
    private JPGOutputCallback callback;
    private static final int SCALE = 4;
    private byte[] data_rotate_scale;
    private int lastWidth = 0;
    private int lastHeight = 0;
    Rect rect = null;

    public interface JPGOutputCallback {
        public void jpgCreated(byte[] jpgData);
    }

    public JPGTimingOutput(JPGOutputCallback callback) {
        this.callback = callback;
    }

    public void setIntervalTime(long t) {
        intervalTime = t;
    }

    @Override
    public void onPreviewFrame(byte[] data, int previewWidth, int previewHeight, int rotation) {
        long tt =  System.currentTimeMillis();
        if (tt - lastTime < intervalTime) return;
        lastTime = tt;
        int scaleWidth = previewWidth / SCALE;
        int scaleHeight = previewHeight / SCALE;

        if (lastHeight != previewHeight || lastWidth != previewWidth) {
            lastWidth = previewWidth;
            lastHeight = previewHeight;
            // The buffer and crop are rebuilt only when the preview size changes; 3/2 bytes per
            // pixel holds a YUV 4:2:0 frame.
            data_rotate_scale = new byte[scaleWidth * scaleHeight * 3 / 2];
            rect = new Rect(0, 0, scaleWidth, scaleHeight);
            // centered square crop
            int diff = (scaleWidth - scaleHeight) / 2;
            // For 1280x720 the scaled size is 320x180, diff is 70 and the rect is (70,0,250,180);
            // for 720x1280 diff is -70 and the rect is (0,70,180,250).
            if (diff >= 0) {
                rect = new Rect(diff, 0, diff + scaleHeight, scaleHeight);
            } else {
                int off = Math.abs(diff);
                rect = new Rect(0, off, scaleWidth, scaleWidth + off);
            }
        }
        // Fills data_rotate_scale with the scaled frame that the JPEG is encoded from.
        LibYuv.turnAndRotation(data, previewHeight, previewWidth, data_rotate_scale,
                scaleWidth, scaleHeight, rotation, 0, 1);
        if (callback != null) {
            callback.jpgCreated(ImageUtil.nv21ToJpgData(data_rotate_scale, scaleWidth, scaleHeight, rect));
        }
    }
}
