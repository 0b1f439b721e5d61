/*
 * Final stage that copies its input frame buffer's texture onto the default framebuffer with a
 * full-view quad and unchanged texture coordinates, so the picture is stretched to the view
 * whatever its aspect. It has no colour factor and no aspect handling; setOutputSize only sets the
 * viewport.
 */
package com.gallavia.gles.filters;

import android.opengl.GLES20;

import com.gallavia.gles.Attribute;
import com.gallavia.gles.Filter;
import com.gallavia.gles.GLUtils;
import com.gallavia.gles.Program;

/** Draws its input stretched over the whole default framebuffer (the view), as it is. */
public class DirectOutput extends Filter.Output {
    /**
     * Passes texture coordinates through; positions are already in clip space.
     */
    static final String vertexShader =
            "attribute vec4 vPosition;\n" +
                    "attribute vec4 vTexCoordinate;\n" +
                    "varying vec2 v_TexCoordinate;\n" +
                    "void main() {\n" +
                    "   v_TexCoordinate = vTexCoordinate.xy;\n" +
                    "   gl_Position = vPosition;\n" +
                    "}";

    static final String fragmentShader =
            "precision mediump float;\n" +
                    "uniform sampler2D texture;\n" +
                    "varying vec2 v_TexCoordinate;\n" +
                    "void main () {\n" +
                    "    gl_FragColor = texture2D(texture, v_TexCoordinate);\n" +
                    "}\n";

    Program program;
    private int outputWidth;
    private int outputHeight;

    public DirectOutput() {
        // The buffers come from the shared Attribute tables and stay fixed for this output's life.
        indexesBuffer = GLUtils.createShortBuffer(Attribute.DRAW_ORDER);
        vertexBuffer = GLUtils.createFloatBuffer(Attribute.SQUARE_COORDINATES);
        textureBuffer = GLUtils.createFloatBuffer(Attribute.TEXTURE_COORDINATES);
        program = new Program(vertexShader, fragmentShader);
    }

    public void setOutputSize(int width, int height) {
        // Stored without a change check; a zero width or height keeps canDraw false.
        outputWidth = width;
        outputHeight = height;
    }

    @Override
    protected boolean canDraw() {
        return outputWidth != 0 && outputHeight != 0 && inputFrameBuffer != null;
    }

    @Override
    public boolean draw() {
        // Unlike DefaultOutput there is no clear; the quad spans the whole viewport.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, outputWidth, outputHeight);
        program.use();
        // The sampler reads unit 0, which gets the input texture bound below before drawing.
        GLES20.glUniform1i(program.textureParamHandle, 0);
        GLES20.glEnableVertexAttribArray(program.positionHandle);
        GLES20.glVertexAttribPointer(program.positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(program.textureCoordinateHandle);
        GLES20.glVertexAttribPointer(program.textureCoordinateHandle, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputFrameBuffer.getTexture());
        // Draws the two triangles of DRAW_ORDER; the limit is the index count, 6.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexesBuffer.limit(), GLES20.GL_UNSIGNED_SHORT, indexesBuffer);
        GLES20.glDisableVertexAttribArray(program.positionHandle);
        GLES20.glDisableVertexAttribArray(program.textureCoordinateHandle);
        return true;
    }

    @Override
    public void release() {
        // Frees this output's program before calling the base release.
        program.release();
        super.release();
    }
}
