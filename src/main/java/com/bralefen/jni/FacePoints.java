package com.bralefen.jni;

/**
 * Face point geometry for placing effect textures.
 */
public final class FacePoints {

    private FacePoints() {
    }

    /**
     * Where a texture's centre goes: its offset from the anchor (offX, offY, as fractions of the
     * texture's width and height) is scaled by scale * scaleX and turned by degree (counter-clockwise,
     * as the face is turned) around the anchor (midX, midY).
     *
     * @return {x, y}, or null when the numbers give no position (e.g. a NaN angle)
     */
    public static float[] TransformPonits(float midX, float midY, float width, float height,
                                          float offX, float offY, float degree, float scale, float scaleX) {
        // scaleX scales both offsets, not only x. Example: offX 0.5, width 100, scale 1, scaleX 1,
        // offY 0 gives dx 50 and dy 0. With degree 90, the centre lands at (midX, midY + 50).
        double dx = offX * width * scale * scaleX;
        double dy = offY * height * scale * scaleX;
        double distance = Math.sqrt(dx * dx + dy * dy);
        double angle = Math.atan2(dy, dx) + Math.toRadians(degree);
        double x = midX + distance * Math.cos(angle);
        double y = midY + distance * Math.sin(angle);
        // NaN or infinite inputs, such as an infinite scale, end here as null.
        if (Double.isNaN(x) || Double.isNaN(y) || Double.isInfinite(x) || Double.isInfinite(y)) {
            return null;
        }
        return new float[]{(float) x, (float) y};
    }
}
