/*
 * Stand-in for AndroidFastImageProcessing (project.android.imageprocessing), which Maven Central does not
 * serve: an OpenGL ES 2.0 filter graph (inputs -> filters -> outputs) drawn on a GLSurfaceView.
 * Only the members the app calls; written from those callers.
 */
package project.android.imageprocessing.input;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.io.IOException;

/**
 * The camera preview as the root of a filter graph: frames arrive in an external texture and each
 * one asks the view for a redraw.
 */
@SuppressWarnings("deprecation")
public class CameraPreviewInput extends GLTextureOutputRenderer implements SurfaceTexture.OnFrameAvailableListener {
    private static final String UNIFORM_CAM_MATRIX = "u_Matrix";

    protected Camera camera;
    protected SurfaceTexture camTex;
    protected GLSurfaceView view;
    private int matrixHandle;
    private final float[] matrix = new float[16];
    private int camTexId;

    public CameraPreviewInput(GLSurfaceView view) {
        this.view = view;
    }

    /** Opens the camera; override to pick another one or set its parameters. */
    protected Camera createCamera() {
        return Camera.open();
    }

    public Camera getCamera() {
        return camera;
    }

    @Override
    protected void initWithGLContext() {
        super.initWithGLContext();
        int[] tex = new int[1];
        GLES20.glGenTextures(1, tex, 0);
        camTexId = tex[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, camTexId);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        camTex = new SurfaceTexture(camTexId);
        camTex.setOnFrameAvailableListener(this);
        if (camera == null) {
            camera = createCamera();
        }
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewTexture(camTex);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        setWidth(size.width);
        setHeight(size.height);
        camera.startPreview();
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        matrixHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_CAM_MATRIX);
    }

    @Override
    protected void drawFrame() {
        if (camTex == null) {
            return;
        }
        camTex.updateTexImage();
        super.drawFrame();
    }

    @Override
    protected void passShaderValues() {
        renderVertices.position(0);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 8, renderVertices);
        GLES20.glEnableVertexAttribArray(positionHandle);
        textureVertices[curRotation].position(0);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 8, textureVertices[curRotation]);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, camTexId);
        GLES20.glUniform1i(textureHandle, 0);
        camTex.getTransformMatrix(matrix);
        GLES20.glUniformMatrix4fv(matrixHandle, 1, false, matrix, 0);
    }

    @Override
    protected String getVertexShader() {
        return "uniform mat4 " + UNIFORM_CAM_MATRIX + ";\n"
                + "attribute vec4 " + ATTRIBUTE_POSITION + ";\n"
                + "attribute vec2 " + ATTRIBUTE_TEXCOORD + ";\n"
                + "varying vec2 " + VARYING_TEXCOORD + ";\n"
                + "void main() {\n"
                + "  vec4 texPos = " + UNIFORM_CAM_MATRIX + " * vec4(" + ATTRIBUTE_TEXCOORD + ", 1, 1);\n"
                + "  " + VARYING_TEXCOORD + " = texPos.xy;\n"
                + "  gl_Position = " + ATTRIBUTE_POSITION + ";\n"
                + "}\n";
    }

    @Override
    protected String getFragmentShader() {
        return "#extension GL_OES_EGL_image_external : require\n"
                + "precision mediump float;\n"
                + "uniform samplerExternalOES " + UNIFORM_TEXTURE0 + ";\n"
                + "varying vec2 " + VARYING_TEXCOORD + ";\n"
                + "void main() {\n"
                + "  gl_FragColor = texture2D(" + UNIFORM_TEXTURE0 + ", " + VARYING_TEXCOORD + ");\n"
                + "}\n";
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        markAsDirty();
        view.requestRender();
    }

    /** Stops the preview and frees the camera. */
    public void onPause() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** Opens the camera again on the next frame. */
    public void onResume() {
        reInitialize();
        view.requestRender();
    }

    @Override
    public void destroy() {
        super.destroy();
        onPause();
        if (camTex != null) {
            camTex.release();
            camTex = null;
        }
        if (camTexId != 0) {
            GLES20.glDeleteTextures(1, new int[]{camTexId}, 0);
            camTexId = 0;
        }
    }
}
