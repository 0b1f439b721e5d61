/*
 * Stand-in for AndroidFastImageProcessing (project.android.imageprocessing), which Maven Central does not
 * serve: an OpenGL ES 2.0 filter graph (inputs -> filters -> outputs) drawn on a GLSurfaceView.
 * Only the members the app calls; written from those callers.
 */
package project.android.imageprocessing.output;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.input.GLTextureOutputRenderer;

/**
 * Converts each new frame to YUV on the GPU (BT.601, full range) and hands it over as packed 4-byte
 * pixels (Y, U, V, 255), render width x height, rows from the top.
 */
public class YUVOutput extends BasicFilter {

    public interface YUVOutputCallback {
        void yuvDataCreated(byte[] buffer);
    }

    private final YUVOutputCallback callback;
    private ByteBuffer pixels;

    public YUVOutput(YUVOutputCallback callback) {
        this.callback = callback;
    }

    @Override
    protected String getFragmentShader() {
        return "precision mediump float;\n"
                + "uniform sampler2D " + UNIFORM_TEXTURE0 + ";\n"
                + "varying vec2 " + VARYING_TEXCOORD + ";\n"
                + "void main() {\n"
                + "  vec3 c = texture2D(" + UNIFORM_TEXTURE0 + ", " + VARYING_TEXCOORD + ").rgb;\n"
                + "  float y = 0.299 * c.r + 0.587 * c.g + 0.114 * c.b;\n"
                + "  float u = -0.169 * c.r - 0.331 * c.g + 0.5 * c.b + 0.5;\n"
                + "  float v = 0.5 * c.r - 0.419 * c.g - 0.081 * c.b + 0.5;\n"
                + "  gl_FragColor = vec4(y, u, v, 1.0);\n"
                + "}\n";
    }

    @Override
    public void newTextureReady(int texture, GLTextureOutputRenderer source, boolean newData) {
        texture_in = texture;
        setWidth(source.getWidth());
        setHeight(source.getHeight());
        onDrawFrame();
        if (!newData || frameBuffer == null || callback == null) {
            return;
        }
        int size = getWidth() * getHeight() * 4;
        if (pixels == null || pixels.capacity() != size) {
            pixels = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
        }
        pixels.position(0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        GLES20.glReadPixels(0, 0, getWidth(), getHeight(), GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        byte[] out = new byte[size];
        int row = getWidth() * 4;
        for (int y = 0; y < getHeight(); y++) {
            pixels.position((getHeight() - 1 - y) * row);
            pixels.get(out, y * row, row);
        }
        callback.yuvDataCreated(out);
    }
}
