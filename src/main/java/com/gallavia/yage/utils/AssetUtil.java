package com.gallavia.yage.utils;

import android.content.Context;

import com.gallavia.base.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads files bundled in the app's assets.
 */
public class AssetUtil {

    /**
     * The whole asset as UTF-8 text; an asset that is missing or unreadable gives "".
     */
    public static String getStringContent(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Copies in 4 KB chunks until read returns -1 at the end of the stream.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            LogUtil.exception(e);
            // A missing asset (FileNotFoundException) also lands here, so this result cannot be
            // told apart from an empty file.
            return "";
        } finally {
            if (in != null) {
                try {
                    // A close failure is ignored, since the text has already been read.
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
