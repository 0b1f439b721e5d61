/*
 * Renders a video frame stream onto a surface through a single MixSurfaceTextureInputOutput that
 * acts as both input and output. onCreateFilters builds it with the stored size, alpha layout and
 * premultiply flag. Its surface texture is handed to the Consumer, and each frame it reports
 * arrives as a command that is queued with add. Size, visibility, reset and redraw requests are
 * wrapped in GLRender.Command objects so they run in queue order, while rotation, alpha layout and
 * premultiply are applied directly.
 */
package com.gallavia.gles.renders;

import android.graphics.SurfaceTexture;
import android.util.Log;

import com.gallavia.gles.AlphaInfo;
import com.gallavia.gles.FilterRender;
import com.gallavia.gles.GLRender;
import com.gallavia.gles.filters.MixSurfaceTextureInputOutput;

public class GiftRender extends FilterRender {
    Consumer consumer;
    AlphaInfo alphaInfo;
    boolean premulAlpha = true;
    /**
     * Bridges the filter's callbacks: the new surface texture goes to the outside consumer, and
     * frame commands join the same queue as the setters below.
     */
    private MixSurfaceTextureInputOutput.Consumer inputConsumer = new MixSurfaceTextureInputOutput.Consumer() {
        @Override
        public void onSurfaceAvailable(SurfaceTexture surfaceTexture) {
            consumer.onSurfaceAvailable(surfaceTexture);
        }

        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture, GLRender.Command command) {
            add(command);
        }
    };
    MixSurfaceTextureInputOutput surfaceTextureInput;
    /**
     * Same object as surfaceTextureInput, so the filter draws its own output.
     */
    MixSurfaceTextureInputOutput output;
    int width;
    int height;

    public GiftRender(SurfaceTexture surfaceTexture, int width, int height, Consumer consumer) {
        super(false);
        this.consumer = consumer;
        this.width = width;
        this.height = height;
        this.setSurface(surfaceTexture);
    }

    /**
     * Only the filter's output size changes; the width and height fields keep the constructor
     * values that onCreateFilters reads.
     */
    public void setSize(int width, int height) {
        add(new GLRender.Command() {
            @Override
            public boolean run() {
                if (null != output) {
                    output.setOutputSize(width, height);
                }

                if (null != surfaceTextureInput) {
                    // The command returns what update(false) reports, and returns false while the
                    // filter does not exist yet.
                    boolean ret = surfaceTextureInput.update(false);
                    Log.d("GiftView", "setSize " + ret);
                    return ret;
                }
                return false;
            }
        });
    }

    public void setVideoSize(int width, int height) {
        add(new GLRender.Command() {
            @Override
            public boolean run() {
                if (null != surfaceTextureInput) {
                    surfaceTextureInput.setSize(width, height);
                    return surfaceTextureInput.update(false);
                }
                return false;
            }
        });
    }

    @Override
    public void invalidate() {
        // Queues nothing if the filter does not exist at call time; this is the only update call
        // here that passes true.
        if (null != surfaceTextureInput) {
            add(new GLRender.Command() {
                @Override
                public boolean run() {
                    return surfaceTextureInput.update(true);
                }
            });
        }

    }

    public void reset() {
        add(new GLRender.Command() {
            @Override
            public boolean run() {

                if (null != surfaceTextureInput) {
                    surfaceTextureInput.resetSurfaceTexture();
                }
                return true;
            }
        });
    }

    public void setHighlight(float hightLight) {

    }

    public void setHidden(boolean hidden) {
        add(new GLRender.Command() {
            @Override
            public boolean run() {
                if (null != surfaceTextureInput) {
                    surfaceTextureInput.setHidden(hidden);
                }

                return false;
            }
        });
    }


    public void setRotateDegree(float degree) {
        // Applied at once and not stored, so a rotation set before onCreateFilters does not reach
        // the filter.
        if (null != surfaceTextureInput) {
            surfaceTextureInput.setRotationZ(degree);
        }
    }

    public void setAlphaPosition(AlphaInfo alphaPosition) {
        // Stored so that onCreateFilters can pass it on if the filter is created later.
        this.alphaInfo = alphaPosition;
        if (null != surfaceTextureInput) {
            surfaceTextureInput.setAlphaPosition(alphaPosition);
        }
    }

    public void setPremulAlpha(boolean premulAlpha) {
        this.premulAlpha = premulAlpha;
        if (null != surfaceTextureInput) {
            surfaceTextureInput.setPremulAlpha(premulAlpha);
        }
    }

    public SurfaceTexture getVideoTexture() {
        return surfaceTextureInput != null ? surfaceTextureInput.getSurfaceTexture() : null;
    }

    @Override
    protected void onCreateFilters() {
        surfaceTextureInput = this.addFilter((new MixSurfaceTextureInputOutput(inputConsumer)));
        output = surfaceTextureInput;
        output.setOutputSize(width, height);
        surfaceTextureInput.setAlphaPosition(alphaInfo);
        // The filter gets the value stored by setPremulAlpha, true unless set before creation.
        surfaceTextureInput.setPremulAlpha(premulAlpha);
    }

    /**
     * Receives the video surface texture once the filter makes it available.
     */
    public interface Consumer {
        void onSurfaceAvailable(SurfaceTexture surfaceTexture);
    }
}
