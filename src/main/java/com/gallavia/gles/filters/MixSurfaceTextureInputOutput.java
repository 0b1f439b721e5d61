/*
 * Draws frames from a SurfaceTexture-backed external OES texture into the default framebuffer. The
 * color comes from one rectangle of each frame and the alpha comes from the red channel of
 * another. The constructor creates the texture, SurfaceTexture and program, then hands the
 * SurfaceTexture to the Consumer. Each frame callback passes the drawer command back to the
 * Consumer, and running that command latches the frame and draws it. The size setters and
 * setAlphaPosition feed adjustAspect, which rebuilds the buffers that drawContent reads.
 */
package com.gallavia.gles.filters;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.gallavia.gles.AlphaInfo;
import com.gallavia.gles.Attribute;
import com.gallavia.gles.Filter;
import com.gallavia.gles.GLRender;
import com.gallavia.gles.GLUtils;
import com.gallavia.gles.Program;

import java.nio.FloatBuffer;

public class MixSurfaceTextureInputOutput extends Filter.Output implements SurfaceTexture.OnFrameAvailableListener {

    private int inputWidth;
    private int inputHeight;
    private int outputWidth;
    private int outputHeight;
    /**
     * Gets the SurfaceTexture at construction and after resetSurfaceTexture, and gets the draw
     * command for every new frame.
     */
    private final Consumer consumer;
    /**
     * One external OES texture name backs the SurfaceTexture, and release sets it to -1.
     */
    private int[] textures = new int[1];
    private boolean sizeChanged = false;
    /**
     * Set once a frame is latched and cleared on reset or when the input size becomes zero. While
     * it is false, update draws nothing.
     */
    protected boolean surfaceUpdated = false;
    private float degree;
    private boolean hidden = false;
    public int aTextureCoordinateHandle = -1;
    /**
     * Two normalized x, y, w, h rectangles.
     */
    private float[] rect = { 0.0f, 0.0f, 1.0f, 1.0f,  //上面是颜色
            0.0f, 0.0f, 0.0f, 0.0f};  //下面alpha
    public int premulAlphaParamHandle = -1;
    private int premulAlpha;


    private static final int D_0 = 0;
    private static final int D_90 = 1;
    private static final int D_180 = 2;
    private static final int D_270 = 3;

    public interface Consumer {
        void onSurfaceAvailable(SurfaceTexture surfaceTexture);
        void onFrameAvailable(SurfaceTexture surfaceTexture, GLRender.Command command);
    }

    private SurfaceTexture surfaceTexture;
    private float[] surfaceTextureTransform;
    private float[] vertexTransform;
    protected FloatBuffer aTextureBuffer;
    Program program;

    /**
     * Makes GL calls, so it must run with a GL context current.
     */
    public MixSurfaceTextureInputOutput(Consumer consumer) {
        this.consumer = consumer;
        surfaceTextureTransform = new float[16];
        vertexTransform = new float[16];
        Matrix.setIdentityM(surfaceTextureTransform, 0);
        Matrix.setIdentityM(vertexTransform, 0);
        // These are default full-quad buffers. adjustAspect replaces the vertex buffer and both
        // texture-coordinate buffers once the input and output sizes are known.
        this.indexesBuffer = GLUtils.createShortBuffer(Attribute.DRAW_ORDER);
        this.vertexBuffer = GLUtils.createFloatBuffer(Attribute.SQUARE_COORDINATES);
        this.textureBuffer = GLUtils.createFloatBuffer(Attribute.TEXTURE_COORDINATES);
        this.aTextureBuffer = GLUtils.createFloatBuffer(Attribute.TEXTURE_COORDINATES);
        // The SurfaceTexture exists only after setupTexture, so it must run before the consumer is
        // notified.
        setupTexture();
        consumer.onSurfaceAvailable(surfaceTexture);

        program = new Program(vertexShader, segmentShader);
        aTextureCoordinateHandle = program.getAttribute("aTexCoordinate");
        premulAlphaParamHandle = program.getUniform("premulAlpha");
        // Both sizes are still zero here, so adjustAspect returns early and this call only stores
        // the rect.
        setAlphaPosition(new AlphaInfo());
    }

    private void setupTexture() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glGenTextures(textures.length, textures, 0);
        GLUtils.checkGlError("MixInputSurface Texture generate");
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
        GLUtils.checkGlError("MixInputSurface Texture GL_TEXTURE_EXTERNAL_OES bind");

