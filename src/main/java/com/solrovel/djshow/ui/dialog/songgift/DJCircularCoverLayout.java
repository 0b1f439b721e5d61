/*
 * A RelativeLayout that clips everything it draws to a rounded rectangle, with a separate radius
 * for each corner. The constructor works out the four radii from styled attributes. Group values
 * are applied first, and single-corner values override them. dispatchDraw draws the children into
 * an offscreen layer and then keeps only the pixels inside a rounded-rect mask bitmap, using
 * DST_IN.
 */
package com.solrovel.djshow.ui.dialog.songgift;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import cn.symetix.gallavia.R;

/**
 * The four radii are in pixels and are read only once, in the constructor.
 */
@SuppressLint("NewApi")
public class DJCircularCoverLayout extends RelativeLayout {

    private int leftTopRadians = 0;
    private int leftBottomRadians = 0;
    private int rightTopRadians = 0;
    private int rightBottomRadians = 0;

    /**
     * Later nonzero groups override earlier ones. Example: all corners 10, top 20 and left-top 5
     * give left-top 5, right-top 20, left-bottom 10 and right-bottom 10.
     */
    public DJCircularCoverLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.CircularCoverLayout);
        // all four corners
        int round = a.getDimensionPixelSize(4, 0);
        if (round != 0) {
            leftTopRadians = leftBottomRadians = rightBottomRadians = rightTopRadians = round;
        }
        // left corners
        int multiple = a.getDimensionPixelSize(2, 0);
        if (multiple != 0) {
            leftTopRadians = leftBottomRadians = multiple;
        }
        // right corners
        multiple = a.getDimensionPixelSize(6, 0);
        if (multiple != 0) {
            rightBottomRadians = rightTopRadians = multiple;
        }
        // top corners
        multiple = a.getDimensionPixelSize(8, 0);
        if (multiple != 0) {
            rightTopRadians = leftTopRadians = multiple;
        }
        // bottom corners
        multiple = a.getDimensionPixelSize(0, 0);
        if (multiple != 0) {
            rightBottomRadians = leftBottomRadians = multiple;
        }
        // single corners override the grouped values
        leftTopRadians = a.getDimensionPixelSize(3, leftTopRadians);
        leftBottomRadians = a.getDimensionPixelSize(1, leftBottomRadians);
        rightTopRadians = a.getDimensionPixelSize(7, rightTopRadians);
        rightBottomRadians = a.getDimensionPixelSize(5, rightBottomRadians);

        // The TypedArray must be recycled once all attributes have been read.
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (isInEditMode()) {
            super.dispatchDraw(canvas);
            return;
        }
        // The offscreen layer confines the DST_IN mask to this view's own content instead of the
        // whole window.
        int count = canvas.saveLayer(0, 0, getWidth(), getHeight(),
                null, Canvas.ALL_SAVE_FLAG);

        int w = canvas.getWidth();
        int h = canvas.getHeight();
        // A canvas with no width or height draws nothing and skips the mask.
        if (w <= 0 || h <= 0) {
            return;
        }
        super.dispatchDraw(canvas);
        Bitmap b = Bitmap.createBitmap(w, h,
                Bitmap.Config.ARGB_8888);

        Canvas tempCanvas = new Canvas(b);
        Path path = new Path();

        RectF rectF = new RectF(0, 0, w, h);
        // Path.addRoundRect takes x and y radius pairs in the order top-left, top-right,
        // bottom-right, bottom-left.
        float[] radii = new float[]{
                leftTopRadians, leftTopRadians,
                rightTopRadians, rightTopRadians,
                rightBottomRadians, rightBottomRadians,
                leftBottomRadians, leftBottomRadians};

        path.addRoundRect(rectF, radii, Direction.CCW);

        Paint paint = new Paint();
        // Only the opaque alpha matters here: DST_IN keeps child pixels where the mask is opaque
        // and clears them where it is transparent, which is outside the rounded shape.
        paint.setColor(Color.GRAY);  //mask color
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        tempCanvas.drawPath(path, paint);


        paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
        canvas.drawBitmap(b, 0, 0, paint); // draw the mask

        // The mask bitmap is created anew on every draw and freed right after use.
        b.recycle();
        // Restoring to the saved count composites the masked layer back onto the real canvas.
        canvas.restoreToCount(count);

    }

}
