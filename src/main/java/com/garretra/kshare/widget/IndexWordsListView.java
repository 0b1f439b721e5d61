package com.garretra.kshare.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The index bar beside a grouped list: it draws the index keys (e.g. the pinyin initials of
 * singers) evenly along its length and reports the key under the finger while it is touched.
 * The bar runs top to bottom when it is taller than wide, otherwise left to right.
 */
public class IndexWordsListView extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	/**
	 * true while the list is scrolled by the user (the list then drives the overlay); a touch on
	 * this bar sets it back to false.
	 */
	public boolean isshow = false;

	private String[] mKeyWords = new String[0];
	/**
	 * A value of -1 means no key is highlighted.
	 */
	private int mChoose = -1;
	private OnTouchingLetterChangedListener mListener;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public IndexWordsListView(Context context) {
		this(context, null);
	}

	public IndexWordsListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public IndexWordsListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.mListener = listener;
	}

	public void setKeyWordAndRefresh(String[] keyWords) {
		mKeyWords = keyWords == null ? new String[0] : keyWords;
		mChoose = -1;
		requestLayout();
		invalidate();
	}

	private boolean isVertical() {
		// Orientation is read from the current size, so before layout (0x0) the bar counts as
		// horizontal.
		return getHeight() > getWidth();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// wrap_content across the bar: one line of text
		int line = (int) (mPaint.getTextSize() * 2);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			height = line;
		}
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
			width = line;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = mKeyWords.length;
		if (count == 0) {
			return;
		}
		boolean vertical = isVertical();
		// Each key gets an equal cell. For example, 27 keys over 810 px give 30 px each.
		float cell = (vertical ? getHeight() : getWidth()) / (float) count;
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		for (int i = 0; i < count; i++) {
			mPaint.setColor(i == mChoose ? Color.RED : Color.GRAY);
			mPaint.setFakeBoldText(i == mChoose);
			float x;
			float y;
			if (vertical) {
				x = getWidth() / 2f;
				// Subtracting the mean of ascent (negative) and descent centers the glyphs on the
				// cell middle rather than on the baseline.
				y = cell * i + cell / 2f - (fm.ascent + fm.descent) / 2f;
			} else {
				x = cell * i + cell / 2f;
				y = getHeight() / 2f - (fm.ascent + fm.descent) / 2f;
			}
			canvas.drawText(mKeyWords[i], x, y, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int count = mKeyWords.length;
		if (count == 0) {
			// With no keys, the touch gets the default View handling.
			return super.onTouchEvent(event);
		}
		float pos = isVertical() ? event.getY() / getHeight() : event.getX() / getWidth();
		// The cast truncates toward zero, so a touch just before the start still picks index 0.
		// Touches further outside give an index out of range, which is ignored below.
		int index = (int) (pos * count);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				isshow = false;
				// The listener is told only when the key under the finger changes.
				if (index != mChoose && index >= 0 && index < count) {
					mChoose = index;
					if (mListener != null) {
						mListener.onTouchingLetterChanged(mKeyWords[index]);
					}
					invalidate();
				}
				// Returning true keeps the rest of the gesture coming to this view.
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Releasing clears the highlight without telling the listener.
				mChoose = -1;
				invalidate();
				return true;
			default:
				return true;
		}
	}
}
