package cn.symetix.gallavia.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import java.util.LinkedList;

/**
 * Danmu strip: queued items slide through it from the right edge to the left, one after
 * another. The next item starts as soon as the one before has fully entered, so items never
 * overlap. A listener hears each item's view when it has left and been removed.
 */
public class SlidingLayout extends FrameLayout {

	/** One queued item; its view is created when its turn comes. A null view skips it. */
	public static abstract class SlideItem {
		protected abstract View onCreateView();
	}

	public interface OnSlideOutListener {
		void onSlideOut(View view);
	}

	/** Pixels moved per second. */
	private static final float SPEED_DP_PER_SECOND = 120f;

	private final LinkedList<SlideItem> mQueue = new LinkedList<SlideItem>();
	private View mLastView;
	private boolean mWaitingForRoom = false;
	private OnSlideOutListener mListener;

	public SlidingLayout(Context context) {
		super(context);
	}

	public SlidingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlidingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setListener(OnSlideOutListener listener) {
		mListener = listener;
	}

	public void enqueue(SlideItem item) {
		if (item == null) {
			return;
		}
		mQueue.add(item);
		// The start is deferred through the view's queue, so it runs on the UI thread, usually
		// after layout has given the strip a width.
		post(this::startNextIfRoom);
	}

	private boolean hasRoom() {
		if (mLastView == null || mLastView.getParent() != this) {
			return true;
		}
		// A view still waiting to be measured gives no room. There is room only once its right
		// edge is inside the strip.
		return mLastView.getWidth() > 0 && mLastView.getTranslationX() + mLastView.getWidth() <= getWidth();
	}

	private void startNextIfRoom() {
		// A zero-width strip starts nothing; onSizeChanged tries again once there is a width.
		if (mQueue.isEmpty() || getWidth() == 0) {
			return;
		}
		if (!hasRoom()) {
			// While the flag is set, the animation updates of the last view start the next item as
			// soon as there is room.
			mWaitingForRoom = true;
			return;
		}
		mWaitingForRoom = false;
		SlideItem item = mQueue.poll();
		final View view = item.onCreateView();
		if (view == null) {
			// An item with no view is skipped, and the next one is tried at once.
			startNextIfRoom();
			return;
		}
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.START | Gravity.CENTER_VERTICAL);
		// The view starts just past the right edge.
		view.setTranslationX(getWidth());
		addView(view, lp);
		mLastView = view;
		// Sliding waits for the view's own layout, so its width is known for the end point.
		view.post(() -> slide(view));
	}

	private void slide(final View view) {
		float from = getWidth();
		float to = -view.getWidth();
		float pxPerSecond = SPEED_DP_PER_SECOND * getResources().getDisplayMetrics().density;
		// The duration is distance over speed. For example, a 1080 px strip, a 200 px view and
		// density 3 give 1280 / 360 * 1000 = 3555 ms. Durations under one second are raised to
		// 1000 ms.
		long duration = (long) ((from - to) / pxPerSecond * 1000);
		ValueAnimator animator = ValueAnimator.ofFloat(from, to);
		animator.setDuration(Math.max(duration, 1000));
		animator.setInterpolator(new LinearInterpolator());
		animator.addUpdateListener(a -> {
			view.setTranslationX((Float) a.getAnimatedValue());
			if (mWaitingForRoom && view == mLastView && hasRoom()) {
				startNextIfRoom();
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				removeView(view);
				// The last view is cleared only if no later item has replaced it.
				if (view == mLastView) {
					mLastView = null;
				}
				if (mListener != null) {
					mListener.onSlideOut(view);
				}
				startNextIfRoom();
			}
		});
		animator.start();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w > 0) {
			post(this::startNextIfRoom);
		}
	}
}
