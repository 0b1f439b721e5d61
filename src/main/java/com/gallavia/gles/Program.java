package com.gallavia.gles;

import android.opengl.GLES20;
import android.util.Log;

/**
 * A linked shader program and the locations of the names the filters' shaders share:
 * vPosition, vTexCoordinate, vColorRange (attributes), texture and textureTransform (uniforms).
 * A name a shader lacks has location -1.
 */
public class Program {
    private static final String TAG = "Program";

    public int program;
    public int positionHandle = -1;
    public int textureCoordinateHandle = -1;
    public int colorRangeHandle = -1;
    public int textureParamHandle = -1;
    public int textureTranformHandle = -1;

    public Program(String vertexShader, String fragmentShader) {
        int vertex = loadShader(GLES20.GL_VERTEX_SHADER, vertexShader);
        int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // A failed link is only logged; the program id is kept, and its lookups below come back
        // -1.
        if (status[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "link failed: " + GLES20.glGetProgramInfoLog(program));
        }
        // The shaders stay alive while attached; deleting them now frees them with the program.
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        GLUtils.checkGlError("Program link");

        // Locations are looked up after linking, since only the link fixes them.
        positionHandle = getAttribute("vPosition");
        textureCoordinateHandle = getAttribute("vTexCoordinate");
        colorRangeHandle = getAttribute("vColorRange");
        textureParamHandle = getUniform("texture");
        textureTranformHandle = getUniform("textureTransform");
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        // A failed compile is only logged; the shader is still returned, and the program's link
        // then fails.
        if (status[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "compile failed: " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }

    public int getAttribute(String name) {
        return GLES20.glGetAttribLocation(program, name);
    }

    public int getUniform(String name) {
        return GLES20.glGetUniformLocation(program, name);
    }

    public void use() {
        GLES20.glUseProgram(program);
    }

    /** Deletes the program; a second call does nothing. */
    public void release() {
        // A program id of 0 marks a released program.
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }
}
