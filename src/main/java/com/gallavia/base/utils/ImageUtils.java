/*
 * Static bitmap helpers with no shared state. blur crops to the target aspect, shrinks to a tenth
 * of the target size and runs three horizontal-then-vertical passes of boxBlur over the pixel
 * array. resizeImage and createCircleImage are single steps on Matrix, Canvas and BitmapShader,
 * saveBitmap compresses to a file, and calcArcEndPointXY is plain trigonometry.
 */
package com.gallavia.base.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Shader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Bitmap helpers: save, resize, round crop, blur, and a point on an arc. */
public class ImageUtils {

    /** Saves as PNG when the name ends in .png, else as JPEG (quality 90); false on failure. */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        // Parent folders are made first; if that fails, the FileOutputStream below throws and
        // false is returned.
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** The bitmap scaled to exactly width x height. */
    public static Bitmap resizeImage(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        // Separate x and y factors, so the aspect is not kept: 200x100 resized to 50x50 uses 0.25
        // and 0.5.
        matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The largest centred circle of the bitmap, transparent outside it. */
    public static Bitmap createCircleImage(Bitmap source) {
        if (source == null) {
            return null;
        }
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Centres the shader on the source: for 200x100, size is 100 and the offset is (-50, 0),
        // so columns 50..149 show.
        matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return out;
    }

    /**
     * A blurred picture of the bitmap cropped to the width:height aspect (for a background of that
     * size); it is made small, to be stretched when shown.
     */
    public static Bitmap blur(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        // Takes the full width first and falls back to the full height when the needed height is
        // too big. For 1000x800 and a 1080x1920 target, 1000/0.5625 gives 1777 > 800, so the crop
        // is 450x800 taken from x = 275.
        float aspect = (float) width / height;
        int cw = bitmap.getWidth();
        int ch = (int) (cw / aspect);
        if (ch > bitmap.getHeight()) {
            ch = bitmap.getHeight();
            cw = (int) (ch * aspect);
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - cw) / 2, (bitmap.getHeight() - ch) / 2, Math.max(1, cw), Math.max(1, ch));
        // Blurring happens at a tenth of the target size, at least 1x1: 1080x1920 becomes 108x192.
        int w = Math.max(1, width / 10);
        int h = Math.max(1, height / 10);
        Bitmap small = Bitmap.createScaledBitmap(cropped, w, h, true);
        int[] px = new int[w * h];
        small.getPixels(px, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(px, w, h, 4, true);
            boxBlur(px, w, h, 4, false);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * Blurs each row or column of px in place with a running sum over a 2r+1 window; indices past
     * either end clamp to the edge pixel, and each channel's division truncates.
     */
    private static void boxBlur(int[] px, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        int[] line = new int[len];
        int div = 2 * r + 1;
        for (int l = 0; l < lines; l++) {
            // Copied first, because px is overwritten while the window still needs the old values.
            for (int i = 0; i < len; i++) {
                line[i] = px[horizontal ? l * w + i : i * w + l];
            }
            int sa = 0, sr = 0, sg = 0, sb = 0;
            // Primes the window for position 0: with r = 4 it counts line[0] five times, for
            // indices -4..0, plus line[1..4].
            for (int i = -r; i <= r; i++) {
                int c = line[Math.min(len - 1, Math.max(0, i))];
                sa += c >>> 24; sr += (c >> 16) & 0xff; sg += (c >> 8) & 0xff; sb += c & 0xff;
            }
            for (int i = 0; i < len; i++) {
                px[horizontal ? l * w + i : i * w + l] = ((sa / div) << 24) | ((sr / div) << 16) | ((sg / div) << 8) | (sb / div);
                // Slides the window after each write: the pixel at i - r leaves and the one at i +
                // r + 1 enters, both clamped to the line.
                int out = line[Math.max(0, i - r)];
                int in = line[Math.min(len - 1, i + r + 1)];
                sa += (in >>> 24) - (out >>> 24);
                sr += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                sg += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                sb += (in & 0xff) - (out & 0xff);
            }
        }
    }

    /**
     * The point on a circle (centre cx, cy) at angle originAngle + angle degrees, measured
     * clockwise from the positive x axis as canvas arcs are.
     */
    public static PointF calcArcEndPointXY(float cx, float cy, float radius, float angle, float originAngle) {
        // Angles add before conversion; with angle 0 and originAngle 90 the point is (cx, cy +
        // radius), below the centre since canvas y grows downwards.
        double rad = Math.toRadians(originAngle + angle);
        return new PointF((float) (cx + radius * Math.cos(rad)), (float) (cy + radius * Math.sin(rad)));
    }
}
