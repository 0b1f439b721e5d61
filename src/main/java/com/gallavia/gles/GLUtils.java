/*
 * Thin static wrappers over GLES20 and android.opengl.GLUtils used by the filters; they hold no
 * state besides the log tag.
 */
package com.gallavia.gles;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/** Small GL helpers shared by the filters: native buffers, textures, error checks, logging. */
public class GLUtils {
    private static final String TAG = "gles";

    public static FloatBuffer createFloatBuffer(float[] values) {
        // GL reads vertex data from native memory, so the buffer is direct and in native byte
        // order, 4 bytes per float; put leaves the position at the end, hence the reset to 0 so
        // drawing starts at the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    public static ShortBuffer createShortBuffer(short[] values) {
        ShortBuffer buffer = ByteBuffer.allocateDirect(values.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /** Creates RGBA textures of the given size (contents undefined), linear filtered, clamped. */
    public static void createTexture(int[] textures, int width, int height) {
        // The names are generated in one call, then each texture is bound and set up in turn, so
        // the last one stays bound on return.
        GLES20.glGenTextures(textures.length, textures, 0);
        for (int texture : textures) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            // A null pixel pointer allocates the storage without filling it.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        }
    }

    /** Uploads a bitmap into the bound texture. */
    public static void texImage2D(int target, int level, Bitmap bitmap, int border) {
        // The platform class is named in full because this class shares its simple name.
        android.opengl.GLUtils.texImage2D(target, level, bitmap, border);
    }

    public static String getEGLErrorString(int error) {
        return android.opengl.GLUtils.getEGLErrorString(error);
    }

    /** Logs (does not throw) any pending GL error, tagged with the operation. */
    public static void checkGlError(String op) {
        int error;
        // glGetError returns one pending flag per call, so it loops until GL_NO_ERROR to clear
        // them all.
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e(TAG, op + ": glError 0x" + Integer.toHexString(error));
        }
    }

    public static void LogD(String msg) {
        Log.d(TAG, msg);
    }
}
