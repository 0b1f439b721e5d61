/*
 * Turns a drawable into a circular bitmap with a colored ring and a thin black ring just inside
 * it. The constructor runs init once. init renders the drawable into a square whose side is the
 * smaller intrinsic dimension, then getRoundedCornerBitmap masks that square to a circle and
 * strokes both rings. get just returns the stored result, which stays null when the drawable is
 * null. Ring widths are scaled by the bitmap side over the view width in pixels, so they keep the
 * same size on screen whatever the bitmap size.
 */
package cn.symetix.gallavia.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import cn.symetix.gallavia.utils.DisplayUtils;

import com.garretra.kshare.utils.ULog;

public class CircleBitmapHelper {
	private Context mContext;
	private Bitmap mBitmap;
	private Bitmap mResultBitmap;
	private int pixel;
	private Drawable originDrawable;
	private int borderColor;

	private int imageViewWidthDp;
	public CircleBitmapHelper(Context context, Drawable drawable, int color,
			int width) {
		mContext = context;
		originDrawable = drawable;
		borderColor = color;
		imageViewWidthDp = width;
		init();
	}

	private void init() {
		if (originDrawable == null)
			return;
		int w, H;
		w = originDrawable.getIntrinsicWidth();
		H = originDrawable.getIntrinsicHeight();
		ULog.out("w:" + w);
		ULog.out("H:" + H);
		// Bounds stay at full intrinsic size, so drawing into the smaller square crops the rest
		// and keeps the top-left part; e.g. a 400x300 drawable gives a 300x300 bitmap without its
		// right 100 columns.
		pixel = w < H ? w : H;
		mBitmap = Bitmap.createBitmap(pixel, pixel, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mBitmap);
		originDrawable.setBounds(0, 0, w, H);
		originDrawable.draw(canvas);
		ULog.out("ww:" + mBitmap.getWidth());
		ULog.out("Hh:" + mBitmap.getHeight());
		mResultBitmap = getRoundedCornerBitmap(mBitmap, pixel);
	}

	public Bitmap get() {
		return mResultBitmap;
	}

	private Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(output);

		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectF = new RectF(rect);

		paint.setAntiAlias(true);
		// Clears the output to fully transparent so that everything outside the circle stays
		// empty.
		canvas.drawARGB(0, 0, 0, 0);

		paint.setColor(0xff424242);
		// Only the mask's alpha matters here. A corner radius as large as the whole side is scaled
		// down by the canvas to fit, so the mask becomes the circle inscribed in the square.
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		// SRC_IN keeps the bitmap's pixels only where the mask was drawn, leaving the corners
		// transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		final float circle_x2 = (1 * bitmap.getWidth()) / 2.0f;
		final float circle_y2 = (1 * bitmap.getHeight()) / 2.0f;
		final float circle_radius = 1 * roundPx;
		final float half_circle_radius = circle_radius / 2.0f;

		// ----------绘制边框----------

		Paint paintBorder = new Paint();
		paintBorder.setStyle(Paint.Style.STROKE);
		paintBorder.setAntiAlias(true);
		paintBorder.setColor(borderColor);
		float strokeWidth;
		// 边框宽度按位图与控件尺寸的比例换算为 2dp
		strokeWidth = circle_radius / (DisplayUtils.dip2px(mContext, imageViewWidthDp))
				* DisplayUtils.dip2px(mContext, 2);
		// E.g. with a 300 px side, and dip2px giving 300 for the view width and 6 for 2dp, the
		// stroke is 300 / 300 * 6 = 6 bitmap pixels.
		paintBorder.setStrokeWidth(strokeWidth);

		
		// Pulling the radius in by half the stroke keeps the whole ring inside the circle: side
		// 300 and stroke 6 give radius 147, so the ring covers 144 to 150.
		canvas.drawCircle(circle_x2, circle_y2, half_circle_radius
				- strokeWidth / 2, paintBorder);

		// ----------绘制边框----------

		
		// ----------通过 画圆绘制 相切于边框的黑圆----------
		Paint paintCircle = new Paint();
		paintCircle.setStyle(Paint.Style.STROKE);
		paintCircle.setAntiAlias(true);
		paintCircle.setColor(0xff000000);
		// The width is one view pixel expressed in bitmap pixels, which is 1.0 in the example
		// above.
		paintCircle.setStrokeWidth(circle_radius / (DisplayUtils.dip2px(mContext,imageViewWidthDp)));
		// The circle is centred on the border's inner edge (144 in the example), so the black line
		// lies against the inside of the colored ring.
		canvas.drawCircle(
				circle_x2,
				circle_y2,
				half_circle_radius - strokeWidth, paintCircle);
		// ----------通过 画圆绘制 相切于边框的黑圆----------

		return output;
	}
}
