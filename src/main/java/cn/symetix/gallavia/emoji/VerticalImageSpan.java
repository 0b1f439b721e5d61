/*
 * Lays out and draws a drawable span so its vertical centre sits on the centre of the font's
 * ascent-to-descent box. getSize widens the line's font metrics when the picture is taller than
 * the font, and draw shifts the canvas so the picture lands centred.
 */
package cn.symetix.gallavia.emoji;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * Image span drawn centred on the text line instead of sitting on the baseline, and which makes
 * the line tall enough for the picture.
 */
public class VerticalImageSpan extends ImageSpan {

	public VerticalImageSpan(Drawable drawable) {
		super(drawable);
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		Drawable d = getDrawable();
		Rect rect = d.getBounds();
		if (fm != null) {
			Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
			int fontHeight = pfm.descent - pfm.ascent;
			int drHeight = rect.bottom - rect.top;
			int centerY = pfm.ascent + fontHeight / 2;
			// Worked example: ascent -20 and descent 6 give height 26 and centre -7; a 40 px
			// picture makes ascent -27 and descent 13.
			fm.ascent = Math.min(pfm.ascent, centerY - drHeight / 2);
			fm.descent = Math.max(pfm.descent, centerY + drHeight / 2);
			fm.top = fm.ascent;
			fm.bottom = fm.descent;
		}
		// Bounds start at 0, so right is the picture's width and the space the span takes on the
		// line.
		return rect.right;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
			Paint paint) {
		Drawable d = getDrawable();
		canvas.save();
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		int centerY = y + fm.ascent + (fm.descent - fm.ascent) / 2;
		// Top of the picture is half its height above the font centre, e.g. centre y - 7 and
		// height 40 give y - 27.
		int transY = centerY - (d.getBounds().bottom - d.getBounds().top) / 2;
		canvas.translate(x, transY);
		d.draw(canvas);
		canvas.restore();
	}
}
