package com.gallavia.ksing.utils;

import android.graphics.Bitmap;

import java.io.File;

/**
 * Picture helpers of the singing screens; the work is done by the app's
 * com.garretra.kshare.utils.ImageUtil, here the save folder is handed out as a path.
 */
public class ImageUtil {

    /** Draws the mark over a copy of bmp (see the kshare ImageUtil). */
    public static Bitmap createWaterBitmap(Bitmap bmp, Bitmap mark) {
        return com.garretra.kshare.utils.ImageUtil.createWaterBitmap(bmp, mark);
    }

    public static boolean saveBitmap(Bitmap bitmap, String fileName) {
        return com.garretra.kshare.utils.ImageUtil.saveBitmap(bitmap, fileName);
    }

    /** The folder pictures are saved in, or null without external storage. */
    public static String getSavePath() {
        // A null folder becomes null rather than a path, so callers must check before building a
        // file name from it.
        File dir = com.garretra.kshare.utils.ImageUtil.getSavePath();
        return dir == null ? null : dir.getAbsolutePath();
    }
}
