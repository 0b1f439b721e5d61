/*
 * Composites two incoming frame buffers onto the default framebuffer using one shader program. The
 * source with id 1 is drawn first as a background quad whose brightness is scaled by a highlight
 * factor. The source with id 0 is then drawn over it, fitted to the output. onFrameAvailable holds
 * a reference on the latest frame of each source, canDraw waits until both are held and an output
 * size is known, and onFrameDrawn drops both after a frame. onSizeChanged and setOutputSize feed
 * adjustAspect, which rebuilds the quad vertices from the input and output shapes.
 */
package com.gallavia.gles.filters;

import android.opengl.GLES20;

import com.gallavia.gles.Attribute;
import com.gallavia.gles.Filter;
import com.gallavia.gles.FrameBuffer;
import com.gallavia.gles.GLUtils;
import com.gallavia.gles.Program;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class TwoSourceOutput extends Filter.Output {
    /**
     * Passes the per-vertex colour range to the fragment stage; vColorRange is fed one float per
     * vertex, so only its x component carries data.
     */
    static final String vertexShader =
            "attribute vec4 vPosition;\n" +
                    "attribute vec4 vTexCoordinate;\n" +
                    "attribute vec4 vColorRange;\n" +
                    "varying vec2 v_TexCoordinate;\n" +
                    "varying vec4 v_ColorRange;\n" +
                    "void main() {\n" +
                    "   v_TexCoordinate = vTexCoordinate.xy;\n" +
                    "   v_ColorRange = vColorRange;\n" +
                    "   gl_Position = vPosition;\n" +
                    "}";

    /**
     * Multiplies the sampled RGB by v_ColorRange.x and keeps the texture's alpha, so 0.3 shows the
     * picture at 30% brightness and 1.0 leaves it unchanged.
     */
    static final String fragmentShader =
            "precision mediump float;\n" +
                    "uniform sampler2D texture;\n" +
                    "varying vec2 v_TexCoordinate;\n" +
                    "varying vec4 v_ColorRange;\n" +
                    "void main () {\n" +
                    "    vec4 color = texture2D(texture, v_TexCoordinate);\n" +
                    "    gl_FragColor = color * vec4(v_ColorRange.x, v_ColorRange.x, v_ColorRange.x, 1.0);\n" +
                    "}\n";
    Program program;
    /**
     * Second set of quad buffers, used by draw1 for the id-1 source; they start as the same square
     * as the inherited buffers.
     */
    ShortBuffer indexesBuffer2;
    FloatBuffer vertexBuffer2;
    FloatBuffer textureBuffer2;
    FloatBuffer colorBuffer2;
    FrameBuffer inputFrameBuffer2;
    /**
     * Brightness factor for the background quad, kept within 0 to 1 by setHighlight.
     */
    private float highlight = 1.0F;
    private int inputWidth;
    private int inputHeight;
    private int outputWidth;
    private int outputHeight;

    public TwoSourceOutput() {
        indexesBuffer = GLUtils.createShortBuffer(Attribute.DRAW_ORDER);
        vertexBuffer = GLUtils.createFloatBuffer(Attribute.SQUARE_COORDINATES);
        textureBuffer = GLUtils.createFloatBuffer(Attribute.TEXTURE_COORDINATES);
        colorBuffer = GLUtils.createFloatBuffer(Attribute.COLOR_RANGES);

        indexesBuffer2 = GLUtils.createShortBuffer(Attribute.DRAW_ORDER);
        vertexBuffer2 = GLUtils.createFloatBuffer(Attribute.SQUARE_COORDINATES);
        textureBuffer2 = GLUtils.createFloatBuffer(Attribute.TEXTURE_COORDINATES);
        colorBuffer2 = GLUtils.createFloatBuffer(Attribute.COLOR_RANGES);
        program = new Program(vertexShader, fragmentShader);

    }

    /**
     * The clamped value is read only by adjustAspect, so it reaches colorBuffer2 at the next input
     * or output size change.
     */
    public void setHighlight(float highlight) {
        this.highlight = highlight;
        if (this.highlight > 1.0F) {
            this.highlight = 1.0F;
        }

        if (this.highlight < 0.0F) {
            this.highlight = 0.0F;
        }

    }

    private void adjustAspect() {
        // Does nothing until all four sizes are known, which also keeps the divisions below away
        // from zero.
        if (this.inputWidth != 0 && this.inputHeight != 0 && this.outputWidth != 0 && this.outputHeight != 0) {
            float aspect = (float) this.inputHeight / (float) this.inputWidth;
            float outputAspect = (float) this.outputHeight / (float) this.outputWidth;
            // ratio compares the input's height-to-width shape with the output's: a 1280x720 input
            // on a 720x1280 output gives 0.5625 / 1.778 ≈ 0.316.
            float ratio = aspect / outputAspect;
            // Well below 1 the input is relatively wider, so the foreground keeps full width and
            // shrinks to a band of height ±ratio (±0.316 in the example), leaving bars above and
            // below.
            if (ratio < 0.8D) {
                this.vertexBuffer = GLUtils.createFloatBuffer(new float[]{-1.0F, ratio, -1.0F, -ratio, 1.0F, -ratio, 1.0F, ratio});
            } else if (ratio < 1.0F) {
                // Between 0.8 and 1 the quad fills the height and overshoots the width to ±1/ratio
                // (±1.11 at 0.9), cropping the sides instead of leaving thin bars.
                this.vertexBuffer = GLUtils.createFloatBuffer(new float[]{-1.0F / ratio, 1.0F, -1.0F / ratio, -1.0F, 1.0F / ratio, -1.0F, 1.0F / ratio, 1.0F});
            } else if (ratio > 1.2D) {
                // Above 1.2 the input is relatively taller, so the foreground spans ±1/ratio
                // horizontally (±0.5 at ratio 2), leaving side bars.
                this.vertexBuffer = GLUtils.createFloatBuffer(new float[]{-1.0F / ratio, 1.0F, -1.0F / ratio, -1.0F, 1.0F / ratio, -1.0F, 1.0F / ratio, 1.0F});
            } else {
                // From 1 up to 1.2 the height overshoots to ±ratio, so the top and bottom are
                // cropped.
                this.vertexBuffer = GLUtils.createFloatBuffer(new float[]{-1.0F, ratio, -1.0F, -ratio, 1.0F, -ratio, 1.0F, ratio});
            }

            // One highlight value per quad corner, matching the one-float colour attribute.
            float[] colors = new float[]{this.highlight, this.highlight, this.highlight, this.highlight};
            // The background quad is the opposite of the foreground: below 0.8 it fills the height
            // and spans ±1/ratio (±3.16 in the example), so the id-1 source covers the bars.
            if (ratio < 0.8D) {
                this.vertexBuffer2 = GLUtils.createFloatBuffer(new float[]{-1.0F / ratio, 1.0F, -1.0F / ratio, -1.0F, 1.0F / ratio, -1.0F, 1.0F / ratio, 1.0F});
                this.colorBuffer2 = GLUtils.createFloatBuffer(colors);
            } else if (ratio >= 1.2D) {
                // From 1.2 up it fills the width and stretches to ±ratio vertically. Between 0.8
                // and 1.2 both background buffers keep what they held before, which is the
                // constructor's buffers on first use.
                this.vertexBuffer2 = GLUtils.createFloatBuffer(new float[]{-1.0F, ratio, -1.0F, -ratio, 1.0F, -ratio, 1.0F, ratio});
                this.colorBuffer2 = GLUtils.createFloatBuffer(colors);
            }

        }
    }

    @Override
    public void onSizeChanged(int id, int width, int height) {
        // The id is not checked, so the last size reported by either source sets the one input
        // shape used for both quads; an unchanged size skips the rebuild.
        if (this.inputWidth != width || this.inputHeight != height) {
            this.inputWidth = width;
            this.inputHeight = height;
            this.adjustAspect();
        }
    }

    public void setOutputSize(int width, int height) {
        if (this.outputWidth != width || this.outputHeight != height) {
            this.outputWidth = width;
            this.outputHeight = height;
            this.adjustAspect();
        }
    }

    /**
     * Draws the id-0 source with the inherited buffers, whose vertices adjustAspect fits to the
     * output.
     */
    public void draw2() {
        // Framebuffer 0 is the window surface, with a viewport covering the whole output size.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, this.outputWidth, this.outputHeight);
        this.program.use();
        GLES20.glUniform1i(this.program.textureParamHandle, 0);
        GLES20.glEnableVertexAttribArray(this.program.positionHandle);
        GLES20.glVertexAttribPointer(this.program.positionHandle, 2, GLES20.GL_FLOAT, false, 0, this.vertexBuffer);
        GLES20.glEnableVertexAttribArray(this.program.textureCoordinateHandle);
        GLES20.glVertexAttribPointer(this.program.textureCoordinateHandle, 2, GLES20.GL_FLOAT, false, 0, this.textureBuffer);
        GLES20.glEnableVertexAttribArray(this.program.colorRangeHandle);
        GLES20.glVertexAttribPointer(this.program.colorRangeHandle, 1, GLES20.GL_FLOAT, false, 0, this.colorBuffer);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.inputFrameBuffer.getTexture());
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // The index count is the buffer's limit, so the triangles come entirely from
        // Attribute.DRAW_ORDER.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, this.indexesBuffer.limit(), GLES20.GL_UNSIGNED_SHORT, this.indexesBuffer);
        GLES20.glDisableVertexAttribArray(this.program.positionHandle);
        GLES20.glDisableVertexAttribArray(this.program.textureCoordinateHandle);
    }

    /**
     * Same steps as draw2, but for the id-1 source, using the second buffer set and its
     * highlight-scaled colours.
     */
    public void draw1() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, this.outputWidth, this.outputHeight);
        this.program.use();
        GLES20.glUniform1i(this.program.textureParamHandle, 0);
        GLES20.glEnableVertexAttribArray(this.program.positionHandle);
        GLES20.glVertexAttribPointer(this.program.positionHandle, 2, GLES20.GL_FLOAT, false, 0, this.vertexBuffer2);
        GLES20.glEnableVertexAttribArray(this.program.textureCoordinateHandle);
        GLES20.glVertexAttribPointer(this.program.textureCoordinateHandle, 2, GLES20.GL_FLOAT, false, 0, this.textureBuffer2);
        GLES20.glEnableVertexAttribArray(this.program.colorRangeHandle);
        GLES20.glVertexAttribPointer(this.program.colorRangeHandle, 1, GLES20.GL_FLOAT, false, 0, this.colorBuffer2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.inputFrameBuffer2.getTexture());
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, this.indexesBuffer2.limit(), GLES20.GL_UNSIGNED_SHORT, this.indexesBuffer2);
        GLES20.glDisableVertexAttribArray(this.program.positionHandle);
        GLES20.glDisableVertexAttribArray(this.program.textureCoordinateHandle);
    }

    @Override
    public boolean draw() {
        // The background from draw1 goes down first so that draw2 paints the fitted source over
        // it.
        this.draw1();
        this.draw2();
        return true;
    }

    @Override
    public void onFrameAvailable(int id, FrameBuffer frameBuffer, long timestamp) {
        // Each new frame takes a reference and drops the one it replaces, so at most one frame per
        // source is held; other ids are ignored.
        if (id == 0) {
            if (this.inputFrameBuffer != null) {
                this.inputFrameBuffer.unref();
            }

            this.inputFrameBuffer = frameBuffer.ref();
        } else if (id == 1) {
            if (this.inputFrameBuffer2 != null) {
                this.inputFrameBuffer2.unref();
            }

            this.inputFrameBuffer2 = frameBuffer.ref();
        }

    }

    @Override
    public void onFrameDrawn() {
        // Frames are dropped only when both are present, which is the state canDraw requires for
        // drawing.
        if (this.inputFrameBuffer != null && this.inputFrameBuffer2 != null) {
            this.inputFrameBuffer.unref();
            this.inputFrameBuffer2.unref();
            this.inputFrameBuffer = null;
            this.inputFrameBuffer2 = null;
        }

    }

    @Override
    protected boolean canDraw() {
        // Both sources must have delivered a frame, so drawing waits for the slower one.
        return this.outputWidth != 0 && this.outputHeight != 0 && this.inputFrameBuffer != null && this.inputFrameBuffer2 != null;
    }

    @Override
    public void release() {
        // Frees the shader program and any frames still held before the base class release.
        this.program.release();
        if (this.inputFrameBuffer != null) {
            this.inputFrameBuffer.unref();
            this.inputFrameBuffer = null;
        }

        if (this.inputFrameBuffer2 != null) {
            this.inputFrameBuffer2.unref();
            this.inputFrameBuffer2 = null;
        }

        super.release();
    }
}
