/*
 * Draws the final frame to the default framebuffer from a side-by-side input: the right half
 * supplies the colour and the red channel of the left half supplies alpha. The size given to
 * setOutputSize sets the viewport, and canDraw blocks drawing until both a size and an input are
 * present.
 */
package com.gallavia.gles.filters;

import android.opengl.GLES20;

import com.gallavia.gles.Attribute;
import com.gallavia.gles.Filter;
import com.gallavia.gles.GLUtils;
import com.gallavia.gles.Program;

public class MixOutput extends Filter.Output {
    Program program;

    static final String vertexShader =
            "attribute vec4 vPosition;\n" +
                    "attribute vec4 vTexCoordinate;\n" +
                    "varying vec2 v_TexCoordinate;\n" +
                    "void main() {\n" +
                    "   v_TexCoordinate = vTexCoordinate.xy;\n" +
                    "   gl_Position = vPosition;\n" +
                    "}";

    /**
     * Each output pixel reads two points at the same height. For v_TexCoordinate.x 0.4 it samples
     * x 0.2 for alpha and x 0.7 for RGB, so each half of the input is stretched across the full
     * output width.
     */
    static final String fragmentShader =
            "precision mediump float;\n" +
                    "uniform sampler2D texture;\n" +
                    "varying vec2 v_TexCoordinate;\n" +
                    "void main () {\n" +
                    "    vec4 color = texture2D(texture, vec2(v_TexCoordinate.x * 0.5, v_TexCoordinate.y));\n" +
                    "    vec4 color2 = texture2D(texture, vec2(v_TexCoordinate.x * 0.5 + 0.5, v_TexCoordinate.y));\n" +
                    "    gl_FragColor = vec4(color2.rgb, color.r);\n" +
                    "}\n";

    private int outputWidth;
    private int outputHeight;

    public MixOutput(){
        indexesBuffer = GLUtils.createShortBuffer(Attribute.DRAW_ORDER);
        vertexBuffer = GLUtils.createFloatBuffer(Attribute.SQUARE_COORDINATES);
        textureBuffer = GLUtils.createFloatBuffer(Attribute.TEXTURE_COORDINATES);
        program = new Program(vertexShader, fragmentShader);
    }

    public void setOutputSize(int width, int height){
        // Passing the same size again does nothing; a changed size needs no other work here,
        // because draw reapplies the viewport every time.
        if (outputWidth == width && outputHeight == height){
            return;
        }
        this.outputWidth = width;
        this.outputHeight = height;
    }

    @Override
    protected boolean canDraw() {
        return outputWidth != 0 && outputHeight != 0 && inputFrameBuffer != null;
    }

    @Override
    public boolean draw() {
        // Framebuffer 0 is the default framebuffer, not a cache buffer. The viewport is set on
        // every draw so it matches outputWidth × outputHeight whatever the previous target used.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, outputWidth, outputHeight);

        program.use();

        GLES20.glUniform1i(program.textureParamHandle, 0);

        GLES20.glEnableVertexAttribArray(program.positionHandle);
        GLES20.glVertexAttribPointer(program.positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);

        GLES20.glEnableVertexAttribArray(program.textureCoordinateHandle);
        GLES20.glVertexAttribPointer(program.textureCoordinateHandle, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputFrameBuffer.getTexture());

        GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexesBuffer.limit(), GLES20.GL_UNSIGNED_SHORT, indexesBuffer);

        GLES20.glDisableVertexAttribArray(program.positionHandle);
        GLES20.glDisableVertexAttribArray(program.textureCoordinateHandle);
        return true;
    }

    @Override
    public void release() {
        // Frees this output's shader program, then lets the base class release the rest.
        program.release();
        super.release();
    }
}
