/*
 * Callback contract for raw preview frame bytes with their size and rotation.
 */
package gallavia.cn.egl_test;

/**
 * 定义一个实时获取预览帧回调的接口，预览帧是根据预览的 Yuv 帧生成的。
 *
 */
public interface ICameraPreviewFrame {
    void onPreviewFrame(byte[] data,int previewWidth,int previewHeight,int rotation);
}
