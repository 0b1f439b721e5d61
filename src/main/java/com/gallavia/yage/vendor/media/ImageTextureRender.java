/*
 * Displays an image through a chain of GL filters that starts at an image input and ends either in
 * a blur followed by a direct output, or in a cropping output with a highlight. Size, view-type,
 * redraw and draw requests are each wrapped in a GLRender.Command and handed to add, so filter
 * objects are only touched when those commands run. onCreateFilters builds the shared image input
 * and then the type-specific chain, which createFilters rebuilds whenever the view type changes.
 * The with and height fields hold the latest requested size so any rebuilt output picks it up.
 */
package com.gallavia.yage.vendor.media;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;

import java.nio.Buffer;

public class ImageTextureRender extends FilterRender {

    public static final int VIEW_TYPE_BLUR  = 0;    //模糊
    public static final int VIEW_TYPE_CROP  = 1;    //长宽截取


    FilterFactory.DefaultOutput defaultOutput;//长宽截取
    FilterFactory.GaussianBlur gaussianBlur;//模糊滤镜
    FilterFactory.ImageInput imageInput;

    FilterFactory.DirectOutput output;
    int with;
    int height;


    /**
     * Starts as crop, so a call to setViewType(VIEW_TYPE_CROP) on a new instance queues nothing.
     */
    private int viewType = VIEW_TYPE_CROP;
    public ImageTextureRender(SurfaceTexture surfaceTexture, int with, int height) {
        this.with = with;
        this.height = height;
        setSurface(surfaceTexture);
    }

    public void setSize(final int width, final int height) {
        // Returns early for an unchanged size so no redundant redraw command is queued.
        if (width == with && height == this.height) {
            return;
        }
        // Stored at once, not inside the command, so a createFilters that runs later already uses
        // the new size.
        with = width;
        this.height = height;
        add(new GLRender.Command() {
            @Override
            public boolean run() {
                if (output != null) {
                    output.setOutputSize(width, height);
                }
                // The crop output is resized only while crop is the active type.
                if (viewType == VIEW_TYPE_CROP && defaultOutput != null) {
                    defaultOutput.setOutputSize(width, height);
                }
                if (imageInput != null) {
                    return imageInput.update();//重绘
                }
                return false;
            }
        });

    }

    public void invalidate() {
        // Checked when called, so nothing is queued before the filters exist.
        if (imageInput != null) {
            add(new GLRender.Command() {
                @Override
                public boolean run() {
                    return imageInput.update();
                }
            });
        }
    }

    public void draw(final Bitmap bitmap) {
        add(new GLRender.Command() {
            @Override
            public boolean run() {
                // If the filters are not created yet when this runs, the bitmap is not drawn and
                // the command returns false.
                if (imageInput == null) {
                    return false;
                }
                return imageInput.draw(bitmap);
            }
        });
    }

    public void draw(final Buffer buffer, final int width, final int height) {
        add(new GLRender.Command() {
            @Override
            public boolean run() {
                if (imageInput == null) {
                    return false;
                }
                return imageInput.draw(buffer, width, height);
            }
        });
    }

    /**
     * 重新创建滤镜
     */
    public void setViewType(final int type) {
        if (type == viewType) {
            return;
        }
        viewType = type;
        add(new GLRender.Command() {
            @Override
            public boolean run() {
                // Rebuilds the chain for the new type, then update redraws the current image
                // through it.
                createFilters();
                return imageInput.update();
            }
        });
    }

    private void createFilters() {
        // Releases the previous chain first so the image input never feeds two outputs; a type
        // other than blur or crop leaves no output attached.
        releaseFilters();
        if (viewType == VIEW_TYPE_BLUR) {
            output = addFilter(new FilterFactory.DirectOutput());
            gaussianBlur = addFilter(new FilterFactory.GaussianBlur(frameBufferCache));
            imageInput.add(gaussianBlur);
            gaussianBlur.add(output);
            output.setOutputSize(with, height);
        } else if (viewType == VIEW_TYPE_CROP) {
            defaultOutput = addFilter(new FilterFactory.DefaultOutput());
            imageInput.add(defaultOutput);
            defaultOutput.setOutputSize(with, height);
            defaultOutput.setHighlight(0.3f);

        }
    }

    @Override
    protected void onCreateFilters() {
        // Created before createFilters because both chains attach to this input.
        imageInput = new FilterFactory.ImageInput(frameBufferCache);
        createFilters();
    }


    @Override
    protected void onDestroyFilters() {
        imageInput.release();
    }


}
