/*
 * Adds a horizontal progress bar as a child view and updates it by polling getProgress every 100
 * ms after each loadUrl or reload, rather than through a chrome client. Touch handling asks the
 * parent not to intercept the gesture; in H mode this holds only for moves that are mostly
 * horizontal. Scroll changes are passed to an optional callback.
 */
package cn.symetix.gallavia.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * WebView with a thin loading bar along its top edge. The bar follows the page's load progress
 * on its own, whatever chrome client the caller sets. It can also keep horizontal swipes to
 * itself, and reports scrolling to a callback.
 */
public class ProgressWebView extends WebView {

	/** Which swipes the web view keeps from its parents: all of them, or horizontal ones only. */
	public enum ScrollType {
		ALL, H
	}

	public interface OnScrollChangedCallback {
		void onScroll(int l, int t, int oldl, int oldt);
	}

	/**
	 * The interval between progress checks while a page loads.
	 */
	private static final long PROGRESS_POLL_MS = 100;

	private ProgressBar mProgressBar;
	private ScrollType mScrollType = ScrollType.ALL;
	private OnScrollChangedCallback mOnScrollChangedCallback;
	/**
	 * The position of the last ACTION_DOWN, used as the origin for judging swipe direction in H
	 * mode.
	 */
	private float mDownX;
	private float mDownY;

	private final Runnable mProgressPoller = new Runnable() {
		@Override
		public void run() {
			int progress = getProgress();
			mProgressBar.setProgress(progress);
			// At 100 the bar is hidden and polling stops. Below that, the runnable posts itself
			// again.
			if (progress >= 100) {
				mProgressBar.setVisibility(GONE);
			} else {
				mProgressBar.setVisibility(VISIBLE);
				postDelayed(this, PROGRESS_POLL_MS);
			}
		}
	};

	public ProgressWebView(Context context) {
		super(context);
		init(context);
	}

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ProgressWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		mProgressBar.setMax(100);
		// 3dp rounded to whole pixels; at density 2.75 this gives 8.25 + 0.5 = 8.75, which
		// truncates to 8 px.
		int height = (int) (3 * context.getResources().getDisplayMetrics().density + 0.5f);
		addView(mProgressBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		// The bar stays hidden until a load starts.
		mProgressBar.setVisibility(GONE);
	}

	@Override
	public void loadUrl(String url) {
		super.loadUrl(url);
		startProgress();
	}

	@Override
	public void reload() {
		super.reload();
		startProgress();
	}

	private void startProgress() {
		// Drops any pending poll so that two loads in a row do not run two pollers at once.
		removeCallbacks(mProgressPoller);
		mProgressBar.setProgress(0);
		mProgressBar.setVisibility(VISIBLE);
		post(mProgressPoller);
	}

	public void setScrollType(ScrollType scrollType) {
		// A null value falls back to ALL.
		mScrollType = scrollType == null ? ScrollType.ALL : scrollType;
	}

	public ScrollType getScrollType() {
		return mScrollType;
	}

	public void setOnScrollChangedCallback(OnScrollChangedCallback callback) {
		mOnScrollChangedCallback = callback;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollChangedCallback != null) {
			mOnScrollChangedCallback.onScroll(l, t, oldl, oldt);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		ViewParent parent = getParent();
		if (parent != null) {
			switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					mDownX = event.getX();
					mDownY = event.getY();
					// Every gesture starts with the parent kept out, in both modes.
					parent.requestDisallowInterceptTouchEvent(true);
					break;
				case MotionEvent.ACTION_MOVE:
					if (mScrollType == ScrollType.H) {
						// Only horizontal moves stay here; vertical ones go back to the parent.
						float dx = Math.abs(event.getX() - mDownX);
						float dy = Math.abs(event.getY() - mDownY);
						// A tie counts as horizontal. A move of 10 px right and 10 px down keeps
						// the gesture, while 5 right and 20 down hands it back to the parent.
						parent.requestDisallowInterceptTouchEvent(dx >= dy);
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// The lock ends with the gesture, so the next one starts afresh.
					parent.requestDisallowInterceptTouchEvent(false);
					break;
				default:
					break;
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the poller so it does not keep posting on a detached view.
		removeCallbacks(mProgressPoller);
		super.onDetachedFromWindow();
	}
}
