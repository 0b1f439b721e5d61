package com.garretra.kshare.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * A vertical layout holding a refreshable view (a list or a grid) between a pull-down header and a
 * pull-up footer. Pulling past the header's height and letting go starts a refresh and calls the
 * listener; onRefreshComplete() hides the header again. When the refreshable view is a ListView,
 * the refreshing header of a pull-down sits in the list as its first (header) row.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Which ends of the view can be pulled. */
	public enum Mode {
		/**
		 * BOTH lets either end be pulled. The end actually being pulled is kept in mCurrentMode.
		 */
		PULL_DOWN_TO_REFRESH, PULL_UP_TO_REFRESH, BOTH;

		boolean canPullDown() {
			return this != PULL_UP_TO_REFRESH;
		}

		boolean canPullUp() {
			return this != PULL_DOWN_TO_REFRESH;
		}
	}

	/** Called when a pull (either end) is released past the header. */
	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * Called when a pull is released past the header, separately for each end. V names the
	 * refreshable view's type for implementers that want to say it.
	 */
	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh();

		void onPullUpToRefresh();
	}

	/** Called once when the last item of the list scrolls into view. */
	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	/**
	 * Finger movement per pixel of scroll: a 100 px drag moves the layout by 50 px.
	 */
	static final float FRICTION = 2.0f;
	static final int SCROLL_DURATION = 200;

	/**
	 * While dragging, mState goes RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH. A release past the
	 * header makes it REFRESHING. onRefreshComplete or a short release puts it back to RESET.
	 */
	static final int STATE_RESET = 0;
	static final int STATE_PULL_TO_REFRESH = 1;
	static final int STATE_RELEASE_TO_REFRESH = 2;
	static final int STATE_REFRESHING = 3;

	/**
	 * Header attributes LoadingLayout reads (7 background, 8 sub-text colour, 10 text colour). The
	 * app declares none of them, so no attribute ids are asked for and the headers keep their
	 * defaults.
	 */
	private static final int[] HEADER_ATTRS = new int[11];

	private Mode mMode = Mode.PULL_DOWN_TO_REFRESH;
	/** The end being pulled or refreshed. */
	public Mode mCurrentMode = Mode.PULL_DOWN_TO_REFRESH;

	protected T mRefreshableView;
	private LoadingLayout mHeaderLayout;
	private LoadingLayout mFooterLayout;
	/** Refreshing header shown as the list's first row when the refreshable view is a ListView. */
	private LoadingLayout mListHeaderLayout;
	private int mHeaderHeight;

	private int mState = STATE_RESET;
	private final int mTouchSlop;
	private float mInitialY;
	private float mLastY;
	private float mLastX;
	private boolean mIsBeingDragged;
	private ValueAnimator mScrollAnimator;

	private OnRefreshListener mOnRefreshListener;
	private OnRefreshListener2 mOnRefreshListener2;
	private OnLastItemVisibleListener mOnLastItemVisibleListener;
	private int mLastVisibleIndex = -1;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		TypedArray a = context.obtainStyledAttributes(attrs, HEADER_ATTRS);
		mHeaderLayout = new LoadingLayout(context, Mode.PULL_DOWN_TO_REFRESH, a);
		mFooterLayout = new LoadingLayout(context, Mode.PULL_UP_TO_REFRESH, a);
		mRefreshableView = createRefreshableView(context, attrs);
		if (mRefreshableView instanceof ListView) {
			mListHeaderLayout = new LoadingLayout(context, Mode.PULL_DOWN_TO_REFRESH, a);
			mListHeaderLayout.setVisibility(View.GONE);
			// The header row is a FrameLayout holding the loading layout, so the layout can be set
			// to GONE while the row stays in the list. resetHeader relies on this frame being its
			// parent.
			FrameLayout frame = new FrameLayout(context);
			frame.addView(mListHeaderLayout, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			((ListView) mRefreshableView).addHeaderView(frame, null, false);
		}
		// Recycled only after every LoadingLayout constructor has read it.
		a.recycle();

		addView(mHeaderLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Height 0 with weight 1 gives the refreshable view all the height left between header and
		// footer.
		addView(mRefreshableView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
		addView(mFooterLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// measured in its pull state (one animation shown, the loading one gone, no sub-text): the
		// height it is shown with, which the padding hides
		mHeaderLayout.pullToRefresh(0);
		mFooterLayout.pullToRefresh(0);
		mHeaderLayout.reset();
		mFooterLayout.reset();
		mHeaderLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// Only the header is measured; the footer is hidden, shown and scrolled by this same
		// height.
		mHeaderHeight = mHeaderLayout.getMeasuredHeight();
		// Needs mHeaderHeight for the negative padding, so it runs after the measuring.
		updateUIForMode();
	}

	/** Creates the view that is pulled (list, grid ...). */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
		if (mode != Mode.BOTH) {
			// With BOTH, the end pulled last stays current.
			mCurrentMode = mode;
		}
		updateUIForMode();
	}

	public Mode getCurrentMode() {
		return mCurrentMode;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	public void setOnRefreshListener(OnRefreshListener2 listener) {
		mOnRefreshListener2 = listener;
	}

	public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		mOnLastItemVisibleListener = listener;
	}

	/** Lets the last item trigger the listener again (e.g. after a new page was added). */
	public void resetLastVisibleIndex() {
		mLastVisibleIndex = -1;
	}

	public boolean isRefreshing() {
		return mState == STATE_REFRESHING;
	}

	/** Shows the refreshing header without calling the listener. */
	public void setRefreshing() {
		setRefreshing(true);
	}

	public void setRefreshing(boolean doScroll) {
		// A second call while refreshing changes nothing.
		if (!isRefreshing()) {
			setRefreshingInternal(doScroll);
		}
	}

	public void setRefreshingInternal(boolean doScroll) {
		mState = STATE_REFRESHING;
		if (mMode.canPullDown()) {
			mHeaderLayout.refreshing();
		}
		if (mMode.canPullUp()) {
			mFooterLayout.refreshing();
		}
		if (mCurrentMode == Mode.PULL_DOWN_TO_REFRESH && mListHeaderLayout != null) {
			// The list's own header row shows the refresh, so the layout itself goes back to rest.
			mListHeaderLayout.setVisibility(View.VISIBLE);
			mListHeaderLayout.refreshing();
			scrollTo(0, 0);
			if (doScroll) {
				((ListView) mRefreshableView).setSelection(0);
			}
			return;
		}
		// A target of -mHeaderHeight reveals the header, and +mHeaderHeight reveals the footer. It
		// stays 0 when the current end cannot be pulled in this mode.
		int target = 0;
		if (mCurrentMode == Mode.PULL_DOWN_TO_REFRESH && mMode.canPullDown()) {
			target = -mHeaderHeight;
		} else if (mCurrentMode == Mode.PULL_UP_TO_REFRESH && mMode.canPullUp()) {
			target = mHeaderHeight;
		}
		if (doScroll) {
			smoothScrollTo(target);
		} else {
			scrollTo(0, target);
		}
	}

	/** Ends a refresh: hides the headers and puts them back to their pull state. */
	public void onRefreshComplete() {
		// Already at rest means nothing to undo, so repeated calls do nothing.
		if (mState != STATE_RESET) {
			resetHeader();
		}
	}

	private void resetHeader() {
		mState = STATE_RESET;
		mIsBeingDragged = false;
		mHeaderLayout.reset();
		mFooterLayout.reset();
		if (mListHeaderLayout != null) {
			mListHeaderLayout.reset();
			mListHeaderLayout.setVisibility(View.GONE);
			// the list takes no layout request while it lays out (a refresh often ends there): its
			// header row measures again afterwards, or it keeps the refreshing header's height
			View headerRow = (View) mListHeaderLayout.getParent();
			headerRow.post(headerRow::requestLayout);
		}
		smoothScrollTo(0);
	}

	private void updateUIForMode() {
		mHeaderLayout.setVisibility(mMode.canPullDown() ? View.VISIBLE : View.GONE);
		mFooterLayout.setVisibility(mMode.canPullUp() ? View.VISIBLE : View.GONE);
		// Negative padding of one header height pushes header and footer just outside the visible
		// area. Example: a 60 px header gets top padding -60, and scrollY -60 shows it whole.
		setPadding(0, mMode.canPullDown() ? -mHeaderHeight : 0, 0, mMode.canPullUp() ? -mHeaderHeight : 0);
		scrollTo(0, 0);
	}

	private void smoothScrollTo(int y) {
		// A running animation is stopped first so two never drive scrollTo at once. This happens
		// even when the target is already reached.
		if (mScrollAnimator != null) {
			mScrollAnimator.cancel();
		}
		if (getScrollY() == y) {
			return;
		}
		mScrollAnimator = ValueAnimator.ofInt(getScrollY(), y);
		mScrollAnimator.setDuration(SCROLL_DURATION);
		mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				scrollTo(0, (Integer) animation.getAnimatedValue());
			}
		});
		mScrollAnimator.start();
	}

	/** The refreshable view shows its first row at the top. */
	protected boolean isReadyForPullDown() {
		if (mRefreshableView instanceof AbsListView) {
			AbsListView list = (AbsListView) mRefreshableView;
			Adapter adapter = list.getAdapter();
			if (adapter == null || adapter.isEmpty() || list.getChildCount() == 0) {
				return true;
			}
			// Ready only when row 0 is shown and its top is not above the padding, i.e. the list
			// is scrolled fully up.
			return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
		}
		// Any other view counts as at the top when it is not scrolled.
		return mRefreshableView.getScrollY() == 0;
	}

	/** The refreshable view shows its last row at the bottom. */
	protected boolean isReadyForPullUp() {
		if (mRefreshableView instanceof AbsListView) {
			AbsListView list = (AbsListView) mRefreshableView;
			Adapter adapter = list.getAdapter();
			if (adapter == null || adapter.isEmpty() || list.getChildCount() == 0) {
				return true;
			}
			if (list.getLastVisiblePosition() < list.getCount() - 1) {
				return false;
			}
			View last = list.getChildAt(list.getChildCount() - 1);
			return last.getBottom() <= list.getHeight() - list.getPaddingBottom();
		}
		// Views other than lists can always be pulled up.
		return true;
	}

	/** Subclasses call this when their list scrolls; notifies once per reached last item. */
	protected void onRefreshableViewScrolled() {
		if (mOnLastItemVisibleListener == null || !(mRefreshableView instanceof AbsListView)) {
			return;
		}
		AbsListView list = (AbsListView) mRefreshableView;
		int count = list.getCount();
		int last = list.getLastVisiblePosition();
		// mLastVisibleIndex stops repeated calls while the same last item stays in view. A longer
		// list or resetLastVisibleIndex lets it fire again.
		if (count > 0 && last == count - 1 && last != mLastVisibleIndex) {
			mLastVisibleIndex = last;
			mOnLastItemVisibleListener.onLastItemVisible();
		}
	}

	private boolean isReadyForPull() {
		return (mMode.canPullDown() && isReadyForPullDown()) || (mMode.canPullUp() && isReadyForPullUp());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While refreshing, touches go to the children and no pull starts.
		if (isRefreshing()) {
			return false;
		}
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			mIsBeingDragged = false;
			return false;
		}
		// Once a drag has started, the rest of the gesture is taken from the children.
		if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
			return true;
		}
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				if (isReadyForPull()) {
					// A pull is measured from this down point; mInitialY is not moved when the
					// slop is passed.
					mLastY = mInitialY = event.getY();
					mLastX = event.getX();
					mIsBeingDragged = false;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (isReadyForPull()) {
					float y = event.getY();
					float dy = y - mLastY;
					float dx = Math.abs(event.getX() - mLastX);
					// A drag starts only past the touch slop and only when the move is more
					// vertical than horizontal, so horizontal scrolling in the children still
					// works.
					if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > dx) {
						if (mMode.canPullDown() && dy >= 1f && isReadyForPullDown()) {
							mLastY = y;
							mIsBeingDragged = true;
							mCurrentMode = Mode.PULL_DOWN_TO_REFRESH;
						} else if (mMode.canPullUp() && dy <= -1f && isReadyForPullUp()) {
							mLastY = y;
							mIsBeingDragged = true;
							mCurrentMode = Mode.PULL_UP_TO_REFRESH;
						}
					}
				}
				break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isRefreshing()) {
			return false;
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// Touches flagged at a screen edge are ignored. Returning true takes the rest of
				// the gesture.
				if (event.getEdgeFlags() != 0 || !isReadyForPull()) {
					return false;
				}
				mLastY = mInitialY = event.getY();
				return true;
			case MotionEvent.ACTION_MOVE:
				if (mIsBeingDragged) {
					mLastY = event.getY();
					pullEvent();
					return true;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				if (mIsBeingDragged) {
					mIsBeingDragged = false;
					// On a release past the header, the refreshing state is shown before the
					// listeners run. Otherwise the layout scrolls back to rest.
					if (mState == STATE_RELEASE_TO_REFRESH) {
						setRefreshingInternal(true);
						notifyRefresh();
					} else {
						mState = STATE_RESET;
						smoothScrollTo(0);
					}
					return true;
				}
				break;
		}
		return false;
	}

	private void notifyRefresh() {
		// Both listener kinds may be set, and each one is called.
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh();
		}
		if (mOnRefreshListener2 != null) {
			if (mCurrentMode == Mode.PULL_DOWN_TO_REFRESH) {
				mOnRefreshListener2.onPullDownToRefresh();
			} else {
				mOnRefreshListener2.onPullUpToRefresh();
			}
		}
	}

	private void pullEvent() {
		int scroll;
		LoadingLayout layout;
		if (mCurrentMode == Mode.PULL_UP_TO_REFRESH) {
			// Pulling up gives a positive scroll and pulling down a negative one; movement the
			// other way clamps to 0. Example: 120 px down gives -60.
			scroll = Math.round(Math.max(mInitialY - mLastY, 0) / FRICTION);
			layout = mFooterLayout;
		} else {
			scroll = Math.round(Math.min(mInitialY - mLastY, 0) / FRICTION);
			layout = mHeaderLayout;
		}
		scrollTo(0, scroll);
		// Without a measured header height, the scale below would divide by zero.
		if (scroll == 0 || mHeaderHeight == 0) {
			return;
		}
		float scale = Math.abs(scroll) / (float) mHeaderHeight;
		if (Math.abs(scroll) >= mHeaderHeight) {
			// releaseToRefresh runs only when the pull first crosses the header height, while
			// pullToRefresh runs on every move below it.
			if (mState != STATE_RELEASE_TO_REFRESH) {
				mState = STATE_RELEASE_TO_REFRESH;
				layout.releaseToRefresh(scale);
			}
		} else {
			mState = STATE_PULL_TO_REFRESH;
			layout.pullToRefresh(scale);
		}
	}
}
