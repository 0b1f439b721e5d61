/*
 * Throttles camera preview frames to at most one per interval. Each frame it keeps is rotated and
 * shrunk fivefold through LibYuv into a reused NV21 buffer, then turned into a Bitmap and passed
 * to the callback.
 */
package gallavia.cn.egl_test;

import android.graphics.Bitmap;

import com.bralefen.jni.LibYuv;
import com.garretra.kshare.utils.ImageUtil;

public class BitmapTimingOutput implements ICameraPreviewFrame {

    private long intervalTime=10*1000;//ms //默认是10s
    /**
     * Starts at construction time, so the first bitmap arrives only after a full interval has
     * passed.
     */
    private long lastTime = System.currentTimeMillis();
    private BitmapOutputCallback callback;
    private final static int SCALE=5;
    private int lastWidth=0;
    private int lastHeight=0;

    private byte[] data_rotate_scale;

    public interface BitmapOutputCallback{
        void bitmapCreated(Bitmap bitmap);
    }

    public BitmapTimingOutput(BitmapOutputCallback callback){
        this.callback=callback;
    }

    /**
     *
     * @param intervalTime minimum time between two output bitmaps, in ms
     */
    public void setIntervalTime(long intervalTime) {
        this.intervalTime = intervalTime;
    }

    @Override
    public void onPreviewFrame(byte[] data, int width, int height, int rotation) {
        if(System.currentTimeMillis()-lastTime<intervalTime) {
            return;
        }
        lastTime=System.currentTimeMillis();

        // The output swaps the input dimensions and divides them by SCALE: a 1280x720 frame gives
        // 144x256, held in a 55296-byte buffer because NV21 uses width*height*3/2 bytes.
        int rotateWidth=height/SCALE;
        int rotateHeight=width/SCALE;
        // The buffer is reallocated only when the input size changes.
        if(this.lastHeight!=height||this.lastWidth!=width){
            data_rotate_scale=null;
            this.lastWidth=width;
            this.lastHeight=height;
            data_rotate_scale = new byte[rotateWidth * rotateHeight * 3 / 2];
        }
        LibYuv.turnAndRotation(data, height, width, data_rotate_scale, rotateWidth, rotateHeight, rotation, 0, 1);

        if(callback!=null) {
            Bitmap bitmap = ImageUtil.nv21ToBitmap(data_rotate_scale, rotateWidth, rotateHeight);
            callback.bitmapCreated(bitmap);
        }
    }
}
