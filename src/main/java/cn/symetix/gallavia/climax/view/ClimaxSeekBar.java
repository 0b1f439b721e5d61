package cn.symetix.gallavia.climax.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.garretra.kshare.object.ClimaxSegment;

/**
 * Player seek bar that marks the song's climax segment on its track. A tap on the climax view
 * (placed over the segment's start) asks the listener to jump there, and a drag released close
 * to the segment's start snaps onto it.
 */
public class ClimaxSeekBar extends AppCompatSeekBar {

	/**
	 * onClimaxClic gets the climax start in ms. onClimaxX runs each time the mark is placed again:
	 * after layout, or on new info or a new duration.
	 */
	public interface ClimaxListener {
		void onClimaxClic(long climaxPosition);

		/** The x of the climax start on this bar, in px from its left edge. */
		void onClimaxX(int x);
	}

	/** A release within this share of the duration from the climax start snaps onto it. */
	private static final float SNAP_RATIO = 0.02f;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ClimaxListener mListener;
	private View mClimaxClickView;
	private ClimaxSegment mSegment;
	private long mClimaxStart = -1;
	private long mClimaxEnd = -1;
	private long mDuration = 0;

	public ClimaxSeekBar(Context context) {
		super(context);
		init();
	}

	public ClimaxSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ClimaxSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		mPaint.setColor(0xccffb400);
	}

	public void setClimaxListener(ClimaxListener listener) {
		mListener = listener;
	}

	public void setClimaxClickView(View view) {
		mClimaxClickView = view;
		if (view != null) {
			view.setOnClickListener(v -> {
				if (mListener != null && hasClimax()) {
					mListener.onClimaxClic(mClimaxStart);
				}
			});
		}
		updateClimaxView();
	}

	/** The climax segment and its start and end in ms; a null segment removes the mark. */
	public void setClimaxInfo(ClimaxSegment segment, long start, long end) {
		mSegment = segment;
		// A null segment resets start and end to -1, whatever values are passed.
		mClimaxStart = segment == null ? -1 : start;
		mClimaxEnd = segment == null ? -1 : end;
		updateClimaxView();
		invalidate();
	}

	public void setDuration(long duration) {
		if (mDuration != duration) {
			mDuration = duration;
			updateClimaxView();
			invalidate();
		}
	}

	/** Where a seek to seekTime should go: the climax start when it is close to it, else seekTime. */
	public long getClimaxSeekTime(int seekTime) {
		// The snap window scales with the song and applies on either side of the start. For a
		// 200000 ms song, releases within 4000 ms of the climax start snap onto it.
		if (hasClimax() && Math.abs(seekTime - mClimaxStart) <= mDuration * SNAP_RATIO) {
			return mClimaxStart;
		}
		return seekTime;
	}

	private boolean hasClimax() {
		// This is the one test for the mark, the click view and snapping. It needs a segment, a
		// known duration and a start in [0, duration).
		return mSegment != null && mClimaxStart >= 0 && mDuration > 0 && mClimaxStart < mDuration;
	}

	private int xForTime(long time) {
		int track = getWidth() - getPaddingLeft() - getPaddingRight();
		// Padding is left out of the track. The double keeps the product of large ms values from
		// overflowing. For example, a 600 px track with time 30000 of 200000 ms gives paddingLeft
		// + 90. Callers only reach this after hasClimax, so mDuration is above 0.
		return getPaddingLeft() + (int) (track * (double) time / mDuration);
	}

	private void updateClimaxView() {
		if (mClimaxClickView != null) {
			mClimaxClickView.setVisibility(hasClimax() ? View.VISIBLE : View.GONE);
		}
		// Before layout the width is 0 and every x would collapse to the left padding.
		// onSizeChanged calls this again once the size is known.
		if (!hasClimax() || getWidth() == 0) {
			return;
		}
		int x = xForTime(mClimaxStart);
		if (mClimaxClickView != null) {
			// getLeft adds the bar's offset in its parent. Subtracting half the view's width
			// centres the view over the start.
			mClimaxClickView.setTranslationX(getLeft() + x - mClimaxClickView.getWidth() / 2f);
		}
		if (mListener != null) {
			mListener.onClimaxX(x);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateClimaxView();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!hasClimax()) {
			return;
		}
		// An end that is not after the start (such as -1) falls back to the start, and an end past
		// the song is clipped to the duration.
		long end = mClimaxEnd > mClimaxStart ? Math.min(mClimaxEnd, mDuration) : mClimaxStart;
		float height = 3 * getResources().getDisplayMetrics().density;
		float cy = getHeight() / 2f;
		// The mark is at least as wide as it is high (3 dp), so a zero-length segment still shows
		// as a small square.
		canvas.drawRect(xForTime(mClimaxStart), cy - height / 2, Math.max(xForTime(end), xForTime(mClimaxStart) + height),
				cy + height / 2, mPaint);
	}
}
