/*
 * Blurs the input frame with a separable filter. Each pass draws into a frame buffer taken from
 * the shared cache and samples the previous result along one axis only. draw() chains four passes:
 * horizontal then vertical at a radius of 1 texel, then both again at 5 texels, and each pass's
 * output feeds the next. Each pass unrefs the buffer it read and returns its new one, so only the
 * last buffer stays held as outputFrameBuffer. onSizeChanged must have recorded the input size
 * first, because both the buffer size and the texel step depend on it.
 */
package com.gallavia.gles.filters;

import android.opengl.GLES20;

import com.gallavia.gles.Attribute;
import com.gallavia.gles.Filter;
import com.gallavia.gles.FrameBuffer;
import com.gallavia.gles.FrameBufferCache;
import com.gallavia.gles.GLUtils;
import com.gallavia.gles.Program;

/**
 * One shader program serves both directions; a pass picks its direction only by which of the two
 * texel offset uniforms it sets to a nonzero value.
 */
public class GaussianBlurFilter extends Filter {

    /**
     * Every pass asks this cache for a buffer of the current input size.
     */
    FrameBufferCache frameBufferCache;

    /**
     * Computes the centre tap and seven symmetric pairs of taps in the vertex stage and passes all
     * 15 coordinates on as varyings. Because one offset uniform is always zero, every tap lies on
     * a single row or column. Example: texelWidthOffset 0.001 puts taps 1 and 2 at x ± 0.0015 and
     * taps 13 and 14 at x ± 0.01347.
     */
    static final String vertexShader =
            "attribute vec4 vPosition;\n" +
                    "     attribute vec4 vTexCoordinate;\n" +
                    "     \n" +
                    "     uniform mat4 textureTransform;\n" +
                    "     uniform float texelWidthOffset;\n" +
                    "     uniform float texelHeightOffset;\n" +
                    "     \n" +
                    "     varying vec2 v_TexCoordinate;\n" +
                    "     varying vec2 blurCoordinates[15];\n" +
                    "     \n" +
                    "     void main()\n" +
                    "     {\n" +
                    "        gl_Position = vPosition;\n" +
                    "        v_TexCoordinate = vTexCoordinate.xy;\n" +
                    "        \n" +
                    "        vec2 singleStepOffset = vec2(texelWidthOffset, texelHeightOffset);\n" +
                    "         blurCoordinates[0] = v_TexCoordinate.xy;\n" +
                    "         blurCoordinates[1] = v_TexCoordinate.xy + singleStepOffset * 1.496901;\n" +
                    "         blurCoordinates[2] = v_TexCoordinate.xy - singleStepOffset * 1.496901;\n" +
                    "         blurCoordinates[3] = v_TexCoordinate.xy + singleStepOffset * 3.492769;\n" +
                    "         blurCoordinates[4] = v_TexCoordinate.xy - singleStepOffset * 3.492769;\n" +
                    "         blurCoordinates[5] = v_TexCoordinate.xy + singleStepOffset * 5.488638;\n" +
                    "         blurCoordinates[6] = v_TexCoordinate.xy - singleStepOffset * 5.488638;\n" +
                    "         blurCoordinates[7] = v_TexCoordinate.xy + singleStepOffset * 7.484509;\n" +
                    "         blurCoordinates[8] = v_TexCoordinate.xy - singleStepOffset * 7.484509;\n" +
                    "         blurCoordinates[9] = v_TexCoordinate.xy + singleStepOffset * 9.480382;\n" +
                    "         blurCoordinates[10] = v_TexCoordinate.xy - singleStepOffset * 9.480382;\n" +
                    "         blurCoordinates[11] = v_TexCoordinate.xy + singleStepOffset * 11.476257;\n" +
                    "         blurCoordinates[12] = v_TexCoordinate.xy - singleStepOffset * 11.476257;\n" +
                    "         blurCoordinates[13] = v_TexCoordinate.xy + singleStepOffset * 13.472137;\n" +
                    "         blurCoordinates[14] = v_TexCoordinate.xy - singleStepOffset * 13.472137;\n" +
                    "}";

