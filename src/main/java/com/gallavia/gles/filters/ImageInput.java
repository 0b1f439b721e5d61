/*
 * Uploads a Bitmap or a raw RGBA buffer into the texture of its own input frame buffer, then runs
 * the filter step through process(0). The draw copies that texture through a pass-through shader
 * into an output buffer taken from the cache. The input buffer is fetched from the cache on the
 * first size change and resized on later ones. Texture coordinates come from the 180-mirror set,
 * not the plain set that the other filters use.
 */
package com.gallavia.gles.filters;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.gallavia.gles.Attribute;
import com.gallavia.gles.Filter;
import com.gallavia.gles.FrameBufferCache;
import com.gallavia.gles.GLUtils;
import com.gallavia.gles.Program;

import java.nio.Buffer;

public class ImageInput extends Filter.Input{

    FrameBufferCache cache;
    Program program;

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
                    "    vec4 color = texture2D(texture, v_TexCoordinate);\n" +
                    "    gl_FragColor = color;\n" +
                    "}\n";

    int width;
    int height;

    public ImageInput(FrameBufferCache cache){
        this.cache = cache;

        indexesBuffer = GLUtils.createShortBuffer(Attribute.DRAW_ORDER);
        vertexBuffer = GLUtils.createFloatBuffer(Attribute.SQUARE_COORDINATES);
        textureBuffer = GLUtils.createFloatBuffer(Attribute.TEXTURE_COORDINATES_180_MIRROR);

        program = new Program(vertexShader, fragmentShader);
    }


    @Override
    protected boolean canDraw() {
        return width > 0 && height > 0;
    }

    @Override
    public boolean draw() {

        // The output buffer takes the size of the last uploaded source.
        outputFrameBuffer = cache.get(width, height);
        outputFrameBuffer.active();

        program.use();

        GLES20.glUniform1i(program.textureParamHandle, 0);

        GLES20.glEnableVertexAttribArray(program.positionHandle);
        GLES20.glVertexAttribPointer(program.positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);

        GLES20.glEnableVertexAttribArray(program.textureCoordinateHandle);
        GLES20.glVertexAttribPointer(program.textureCoordinateHandle, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputFrameBuffer.getTexture());
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

        GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexesBuffer.limit(), GLES20.GL_UNSIGNED_SHORT, indexesBuffer);

        GLES20.glDisableVertexAttribArray(program.positionHandle);
        GLES20.glDisableVertexAttribArray(program.textureCoordinateHandle);
        return true;
    }

    /**
     * Returns false without drawing if nothing has been uploaded yet. The ref before process and
     * the unref after it hold the input for the length of the call and leave its count unchanged.
     */
    public boolean update() {
        if (inputFrameBuffer == null){
            return false;//no input texture yet
        }
        inputFrameBuffer.ref();
        boolean result = process(0);
        inputFrameBuffer.unref();
        return result;
    }

    public boolean draw(Bitmap bitmap){
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Width and height start at 0, so the first non-empty bitmap always takes this branch and
        // fetches the input buffer. Later frames of the same size go straight to the upload.
        if (this.width != width || this.height != height){
            this.width = width;
            this.height = height;
            onSizeChanged(0, width, height);
            if (inputFrameBuffer == null){
                inputFrameBuffer = cache.get(width, height);
            }else{
                inputFrameBuffer.resize(width, height);
            }
        }

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputFrameBuffer.getTexture());
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        return update();
    }

    public boolean draw(Buffer buffer, int width, int height){
        if (this.width != width || this.height != height){
            this.width = width;
            this.height = height;
            onSizeChanged(0, width, height);

            if (inputFrameBuffer == null){
                inputFrameBuffer = cache.get(width, height);
            }else{
                inputFrameBuffer.resize(width, height);
            }
        }

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputFrameBuffer.getTexture());
        // Reads width × height × 4 bytes of tightly packed RGBA from the buffer; for example, 640
        // × 480 needs 1,228,800 bytes.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        return update();
    }

    @Override
    public void onFrameDrawn() {

    }
}
