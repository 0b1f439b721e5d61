/*
 * Callback invoked once camera initialisation has finished; carries no data.
 */
package gallavia.cn.egl_test;

/**
 * 用于监听camera初始化完成
 *
 */

public interface OnCameraListener {
    void onCameraStarted();
}
