/*
 * Draws a shape with a shadow, a fill and a stroke as a view background. The static
 * setShadowDrawable builds one and installs it on the view. onBoundsChange then insets the drawing
 * rectangle to leave room for the shadow and builds the gradient shader. draw paints the shadow,
 * the fill and the stroke over the same shape, in that order. The colours are fixed at
 * construction: one colour gives a plain fill, two or more give a gradient.
 */
package cn.symetix.gallavia.room.game.tibao.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * A view background with a soft shadow around it: a round-cornered rectangle or a circle, filled
 * with a left-to-right gradient of the given colours and edged with a stroke.
 */
public class ShadowDrawable extends Drawable {
	/** Round-cornered rectangle; the corner radius is shapeRadius. */
	public static final int SHAPE_ROUND = 1;
	/** Circle in the middle of the view. */
	public static final int SHAPE_CIRCLE = 2;

	/**
	 * SHAPE_CIRCLE draws a circle; any other value draws the rounded rectangle.
	 */
	private final int mShape;
	/**
	 * One entry gives a solid fill and two or more form the gradient. Null or empty leaves the
	 * fill paint at its default colour.
	 */
	private final int[] mBgColor;
	private final int mShapeRadius;
	private final int mShadowRadius;
	private final int mStrokeWidth;
	private final int mOffset;
	private final Paint mShadowPaint;
	private final Paint mBgPaint;
	private final Paint mStrokePaint;
	/**
	 * The shape's area inside the shadow margin, set in onBoundsChange. It stays empty until
	 * bounds are set, which makes draw skip.
	 */
	private final RectF mRect = new RectF();

	private ShadowDrawable(int shape, int[] bgColor, int shapeRadius, int shadowColor, int shadowRadius,
			int strokeColor, int strokeWidth, int offset) {
		mShape = shape;
		mBgColor = bgColor;
		mShapeRadius = shapeRadius;
		mShadowRadius = shadowRadius;
		mStrokeWidth = strokeWidth;
		mOffset = offset;

		mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The shadow paint's own colour is transparent, so only its shadow layer shows, and the
		// fill is then drawn over it.
		mShadowPaint.setColor(Color.TRANSPARENT);
		// The shadow moves down by offset and never sideways.
		mShadowPaint.setShadowLayer(shadowRadius, 0, offset, shadowColor);

		mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		if (bgColor != null && bgColor.length == 1) {
			mBgPaint.setColor(bgColor[0]);
		}

		mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mStrokePaint.setStyle(Paint.Style.STROKE);
		mStrokePaint.setColor(strokeColor);
		mStrokePaint.setStrokeWidth(strokeWidth);
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		// Room is left for the shadow on every side, and for its offset below.
		mRect.set(bounds.left + mShadowRadius, bounds.top + mShadowRadius,
				bounds.right - mShadowRadius, bounds.bottom - mShadowRadius - mOffset);
		// The gradient runs from the shape's left edge to its right edge at mid-height, so it is
		// rebuilt whenever the bounds change. With one colour, the plain colour set in the
		// constructor stays in use.
		if (mBgColor != null && mBgColor.length > 1) {
			mBgPaint.setShader(new LinearGradient(mRect.left, mRect.centerY(), mRect.right, mRect.centerY(),
					mBgColor, null, Shader.TileMode.CLAMP));
		}
	}

	@Override
	public void draw(Canvas canvas) {
		// With bounds 0,0,100,60, a shadowRadius of 8 and an offset of 4, the shape spans 8,8 to
		// 92,48. Bounds too small for the margins leave an empty rectangle, and nothing is drawn.
		if (mRect.width() <= 0 || mRect.height() <= 0) {
			return;
		}
		// A stroke is centred on its path, so moving the path in by half the width keeps the
		// stroke inside the fill's edge: a width of 4 moves it in by 2.
		float half = mStrokeWidth / 2f;
		if (mShape == SHAPE_CIRCLE) {
			float cx = mRect.centerX();
			float cy = mRect.centerY();
			// The circle fits the shorter side: an 84 by 40 area gives a radius of 20.
			float r = Math.min(mRect.width(), mRect.height()) / 2f;
			canvas.drawCircle(cx, cy, r, mShadowPaint);
			canvas.drawCircle(cx, cy, r, mBgPaint);
			if (mStrokeWidth > 0) {
				canvas.drawCircle(cx, cy, r - half, mStrokePaint);
			}
		} else {
			canvas.drawRoundRect(mRect, mShapeRadius, mShapeRadius, mShadowPaint);
			canvas.drawRoundRect(mRect, mShapeRadius, mShapeRadius, mBgPaint);
			if (mStrokeWidth > 0) {
				// A new rectangle is built on each draw, inset by half the stroke width; the
				// corners keep the fill's radius.
				RectF stroke = new RectF(mRect.left + half, mRect.top + half, mRect.right - half, mRect.bottom - half);
				canvas.drawRoundRect(stroke, mShapeRadius, mShapeRadius, mStrokePaint);
			}
		}
	}

	@Override
	public void setAlpha(int alpha) {
		// Alpha goes to all three paints, so the shadow fades together with the shape.
		mShadowPaint.setAlpha(alpha);
		mBgPaint.setAlpha(alpha);
		mStrokePaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		mBgPaint.setColorFilter(colorFilter);
		mStrokePaint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		// Reported as translucent, because the shadow is partly transparent and the area outside
		// the shape is empty.
		return PixelFormat.TRANSLUCENT;
	}

	/** Sets the background with no corner radius and no shadow offset. */
	public static void setShadowDrawable(View view, int shape, int[] bgColor, int shadowColor, int shadowRadius,
			int strokeColor, int strokeWidth) {
		setShadowDrawable(view, shape, bgColor, 0, shadowColor, shadowRadius, strokeColor, strokeWidth, 0);
	}

	/**
	 * Sets the background on the view. The shadow layer draws only in software, so the view is
	 * switched to a software layer.
	 */
	public static void setShadowDrawable(View view, int shape, int[] bgColor, int shapeRadius, int shadowColor,
			int shadowRadius, int strokeColor, int strokeWidth, int offset) {
		if (view == null) {
			return;
		}
		ShadowDrawable drawable = new ShadowDrawable(shape, bgColor, shapeRadius, shadowColor, shadowRadius,
				strokeColor, strokeWidth, offset);
		// The whole view now renders in software, not only its background.
		view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		ViewCompat.setBackground(view, drawable);
	}
}
