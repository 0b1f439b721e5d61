/*
 * Java side of the faceu_jni effects engine, where nearly all the work is done by native methods.
 * The constructor starts the native engine with init, and finalize shuts it down by handing uninit
 * to runSyncJob. Callers set inputs and an output surface, select beauty or effect filters, and
 * drive processing. loopEnd forwards to an optional Listener, while outputCallback only logs.
 */
package gallavia.cn.egl_test;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.Surface;

public class FaceHelper extends GPUImage {
    private Listener listener = null;

    public final static String TAG = "FaceHelper";

    @Override
    protected void finalize() throws Throwable {
        Log.d(TAG, "finalize");
        FaceHelper m = this;
        runSyncJob(new Runnable() {
            @Override
            public void run() {
                m.uninit();
            }
        });

        super.finalize();
    }

    public FaceHelper() {
        init();
    }

    public interface Listener {
        void loopEnd(boolean bForce);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public Listener getListener() {
        return this.listener;
    }

    /**
     * Reports a normal, non-forced end; FaceHelperGiftImpl calls it when a filter cannot be
     * selected.
     */
    protected void loopEnd()
    {
           loopEnd(false);
    }

    protected void loopEnd(boolean bForce)
    {
        Log.i(TAG, "xxxxxxxx loopEnd: " + bForce);
        // Without a listener, the event is only logged.
        if (this.listener != null) {
            this.listener.loopEnd(bForce);
        }
    }

    protected void outputCallback(int what, byte[] data, int width, int height) {
        Log.i(TAG, "xxxxxxxx outputCallback, pixfmt=" + what + ", width=" + width + ", height=" + height);
    }

    // 初始化引擎
    public native void init();

    public native void uninit();

    /**
     * Static, so it takes no instance. FaceHelperGiftImpl turns it off in its constructor and
     * turns it on once its surface exists.
     */
    public static native boolean isCrypt();

    public static native void setCrypt(boolean bCrypt);

    public native boolean setOutputSurface(int idx, Surface outputSurface);

    public native boolean setInputTexture(int index, int texture, int width, int height, boolean flipX);

    public native boolean setInputColor(int index, int width, int height, float r, float g, float b, float a);

    public native boolean setInputPicture(int index, String strFile, String strDir);

    public native void setInputMatrix(int index, float[] fMatrix);

    public native void setInputYUV(int index, int what, int pixfmt, int program);
    // 驱动处理流程
    public native void processData();

    public native void processData(byte[] nv21);

    public native void enableMarker(boolean bEnable);

    public native Bitmap snapshot();

    public native void setFaceInfo(float[] info, int count, boolean bFlip);

    // 美颜滤镜
    public native static String beautyID();

    /**
     * BeautyConfig drives this with the keys f0 to f4 and float strengths.
     */
    public native void setBeauty(String beauty, float value);

    // faceu特效
    public native static String faceuID();

    // 经典美妆
    public native static String classicID();
    public native boolean selectFilterByType(String type, String id, String resDir);
    public native void deselectFilterByType(String type);

    // AR场景
    public native static String softID();

    /**
     * FaceHelperGiftImpl treats a false result as a failed selection and calls loopEnd.
     */
    public native boolean selectFilterByID(String id, String resDir);
    public native void deselectFilterByID(String id, String resDir);
    public native void setFilterProperty(String name, String value);

    //结果输出
    public native void setOutputs(String filter);
    //自定义滤镜
    public native void setFilters(String filter);
    //fps、人脸
    public native static void enableLogger(boolean bEnable);

    public native static void setDebugFile(String fileName);

    public native void memoryWarning();

    /**
     * FaceHelperGiftImpl uses runAsyncGL to select filters and runSyncGL to clear the output
     * surface in surfaceDestroyed.
     */
    public native static void runAsyncJob(Runnable job);
    public native static void runSyncJob(Runnable job);
    public native static void runAsyncGL(Runnable job);
    public native static void runSyncGL(Runnable job);

}
