/*
 * Stand-in for AndroidFastImageProcessing (project.android.imageprocessing), which Maven Central does not
 * serve: an OpenGL ES 2.0 filter graph (inputs -> filters -> outputs) drawn on a GLSurfaceView.
 * Only the members the app calls; written from those callers.
 */
package project.android.imageprocessing;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws one textured quad with a shader program. Subclasses give the shaders (getVertexShader,
 * getFragmentShader), look up their uniforms (initShaderHandles) and set them each frame
 * (passShaderValues).
 */
public abstract class GLRenderer {
    private static final String TAG = "GLRenderer";

    public static final String ATTRIBUTE_POSITION = "a_Position";
    public static final String ATTRIBUTE_TEXCOORD = "a_TexCoord";
    public static final String VARYING_TEXCOORD = "v_TexCoord";
    protected static final String UNIFORM_TEXTUREBASE = "u_Texture";
    public static final String UNIFORM_TEXTURE0 = UNIFORM_TEXTUREBASE + 0;

    protected int curRotation;
    protected FloatBuffer renderVertices;
    protected FloatBuffer[] textureVertices;

    protected int programHandle;
    protected int textureHandle;
    protected int positionHandle;
    protected int texCoordHandle;
    protected int texture_in;

    protected float red;
    protected float green;
    protected float blue;
    protected float alpha;

    private int width;
    private int height;
    private boolean customSizeSet;
    private boolean initialized;
    private boolean sizeChanged;

    public GLRenderer() {
        setRenderVertices(new float[]{-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f});
        textureVertices = new FloatBuffer[4];
        float[][] tex = {
                {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f},
                {1f, 0f, 1f, 1f, 0f, 0f, 0f, 1f},
                {1f, 1f, 0f, 1f, 1f, 0f, 0f, 0f},
                {0f, 1f, 0f, 0f, 1f, 1f, 1f, 0f},
        };
        for (int i = 0; i < 4; i++) {
            textureVertices[i] = floatBuffer(tex[i]);
        }
    }

    protected static FloatBuffer floatBuffer(float[] values) {
        FloatBuffer fb = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        fb.put(values).position(0);
        return fb;
    }

    protected void setRenderVertices(float[] vertices) {
        renderVertices = floatBuffer(vertices);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    protected void setWidth(int width) {
        if (!customSizeSet && this.width != width) {
            this.width = width;
            sizeChanged = true;
        }
    }

    protected void setHeight(int height) {
        if (!customSizeSet && this.height != height) {
            this.height = height;
            sizeChanged = true;
        }
    }

    /** Fixes the output size, whatever size the input has. */
    public void setRenderSize(int width, int height) {
        customSizeSet = true;
        this.width = width;
        this.height = height;
        sizeChanged = true;
    }

    public void rotateClockwise90Degrees(int numOfTimes) {
        curRotation = ((curRotation + numOfTimes) % 4 + 4) % 4;
    }

    public void rotateCounterClockwise90Degrees(int numOfTimes) {
        rotateClockwise90Degrees(-numOfTimes);
    }

    public void setBackgroundColour(float red, float green, float blue, float alpha) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }

    /** Runs on the GL thread: builds the program on first use, then draws. */
    public void onDrawFrame() {
        if (!initialized) {
            initWithGLContext();
            initialized = true;
        }
        if (sizeChanged) {
            sizeChanged = false;
            handleSizeChange();
        }
        drawFrame();
    }

    protected void handleSizeChange() {
    }

    protected void drawFrame() {
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(programHandle);
        GLES20.glClearColor(red, green, blue, alpha);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        passShaderValues();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    protected void initWithGLContext() {
        int vertexShader = compile(GLES20.GL_VERTEX_SHADER, getVertexShader());
        int fragmentShader = compile(GLES20.GL_FRAGMENT_SHADER, getFragmentShader());
        programHandle = GLES20.glCreateProgram();
        GLES20.glAttachShader(programHandle, vertexShader);
        GLES20.glAttachShader(programHandle, fragmentShader);
        bindShaderAttributes();
        GLES20.glLinkProgram(programHandle);
        int[] status = new int[1];
        GLES20.glGetProgramiv(programHandle, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
            String log = GLES20.glGetProgramInfoLog(programHandle);
            GLES20.glDeleteProgram(programHandle);
            programHandle = 0;
            throw new RuntimeException("Could not link program: " + log);
        }
        initShaderHandles();
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            String log = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            Log.e(TAG, "shader compile error: " + log);
            throw new RuntimeException("Could not compile shader: " + log);
        }
        return shader;
    }

    protected void bindShaderAttributes() {
        GLES20.glBindAttribLocation(programHandle, 0, ATTRIBUTE_POSITION);
        GLES20.glBindAttribLocation(programHandle, 1, ATTRIBUTE_TEXCOORD);
    }

    protected void initShaderHandles() {
        textureHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_TEXTURE0);
        positionHandle = GLES20.glGetAttribLocation(programHandle, ATTRIBUTE_POSITION);
        texCoordHandle = GLES20.glGetAttribLocation(programHandle, ATTRIBUTE_TEXCOORD);
    }

    protected void passShaderValues() {
        renderVertices.position(0);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 8, renderVertices);
        GLES20.glEnableVertexAttribArray(positionHandle);
        textureVertices[curRotation].position(0);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 8, textureVertices[curRotation]);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_in);
        GLES20.glUniform1i(textureHandle, 0);
    }

    protected String getVertexShader() {
        return "attribute vec4 " + ATTRIBUTE_POSITION + ";\n"
                + "attribute vec2 " + ATTRIBUTE_TEXCOORD + ";\n"
                + "varying vec2 " + VARYING_TEXCOORD + ";\n"
                + "void main() {\n"
                + "  " + VARYING_TEXCOORD + " = " + ATTRIBUTE_TEXCOORD + ";\n"
                + "  gl_Position = " + ATTRIBUTE_POSITION + ";\n"
                + "}\n";
    }

    protected String getFragmentShader() {
        return "precision mediump float;\n"
                + "uniform sampler2D " + UNIFORM_TEXTURE0 + ";\n"
                + "varying vec2 " + VARYING_TEXCOORD + ";\n"
                + "void main() {\n"
                + "  gl_FragColor = texture2D(" + UNIFORM_TEXTURE0 + ", " + VARYING_TEXCOORD + ");\n"
                + "}\n";
    }

    /** Marks the program for rebuilding on the next frame (e.g. after the GL context was lost). */
    public void reInitialize() {
        initialized = false;
        sizeChanged = true;
    }

    /** Runs on the GL thread: frees the program. */
    public void destroy() {
        initialized = false;
        if (programHandle != 0) {
            GLES20.glDeleteProgram(programHandle);
            programHandle = 0;
        }
    }
}