    /**
     * Weights the 15 varying taps and adds five more symmetric pairs, worked out per fragment from
     * the centre coordinate, for 25 taps in all. The weights sum to about 1.0 (0.037231 + 2 ×
     * 0.398534 + 2 × 0.082851), so a flat region keeps its colour. The offset uniforms are
     * declared again here because the extra pairs need singleStepOffset in the fragment stage.
     */
    static final String fragmentShader =
            "uniform sampler2D texture;\n" +
                    "     precision mediump float;\n" +
                    "     uniform highp float texelWidthOffset;\n" +
                    "     uniform highp float texelHeightOffset;\n" +
                    "     \n" +
                    "     varying vec2 v_TexCoordinate;\n" +
                    "     varying highp vec2 blurCoordinates[15];\n" +
                    "     \n" +
                    "     void main()\n" +
                    "     {\n" +
                    "        lowp vec4 sum = vec4(0.0);\n" +
                    "        sum += texture2D(texture, blurCoordinates[0]) * 0.037231;\n" +
                    "        sum += texture2D(texture, blurCoordinates[1]) * 0.073698;\n" +
                    "        sum += texture2D(texture, blurCoordinates[2]) * 0.073698;\n" +
                    "        sum += texture2D(texture, blurCoordinates[3]) * 0.070721;\n" +
                    "        sum += texture2D(texture, blurCoordinates[4]) * 0.070721;\n" +
                    "        sum += texture2D(texture, blurCoordinates[5]) * 0.065661;\n" +
                    "        sum += texture2D(texture, blurCoordinates[6]) * 0.065661;\n" +
                    "        sum += texture2D(texture, blurCoordinates[7]) * 0.058986;\n" +
                    "        sum += texture2D(texture, blurCoordinates[8]) * 0.058986;\n" +
                    "        sum += texture2D(texture, blurCoordinates[9]) * 0.051269;\n" +
                    "        sum += texture2D(texture, blurCoordinates[10]) * 0.051269;\n" +
                    "        sum += texture2D(texture, blurCoordinates[11]) * 0.043116;\n" +
                    "        sum += texture2D(texture, blurCoordinates[12]) * 0.043116;\n" +
                    "        sum += texture2D(texture, blurCoordinates[13]) * 0.035083;\n" +
                    "        sum += texture2D(texture, blurCoordinates[14]) * 0.035083;\n" +
                    "        highp vec2 singleStepOffset = vec2(texelWidthOffset, texelHeightOffset);\n" +
                    "        sum += texture2D(texture, blurCoordinates[0] + singleStepOffset * 15.468019) * 0.027620;\n" +
                    "        sum += texture2D(texture, blurCoordinates[0] - singleStepOffset * 15.468019) * 0.027620;\n" +
                    "        sum += texture2D(texture, blurCoordinates[0] + singleStepOffset * 17.463907) * 0.021039;\n" +
                    "        sum += texture2D(texture, blurCoordinates[0] - singleStepOffset * 17.463907) * 0.021039;\n" +
                    "        sum += texture2D(texture, blurCoordinates[0] + singleStepOffset * 19.459797) * 0.015506;\n" +
                    "        sum += texture2D(texture, blurCoordinates[0] - singleStepOffset * 19.459797) * 0.015506;\n" +
                    "        sum += texture2D(texture, blurCoordinates[0] + singleStepOffset * 21.455696) * 0.011057;\n" +
                    "        sum += texture2D(texture, blurCoordinates[0] - singleStepOffset * 21.455696) * 0.011057;\n" +
                    "        sum += texture2D(texture, blurCoordinates[0] + singleStepOffset * 23.451599) * 0.007629;\n" +
                    "        sum += texture2D(texture, blurCoordinates[0] - singleStepOffset * 23.451599) * 0.007629;\n" +
                    "        gl_FragColor = sum;\n" +
                    "     }";

    Program program;

    /**
     * Zero until onSizeChanged runs. These are used both as the size of every buffer taken from
     * the cache and as the divisor that turns a radius in pixels into a texture-coordinate step.
     */
    int inputWidth;
    int inputHeight;

    /**
     * -1 is the GL value for "no location", and glUniform calls ignore it; the constructor
     * replaces both with real locations.
     */
    int texelWidthOffsetHandle = -1;
    int texelHeightOffsetHandle = -1;

    /**
     * Builds the index, vertex and texture-coordinate buffers inherited from Filter and links the
     * blur program once. The uniform handles are looked up only after that, since they exist only
     * in the linked program.
     */
    public GaussianBlurFilter(FrameBufferCache frameBufferCache){
        this.frameBufferCache = frameBufferCache;
        indexesBuffer = GLUtils.createShortBuffer(Attribute.DRAW_ORDER);
        vertexBuffer = GLUtils.createFloatBuffer(Attribute.SQUARE_COORDINATES);
        textureBuffer = GLUtils.createFloatBuffer(Attribute.TEXTURE_COORDINATES);
        program = new Program(vertexShader, fragmentShader);
        texelWidthOffsetHandle = program.getUniform("texelWidthOffset");
        texelHeightOffsetHandle = program.getUniform("texelHeightOffset");
    }

