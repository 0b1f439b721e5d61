/*
 * Glide bitmap transformation that center-crops an image to the requested size, shrinks it by a
 * sampling factor and blurs the small copy. transform crops first. blurCrop then draws the crop
 * onto a pooled ARGB_8888 bitmap scaled down by sampling and blurs it with RenderScript where
 * available, falling back to FastBlur. The returned bitmap is the smaller, blurred one.
 */
package cn.symetix.gallavia.room.agora.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.renderscript.RSRuntimeException;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

import jp.wasabeef.picasso.transformations.internal.FastBlur;
import jp.wasabeef.picasso.transformations.internal.RSBlur;

public class GlideBlurTransformer extends BitmapTransformation {

    private Context context;
    private int radius;
    private int sampling;

    public GlideBlurTransformer(Context context, int radius, int sampling) {
        if (context != null) {
            // Only the application context is kept, so the transformation does not hold on to an
            // Activity.
            this.context = context.getApplicationContext();
        }
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap exactBitmap = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return blurCrop(pool, exactBitmap);
    }

    private Bitmap blurCrop(BitmapPool pool, Bitmap toBlur) {
        if (toBlur == null) {
            return null;
        }
        Bitmap bitmap;
        // sampling must be non-zero. For example, a 400x300 crop with sampling 4 gives a 100x75
        // bitmap.
        int scaledWidth = toBlur.getWidth() / sampling;
        int scaledHeight = toBlur.getHeight() / sampling;

        bitmap = pool.get(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas by 1/sampling draws the full crop into the smaller bitmap, and the
        // filter flag smooths the downscale.
        canvas.scale(1 / (float) sampling, 1 / (float) sampling);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(toBlur, 0, 0, paint);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                bitmap = RSBlur.blur(context, bitmap, radius);
            } catch (RSRuntimeException e) {
                bitmap = FastBlur.blur(bitmap, radius, true);
            }
        } else {
            bitmap = FastBlur.blur(bitmap, radius, true);
        }
        return bitmap;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }
}
