/*
 * Native-backed filter node. Its package-private constructor runs native init and finalize runs
 * uninit, so its native lifetime follows garbage collection. addFilter and addOutput attach
 * further filter or output nodes.
 */
package gallavia.cn.egl_test;

public class GPUImageFilter extends GPUImage {

    GPUImageFilter() {
        init();
    }

    @Override
    protected void finalize() throws Throwable {
        uninit();

        super.finalize();
    }

    private native void init();
    private native void uninit();

    public native void setFilter(String filter);
    public native void config(String options);
    public native void setSize(String key, int width, int height);
    public native void setFloat(String key, float value);
    public native void setInt(String key, int value);
    public native void addFilter(GPUImageFilter filter);
    public native void addOutput(GPUImageOutput output);
}
