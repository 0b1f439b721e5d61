/*
 * Feeds frames from a SurfaceTexture through a filter chain into a GL output, with GL-side changes
 * queued as GLRender.Command objects rather than run on the caller's thread. onCreateFilters links
 * the SurfaceTextureInput straight into a DefaultOutput and applies any bitmap that arrived before
 * the filters existed. Most public setters queue commands that null-check the filters, because
 * they can be called before onCreateFilters has built them. The input's callbacks come back
 * through inputConsumer, which relays surface readiness to the Consumer and puts each frame's
 * command on the same queue.
 */
package com.gallavia.gles.renders;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.Build;

import com.gallavia.gles.FilterRender;
import com.gallavia.gles.GLRender;
import com.gallavia.gles.Itf;
import com.gallavia.gles.filters.DefaultOutput;
import com.gallavia.gles.filters.GaussianBlurFilter;
import com.gallavia.gles.filters.SurfaceTextureInput;

public class VideoTextureRenderer extends FilterRender {
    /**
     * Told when the input filter's SurfaceTexture is ready, so the caller can start producing
     * frames into it.
     */
    public interface Consumer {
        void onSurfaceAvailable(SurfaceTexture surfaceTexture);
    }

    Consumer consumer;
    SurfaceTextureInput surfaceTextureInput;
    DefaultOutput output;
    GaussianBlurFilter gaussianBlurFilter;
    int width;
    int height;
    private Bitmap bitmap;

    /**
     * width and height only seed the output size in onCreateFilters; setSize changes the output
     * later without updating these fields.
     */
    public VideoTextureRenderer(SurfaceTexture surface, int width, int height, Consumer consumer) {
        super(true);

        this.consumer = consumer;
        this.width = width;
        this.height = height;

        setSurface(surface);
    }

    @Override
    protected void onCreateFilters() {
        surfaceTextureInput = addFilter(new SurfaceTextureInput(inputConsumer, frameBufferCache));
        output = addFilter(new DefaultOutput());
        gaussianBlurFilter = addFilter(new GaussianBlurFilter(frameBufferCache));
        surfaceTextureInput.add(output);
        output.setOutputSize(width, height);
        output.setHighlight(0.3f);
        // A bitmap given to setBitmapIfNeeded before the input existed is held in the field; it is
        // applied once in a queued command and then cleared so it is not applied again.
        if (bitmap != null)  {
            this.add(new GLRender.Command() {
                @Override
                public boolean run() {
                    surfaceTextureInput.setBitmapIfNeeded(bitmap);
                    bitmap = null;
                    return true;
                }
            });
        }
    }

    /**
     * The output is resized and the input then re-runs update(false), whose result becomes the
     * command's result; with no input built, the command returns false.
     */
    public void setSize(final int width, final int height) {
        this.add(new GLRender.Command() {
            @Override
            public boolean run() {
                if (output != null) {
                    output.setOutputSize(width, height);
                }
                if (surfaceTextureInput != null) {
                    return surfaceTextureInput.update(false);
                }
                return false;
            }
        });
    }

    public void setVideoSize(final int width, final int height) {
        add(new GLRender.Command() {
            @Override
            public boolean run() {
                if (surfaceTextureInput != null) {
                    surfaceTextureInput.setSize(width, height);
                    return surfaceTextureInput.update(false);
                }
                return false;
            }
        });
    }

    public void setOnAspectChangedListener(final Itf.OnAspectChangedListener listener) {
        add(new GLRender.Command() {
            @Override
            public boolean run() {
                if (output != null) {
                    output.setOnAspectChangedListener(listener);
                }
                return false;
            }
        });
    }

    /**
     * The pending bitmap is dropped at once on the calling thread, while the reset of the input's
     * SurfaceTexture waits in the queue.
     */
    public void reset() {
        bitmap = null;
        add(new GLRender.Command() {
            @Override
            public boolean run() {
                if (surfaceTextureInput != null) {
                    surfaceTextureInput.resetSurfaceTexture();
                }
                return false;
            }
        });
    }

    /**
     * Binds the default framebuffer (0) and clears it to fully transparent black; each GLES20 call
     * is gated on API level FROYO.
     */
    public void clearBackground() {
        add(new GLRender.Command() {
            @Override
            public boolean run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                    GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

                return true;
            }
        });
    }

    /**
     * Once the input exists, a non-null bitmap is queued and a null one only cancels the pending
     * bitmap; before that, the bitmap is kept in the field for onCreateFilters. Each queued run
     * first marks the surface as not updated, then lets the input decide whether to use the
     * bitmap.
     */
    public void setBitmapIfNeeded(final Bitmap bitmap) {
        if (surfaceTextureInput != null) {
            this.bitmap = null;
            if (bitmap == null) {
                return;
            }
            this.add(new GLRender.Command() {
                @Override
                public boolean run() {
                    surfaceTextureInput.setSurfaceUpdated(false);
                    return surfaceTextureInput.setBitmapIfNeeded(bitmap);
                }
            });
        } else {
            this.bitmap = bitmap;
        }
    }

    /**
     * Queues nothing until the input exists; after that, each call queues one update(true).
     */
    @Override
    public void invalidate() {
        if (surfaceTextureInput != null) {
            this.add(new GLRender.Command() {
                @Override
                public boolean run() {
                    return surfaceTextureInput.update(true);
                }
            });
        }
    }

    /**
     * Applied directly on the caller's thread and then redrawn through invalidate; ignored while
     * the input is null.
     */
    public void setHighlight(float highlight) {
        if (surfaceTextureInput != null) {
            surfaceTextureInput.setHighlight(highlight);
            invalidate();
        }
    }

    /**
     * The output highlight starts at 0.3 in onCreateFilters; invalidate is called even when output
     * is null, but it queues nothing without the input.
     */
    public void setBackgroundHighlight(float highlight) {
        if (output != null) {
            output.setHighlight(highlight);
        }
        invalidate();
    }

    /**
     * Sets the rotation immediately and, unlike the highlight setters, does not call invalidate.
     */
    public void setRotateDegree(float degree) {
        if (surfaceTextureInput != null) {
            surfaceTextureInput.setRotationZ(degree);
        }
    }

    /**
     * Returns null until onCreateFilters has built the input.
     */
    public SurfaceTexture getVideoTexture() {
        if (surfaceTextureInput != null) {
            return surfaceTextureInput.getSurfaceTexture();
        }
        return null;
    }

    /**
     * Surface readiness goes straight to the caller's Consumer, and every frame command joins the
     * renderer's queue so it runs in order with the other queued commands.
     */
    private SurfaceTextureInput.Consumer inputConsumer = new SurfaceTextureInput.Consumer() {
        @Override
        public void onSurfaceAvailable(SurfaceTexture surfaceTexture) {
            consumer.onSurfaceAvailable(surfaceTexture);
        }

        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture, GLRender.Command command) {
            add(command);
        }
    };
}
