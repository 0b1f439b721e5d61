/*
 * Stand-in for AndroidFastImageProcessing (project.android.imageprocessing), which Maven Central does not
 * serve: an OpenGL ES 2.0 filter graph (inputs -> filters -> outputs) drawn on a GLSurfaceView.
 * Only the members the app calls; written from those callers.
 */
package project.android.imageprocessing.filter;

import project.android.imageprocessing.input.GLTextureOutputRenderer;
import project.android.imageprocessing.output.GLTextureInputRenderer;

/** A filter: draws its input texture through its shader and passes the result on. */
public class BasicFilter extends GLTextureOutputRenderer implements GLTextureInputRenderer {

    @Override
    public void newTextureReady(int texture, GLTextureOutputRenderer source, boolean newData) {
        if (newData) {
            markAsDirty();
        }
        texture_in = texture;
        if (curRotation % 2 == 1) {
            setWidth(source.getHeight());
            setHeight(source.getWidth());
        } else {
            setWidth(source.getWidth());
            setHeight(source.getHeight());
        }
        onDrawFrame();
    }
}
