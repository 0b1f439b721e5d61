/*
 * Stand-in for AndroidFastImageProcessing (project.android.imageprocessing), which Maven Central does not
 * serve: an OpenGL ES 2.0 filter graph (inputs -> filters -> outputs) drawn on a GLSurfaceView.
 * Only the members the app calls; written from those callers.
 */
package project.android.imageprocessing;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The GL surface of a pipeline. A pipeline can be replaced at any time (setPipeline again); frames are
 * drawn when an input requests them.
 */
public class FastImageProcessingView extends GLSurfaceView {
    private volatile FastImageProcessingPipeline pipeline;
    private int surfaceWidth;
    private int surfaceHeight;
    private boolean rendererSet;

    public FastImageProcessingView(Context context) {
        this(context, null);
    }

    public FastImageProcessingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLContextClientVersion(2);
    }

    public FastImageProcessingPipeline getPipeline() {
        return pipeline;
    }

    public void setPipeline(final FastImageProcessingPipeline newPipeline) {
        pipeline = newPipeline;
        if (!rendererSet) {
            rendererSet = true;
            setRenderer(new Renderer() {
                @Override
                public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                    FastImageProcessingPipeline p = pipeline;
                    if (p != null) {
                        p.onSurfaceCreated(gl, config);
                    }
                }

                @Override
                public void onSurfaceChanged(GL10 gl, int width, int height) {
                    surfaceWidth = width;
                    surfaceHeight = height;
                    FastImageProcessingPipeline p = pipeline;
                    if (p != null) {
                        p.onSurfaceChanged(gl, width, height);
                    }
                }

                @Override
                public void onDrawFrame(GL10 gl) {
                    FastImageProcessingPipeline p = pipeline;
                    if (p != null) {
                        if (p.getWidth() != surfaceWidth || p.getHeight() != surfaceHeight) {
                            p.onSurfaceChanged(gl, surfaceWidth, surfaceHeight);
                        }
                        p.onDrawFrame(gl);
                    }
                }
            });
            setRenderMode(RENDERMODE_WHEN_DIRTY);
        } else {
            requestRender();
        }
    }
}
