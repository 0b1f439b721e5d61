package cn.symetix.gallavia.room.agora.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that crops the picture to a circle and rings it with a border of
 * borderWidth dp in borderColor (no ring for a width of 0).
 */
public class GlideCircleWithBorder extends BitmapTransformation {

    private static final String ID = "cn.symetix.gallavia.room.agora.ui.GlideCircleWithBorder";

    private final float mBorderWidth;
    private final int mBorderColor;
    private final Paint mBorderPaint;

    public GlideCircleWithBorder(int borderWidth, int borderColor) {
        mBorderWidth = Resources.getSystem().getDisplayMetrics().density * borderWidth;
        mBorderColor = borderColor;
        mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBorderPaint.setDither(true);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(borderColor);
        mBorderPaint.setStrokeWidth(mBorderWidth);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int size = Math.min(outWidth, outHeight);
        Bitmap square = TransformationUtils.centerCrop(pool, toTransform, size, size);
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float radius = size / 2f;
        canvas.drawCircle(radius, radius, radius, paint);
        if (mBorderWidth > 0) {
            canvas.drawCircle(radius, radius, radius - mBorderWidth / 2f, mBorderPaint);
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GlideCircleWithBorder)) {
            return false;
        }
        GlideCircleWithBorder other = (GlideCircleWithBorder) o;
        return other.mBorderWidth == mBorderWidth && other.mBorderColor == mBorderColor;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + Float.floatToIntBits(mBorderWidth) * 17 + mBorderColor;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + mBorderWidth + "_" + mBorderColor).getBytes(Charset.forName("UTF-8")));
    }
}
