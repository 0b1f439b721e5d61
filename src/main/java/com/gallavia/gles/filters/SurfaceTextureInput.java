/*
 * Produces each frame of a chain from one of two sources, chosen by surfaceUpdated: the external
 * texture behind the SurfaceTexture once the drawer has latched a video frame, or else the bitmap
 * uploaded into bitmapFrameBuffer. onFrameAvailable hands the drawer command to the consumer;
 * running it latches the frame, sets surfaceUpdated and calls update, which calls the inherited
 * process. draw takes a cached frame buffer of the picture's size, swapped for quarter turns, and
 * draws one quad into it with the matching program, texture matrix, rotated texture coordinates
 * and highlight factor. resetSurfaceTexture goes back to the bitmap source until the next frame.
 */
package com.gallavia.gles.filters;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.gallavia.gles.Attribute;
import com.gallavia.gles.Filter;
import com.gallavia.gles.FrameBuffer;
import com.gallavia.gles.FrameBufferCache;
import com.gallavia.gles.GLRender;
import com.gallavia.gles.GLUtils;
import com.gallavia.gles.Program;

/**
 * The start of a video chain: a SurfaceTexture (fed by a player) whose frames are copied, turned
 * by the rotation and dimmed by the highlight, into a frame buffer that goes on to the targets.
 * Until the first video frame arrives, a bitmap (e.g. the cover) can stand in for the picture.
 * Must be made on the GL thread.
 */
public class SurfaceTextureInput extends Filter.Input implements SurfaceTexture.OnFrameAvailableListener {

    /**
     * Receives the surface to feed frames into and, for each frame, the command that draws it.
     */
    public interface Consumer {
        void onSurfaceAvailable(SurfaceTexture surfaceTexture);

        void onFrameAvailable(SurfaceTexture surfaceTexture, GLRender.Command command);
    }

    /**
     * Shared by both programs: texture coordinates go through textureTransform, which is the
     * SurfaceTexture's matrix for video and identity for the bitmap.
     */
    static final String vertexShader =
            "attribute vec4 vPosition;\n" +
                    "attribute vec4 vTexCoordinate;\n" +
                    "attribute vec4 vColorRange;\n" +
                    "uniform mat4 textureTransform;\n" +
                    "varying vec2 v_TexCoordinate;\n" +
                    "varying vec4 v_ColorRange;\n" +
                    "void main() {\n" +
                    "   v_TexCoordinate = (textureTransform * vTexCoordinate).xy;\n" +
                    "   v_ColorRange = vColorRange;\n" +
                    "   gl_Position = vPosition;\n" +
                    "}";

    /**
     * Video frames need the external sampler and the OES extension; the bitmap shader differs only
     * in using sampler2D.
     */
    static final String externalShader =
            "#extension GL_OES_EGL_image_external : require\n" +
                    "precision mediump float;\n" +
                    "uniform samplerExternalOES texture;\n" +
                    "varying vec2 v_TexCoordinate;\n" +
                    "varying vec4 v_ColorRange;\n" +
                    "void main () {\n" +
                    "    vec4 color = texture2D(texture, v_TexCoordinate);\n" +
                    "    gl_FragColor = color * vec4(v_ColorRange.x, v_ColorRange.x, v_ColorRange.x, 1.0);\n" +
                    "}\n";

    static final String bitmapShader =
            "precision mediump float;\n" +
                    "uniform sampler2D texture;\n" +
                    "varying vec2 v_TexCoordinate;\n" +
                    "varying vec4 v_ColorRange;\n" +
                    "void main () {\n" +
                    "    vec4 color = texture2D(texture, v_TexCoordinate);\n" +
                    "    gl_FragColor = color * vec4(v_ColorRange.x, v_ColorRange.x, v_ColorRange.x, 1.0);\n" +
                    "}\n";

    private final Consumer consumer;
    private final FrameBufferCache cache;
    private final Program externalProgram;
    private final Program bitmapProgram;
    /**
     * -1 marks no texture, so release deletes it at most once.
     */
    private final int[] textures = new int[]{-1};
    private SurfaceTexture surfaceTexture;
    /**
     * Identity until the first frame is latched, then refreshed with every frame.
     */
    private final float[] surfaceTextureTransform = new float[16];
    private final float[] identity = new float[16];
    /**
     * False draws the bitmap; true draws the video frame.
     */
    private boolean surfaceUpdated = false;

