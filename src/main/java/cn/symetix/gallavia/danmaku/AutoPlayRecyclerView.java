package cn.symetix.gallavia.danmaku;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Danmu list that scrolls itself slowly upward while playing, so new lines keep rising into
 * view. start waits a moment before moving; startNoDelay moves at once.
 */
public class AutoPlayRecyclerView extends RecyclerView {

	private static final long FRAME_MS = 16;
	private static final long START_DELAY_MS = 1000;
	/** Pixels scrolled per frame. */
	private static final int STEP_PX = 2;

	private boolean mRunning = false;

	/**
	 * Each run scrolls one step and posts itself again, so the loop runs until stop clears the
	 * flag.
	 */
	private final Runnable mScroller = new Runnable() {
		@Override
		public void run() {
			if (!mRunning) {
				return;
			}
			scrollBy(0, STEP_PX);
			// At 16 ms per frame and 2 px per step, this scrolls about 125 px per second.
			postDelayed(this, FRAME_MS);
		}
	};

	public AutoPlayRecyclerView(Context context) {
		super(context);
	}

	public AutoPlayRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoPlayRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void start() {
		begin(START_DELAY_MS);
	}

	public void startNoDelay() {
		begin(0);
	}

	public void stop() {
		mRunning = false;
		removeCallbacks(mScroller);
	}

	private void begin(long delay) {
		// Clearing any pending run first keeps a repeated start from running two loops at double
		// speed.
		removeCallbacks(mScroller);
		mRunning = true;
		postDelayed(mScroller, delay);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Ends the loop so no posted run keeps scrolling a view that has left the window.
		stop();
		super.onDetachedFromWindow();
	}
}
