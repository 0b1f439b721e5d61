/*
 * Stores the progress clamped to 0 to 100 and draws from it on each pass: the full ring in the
 * circle colour, a clockwise arc from the top in the progress colour, then the integer percentage
 * centred. One Paint is reused and reset for each part.
 */
package cn.symetix.gallavia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress: a grey ring, an arc over it for the progress out of 100, and the percentage
 * in the middle.
 */
public class RoundProgressBar extends View {

	private static final int MAX = 100;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private int mCricleColor = 0xffdddddd;
	private int mProgressColor = 0xffff4c4c;
	private int mTextColor = 0xff333333;
	private int mProgress = 0;

	public RoundProgressBar(Context context) {
		super(context);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setCricleColor(int color) {
		mCricleColor = color;
		invalidate();
	}

	public void setTextColor(int color) {
		mTextColor = color;
		invalidate();
	}

	public int getProgress() {
		return mProgress;
	}

	/** Progress out of 100; values outside are clamped. Safe to call from any thread. */
	public void setProgress(int progress) {
		// Example: 150 is stored as 100 and -5 as 0.
		mProgress = Math.max(0, Math.min(MAX, progress));
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float density = getResources().getDisplayMetrics().density;
		float stroke = 4 * density;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Half the stroke is taken off so the ring's outer edge touches the view's shorter side.
		float radius = Math.min(cx, cy) - stroke / 2;
		if (radius <= 0) {
			return;
		}
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(stroke);
		mPaint.setColor(mCricleColor);
		canvas.drawCircle(cx, cy, radius, mPaint);

		mPaint.setColor(mProgressColor);
		mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		// The start angle -90 is the top. The sweep is 360 × progress / 100, so 25 gives 90
		// degrees, ending at the three o'clock point.
		canvas.drawArc(mOval, -90, 360f * mProgress / MAX, false, mPaint);

		// Switches to fill and zero stroke for the text; the next draw sets STROKE again at the
		// top.
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setStrokeWidth(0);
		mPaint.setColor(mTextColor);
		// The text size scales with the ring, half its radius.
		mPaint.setTextSize(radius * 0.5f);
		String text = mProgress + "%";
		float textWidth = mPaint.measureText(text);
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		// Ascent is negative, so subtracting half of ascent plus descent moves the baseline until
		// the glyphs are centred on cy.
		canvas.drawText(text, cx - textWidth / 2, cy - (fm.ascent + fm.descent) / 2, mPaint);
	}
}
