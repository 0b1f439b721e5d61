package cn.symetix.gallavia.room.agora.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that lays a colour over the picture where the picture is drawn (its
 * transparent parts stay transparent), e.g. a translucent cover over an avatar.
 */
public class ColorFilterTransformation extends BitmapTransformation {

    private static final String ID = "cn.symetix.gallavia.room.agora.utils.ColorFilterTransformation";

    private final int mColor;

    public ColorFilterTransformation(int color) {
        mColor = color;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap.Config config = toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap result = pool.get(width, height, config);
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColorFilter(new PorterDuffColorFilter(mColor, PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(toTransform, 0, 0, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ColorFilterTransformation && ((ColorFilterTransformation) o).mColor == mColor;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + mColor * 10;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + mColor).getBytes(Charset.forName("UTF-8")));
    }
}