    private FrameBuffer bitmapFrameBuffer;
    private int bitmapWidth;
    private int bitmapHeight;

    private int inputWidth;
    private int inputHeight;
    /**
     * The last size passed to onSizeChanged, so a size is only reported when it changes.
     */
    private int sentWidth;
    private int sentHeight;
    private float degree;
    private float highlight = 1.0f;

    public SurfaceTextureInput(Consumer consumer, FrameBufferCache cache) {
        this.consumer = consumer;
        this.cache = cache;
        Matrix.setIdentityM(surfaceTextureTransform, 0);
        Matrix.setIdentityM(identity, 0);
        indexesBuffer = GLUtils.createShortBuffer(Attribute.DRAW_ORDER);
        vertexBuffer = GLUtils.createFloatBuffer(Attribute.SQUARE_COORDINATES);
        textureBuffer = GLUtils.createFloatBuffer(Attribute.TEXTURE_COORDINATES);
        colorBuffer = GLUtils.createFloatBuffer(Attribute.COLOR_RANGES);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // The texture name is made and bound to the external target before the SurfaceTexture is
        // built on it.
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
        GLUtils.checkGlError("SurfaceTextureInput texture");
        surfaceTexture = new SurfaceTexture(textures[0]);
        surfaceTexture.setOnFrameAvailableListener(this);

        externalProgram = new Program(vertexShader, externalShader);
        bitmapProgram = new Program(vertexShader, bitmapShader);
        // The consumer is told last, once the texture and both programs exist, since the frames it
        // feeds lead to draw using them.
        consumer.onSurfaceAvailable(surfaceTexture);
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    /** Hands the same SurfaceTexture to the consumer again, waiting for a new first frame. */
    public void resetSurfaceTexture() {
        // Back to the bitmap source: draw and setBitmapIfNeeded act as before the first frame
        // until the drawer runs again.
        surfaceUpdated = false;
        if (surfaceTexture != null) {
            consumer.onSurfaceAvailable(surfaceTexture);
        }
    }

    public void setSurfaceUpdated(boolean updated) {
        surfaceUpdated = updated;
    }

    /** The video's size in pixels. */
    public void setSize(int width, int height) {
        inputWidth = width;
        inputHeight = height;
    }

    /** Turns the picture by a multiple of 90 degrees (others are rounded to the nearest). */
    public void setRotationZ(float degree) {
        while (degree >= 360) degree -= 360;
        while (degree < 0) degree += 360;
        this.degree = degree;
        // Example: 450 becomes 90 and quarter 1; -90 becomes 270 and quarter 3; 350 rounds to 4,
        // which % 4 makes 0.
        int quarter = Math.round(degree / 90f) % 4;
        float[] base = Attribute.TEXTURE_COORDINATES;
        float[] rotated = new float[base.length];
        for (int i = 0; i < 4; i++) {
            // Each corner takes the texture coordinate of the corner that many steps later in the
            // order, which turns the picture; for quarter 1 the top-left vertex gets (0, 0), the
            // bottom-left corner's.
            int from = (i + quarter) % 4;
            rotated[i * 2] = base[from * 2];
            rotated[i * 2 + 1] = base[from * 2 + 1];
        }
        textureBuffer = GLUtils.createFloatBuffer(rotated);
    }

    /** Brightness of the picture, clamped to [0, 1]. */
    public void setHighlight(float highlight) {
        this.highlight = Math.max(0.0f, Math.min(1.0f, highlight));
        // One factor per vertex; the shaders scale RGB by it and keep alpha.
        colorBuffer = GLUtils.createFloatBuffer(new float[]{this.highlight, this.highlight, this.highlight, this.highlight});
    }

    /**
     * Shows the bitmap while no video frame has arrived; returns whether anything was drawn.
     */
    public boolean setBitmapIfNeeded(Bitmap bitmap) {
        if (bitmap == null || surfaceUpdated) {
            return false;
        }
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
        // The frame buffer is taken from the cache once and resized for later bitmaps of another
        // size; the bitmap's pixels then replace its texture contents.
        if (bitmapFrameBuffer == null) {
            bitmapFrameBuffer = cache.get(bitmapWidth, bitmapHeight);
        } else {
            bitmapFrameBuffer.resize(bitmapWidth, bitmapHeight);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, bitmapFrameBuffer.getTexture());
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        return update(true);
    }

    private boolean isTurned() {
        // degree is already in [0, 360), so quarter is 0..3; 1 and 3 swap width and height.
        int quarter = Math.round(degree / 90f) % 4;
        return quarter == 1 || quarter == 3;
    }

    /** Draws the latest picture down the chain; false when there is none or drawContent is false. */
    public boolean update(boolean drawContent) {
        if (!drawContent) {
            return false;
        }
        return process(0);
    }

    @Override
    protected boolean canDraw() {
        // Each source is checked on its own terms: video needs setSize, and the bitmap needs a
        // stored non-empty upload.
        if (surfaceUpdated) {
            return inputWidth > 0 && inputHeight > 0;
        }
        return bitmapFrameBuffer != null && bitmapWidth > 0 && bitmapHeight > 0;
    }

    @Override
    protected boolean draw() {
        int w = surfaceUpdated ? inputWidth : bitmapWidth;
        int h = surfaceUpdated ? inputHeight : bitmapHeight;
        // A quarter or three-quarter turn swaps the sides: a 1920x1080 video at 90 degrees yields
        // a 1080x1920 frame.
        if (isTurned()) {
            int t = w;
            w = h;
            h = t;
        }
        if (w != sentWidth || h != sentHeight) {
            sentWidth = w;
            sentHeight = h;
            onSizeChanged(0, w, h);
        }
        // A frame buffer of the turned size is fetched from the cache on every draw, and active()
        // is called on it before the quad is drawn.
        outputFrameBuffer = cache.get(w, h);
        outputFrameBuffer.active();

        Program program = surfaceUpdated ? externalProgram : bitmapProgram;
        program.use();
        GLES20.glUniform1i(program.textureParamHandle, 0);
        GLES20.glUniformMatrix4fv(program.textureTranformHandle, 1, false, surfaceUpdated ? surfaceTextureTransform : identity, 0);
        GLES20.glEnableVertexAttribArray(program.positionHandle);
        GLES20.glVertexAttribPointer(program.positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(program.textureCoordinateHandle);
        GLES20.glVertexAttribPointer(program.textureCoordinateHandle, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(program.colorRangeHandle);
        GLES20.glVertexAttribPointer(program.colorRangeHandle, 1, GLES20.GL_FLOAT, false, 0, colorBuffer);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // The binding target must match the program's sampler: the external target for
        // samplerExternalOES, 2D for the bitmap.
        if (surfaceUpdated) {
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, bitmapFrameBuffer.getTexture());
        }
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexesBuffer.limit(), GLES20.GL_UNSIGNED_SHORT, indexesBuffer);
        GLES20.glDisableVertexAttribArray(program.positionHandle);
        GLES20.glDisableVertexAttribArray(program.textureCoordinateHandle);
        GLES20.glDisableVertexAttribArray(program.colorRangeHandle);
        return true;
    }

    /** Latches the newest video frame on the GL thread and draws it. */
    private final GLRender.Command drawer = new GLRender.Command() {
        @Override
        public boolean run() {
            if (surfaceTexture == null) {
                return false;
            }
            // updateTexImage latches the newest frame into the external texture; the matrix is
            // read after it because it belongs to that frame.
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(surfaceTextureTransform);
            // From here on, draw uses the video source until resetSurfaceTexture or
            // setSurfaceUpdated(false).
            surfaceUpdated = true;
            return update(true);
        }
    };

    @Override
    public void onFrameAvailable(SurfaceTexture texture) {
        // Nothing is drawn in this callback; the consumer gets drawer and decides when and where
        // it runs.
        consumer.onFrameAvailable(texture, drawer);
    }

    @Override
    public void onFrameDrawn() {
        // an input has no input frame to give back
    }

    @Override
    public void release() {
        if (surfaceTexture != null) {
            // The listener is cleared before the release, and the texture the SurfaceTexture used
            // is deleted only after it.
            surfaceTexture.setOnFrameAvailableListener(null);
            surfaceTexture.release();
            surfaceTexture = null;
        }
        if (textures[0] >= 0) {
            GLES20.glDeleteTextures(1, textures, 0);
            textures[0] = -1;
        }
        if (bitmapFrameBuffer != null) {
            // Hands the bitmap frame buffer back through unref, since it came from the cache.
            bitmapFrameBuffer.unref();
            bitmapFrameBuffer = null;
        }
        externalProgram.release();
        bitmapProgram.release();
    }
}
