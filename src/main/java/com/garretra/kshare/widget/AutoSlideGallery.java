package com.garretra.kshare.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Banner gallery that moves on by one item every delay milliseconds while auto slide is on. A
 * fling moves one item only, and a touch holds the sliding until the finger is lifted. With
 * setCanOnTouchEvent(false) the gallery leaves touches to its items.
 */
@SuppressWarnings("deprecation")
public class AutoSlideGallery extends Gallery {

	private static final long DEFAULT_DELAY = 5000;

	private long mDelay = DEFAULT_DELAY;
	private boolean isAutoSlide = false;
	private boolean canOnTouchEvent = true;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * The task reposts itself after each move. When auto slide is off, there is no adapter, or
	 * there are fewer than two items, it stops without reposting, and only startAutoSlide restarts
	 * it.
	 */
	private final Runnable mSlideTask = new Runnable() {
		@Override
		public void run() {
			if (!isAutoSlide || getAdapter() == null || getCount() < 2) {
				return;
			}
			onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			mHandler.postDelayed(this, mDelay);
		}
	};

	public AutoSlideGallery(Context context) {
		super(context);
	}

	public AutoSlideGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoSlideGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDelay(long delay) {
		// Zero or a negative delay falls back to 5000. A new delay applies from the next post.
		this.mDelay = delay > 0 ? delay : DEFAULT_DELAY;
	}

	/** Turning it off stops the running slide; turning it on takes effect with startAutoSlide. */
	public void setAutoSlide(boolean autoSlide) {
		this.isAutoSlide = autoSlide;
		if (!autoSlide) {
			cancelAutoSlide();
		}
	}

	public void setCanOnTouchEvent(boolean can) {
		this.canOnTouchEvent = can;
	}

	public void startAutoSlide() {
		// Removing first keeps at most one pending task, so repeated starts do not speed up the
		// slide.
		mHandler.removeCallbacks(mSlideTask);
		if (isAutoSlide) {
			mHandler.postDelayed(mSlideTask, mDelay);
		}
	}

	public void cancelAutoSlide() {
		mHandler.removeCallbacks(mSlideTask);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// One item per fling, in the fling's direction.
		int keyCode = (e1 != null && e2 != null && e2.getX() > e1.getX())
				? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
		onKeyDown(keyCode, null);
		// Consuming the fling here, without calling super, keeps the Gallery from flinging across
		// several items.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!canOnTouchEvent) {
			// The touch is left to others, and it neither pauses nor restarts the auto slide.
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				cancelAutoSlide();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				startAutoSlide();
				break;
			default:
				break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDetachedFromWindow() {
		// This stops the slide task from posting to a view that is no longer attached.
		cancelAutoSlide();
		super.onDetachedFromWindow();
	}
}
