/*
 * Builds a GL filter chain that draws frames from a video SurfaceTexture to an output of a given
 * size, with highlight, rotation and a fallback bitmap. The filters exist only once
 * onCreateFilters has run, so most methods check for null before using them. Changes are queued as
 * GLRender.Command objects with add instead of being applied straight away. A bitmap given before
 * the filters exist is kept in bitmap and applied when they are created.
 */
package com.gallavia.yage.vendor.media;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;

public class VideoTextureRenderer extends FilterRender {

    /**
     * The three filters are null until onCreateFilters assigns them.
     */
    FilterFactory.SurfaceTextureInput surfaceTextureInput;
    FilterFactory.DefaultOutput output;
    FilterFactory.GaussianBlur gaussianBlur;


    Consumer consumer;

    int width;
    int height;
    /**
     * Holds a bitmap received before surfaceTextureInput existed; onCreateFilters applies it and
     * then clears it.
     */
    private Bitmap bitmap;

    public interface Consumer {
        void onSurfaceAvailable(SurfaceTexture surface);
    }

    /**
     * Forwards surface availability to the caller's consumer and queues each per-frame command
     * from the input filter through add.
     */
    private FilterFactory.SurfaceTextureInput.Consumer inputConsumer = new FilterFactory.SurfaceTextureInput.Consumer() {
        @Override
        public void onSurfaceAvailable(SurfaceTexture surface) {
            consumer.onSurfaceAvailable(surface);
        }

        @Override
        public void onFrameAvailable(SurfaceTexture surface, GLRender.Command command) {
            add(command);
        }
    };


    /**
     * width and height set the output size when onCreateFilters runs; setSurface passes the target
     * surface to FilterRender.
     */
    public VideoTextureRenderer(SurfaceTexture surfaceTexture, int width, int height, Consumer consumer) {
        this.consumer = consumer;
        this.width = width;
        this.height = height;
        setSurface(surfaceTexture);
    }


    /**
     * Updates the output size inside a queued command and then refreshes the input; the command
     * returns false if the input filter does not exist yet.
     */
    public void setSize(int width, int height) {
        add(new GLRender.Command() {
            @Override
            public boolean run() {
                if (output != null) {
                    output.setOutputSize(width, height);
                }
                return surfaceTextureInput != null && surfaceTextureInput.update(false);
            }
        });
    }


    /**
     * Sets the source video size inside a queued command; the command returns false when the input
     * filter is still null.
     */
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

    /**
     * Clears any pending bitmap at once, then queues a reset of the input's SurfaceTexture; the
     * command returns true even when there is no input yet.
     */
    public void reset() {
        bitmap = null;
        add(new GLRender.Command() {
            @Override
            public boolean run() {
                if (surfaceTextureInput != null) {
                    surfaceTextureInput.resetSurfaceTexture();
                }
                return true;
            }
        });
    }


    /**
     * Once the input exists, the bitmap is sent through a queued command and any stored copy is
     * dropped; before that, it is stored for onCreateFilters.
     */
    public void setBitmapIfNeeded(final Bitmap bitmap) {
        if (surfaceTextureInput != null) {
            this.bitmap = null;
            add(new GLRender.Command() {
                @Override
                public boolean run() {
                    return surfaceTextureInput.setBitmapIfNeeded(bitmap);
                }
            });

        } else {
            this.bitmap = bitmap;
        }
    }

    /**
     * Queues update(true) on the input; when the input does not exist it queues nothing.
     */
    public void invalidate() {
        if (surfaceTextureInput != null) {
            add(new GLRender.Command() {
                @Override
                public boolean run() {
                    return surfaceTextureInput.update(true);
                }
            });

        }
    }


    /**
     * The highlight is set on the input on the calling thread, and the redraw is queued through
     * invalidate.
     */
    public void setHighlight(float progress) {
        if (surfaceTextureInput != null) {
            surfaceTextureInput.setHighlight(progress);
            invalidate();
        }
    }

    public void setBackgroundHighlight(float progress) {

        if (output != null) {
            output.setHighlight(progress);
        }
        invalidate();
    }

    /**
     * Rotation is applied to the input directly, and no redraw is queued.
     */
    public void setRotateDegree(float degree) {
        if (surfaceTextureInput != null) {
            surfaceTextureInput.setRotationZ(degree);
        }
    }


    public SurfaceTexture getVideoTexture() {
        if (surfaceTextureInput != null) {
            return surfaceTextureInput.getSurfaceTexture();
        } else {
            return null;
        }
    }


    /**
     * The input feeds the output, which starts at the constructor's size with highlight 0.3.
     */
    @Override
    protected void onCreateFilters() {
        surfaceTextureInput = addFilter(new FilterFactory.SurfaceTextureInput(inputConsumer, frameBufferCache));
        output = addFilter(new FilterFactory.DefaultOutput());
        gaussianBlur = addFilter(new FilterFactory.GaussianBlur(frameBufferCache));
        surfaceTextureInput.add(output);
        output.setOutputSize(width, height);
        output.setHighlight(0.3f);

        // A bitmap stored by setBitmapIfNeeded before the filters existed is applied in a queued
        // command, which then clears the field.
        if (this.bitmap != null) {
            add(new GLRender.Command() {
                @Override
                public boolean run() {
                    surfaceTextureInput.setBitmapIfNeeded(bitmap);
                    bitmap = null;
                    return true;
                }
            });

        }
    }

}
