package com.bralefen.effsurpport;

import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A textured rectangle placed in 2D: centred on its position, sized by its scale (in the units of
 * the projection matrix, usually pixels) and rotated by its rotation in degrees.
 */
public class Sprite2d {
    /** unit square around the origin, as a triangle strip */
    private static final float[] RECTANGLE_COORDS = {
            -0.5f, -0.5f,
            0.5f, -0.5f,
            -0.5f, 0.5f,
            0.5f, 0.5f,
    };
    /** bitmaps are uploaded top row first, so the top of the quad takes texture row 0 */
    private static final float[] RECTANGLE_TEX_COORDS = {
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f,
    };
    /**
     * Direct buffers in native byte order, shared by every sprite because the quad never changes.
     * draw() only reads them, and Texture2dProgram.draw rewinds them before each use.
     */
    private static final FloatBuffer VERTEX_BUF = createFloatBuffer(RECTANGLE_COORDS);
    private static final FloatBuffer TEX_BUF = createFloatBuffer(RECTANGLE_TEX_COORDS);

    private int mTextureId;
    private float mAngle;
    private float mScaleX = 1.0f;
    private float mScaleY = 1.0f;
    private float mPosX;
    private float mPosY;

    private final float[] mModelViewMatrix = new float[16];
    private final float[] mScratchMatrix = new float[16];

    public Sprite2d(int textureId) {
        mTextureId = textureId;
    }

    public void setScale(float scaleX, float scaleY) {
        mScaleX = scaleX;
        mScaleY = scaleY;
    }

    /**
     * Degrees, counter-clockwise; kept in [0, 360).
     */
    public void setRotation(float angle) {
        while (angle >= 360.0f) {
            angle -= 360.0f;
        }
        while (angle <= -360.0f) {
            angle += 360.0f;
        }
        mAngle = angle < 0 ? angle + 360.0f : angle;
    }

    public void setPosition(float posX, float posY) {
        mPosX = posX;
        mPosY = posY;
    }

    public void setTexture(int textureId) {
        mTextureId = textureId;
    }

    public int getTexture() {
        return mTextureId;
    }

    /**
     * Model-view matrix: scale, then rotate, then move to the position.
     */
    private float[] getModelViewMatrix() {
        // Each android.opengl.Matrix call multiplies on the right, so the last call acts first on
        // a vertex: T * R * S scales, then rotates, then translates.
        Matrix.setIdentityM(mModelViewMatrix, 0);
        Matrix.translateM(mModelViewMatrix, 0, mPosX, mPosY, 0.0f);
        // A zero angle would leave the matrix unchanged, so the rotation is skipped.
        if (mAngle != 0.0f) {
            Matrix.rotateM(mModelViewMatrix, 0, mAngle, 0.0f, 0.0f, 1.0f);
        }
        Matrix.scaleM(mModelViewMatrix, 0, mScaleX, mScaleY, 1.0f);
        return mModelViewMatrix;
    }

    public void draw(Texture2dProgram program, float[] projectionMatrix) {
        // projection * modelView, written into an array the sprite reuses on every call.
        Matrix.multiplyMM(mScratchMatrix, 0, projectionMatrix, 0, getModelViewMatrix(), 0);
        // 8 coordinates / 2 per vertex = 4 vertices, the two triangles of the strip.
        program.draw(mScratchMatrix, VERTEX_BUF, TEX_BUF, RECTANGLE_COORDS.length / 2, mTextureId);
    }

    private static FloatBuffer createFloatBuffer(float[] coords) {
        // 4 bytes per float, in native order because GL reads the memory as the platform's floats.
        ByteBuffer bb = ByteBuffer.allocateDirect(coords.length * 4);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer fb = bb.asFloatBuffer();
        fb.put(coords);
        // Rewinds the buffer, since put() leaves the position at the end.
        fb.position(0);
        return fb;
    }
}