    @Override
    public void onSizeChanged(int index, int width, int height) {
        // Recorded before delegating, so later passes allocate buffers and compute steps at the
        // new size.
        this.inputWidth = width;
        this.inputHeight = height;
        super.onSizeChanged(index, width, height);
    }

    /**
     * One horizontal pass: texelWidthOffset becomes radius / inputWidth and the height offset is
     * 0, so all taps stay on the same row. Example: radius 5 on a 1000-pixel-wide input gives a
     * step of 0.005, which puts the outermost tap about 23.45 × 5 ≈ 117 pixels from the centre.
     * The pass consumes its input, unrefs it after the draw, and returns the new cache buffer.
     */
    private FrameBuffer drawHorizontal(FrameBuffer inputFrameBuffer, float radius){
        FrameBuffer frameBuffer = frameBufferCache.get(inputWidth, inputHeight);
        frameBuffer.active();
        program.use();

        GLES20.glUniform1i(program.textureParamHandle, 0);
        GLES20.glUniform1f(texelWidthOffsetHandle, radius / inputWidth);
        GLES20.glUniform1f(texelHeightOffsetHandle, 0.0f);

        GLES20.glEnableVertexAttribArray(program.positionHandle);
        GLES20.glVertexAttribPointer(program.positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);

        GLES20.glEnableVertexAttribArray(program.textureCoordinateHandle);
        GLES20.glVertexAttribPointer(program.textureCoordinateHandle, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputFrameBuffer.getTexture());
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

        // Draws every index up to the buffer's limit as triangles, using the vertex and texture
        // coordinates bound above.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES,  indexesBuffer.limit(), GLES20.GL_UNSIGNED_SHORT, indexesBuffer);

        GLES20.glDisableVertexAttribArray(program.positionHandle);
        GLES20.glDisableVertexAttribArray(program.textureCoordinateHandle);

        // Released only after the draw has been issued, because the draw reads this buffer's
        // texture.
        inputFrameBuffer.unref();
        return frameBuffer;
    }


    /**
     * Same as drawHorizontal with the offsets swapped: the step is radius / inputHeight along y
     * and 0 along x. It also unrefs its input and returns the new buffer.
     */
    private FrameBuffer drawVertical(FrameBuffer inputFrameBuffer, float radius){
        FrameBuffer frameBuffer = frameBufferCache.get(inputWidth, inputHeight);
        frameBuffer.active();
        program.use();

        GLES20.glUniform1i(program.textureParamHandle, 0);
        GLES20.glUniform1f(texelWidthOffsetHandle, 0.0f);
        GLES20.glUniform1f(texelHeightOffsetHandle, radius / inputHeight);

        GLES20.glEnableVertexAttribArray(program.positionHandle);
        GLES20.glVertexAttribPointer(program.positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);

        GLES20.glEnableVertexAttribArray(program.textureCoordinateHandle);
        GLES20.glVertexAttribPointer(program.textureCoordinateHandle, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputFrameBuffer.getTexture());
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

        GLES20.glDrawElements(GLES20.GL_TRIANGLES,  indexesBuffer.limit(), GLES20.GL_UNSIGNED_SHORT, indexesBuffer);

        GLES20.glDisableVertexAttribArray(program.positionHandle);
        GLES20.glDisableVertexAttribArray(program.textureCoordinateHandle);

        inputFrameBuffer.unref();
        return frameBuffer;
    }

    @Override
    public boolean draw() {
        // The first pass consumes the inputFrameBuffer reference, and each later call takes
        // outputFrameBuffer as its input. The 5-texel pair spreads its taps five times further
        // apart than the 1-texel pair, over an image the first pair has already smoothed.
        outputFrameBuffer = drawHorizontal(inputFrameBuffer, 1.f);
        outputFrameBuffer = drawVertical(outputFrameBuffer, 1.f);
        outputFrameBuffer = drawHorizontal(outputFrameBuffer, 5.f);
        outputFrameBuffer = drawVertical(outputFrameBuffer, 5.f);
        return false;
    }

    @Override
    public void onFrameDrawn() {
        // The first pass has already unref'd this buffer, so the field is cleared rather than left
        // pointing at it.
        inputFrameBuffer = null;
    }
}
