/*
 * Turns a drawable into a circular bitmap edged with a single colored ring, following the same
 * steps as CircleBitmapHelper but with no black inner circle. The constructor runs init once. init
 * crops the drawable into a square whose side is the smaller intrinsic dimension, masks it to a
 * circle and strokes the ring. get returns that result, or null when the drawable was null. The
 * ring width is 2dp converted through the ratio of bitmap side to view width in pixels.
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

public class CircleBitmapNoBlackHelper {
	private Context mContext;
	private Bitmap mBitmap;
	private Bitmap mResultBitmap;
	private int pixel;
	private Drawable originDrawable;
	private int borderColor;
	
	private int imageViewWidthDp;
	
	public CircleBitmapNoBlackHelper(Context context, Drawable drawable, int color, int width) {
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
		// Bounds stay at full intrinsic size, so a non-square drawable is cropped to its top-left
		// square, e.g. 400x300 to 300x300.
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
		// Clears the output to fully transparent so that the area outside the circle stays empty.
		canvas.drawARGB(0, 0, 0, 0);
		
		paint.setColor(0xff424242);
		// Only the mask's alpha matters. A radius equal to the whole side is scaled down by the
		// canvas, which turns the rounded rectangle into the inscribed circle.
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// SRC_IN draws the bitmap only where the mask is opaque.
		canvas.drawBitmap(bitmap, rect, rect, paint);
		final float circle_x2 = (1 * bitmap.getWidth()) / 2.0f;
		final float circle_y2 = (1 * bitmap.getHeight()) / 2.0f;
		final float circle_radius = 1 * roundPx;

		
		// ----------绘制边框----------
		
		Paint paintBorder = new Paint();
		paintBorder.setStyle(Paint.Style.STROKE);
		paintBorder.setAntiAlias(true);
		paintBorder.setColor(borderColor);
		// 边框宽度按位图与控件尺寸的比例换算为 2dp
		paintBorder.setStrokeWidth(circle_radius
				/ (DisplayUtils.dip2px(mContext,imageViewWidthDp))
				* DisplayUtils.dip2px(mContext,2));
		// The radius is half the side minus half the stroke width, recomputed inline, so the
		// ring's outer edge meets the circle's edge; e.g. side 300 and stroke 6 give 147, with the
		// ring spanning 144 to 150.
		canvas.drawCircle(circle_x2, circle_y2, circle_radius / 2
				- circle_radius / (DisplayUtils.dip2px(mContext,imageViewWidthDp))
				* DisplayUtils.dip2px(mContext,2) / 2, paintBorder);
		
		// ----------绘制边框----------
		

		return output;
	}
}
