/*
 * Native-backed input node with the same lifetime as GPUImageFilter: init runs on construction and
 * uninit in finalize. Filters and outputs are attached to it.
 */
package gallavia.cn.egl_test;

public class GPUImageInput extends GPUImage {

    GPUImageInput() {
        init();
    }

    @Override
    protected void finalize() throws Throwable {
        uninit();

        super.finalize();
    }

    private native void init();
    private native void uninit();

    public native void setInput(String input);
    public native void config(String options);
    public native void addFilter(GPUImageFilter filter);
    public native void addOutput(GPUImageOutput output);
}
