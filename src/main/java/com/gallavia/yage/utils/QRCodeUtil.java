/*
 * Renders text as a QR code Bitmap with ZXing's QRCodeWriter. Hints set the character set,
 * error-correction level and margin. The resulting BitMatrix is turned pixel by pixel into two
 * colours and copied into an ARGB_8888 bitmap. Empty content, a size of zero or less, or a
 * WriterException gives null.
 */
package com.gallavia.yage.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QRCodeUtil {


    public static Bitmap createQRCodeBitmap(String content, int w, int h) {
        // Defaults are UTF-8, level "H", margin "2", and black on white.
        return createQRCodeBitmap(content, w, h, "UTF-8", "H", "2", Color.BLACK, Color.WHITE);
    }

    public static Bitmap createQRCodeBitmap(String content, int w, int h,
                                            String character_set, String error_correction_level,
                                            String margin, int color_black, int color_white) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        // A width or height of zero or less is rejected before reaching the encoder.
        if (w <= 0 || h <= 0) {
            return null;
        }
        try {
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            // Empty hint strings are left out, so ZXing's own defaults apply for them.
            if (!TextUtils.isEmpty(character_set)) {
                hints.put(EncodeHintType.CHARACTER_SET, character_set);
            }
            // 容错级别
            if (!TextUtils.isEmpty(error_correction_level)) {
                hints.put(EncodeHintType.ERROR_CORRECTION, error_correction_level);
            }
            //边距
            if (!TextUtils.isEmpty(margin)) {
                hints.put(EncodeHintType.MARGIN, margin);
            }
            QRCodeWriter writer = new QRCodeWriter();
            // The loops below read the matrix only over the requested w by h area.
            BitMatrix bitMatrix = writer.encode(content, BarcodeFormat.QR_CODE, w, h, hints);

            // The array is row-major: pixel (x, y) sits at y * w + x, so with w = 200, (5, 2) is
            // index 405. setPixels with stride w reads the same layout.
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * w + x] = color_black;
                    } else {
                        pixels[y * w + x] = color_white;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

}
