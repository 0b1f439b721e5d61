/*
 * Stand-in for AndroidFastImageProcessing (project.android.imageprocessing), which Maven Central does not
 * serve: an OpenGL ES 2.0 filter graph (inputs -> filters -> outputs) drawn on a GLSurfaceView.
 * Only the members the app calls; written from those callers.
 */
package project.android.imageprocessing.filter.processing;

import project.android.imageprocessing.filter.BasicFilter;

/** Mirrors the input horizontally (FLIP_HORIZONTAL) or vertically (FLIP_VERTICAL). */
public class FlipFilter extends BasicFilter {
    public static final int FLIP_HORIZONTAL = 0;
    public static final int FLIP_VERTICAL = 1;

    public FlipFilter(int direction) {
        if (direction == FLIP_HORIZONTAL) {
            setRenderVertices(new float[]{1f, -1f, -1f, -1f, 1f, 1f, -1f, 1f});
        } else {
            setRenderVertices(new float[]{-1f, 1f, 1f, 1f, -1f, -1f, 1f, -1f});
        }
    }
}
