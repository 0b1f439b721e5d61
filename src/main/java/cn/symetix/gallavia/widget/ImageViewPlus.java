/*
 * Clips the image to a circle inside the border, then strokes the border ring around it on top;
 * both setters request a redraw.
 */
package cn.symetix.gallavia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Round image with a white ring around it; the ring's width can be changed, 0 draws none.
 */
public class ImageViewPlus extends AppCompatImageView {

	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mClip = new Path();
	private int mBorderWidth;
	private int mBorderColor = 0xffffffff;

	public ImageViewPlus(Context context) {
		super(context);
		init();
	}

	public ImageViewPlus(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ImageViewPlus(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		// The default border is 2dp rounded to the nearest pixel, e.g. 6 px at density 3.
		mBorderWidth = (int) (2 * getResources().getDisplayMetrics().density + 0.5f);
		mBorderPaint.setStyle(Paint.Style.STROKE);
	}

	public void setBorderWidth(int borderWidth) {
		mBorderWidth = Math.max(0, borderWidth);
		invalidate();
	}

	public void setBorderColor(int color) {
		mBorderColor = color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(cx, cy);
		// Draws nothing until the view has a size.
		if (radius <= 0) {
			return;
		}
		mClip.reset();
		// The clip radius is reduced by the border so the image ends where the ring begins.
		mClip.addCircle(cx, cy, radius - mBorderWidth, Path.Direction.CW);
		// save and restore limit the clip to the image, so the ring outside it still draws.
		canvas.save();
		canvas.clipPath(mClip);
		super.onDraw(canvas);
		canvas.restore();
		if (mBorderWidth > 0) {
			mBorderPaint.setColor(mBorderColor);
			mBorderPaint.setStrokeWidth(mBorderWidth);
			// The stroke is centred half a width inside the edge. For a 100 px square with width
			// 4, the clip is radius 46 and the stroke sits at 48, covering 46 to 50.
			canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBorderPaint);
		}
	}
}
