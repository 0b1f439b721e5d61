/*
 * Builds 4x4 OpenGL matrices that fit an image into a view, rotate it or mirror it, and creates an
 * external OES texture. getShowMatrix overwrites the target array, and rotate and flip then change
 * that same array in place.
 */
package gallavia.cn.egl_test;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

public class GlUtils {
    public static void getShowMatrix(float[] mMatrix, int imgWidth, int imgHeight, int viewWidth, int viewHeight) {
        if (imgHeight > 0 && imgWidth > 0 && viewWidth > 0 && viewHeight > 0) {
            float sWhView = (float) viewWidth / (float) viewHeight;
            float sWhImg = (float) imgWidth / (float) imgHeight;
            float[] projection = new float[16];
            float[] camera = new float[16];
            // A wider image keeps the full height and narrows the x range, so its sides are
            // cropped. For example, a 2:1 image in a 1:1 view gives x in ±0.5, which shows the
            // centre half.
            if (sWhImg > sWhView) {
                Matrix.orthoM(projection, 0, -sWhView / sWhImg, sWhView / sWhImg, -1, 1, 1, 3);
            } else {
                Matrix.orthoM(projection, 0, -1, 1, -sWhImg / sWhView, sWhImg / sWhView, 1, 3);
            }

            // The eye sits at z=1 looking at the origin, so the z=0 plane lies at distance 1,
            // inside the near 1 to far 3 range.
            Matrix.setLookAtM(camera, 0, 0, 0, 1f, 0f, 0f, 0f, 0f, 1f, 0f);
            Matrix.multiplyMM(mMatrix, 0, projection, 0, camera, 0);
        }
    }

    public static float[] rotate(float[] mMatrix, float angle) {
        Matrix.rotateM(mMatrix, 0, angle, 0f, 0f, 1f);
        return mMatrix;
    }

    public static float[] flip(float[] mMatrix, boolean flipX, boolean flipY) {
        if (flipX || flipY) {
            // A scale of -1 mirrors an axis. When both flags are false, the matrix is left
            // unchanged.
            Matrix.scaleM(mMatrix, 0, flipX ? -1 : 1, flipY ? -1 : 1, 1f);
        }
        return mMatrix;
    }

    public static float[] getOriginalMatrix() {
        return new float[]{
                1, 0, 0, 0
                , 0, 1, 0, 0
                , 0, 0, 1, 0
                , 0, 0, 0, 1
        };
    }

    /** A new external (OES) texture for a SurfaceTexture, on the current GL context. */
    public static int createTextureObject() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // The texture is unbound before returning, so no OES texture stays bound.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        return textures[0];
    }
}
