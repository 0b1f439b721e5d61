package com.bralefen.jni;

import android.util.Log;

/**
 * NV21 frame operations for the camera preview (scale, rotate and mirror in one pass), done in
 * Java.
 */
public final class LibYuv {
    private static final String TAG = "LibYuv";

    /**
     * volatile, so a thread other than the one that called init() sees the flag. Two threads may
     * both log, but the flag ends true either way.
     */
    private static volatile boolean sInited = false;

    private LibYuv() {
    }

    /**
     * Nothing has to be loaded for the Java implementation; it only records that the frame
     * operations are ready.
     */
    public static void init() {
        if (!sInited) {
            sInited = true;
            Log.d(TAG, "init");
        }
    }

    public static boolean isInited() {
        return sInited;
    }

    /**
     * Scales an NV21 frame and turns it clockwise by rotation (0, 90, 180 or 270) into dst.
     *
     * @param src       NV21 frame, srcWidth x srcHeight (height passed first)
     * @param dst       NV21 buffer of dstWidth * dstHeight * 3 / 2 bytes; dstWidth x dstHeight is
     *                  the size after turning
     * @param mirror    non-zero mirrors the result left to right
     * @param filter    0 takes the nearest pixel, otherwise luma is interpolated bilinearly
     */
    public static void turnAndRotation(byte[] src, int srcHeight, int srcWidth, byte[] dst,
                                       int dstWidth, int dstHeight, int rotation, int mirror, int filter) {
        // Returns without touching dst.
        if (src == null || dst == null || srcWidth <= 0 || srcHeight <= 0 || dstWidth <= 0 || dstHeight <= 0) {
            return;
        }
        // NV21 is w*h luma bytes followed by w*h/2 bytes of interleaved V/U. For example, 640x480
        // needs 460800 bytes.
        if (src.length < srcWidth * srcHeight * 3 / 2 || dst.length < dstWidth * dstHeight * 3 / 2) {
            Log.e(TAG, "buffer too small: src " + src.length + " for " + srcWidth + "x" + srcHeight
                    + ", dst " + dst.length + " for " + dstWidth + "x" + dstHeight);
            return;
        }
        // Normalises to [0, 360) and rounds to the nearest quarter turn: -90 becomes 270, 100
        // becomes 90 and 350 becomes 0.
        int rot = ((rotation % 360) + 360) % 360;
        rot = (rot + 45) / 90 * 90 % 360;
        // A quarter turn swaps the sides. A 1280x720 source turned by 90 into 720x1280 scales at
        // 1:1.
        boolean turned = rot == 90 || rot == 270;
        // size of the scaled frame before turning
        int scaledWidth = turned ? dstHeight : dstWidth;
        int scaledHeight = turned ? dstWidth : dstHeight;
        boolean mirrored = mirror != 0;
        boolean bilinear = filter != 0;

        // luma
        float sx = (float) srcWidth / scaledWidth;
        float sy = (float) srcHeight / scaledHeight;
        int[] pos = new int[2];
        for (int dy = 0; dy < dstHeight; dy++) {
            int row = dy * dstWidth;
            for (int dx = 0; dx < dstWidth; dx++) {
                // Mirroring flips the output column, so it acts after turning.
                unturn(mirrored ? dstWidth - 1 - dx : dx, dy, rot, scaledWidth, scaledHeight, pos);
                // Aligns pixel centres. With sx = 2, dst column 0 reads source 0.5 and column 1
                // reads 2.5.
                float fx = (pos[0] + 0.5f) * sx - 0.5f;
                float fy = (pos[1] + 0.5f) * sy - 0.5f;
                // Nearest rounds the position, then clamps it to the frame edge.
                dst[row + dx] = bilinear
                        ? sampleBilinear(src, srcWidth, srcHeight, fx, fy)
                        : src[clamp(Math.round(fy), srcHeight) * srcWidth + clamp(Math.round(fx), srcWidth)];
            }
        }

        // interleaved V/U at half resolution
        int srcChromaWidth = srcWidth / 2;
        int srcChromaHeight = srcHeight / 2;
        int dstChromaWidth = dstWidth / 2;
        int dstChromaHeight = dstHeight / 2;
        // A side of 1 has no chroma; the luma is written and the chroma is left as it was in dst.
        if (srcChromaWidth == 0 || srcChromaHeight == 0 || dstChromaWidth == 0 || dstChromaHeight == 0) {
            return;
        }
        int scaledChromaWidth = turned ? dstChromaHeight : dstChromaWidth;
        int scaledChromaHeight = turned ? dstChromaWidth : dstChromaHeight;
        float csx = (float) srcChromaWidth / scaledChromaWidth;
        float csy = (float) srcChromaHeight / scaledChromaHeight;
        int srcChroma = srcWidth * srcHeight;
        int dstChroma = dstWidth * dstHeight;
        for (int dy = 0; dy < dstChromaHeight; dy++) {
            for (int dx = 0; dx < dstChromaWidth; dx++) {
                unturn(mirrored ? dstChromaWidth - 1 - dx : dx, dy, rot, scaledChromaWidth, scaledChromaHeight, pos);
                // Chroma is always taken from the nearest pair, truncated, whatever the filter is.
                int cx = clamp((int) (pos[0] * csx), srcChromaWidth);
                int cy = clamp((int) (pos[1] * csy), srcChromaHeight);
                // The VU rows are as wide in bytes as the luma rows: one V and one U per two
                // pixels.
                int s = srcChroma + cy * srcWidth + cx * 2;
                int d = dstChroma + dy * dstWidth + dx * 2;
                dst[d] = src[s];
                dst[d + 1] = src[s + 1];
            }
        }
    }

    /**
     * Maps a point of the turned image back to the scaled, unturned image (clockwise turning).
     */
    private static void unturn(int x, int y, int rot, int width, int height, int[] out) {
        // Example for 90 with a 4x3 scaled frame: output (0,0) reads scaled (0,2), the bottom-left
        // pixel a clockwise turn puts at the top left.
        switch (rot) {
            case 90:
                out[0] = y;
                out[1] = height - 1 - x;
                break;
            case 180:
                out[0] = width - 1 - x;
                out[1] = height - 1 - y;
                break;
            case 270:
                out[0] = width - 1 - y;
                out[1] = x;
                break;
            default:
                out[0] = x;
                out[1] = y;
                break;
        }
    }

    private static byte sampleBilinear(byte[] plane, int width, int height, float fx, float fy) {
        // Positions off the frame repeat the edge. For fx = -0.25, x0 = 0 and ax = 0.
        int x0 = clamp((int) Math.floor(fx), width);
        int y0 = clamp((int) Math.floor(fy), height);
        int x1 = clamp(x0 + 1, width);
        int y1 = clamp(y0 + 1, height);
        float ax = Math.min(Math.max(fx - x0, 0f), 1f);
        float ay = Math.min(Math.max(fy - y0, 0f), 1f);
        // Java bytes are signed, so luma 200 is stored as -56 and needs & 0xff.
        int p00 = plane[y0 * width + x0] & 0xff;
        int p01 = plane[y0 * width + x1] & 0xff;
        int p10 = plane[y1 * width + x0] & 0xff;
        int p11 = plane[y1 * width + x1] & 0xff;
        float top = p00 + (p01 - p00) * ax;
        float bottom = p10 + (p11 - p10) * ax;
        return (byte) Math.round(top + (bottom - top) * ay);
    }

    /**
     * Expects size > 0; otherwise the result is -1.
     */
    private static int clamp(int v, int size) {
        return v < 0 ? 0 : (v >= size ? size - 1 : v);
    }
}
