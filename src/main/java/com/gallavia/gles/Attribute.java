package com.gallavia.gles;

/**
 * Geometry of the full-screen quad every filter draws: corners in the order top-left,
 * bottom-left, bottom-right, top-right, drawn as two triangles.
 */
public class Attribute {
    /**
     * These are clip-space corners, two floats each, in the corner order given above.
     */
    public static final float[] SQUARE_COORDINATES = {
            -1.0f, 1.0f,
            -1.0f, -1.0f,
            1.0f, -1.0f,
            1.0f, 1.0f};

    /**
     * These texture corners pair one for one with SQUARE_COORDINATES, so the quad shows the whole
     * texture upright.
     */
    public static final float[] TEXTURE_COORDINATES = {
            0.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f,
            1.0f, 1.0f};

    /** Turned 180 degrees and mirrored, i.e. flipped top to bottom (for images uploaded top row first). */
    public static final float[] TEXTURE_COORDINATES_180_MIRROR = {
            0.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
            1.0f, 0.0f};

    /**
     * These index the four corners: triangles 0-1-2 and 0-2-3 share the diagonal from top-left to
     * bottom-right.
     */
    public static final short[] DRAW_ORDER = {0, 1, 2, 0, 2, 3};

    /** One brightness factor per corner; 1 keeps the colours. */
    public static final float[] COLOR_RANGES = {1.0f, 1.0f, 1.0f, 1.0f};
}
