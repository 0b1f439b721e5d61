/*
 * Draws a pill-shaped track whose colour follows mChecked, and a white knob circle at the right
 * end when checked and at the left end when not. setChecked redraws only on a real change. The
 * default size is 46 × 26 dp.
 */
package cn.symetix.gallavia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Switch drawn as a rounded track, red when on and grey when off, with a white knob at the
 * matching end. It only shows the state; the row behind it takes the taps and sets the state.
 */
public class MyToggleButtonRed extends View {

	private static final int COLOR_ON = 0xffff4c4c;
	private static final int COLOR_OFF = 0xffcccccc;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mTrack = new RectF();
	private boolean mChecked = false;

	public MyToggleButtonRed(Context context) {
		super(context);
	}

	public MyToggleButtonRed(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyToggleButtonRed(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public boolean isChecked() {
		return mChecked;
	}

	public void setChecked(boolean checked) {
		if (mChecked != checked) {
			mChecked = checked;
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// resolveSize keeps the default unless the spec is EXACTLY, or AT_MOST with a smaller
		// size.
		int w = resolveSize((int) (46 * density), widthMeasureSpec);
		int h = resolveSize((int) (26 * density), heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float w = getWidth() - getPaddingLeft() - getPaddingRight();
		float h = getHeight() - getPaddingTop() - getPaddingBottom();
		// Nothing is drawn when the padding leaves no room.
		if (w <= 0 || h <= 0) {
			return;
		}
		float left = getPaddingLeft();
		float top = getPaddingTop();
		// A corner radius of half the height makes the track's ends semicircles.
		float radius = h / 2;
		mTrack.set(left, top, left + w, top + h);
		mPaint.setColor(mChecked ? COLOR_ON : COLOR_OFF);
		canvas.drawRoundRect(mTrack, radius, radius, mPaint);
		// Example: h of 78 px gives radius 39, inset 7.8 and knob radius 31.2, leaving a rim of
		// track around the knob.
		float inset = h * 0.1f;
		float knobRadius = radius - inset;
		// The knob's centre sits one radius in from the chosen end, so it lies inside the rounded
		// cap.
		float cx = mChecked ? left + w - radius : left + radius;
		mPaint.setColor(0xffffffff);
		canvas.drawCircle(cx, top + radius, knobRadius, mPaint);
	}
}
