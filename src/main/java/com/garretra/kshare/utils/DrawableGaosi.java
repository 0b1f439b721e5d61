package com.garretra.kshare.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.garretra.kshare.KShareApplication;

/** Gaussian-looking ("gaosi") blur of a picture, for blurred backgrounds. */
public class DrawableGaosi {
    /** The picture is shrunk by this factor before blurring; the blur is stretched back when drawn. */
    private static final int SCALE = 8;
    /**
     * This is the box radius in pixels of the shrunk picture. Each pass averages 2*6+1 = 13
     * pixels, which is about 104 pixels of the original at SCALE 8.
     */
    private static final int RADIUS = 6;

    /** A blurred drawable of the bitmap, or null for a null bitmap. */
    public static Drawable blurBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Each side is at least 1, so pictures narrower than 8 px still work. For example,
        // 1080x1920 becomes 135x240.
        int w = Math.max(1, bitmap.getWidth() / SCALE);
        int h = Math.max(1, bitmap.getHeight() / SCALE);
        Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        // Three box passes each way approximate a gaussian.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, w, h, RADIUS, true);
            boxBlur(pixels, w, h, RADIUS, false);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        if (KShareApplication.getInstance() != null) {
            return new BitmapDrawable(KShareApplication.getInstance().getResources(), out);
        }
        // Without an application there are no resources, and the drawable falls back to the
        // default density.
        return new BitmapDrawable(out);
    }

    /** One running-average pass along rows (horizontal) or columns, clamping at the edges. */
    private static void boxBlur(int[] px, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        int[] line = new int[len];
        int div = 2 * r + 1;
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < len; i++) {
                line[i] = px[horizontal ? l * w + i : i * w + l];
            }
            int sa = 0, sr = 0, sg = 0, sb = 0;
            // The window starts at -r..r, with indices clamped so that edge pixels repeat past the
            // border.
            for (int i = -r; i <= r; i++) {
                int c = line[Math.min(len - 1, Math.max(0, i))];
                // Alpha uses >>> so that the top byte is read unsigned.
                sa += c >>> 24; sr += (c >> 16) & 0xff; sg += (c >> 8) & 0xff; sb += c & 0xff;
            }
            for (int i = 0; i < len; i++) {
                px[horizontal ? l * w + i : i * w + l] = ((sa / div) << 24) | ((sr / div) << 16) | ((sg / div) << 8) | (sb / div);
                // After writing pixel i, the window slides by one: it drops i-r and adds i+r+1,
                // both clamped.
                int out = line[Math.max(0, i - r)];
                int in = line[Math.min(len - 1, i + r + 1)];
                sa += (in >>> 24) - (out >>> 24);
                sr += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                sg += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                sb += (in & 0xff) - (out & 0xff);
            }
        }
    }
}
