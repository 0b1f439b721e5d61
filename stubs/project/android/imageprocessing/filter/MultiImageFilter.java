/*
 * Stand-in for AndroidFastImageProcessing (project.android.imageprocessing), which Maven Central does not
 * serve: an OpenGL ES 2.0 filter graph (inputs -> filters -> outputs) drawn on a GLSurfaceView.
 * Only the members the app calls; written from those callers.
 */
package project.android.imageprocessing.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import project.android.imageprocessing.helper.ImageHelper;

/**
 * A filter whose extra inputs are still images: the bitmaps set with setBitmap are uploaded on the GL
 * thread and bound as u_Texture1, u_Texture2, ... next to the live input u_Texture0.
 */
public class MultiImageFilter extends BasicFilter {
    private final boolean recycleBitmaps;
    private Bitmap[] bitmaps = new Bitmap[0];
    private int[] imageTextures = new int[0];
    private int[] imageHandles = new int[0];
    private boolean texturesStale;

    /** recycleBitmaps: whether the bitmaps are recycled once uploaded. */
    public MultiImageFilter(boolean recycleBitmaps) {
        this.recycleBitmaps = recycleBitmaps;
    }

    public void setBitmap(Bitmap[] bitmap) {
        bitmaps = bitmap != null ? bitmap : new Bitmap[0];
        texturesStale = true;
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        imageHandles = new int[bitmaps.length];
        for (int i = 0; i < bitmaps.length; i++) {
            imageHandles[i] = GLES20.glGetUniformLocation(programHandle, UNIFORM_TEXTUREBASE + (i + 1));
        }
        texturesStale = true;
    }

    private void uploadTextures() {
        for (int tex : imageTextures) {
            ImageHelper.deleteTexture(tex);
        }
        imageTextures = new int[bitmaps.length];
        for (int i = 0; i < bitmaps.length; i++) {
            imageTextures[i] = bitmaps[i] != null && !bitmaps[i].isRecycled()
                    ? ImageHelper.loadTexture(bitmaps[i], -1, recycleBitmaps) : 0;
        }
        if (imageHandles.length != bitmaps.length) {
            imageHandles = new int[bitmaps.length];
            for (int i = 0; i < bitmaps.length; i++) {
                imageHandles[i] = GLES20.glGetUniformLocation(programHandle, UNIFORM_TEXTUREBASE + (i + 1));
            }
        }
        texturesStale = false;
    }

    @Override
    protected void passShaderValues() {
        super.passShaderValues();
        if (texturesStale) {
            uploadTextures();
        }
        for (int i = 0; i < imageTextures.length; i++) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, imageTextures[i]);
            GLES20.glUniform1i(imageHandles[i], i + 1);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        for (int tex : imageTextures) {
            ImageHelper.deleteTexture(tex);
        }
        imageTextures = new int[0];
        texturesStale = true;
    }
}
