package com.garretra.kshare.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar with its percentage written in the middle, e.g. while the image cache
 * is cleared.
 */
public class ProgressTextBar extends ProgressBar {

	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect mTextBounds = new Rect();

	public ProgressTextBar(Context context) {
		this(context, null);
	}

	public ProgressTextBar(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}

	public ProgressTextBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setIndeterminate(false);
		mTextPaint.setColor(Color.DKGRAY);
		mTextPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
		// tall enough for the text; the bar itself is drawn across the full height
		setMinHeight((int) (mTextPaint.getTextSize() * 1.5f));
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		// Redraws so the percentage text follows each new value.
		invalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int max = getMax();
		// Multiplied as a long so large progress values cannot overflow, and a max of 0 or less
		// shows 0%. Example: progress 3 of max 8 gives 37 (truncated).
		int percent = max <= 0 ? 0 : (int) (getProgress() * 100L / max);
		String text = percent + "%";
		mTextPaint.getTextBounds(text, 0, text.length(), mTextBounds);
		float x = (getWidth() - mTextBounds.width()) / 2f;
		// The baseline sits half the text height below the middle, which centres the text.
		// Example: height 36 and text height 12 give y = 24.
		float y = (getHeight() + mTextBounds.height()) / 2f;
		canvas.drawText(text, x, y, mTextPaint);
	}
}
