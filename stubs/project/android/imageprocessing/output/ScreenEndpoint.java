/*
 * Stand-in for AndroidFastImageProcessing (project.android.imageprocessing), which Maven Central does not
 * serve: an OpenGL ES 2.0 filter graph (inputs -> filters -> outputs) drawn on a GLSurfaceView.
 * Only the members the app calls; written from those callers.
 */
package project.android.imageprocessing.output;

import android.opengl.GLES20;

import project.android.imageprocessing.FastImageProcessingPipeline;
import project.android.imageprocessing.GLRenderer;
import project.android.imageprocessing.input.GLTextureOutputRenderer;

/** Draws the texture it receives onto the view's surface, filling it. */
public class ScreenEndpoint extends GLRenderer implements GLTextureInputRenderer {
    private final FastImageProcessingPipeline rendererContext;

    public ScreenEndpoint(FastImageProcessingPipeline rendererContext) {
        this.rendererContext = rendererContext;
    }

    @Override
    public void newTextureReady(int texture, GLTextureOutputRenderer source, boolean newData) {
        texture_in = texture;
        setWidth(rendererContext.getWidth());
        setHeight(rendererContext.getHeight());
        onDrawFrame();
    }

    @Override
    protected void drawFrame() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        super.drawFrame();
    }
}
