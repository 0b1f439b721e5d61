/*
 * Clips its children to a rectangle whose four corners can each have their own radius. The
 * constructor resolves the corner radii from styled attributes, and narrower settings override
 * broader ones. dispatchDraw draws the children into an offscreen layer, paints a
 * rounded-rectangle mask bitmap from those radii, and composes it with DST_IN so that only pixels
 * inside the shape survive. It then restores the layer onto the canvas.
 */
package cn.symetix.gallavia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import cn.symetix.gallavia.R;

public class CircularCoverLayout extends RelativeLayout {
	private static final String TAG = "CircularCoverLayout";
	private int leftTopRadians = 0;
	private int leftBottomRadians = 0;
	private int rightTopRadians = 0;
	private int rightBottomRadians = 0;
	
	public CircularCoverLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.CircularCoverLayout);
		// 四个角统一的弧度
		int radians = array.getDimensionPixelSize(4, 0);
		// A value of 0 means unset, so each group below overrides only when it is non-zero, and no
		// group can reset radii to 0. Later groups win: all corners at 10 and top at 20 give 20 on
		// both top corners and 10 on both bottom ones.
		if (radians != 0)
			leftBottomRadians = leftTopRadians = rightBottomRadians = rightTopRadians = radians;
		
		// 左侧
		radians = array.getDimensionPixelSize(2, 0);
		if (radians != 0)
			leftBottomRadians = leftTopRadians = radians;

		// 右侧
		radians = array.getDimensionPixelSize(6, 0);
		if (radians != 0)
			rightBottomRadians = rightTopRadians = radians;
		
		// 顶部
		radians = array.getDimensionPixelSize(8, 0);
		if (radians != 0)
			rightTopRadians = leftTopRadians = radians;

		// 底部
		radians = array.getDimensionPixelSize(0, 0);
		if (radians != 0)
			rightBottomRadians = leftBottomRadians = radians;

		// 单个角的弧度优先
		leftTopRadians = array.getDimensionPixelSize(3, leftTopRadians);
		leftBottomRadians = array.getDimensionPixelSize(1, leftBottomRadians);
		
		rightTopRadians = array.getDimensionPixelSize(7, rightTopRadians);
		rightBottomRadians = array.getDimensionPixelSize(5, rightBottomRadians);

		array.recycle();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {

		// The layout editor preview draws the children without clipping.
		if (isInEditMode()) {
			super.dispatchDraw(canvas);
			return;
		}

		// Children and mask are drawn into an offscreen layer so that DST_IN cuts only this view's
		// pixels, not what the parent drew beneath them.
		int sc = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
		
		int width = canvas.getWidth();
		int height = canvas.getHeight();

		if (width > 0 && height > 0) {
			
			super.dispatchDraw(canvas);
			
			if (width == 0 || height == 0) {
				return;
			}

			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas path = new Canvas(bitmap);

			// 左上、右上、右下、左下四个角的弧度
			Path np = new Path();
			RectF roundRect =  new RectF(0, 0, width, height);
			// Path takes x and y radius pairs in the order top-left, top-right, bottom-right,
			// bottom-left; each corner is circular because x equals y.
			float[] twoFloat = new float[8];
			twoFloat[0] = leftTopRadians;	twoFloat[1] = leftTopRadians;
			twoFloat[2] = rightTopRadians;	twoFloat[3] = rightTopRadians;
			twoFloat[4] = rightBottomRadians;	twoFloat[5] = rightBottomRadians;
			twoFloat[6] = leftBottomRadians;	twoFloat[7] = leftBottomRadians;
			np.addRoundRect(roundRect, twoFloat, Path.Direction.CCW);
			
			Paint rectPaint = new Paint();
			// Only the alpha of this fill matters to the later DST_IN, so the gray color never
			// shows.
			rectPaint.setColor(Color.GRAY);
			rectPaint.setAntiAlias(true);
			rectPaint.setStyle(Paint.Style.FILL);
			path.drawPath(np, rectPaint);

			// 得到切割的图形
			Paint xferPaint = new Paint();
			// DST_IN keeps the layer's existing pixels scaled by the mask's alpha, so everything
			// outside the rounded shape becomes transparent.
			xferPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			canvas.drawBitmap(bitmap, 0, 0, xferPaint);
			// The mask is allocated again on every draw and freed right after use.
			bitmap.recycle();
			
			// Composites the clipped layer back onto the view's canvas.
			canvas.restoreToCount(sc);
		}

	}
}
