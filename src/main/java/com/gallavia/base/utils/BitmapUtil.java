/*
 * Writes a Bitmap to a file as PNG and tests whether a file decodes as an image; both helpers are
 * static and share no state.
 */
package com.gallavia.base.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {
    public static void saveBitmapPng(Bitmap bitmap, File path) {
        // path must have a parent, because getParentFile otherwise returns null and this line
        // throws.
        if (!path.getParentFile().exists()) {
            path.getParentFile().mkdirs();
        }

        FileOutputStream os = null;
        try {
            os = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        } catch (IOException e) {
            LogUtil.exception(e);
        } finally {
            if (os != null) {
                try {
                    os.flush();
                    os.close();
                } catch (IOException e) {
                    LogUtil.exception(e);
                }
            }
        }
    }

    public static boolean isImageFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.outWidth = -1;
        BitmapFactory.decodeFile(path, options);
        // With inJustDecodeBounds set, only the header is read; outWidth stays at the -1 preset
        // when decoding fails, so a missing or non-image file gives false.
        return options.outWidth != -1;
    }
}
