/*
 * Draws a still image, given as a Bitmap or a raw pixel Buffer, through one of two filter chains
 * chosen by viewType. In crop mode ImageInput feeds a DefaultOutput dimmed to a highlight of 0.3.
 * In blur mode it feeds a GaussianBlurFilter and then a DirectOutput. Each change is queued as a
 * GLRender.Command, and setViewType rebuilds the chain on that queue before asking the input to
 * redraw.
 */
package com.gallavia.gles.renders;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;

import com.gallavia.gles.FilterRender;
import com.gallavia.gles.GLRender;
import com.gallavia.gles.filters.DefaultOutput;
import com.gallavia.gles.filters.DirectOutput;
import com.gallavia.gles.filters.GaussianBlurFilter;
import com.gallavia.gles.filters.ImageInput;

import java.nio.Buffer;

public class ImageTextureRender extends FilterRender {
    public static final int VIEW_TYPE_BLUR = 0;
    public static final int VIEW_TYPE_CROP = 1;
    DefaultOutput defaultOutput;
    GaussianBlurFilter gaussianBlurFilter;
    ImageInput imageInput;
    DirectOutput output;
    /**
     * Stored output width, read whenever a chain is built.
     */
    int with;
    int height;
    private int viewType = VIEW_TYPE_CROP;

    public ImageTextureRender(SurfaceTexture surfaceTexture, int with, int height) {
        super(true);
        this.with = with;
        this.height = height;
        this.setSurface(surfaceTexture);
    }

    /**
     * Sizes are stored right away so that a later createFilters uses them. Output is resized on
     * the GL command queue, for whichever output exists.
     */
    public void setSize(int width, int height) {
        // An unchanged size queues nothing.
        if (width == this.with && height == this.height) {
            return;
        }
        this.with = width;
        this.height = height;
        add(new GLRender.Command() {
            @Override
            public boolean run() {
                // output is set only in blur mode; defaultOutput is resized in crop mode.
                if (null != output) {
                    output.setOutputSize(width, height);
                }
                if (viewType == VIEW_TYPE_CROP && null != defaultOutput) {
                    defaultOutput.setOutputSize(width, height);
                }
                if (null != imageInput) {
                    return imageInput.update();
                }
                return false;
            }
        });
    }


    @Override
    public void invalidate() {
        // Queues nothing when the input does not exist yet at call time.
        if (null != imageInput) {
            add(new GLRender.Command() {
                @Override
                public boolean run() {
                    return imageInput.update();
                }
            });
        }
    }

    /**
     * The bitmap is captured and drawn later on the GL queue; the command returns false if the
     * filters have not been created.
     */
    public void draw(final Bitmap bitmap) {
        add(new GLRender.Command() {
            @Override
            public boolean run() {
                if (null == imageInput) {
                    return false;
                }
                return imageInput.draw(bitmap);
            }
        });
    }

    /**
     * Raw pixel data with its own size, passed to ImageInput unchanged.
     */
    public void draw(final Buffer buffer, final int width, final int height) {
        add(new GLRender.Command() {
            @Override
            public boolean run() {
                if (null == imageInput) {
                    return false;
                }
                return imageInput.draw(buffer, width, height);
            }
        });
    }

    public void setViewType(int viewType) {
        // Repeating the current type queues nothing; otherwise the whole chain is rebuilt and the
        // image is redrawn through update.
        if (viewType == this.viewType) {
            return;
        }
        this.viewType = viewType;
        add(new GLRender.Command() {
            @Override
            public boolean run() {
                createFilters();
                return imageInput.update();
            }
        });
    }

    private void createFilters() {
        // Clears the chain built through addFilter; imageInput, created outside addFilter, is kept
        // and linked to the new chain.
        this.releaseFilters();
        // A viewType other than the two constants builds no output.
        if (viewType == VIEW_TYPE_BLUR) {
            output = addFilter(new DirectOutput());
            gaussianBlurFilter = addFilter(new GaussianBlurFilter(frameBufferCache));
            imageInput.add(gaussianBlurFilter);
            gaussianBlurFilter.add(output);
            output.setOutputSize(with, height);
        } else if (viewType == VIEW_TYPE_CROP) {
            defaultOutput = addFilter(new DefaultOutput());
            imageInput.add(defaultOutput);
            defaultOutput.setOutputSize(with, height);
            // Crop mode always dims the image to 30% brightness.
            defaultOutput.setHighlight(0.3f);
        }
    }

    @Override
    protected void onCreateFilters() {
        // The input must exist before createFilters, which links it to the chosen chain.
        imageInput = new ImageInput(frameBufferCache);
        createFilters();
    }

    @Override
    protected void onDestroyFilters() {
        // imageInput was created with new rather than through addFilter, and it is released here.
        imageInput.release();
    }

}
