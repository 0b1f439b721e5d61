/*
 * Stand-in for AndroidFastImageProcessing (project.android.imageprocessing), which Maven Central does not
 * serve: an OpenGL ES 2.0 filter graph (inputs -> filters -> outputs) drawn on a GLSurfaceView.
 * Only the members the app calls; written from those callers.
 */
package project.android.imageprocessing.filter.processing;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.input.GLTextureOutputRenderer;

/** Keeps the part of the input between (left, top) and (right, bottom), given as fractions 0..1. */
public class CropFilter extends BasicFilter {
    private final float left;
    private final float top;
    private final float right;
    private final float bottom;

    public CropFilter(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        textureVertices[0] = floatBuffer(new float[]{left, top, right, top, left, bottom, right, bottom});
        textureVertices[1] = floatBuffer(new float[]{right, top, right, bottom, left, top, left, bottom});
        textureVertices[2] = floatBuffer(new float[]{right, bottom, left, bottom, right, top, left, top});
        textureVertices[3] = floatBuffer(new float[]{left, bottom, left, top, right, bottom, right, top});
    }

    @Override
    public void newTextureReady(int texture, GLTextureOutputRenderer source, boolean newData) {
        if (newData) {
            markAsDirty();
        }
        texture_in = texture;
        int w = Math.round(source.getWidth() * (right - left));
        int h = Math.round(source.getHeight() * (bottom - top));
        if (curRotation % 2 == 1) {
            setWidth(h);
            setHeight(w);
        } else {
            setWidth(w);
            setHeight(h);
        }
        onDrawFrame();
    }
}