        surfaceTexture = new SurfaceTexture(textures[0]);
        surfaceTexture.setOnFrameAvailableListener(this);
    }

    /**
     * Gives the same SurfaceTexture to the consumer again. Because surfaceUpdated is cleared,
     * nothing is drawn until the next frame is latched.
     */
    public void resetSurfaceTexture() {
        GLUtils.LogD("MixInputSurface resetSurfaceTexture done");
        surfaceUpdated = false;
        consumer.onSurfaceAvailable(surfaceTexture);
    }

    /**
     * Normalizes the angle into [0, 360): -90 becomes 270 and 450 becomes 90. Only adjustAspect
     * reads degree, so a new angle changes the quad at the next size or alpha-position change.
     */
    public void setRotationZ(float _degree) {
        while (_degree >= 360) {
            _degree -= 360;
        }
        while (_degree < 0) {
            _degree += 360;
        }
        degree = _degree;
    }

    /**
     * Repeated sizes are ignored. A zero dimension clears surfaceUpdated, so update stops drawing.
     */
    public void setSize(int width, int height) {
        if (width == inputWidth && height == inputHeight)
            return;

        inputWidth = width;
        inputHeight = height;
        if (inputWidth == 0 || inputHeight == 0) {
            surfaceUpdated = false;
        }
        GLUtils.LogD("MixInputSurface setSize width="+width+", height="+height);
        adjustAspect();
    }

    /**
     * Sets the viewport size that drawContent uses and rebuilds the quad when it changes.
     */
    public void setOutputSize(int width, int height) {
        if (width == outputWidth && height == outputHeight)
            return;

        outputWidth = width;
        outputHeight = height;
        adjustAspect();
    }

    /**
     * Builds a quad that covers the whole viewport while keeping the color region's aspect, and
     * lets the overflow be clipped.
     */
    private void adjustAspect() {
        if (outputHeight == 0 || outputWidth == 0 || inputWidth == 0 || inputHeight == 0)
            return;

        // The aspect comes from the pixel size of the color region only, not the whole frame.
        float iw = inputWidth * rect[2];
        float ih = inputHeight * rect[3];
        // True when degree is within 0.1 of 90 or 270. In those cases width and height swap.
        if (Math.abs(degree - 90) < 0.1 || (!(Math.abs(degree - 180) < 0.1) && Math.abs(degree - 270) < 0.1)) {
            float w = iw;
            iw = ih;
            ih = w;
        }

        // A ratio above 1 means the source is proportionally taller than the viewport. For
        // example, a square output (aspect 1) with a 500x1000 region (aspect 2) gives ratio 2.
        float outputAspect = ((float) outputHeight) / outputWidth;
        float inputAspect = ih / iw;
        float ratio = inputAspect / outputAspect;

        GLUtils.LogD("adjustAspect inputWidth="+iw+", inputHeight="+ih);
        GLUtils.LogD("adjustAspect outputWidth="+outputWidth+", outputHeight="+outputHeight);
        GLUtils.LogD("adjustAspect inputAspect="+inputAspect+", outputAspect="+outputAspect+", ratio="+ratio+", degree="+degree);

        // The corners match the quad's top-left, bottom-left, bottom-right and top-right vertices,
        // with y flipped as 1 - y. For example, rect 0,0,0.5,1 gives (0,1),(0,0),(0.5,0),(0.5,1).
        float[] textureCoords = {rect[0], 1.0f-rect[1],
                rect[0], 1.0f-rect[1]-rect[3],
                rect[0]+rect[2], 1.0f-rect[1]-rect[3],
                rect[0]+rect[2], 1.0f-rect[1]
        };
        textureBuffer = GLUtils.createFloatBuffer(textureCoords);

        // Uses the same corner order, so each vertex samples matching points in both regions.
        textureCoords = new float[]{ rect[4], 1.0f-rect[5],
                rect[4], 1.0f-rect[5]-rect[7],
                rect[4]+rect[6], 1.0f-rect[5]-rect[7],
                rect[4]+rect[6], 1.0f-rect[5] };
        aTextureBuffer = GLUtils.createFloatBuffer(textureCoords);

        // Keeps the bottom edge at -1 and moves the top up. With ratio 2 the top sits at 3, so the
        // quad is 2 wide by 4 tall and its upper half is clipped.
        if (ratio > 1) {
            float[] coords = { -1, 2*ratio-1,
                    -1, -1,
                    1, -1,
                    1, 2*ratio-1 };
            vertexBuffer = GLUtils.createFloatBuffer(coords);
        } else {
            float[] coords = { -1/ratio, 1,
                    -1/ratio, -1,
                    1/ratio, -1,
                    1/ratio, 1 };
            vertexBuffer = GLUtils.createFloatBuffer(coords);
        }
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    /**
     * Marks each deleted texture slot -1 so that a second pass skips it.
     */
    @Override
    public void release() {
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture.setOnFrameAvailableListener(null);
            surfaceTexture = null;
        }

        for (int i = 0; i < textures.length; i++) {
            if (textures[i] >= 0) {
                GLES20.glDeleteTextures(1, textures, i);
                textures[i] = -1;
            }
        }
        program.release();
    }


    /**
     * updateTexImage latches into this texture, so the command must run where the GL context that
     * owns it is current.
     */
    private GLRender.Command drawer = new GLRender.Command() {
        @Override
        public boolean run() {
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(surfaceTextureTransform);
            MixSurfaceTextureInputOutput.this.surfaceUpdated = true;
            return update(true);
        }
    };

    /**
     * Draws nothing itself. A frame appears only when the consumer runs drawer.
     */
    @Override
    public void onFrameAvailable(SurfaceTexture sur) {
        consumer.onFrameAvailable(sur, drawer);
    }

    /**
     * Redraws at once; while hidden, the output is cleared to transparent black.
     */
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        drawContent();
    }

    /**
     * A null info is ignored and the previous rect is kept.
     */
    public void setAlphaPosition(AlphaInfo info) {
        if (info == null) return;
        rect = new float[] { info.x0, info.y0, info.w0, info.h0,
                info.x1, info.y1, info.w1, info.h1};
        adjustAspect();
    }

    /**
     * Takes effect at the next drawContent, which uploads the uniform.
     */
    public void setPremulAlpha(boolean premul) {
        premulAlpha = premul ? 1 :0;
    }

    /**
     * Both coordinate sets go through the SurfaceTexture transform, so the color and alpha lookups
     * share the frame's orientation.
     */
    static final String vertexShader =
            "attribute vec4 vPosition;\n" +
            "attribute vec4 vTexCoordinate;\n" +
            "attribute vec4 aTexCoordinate;\n" +
            "uniform mat4 textureTransform;\n" +
            "varying vec2 v_TexCoordinate;\n" +
            "varying vec2 a_TexCoordinate;\n" +
            "void main() {\n" +
            "   v_TexCoordinate = (textureTransform * vTexCoordinate).xy;\n" +
            "   a_TexCoordinate = (textureTransform * aTexCoordinate).xy;\n" +
            "   gl_Position = vPosition;\n" +
            "}";

    /**
     * Takes rgb from the color region and the red channel of the alpha region as alpha. When
     * premulAlpha is nonzero, rgb is multiplied by that alpha.
     */
    static final String segmentShader =
            "#extension GL_OES_EGL_image_external : require \n\n" +
            "precision mediump float; \n" +
            "uniform samplerExternalOES texture; \n" +
            "uniform lowp int premulAlpha; \n" +
            "varying vec2 v_TexCoordinate; \n" +
            "varying vec2 a_TexCoordinate; \n" +
            "void main () { \n" +
            "  vec4 color2 = texture2D(texture, v_TexCoordinate); \n" +
            "  vec4 color = texture2D(texture, a_TexCoordinate); \n" +
            "  if (premulAlpha == 0) {\n" +
            "      gl_FragColor = vec4(color2.rgb, color.r); \n" +
                "  } else {\n" +
            "      gl_FragColor = vec4(color2.rgb * color.r, color.r); \n" +
            "  } \n" +
            "}";


    /**
     * Drawing goes straight to framebuffer 0, so there is no owned framebuffer to release.
     */
    @Override
    public void unrefOutputFrameBuffer() {
    }

    /**
     * Returns true only when it drew: the input size is nonzero, drawContent is true and a frame
     * has been latched.
     */
    public boolean update(boolean drawContent) {
        if (inputWidth == 0 || inputHeight == 0 || !drawContent || !surfaceUpdated) {
            return false;
        }

        drawContent();
        return true;
    }

    /**
     * Clears before the hidden check, so a hidden output is left transparent instead of showing
     * the last frame.
     */
    private void drawContent() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, outputWidth, outputHeight);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        if (hidden) return;

        this.program.use();

        //主纹理
        GLES20.glUniform1i(program.textureParamHandle, 0);
        GLES20.glUniformMatrix4fv(program.textureTranformHandle, 1, false, surfaceTextureTransform, 0);
        GLES20.glUniform1i(premulAlphaParamHandle, premulAlpha);
        GLES20.glEnableVertexAttribArray(program.positionHandle);
        GLES20.glVertexAttribPointer(program.positionHandle, 2, GLES20.GL_FLOAT, false, 0, this.vertexBuffer);
        GLES20.glEnableVertexAttribArray(program.textureCoordinateHandle);
        GLES20.glVertexAttribPointer(program.textureCoordinateHandle, 2, GLES20.GL_FLOAT, false, 0, this.textureBuffer);

        //Alpha纹理
        GLES20.glEnableVertexAttribArray(aTextureCoordinateHandle);
        GLES20.glVertexAttribPointer(aTextureCoordinateHandle, 2, GLES20.GL_FLOAT, false, 0, this.aTextureBuffer);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
        // The index count comes from the buffer limit, so it follows Attribute.DRAW_ORDER.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, this.indexesBuffer.limit(), GLES20.GL_UNSIGNED_SHORT, this.indexesBuffer);

        GLES20.glDisableVertexAttribArray(program.positionHandle);
        GLES20.glDisableVertexAttribArray(program.textureCoordinateHandle);

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    @Override
    public void onFrameDrawn() {

    }
}
