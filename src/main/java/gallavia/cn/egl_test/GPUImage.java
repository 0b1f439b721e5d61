/*
 * Base class that loads faceu_jni once, before any subclass runs native code.
 */
package gallavia.cn.egl_test;

import cn.gallavia.bridge.common.NativeLibConfig;

public class GPUImage {

    protected long mHandler = 0;

    static {
        NativeLibConfig.loadLibrary("faceu_jni");
    }

}
