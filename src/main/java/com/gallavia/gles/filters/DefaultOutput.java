/*
 * Final stage of a chain. It records the input size from onSizeChanged and the view size from
 * setOutputSize, and when either changes, adjustAspect rebuilds both vertex quads and reports the
 * foreground's place to the listener. draw renders the input frame buffer's texture into the
 * default framebuffer with one program, background quad first and foreground second.
 */
package com.gallavia.gles.filters;

import android.opengl.GLES20;

import com.gallavia.gles.Attribute;
import com.gallavia.gles.Filter;
import com.gallavia.gles.GLUtils;
import com.gallavia.gles.Itf;
import com.gallavia.gles.Program;

import java.nio.FloatBuffer;

/**
 * Draws its input onto the view twice: first cropped to cover the whole view and darkened by the
 * highlight factor (the background), then whole and centred at full brightness on top, so a
 * picture whose aspect differs from the view's has no black bars.
 */
public class DefaultOutput extends Filter.Output {
    /**
     * Passes the texture coordinate and colour factor through unchanged; positions are already in
     * clip space.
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
     * Multiplies only RGB by the first component of the colour factor, so 0.5 halves the
     * brightness and alpha stays.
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
    /** Background quad (covers the view) and its brightness. */
    FloatBuffer backgroundVertexBuffer;
    FloatBuffer backgroundColorBuffer;
    private float highlight = 1.0f;
    private int inputWidth;
    private int inputHeight;
    private int outputWidth;
    private int outputHeight;
    private Itf.OnAspectChangedListener onAspectChangedListener;

    public DefaultOutput() {
        indexesBuffer = GLUtils.createShortBuffer(Attribute.DRAW_ORDER);
        vertexBuffer = GLUtils.createFloatBuffer(Attribute.SQUARE_COORDINATES);
        textureBuffer = GLUtils.createFloatBuffer(Attribute.TEXTURE_COORDINATES);
        colorBuffer = GLUtils.createFloatBuffer(Attribute.COLOR_RANGES);
        backgroundVertexBuffer = GLUtils.createFloatBuffer(Attribute.SQUARE_COORDINATES);
        backgroundColorBuffer = GLUtils.createFloatBuffer(Attribute.COLOR_RANGES);
        program = new Program(vertexShader, fragmentShader);
    }

    /** Brightness of the background, clamped to [0, 1]. */
    public void setHighlight(float highlight) {
        this.highlight = Math.max(0.0f, Math.min(1.0f, highlight));
        // One factor per quad corner, matching the four vertices; only the background buffer
        // changes, while the foreground keeps COLOR_RANGES.
        backgroundColorBuffer = GLUtils.createFloatBuffer(new float[]{this.highlight, this.highlight, this.highlight, this.highlight});
    }

    public void setOnAspectChangedListener(Itf.OnAspectChangedListener listener) {
        onAspectChangedListener = listener;
        // Called right away so a new listener learns the current place, provided all sizes are
        // known.
        adjustAspect();
    }

    public void setOutputSize(int width, int height) {
        // Rebuilds only on a change, so repeated calls with the same size neither allocate buffers
        // nor call the listener.
        if (outputWidth != width || outputHeight != height) {
            outputWidth = width;
            outputHeight = height;
            adjustAspect();
        }
    }

    @Override
    public void onSizeChanged(int index, int width, int height) {
        if (inputWidth != width || inputHeight != height) {
            inputWidth = width;
            inputHeight = height;
            adjustAspect();
        }
    }

    /**
     * ratio = input aspect (h/w) over output aspect. Above 1 the picture is taller than the view:
     * the foreground shrinks horizontally to 1/ratio and the background stretches vertically to
     * ratio; below 1 the other way round.
     */
    private void adjustAspect() {
        // Until all four sizes are non-zero, the full-view quads from the constructor stay and the
        // listener is not called.
        if (inputWidth == 0 || inputHeight == 0 || outputWidth == 0 || outputHeight == 0) {
            return;
        }
        // Example: input 1080x1920 (1.778) in a 1080x1080 view gives ratio 1.778, so fx = 0.5625
        // and by = 1.778. The foreground spans x -0.5625..0.5625, and the background overflows top
        // and bottom and is clipped.
        float ratio = ((float) inputHeight / inputWidth) / ((float) outputHeight / outputWidth);
        float fx = 1.0f;
        float fy = 1.0f;
        float bx = 1.0f;
        float by = 1.0f;
        if (ratio > 1.0f) {
            fx = 1.0f / ratio;
            by = ratio;
        } else if (ratio < 1.0f) {
            fy = ratio;
            bx = 1.0f / ratio;
        }
        // Corners follow the order of Attribute.SQUARE_COORDINATES, so DRAW_ORDER and the texture
        // coordinates still fit.
        vertexBuffer = GLUtils.createFloatBuffer(new float[]{-fx, fy, -fx, -fy, fx, -fy, fx, fy});
        backgroundVertexBuffer = GLUtils.createFloatBuffer(new float[]{-bx, by, -bx, -by, bx, -by, bx, by});
        if (onAspectChangedListener != null) {
            // Clip space -1..1 is mapped to 0..1; for the example above the listener gets
            // (0.21875, 0, 0.78125, 1).
            onAspectChangedListener.onChanged((1.0f - fx) / 2.0f, (1.0f - fy) / 2.0f, (1.0f + fx) / 2.0f, (1.0f + fy) / 2.0f);
        }
    }

    @Override
    protected boolean canDraw() {
        // Needs the view size and an input frame buffer; the input size only shapes the quads.
        return outputWidth != 0 && outputHeight != 0 && inputFrameBuffer != null;
    }

    /**
     * Binds one quad's positions and colour factors alongside the shared texture coordinates and
     * indices, draws its two triangles, and disables the arrays again.
     */
    private void drawQuad(FloatBuffer vertices, FloatBuffer colors) {
        GLES20.glEnableVertexAttribArray(program.positionHandle);
        GLES20.glVertexAttribPointer(program.positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertices);
        GLES20.glEnableVertexAttribArray(program.textureCoordinateHandle);
        GLES20.glVertexAttribPointer(program.textureCoordinateHandle, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(program.colorRangeHandle);
        GLES20.glVertexAttribPointer(program.colorRangeHandle, 1, GLES20.GL_FLOAT, false, 0, colors);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexesBuffer.limit(), GLES20.GL_UNSIGNED_SHORT, indexesBuffer);
        GLES20.glDisableVertexAttribArray(program.positionHandle);
        GLES20.glDisableVertexAttribArray(program.textureCoordinateHandle);
        GLES20.glDisableVertexAttribArray(program.colorRangeHandle);
    }

    @Override
    public boolean draw() {
        // Frame buffer 0 is the view's surface; it is cleared to opaque black before both quads
        // are drawn.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, outputWidth, outputHeight);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        program.use();
        GLES20.glUniform1i(program.textureParamHandle, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputFrameBuffer.getTexture());
        // The background goes first so the full-brightness foreground covers its middle.
        drawQuad(backgroundVertexBuffer, backgroundColorBuffer);
        drawQuad(vertexBuffer, colorBuffer);
        return true;
    }

    @Override
    public void release() {
        program.release();
        super.release();
    }
}
