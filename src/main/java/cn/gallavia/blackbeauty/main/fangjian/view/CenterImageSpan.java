/*
 * Image span that centres its drawable vertically on a text line. getSize reshapes the line's font
 * metrics around the drawable's height and reports the drawable's right edge as the span width,
 * and draw translates the canvas so the drawable sits midway between the line's top and bottom.
 */
package cn.gallavia.blackbeauty.main.fangjian.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenterImageSpan extends ImageSpan {

    public CenterImageSpan(Context context, Bitmap b) {
        super(context, b);
    }

    public CenterImageSpan(Context context, Bitmap b, int verticalAlignment) {
        super(context, b, verticalAlignment);
    }

    public CenterImageSpan(Drawable b) {
        super(b);
    }
    /**
     * The width returned is the drawable's right bound, and any exception in measuring falls back
     * to a fixed width of 20.
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        try {
            Drawable d = getDrawable();
            Rect rect = d.getBounds();
            if (fm != null) {
                Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                int height = fmPaint.bottom - fmPaint.top;
                int drHeight = rect.bottom - rect.top;
                // The line is made exactly as tall as the drawable, with its centre a quarter of
                // the font height above the baseline: with a font height of 40 and a drawable
                // height of 60, descent is 30 - 10 = 20 and ascent is -(30 + 10) = -40.
                int below = drHeight / 2 - height / 4;
                fm.ascent = -(drHeight / 2 + height / 4);
                fm.descent = below;
                fm.bottom = below;
                fm.top = fm.ascent;
            }
            return rect.right;
        } catch (Exception e) {
            return 20;
        }
    }
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();
        // Offsets the drawable by half the spare line height: with top 0, bottom 80 and a drawable
        // bottom of 60, it is drawn from y = 10.
        int transY = ((bottom - top) - b.getBounds().bottom) / 2 + top;
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
