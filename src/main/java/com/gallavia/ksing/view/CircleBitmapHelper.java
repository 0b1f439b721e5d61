/*
 * Turns a drawable into a circular avatar bitmap with a coloured outer ring and a thin black inner
 * outline. The constructor does all the work at once: init renders the drawable into a square
 * bitmap whose side is the smaller intrinsic dimension, getRoundedCornerBitmap masks it to a
 * circle and paints both rings, and get() only returns that stored result. Ring widths are scaled
 * from the avatar's on-screen size in dp, so they keep the same screen thickness whatever the
 * source resolution.
 */
package com.gallavia.ksing.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.gallavia.ksing.utils.DisplayUtils;
import com.gallavia.ksing.utils.ULog;

/**
 * 用于基本图形的裁剪处理
 * 头像图形-->圆形
 */
public class CircleBitmapHelper {
    /**
     * 源图
     */
    private Bitmap mBitmap;

    /**
     * 源图Drawable
     */
    private Drawable originDrawable;

    /**
     * 结果图
     */
    private Bitmap mResultBitmap;

    /**
     * 边长
     */
    private int pixel;

    /**
     * 头像外圈圆颜色
     */
    private int borderColor;
    private Context mContext;

    /**
     * 头像imageview显示大小
     */
    private int imageViewWidthDp;


    public CircleBitmapHelper(Context context, Drawable originDrawable, int borderColor, int imageViewWidthDp) {
        mContext = context;
        this.originDrawable = originDrawable;
        this.borderColor = borderColor;
        this.imageViewWidthDp = imageViewWidthDp;
        init();
    }

    private void init() {
        // With no drawable nothing is built, and get() returns null.
        if (originDrawable == null) return;
        int w = originDrawable.getIntrinsicWidth();
        int h = originDrawable.getIntrinsicHeight();
        ULog.out("w:" + w);
        ULog.out("H:" + h);
        // Drawing at the full intrinsic bounds into the smaller square keeps the top-left square
        // and crops the longer side. A drawable with no intrinsic size reports -1, which makes
        // createBitmap throw IllegalArgumentException.
        pixel = w < h ? w : h;
        mBitmap = Bitmap.createBitmap(pixel, pixel, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mBitmap);
        originDrawable.setBounds(0, 0, w, h);
        originDrawable.draw(canvas);

        ULog.out("ww:" + mBitmap.getWidth());
        ULog.out("Hh:" + mBitmap.getHeight());
        mResultBitmap = getRoundedCornerBitmap(mBitmap, pixel);
    }

    public Bitmap get() {
        return mResultBitmap;
    }

    /**
     * roundPx receives the full side length, which as a corner radius is more than half the side,
     * so the rounded rect becomes a full circle; SRC_IN then keeps the source pixels only inside
     * that circle.
     */
    private Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        //往头像上面画一个外圈的圆形
        float cx = bitmap.getWidth() * 1.0f / 2;
        float cy = bitmap.getHeight() * 1.0f / 2;
        float radius = (roundPx * 1.0f) / 2;


        Paint paint0 = new Paint();
        paint0.setStyle(Paint.Style.STROKE);
        paint0.setAntiAlias(true);
        paint0.setColor(borderColor);
        // Scales a 2dp screen stroke to bitmap pixels. If dip2px gives 100 for the view width and
        // 4 for 2dp, a 300 px avatar gets ratio 12, drawn at radius 150 - 6 so the ring spans 138
        // to 150; ratio1 is 3, one screen pixel, and that black stroke is centred on radius 138,
        // the ring's inner edge.
        float ratio = roundPx / DisplayUtils.dip2px(mContext, imageViewWidthDp) * DisplayUtils.dip2px(mContext, 2);
        paint0.setStrokeWidth(ratio);
        canvas.drawCircle(cx, cy, radius - ratio / 2, paint0);


        Paint paint1 = new Paint();
        paint1.setStyle(Paint.Style.STROKE);
        paint1.setAntiAlias(true);
        paint1.setColor(0xff000000);
        float ratio1 = roundPx / DisplayUtils.dip2px(mContext, imageViewWidthDp);
        paint1.setStrokeWidth(ratio1);
        canvas.drawCircle(cx, cy, radius - ratio, paint1);

        return output;
    }
}
