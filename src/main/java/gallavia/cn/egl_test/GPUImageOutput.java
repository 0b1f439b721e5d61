/*
 * Native-backed output node. Native init runs in its package-private constructor and uninit in
 * finalize, and it can target an Android Surface.
 */
package gallavia.cn.egl_test;

import android.view.Surface;

public class GPUImageOutput extends GPUImage {

    GPUImageOutput() {
        init();
    }

    @Override
    protected void finalize() throws Throwable {
        uninit();

        super.finalize();
    }

    private native void init();
    private native void uninit();

    public native void config(String options);
    public native void setOutput(String output);

    public native void setOutputSurface(Surface surface);
}
