/*
 * Scales a bitmap so it fills an ImageView's current size, then positions it with a matrix,
 * cropping whatever overflows. Wide images are centred horizontally. Tall images are aligned to
 * the top, centre or bottom according to the crop type given at construction. The same matrix is
 * reset on each call, and the url only appears in log output.
 */
package com.garretra.kshare.utils.bitmaputil;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.widget.ImageView;

import com.garretra.kshare.utils.ULog;

/**
 * Glide display handler
 */
public class GlideImageDisplay {
    private int cropBitmapType = CROP_BITMAP_FROM_CENTER;
    public static final int CROP_BITMAP_FROM_UP = 1;
    public static final int CROP_BITMAP_FROM_CENTER = 2;
    public static final int CROP_BITMAP_FROM_BOTTOM = 3;
    private Matrix mMatrix = new Matrix();
    private String url;

    public GlideImageDisplay(int bitmapType, String url) {
        cropBitmapType = bitmapType;
        this.url = url;
    }

    public void display(Bitmap sourceBitmap, ImageView imgView) {
        if (sourceBitmap != null && imgView != null) {
            int dwidth = sourceBitmap.getWidth();
            int dheight = sourceBitmap.getHeight();
            int outWidth = imgView.getWidth();
            int outHeight = imgView.getHeight();
            ULog.out("displaySongBg.url:" + this.url);
            ULog.out("glide.transform:dwidth=" + dwidth + ",dheight=" + dheight + ",outWidth=" + outWidth + ",outHeight=" + outHeight);
            ULog.out("glide.transform:dwidth/dheight=" + ((dwidth * 1.0d) / dheight));
            ULog.out("glide.transform:outWidth/outHeight=" + ((outWidth * 1.0d) / outHeight));
            // Fit view offset algorithm
            float scale;
            float dx = 0, dy = 0;
            // Cross-multiplying compares aspect ratios without dividing. For example, a 200x100
            // bitmap in a 100x100 view gives 20000 > 10000, so scale = 100/100 = 1 and dx =
            // (100-200)*0.5 = -50, which trims 50px from each side.
            if (dwidth * outHeight > outWidth * dheight) {
                scale = (float) outHeight / (float) dheight;
                dx = (outWidth - dwidth * scale) * 0.5f;
            } else {
                scale = (float) outWidth / (float) dwidth;
                // For CROP_BITMAP_FROM_UP or any unlisted value, dy stays 0 and the top edge is
                // kept.
                if (cropBitmapType == CROP_BITMAP_FROM_CENTER) {
                    dy = (outHeight - dheight * scale) * 0.5f;
                } else if (cropBitmapType == CROP_BITMAP_FROM_BOTTOM) {
                    dy = (outHeight - dheight * scale);
                }
            }
            ULog.out("glide.transform:scale=" + scale);
            // Proportional scaling
            ULog.out("glide.transform:dx=" + dx + ",dy=" + dy);
            mMatrix.setScale(scale, scale);
            // The translation is applied after the scale, so dx and dy are in view pixels. Each is
            // shifted by 0.5 and then truncated to an int.
            mMatrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
            imgView.setImageMatrix(mMatrix);
            imgView.setScaleType(ImageView.ScaleType.MATRIX);
            imgView.setBackgroundDrawable(null);
            imgView.setImageBitmap(sourceBitmap);
        }
    }
}
