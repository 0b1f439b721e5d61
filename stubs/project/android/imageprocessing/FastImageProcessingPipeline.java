/*
 * Stand-in for AndroidFastImageProcessing (project.android.imageprocessing), which Maven Central does not
 * serve: an OpenGL ES 2.0 filter graph (inputs -> filters -> outputs) drawn on a GLSurfaceView.
 * Only the members the app calls; written from those callers.
 */
package project.android.imageprocessing;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/** The GL renderer of a FastImageProcessingView: each frame, every root renderer draws its graph. */
public class FastImageProcessingPipeline implements GLSurfaceView.Renderer {
    private final List<GLRenderer> rootRenderers = new ArrayList<>();
    private final List<GLRenderer> filtersToDestroy = new ArrayList<>();
    private volatile boolean rendering;
    private int width;
    private int height;

    public synchronized void addRootRenderer(GLRenderer renderer) {
        if (!rootRenderers.contains(renderer)) {
            rootRenderers.add(renderer);
        }
    }

    public synchronized void removeRootRenderer(GLRenderer renderer) {
        rootRenderers.remove(renderer);
    }

    /** Frees a renderer's GL objects on the next frame, on the GL thread. */
    public synchronized void addFilterToDestroy(GLRenderer renderer) {
        filtersToDestroy.add(renderer);
    }

    public void startRendering() {
        rendering = true;
    }

    public void pauseRendering() {
        rendering = false;
    }

    public boolean isRendering() {
        return rendering;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        synchronized (this) {
            for (GLRenderer renderer : rootRenderers) {
                renderer.reInitialize();
            }
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        List<GLRenderer> roots;
        synchronized (this) {
            for (GLRenderer renderer : filtersToDestroy) {
                renderer.destroy();
            }
            filtersToDestroy.clear();
            roots = new ArrayList<>(rootRenderers);
        }
        if (!rendering) {
            return;
        }
        for (GLRenderer renderer : roots) {
            renderer.onDrawFrame();
        }
    }
}
