/*
 * Draws the current section's header over the top of the list while scrolling, using an adapter
 * that implements PinnedSectionedHeaderAdapter. The list registers itself as its own scroll
 * listener and forwards scroll calls to any listener set from outside. On each scroll,
 * updateHeader asks the adapter for the first visible item's section, builds and measures that
 * header view when the section changes, and computes how far the next section's header pushes it
 * up. dispatchDraw then paints the header by hand after the rows, so it is never part of the view
 * tree.
 */
package cn.symetix.gallavia.pinnedheaderlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose section adapter's current header stays pinned at the top while its section
 * scrolls under it, and is pushed up by the next section's header.
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

	/** What the list needs from a sectioned adapter to pin its headers. */
	public interface PinnedSectionedHeaderAdapter {
		/**
		 * Header rows are found by this and skipped when the header is pinned;
		 * SectionedBaseAdapter answers it from its section counts.
		 */
		boolean isSectionHeader(int position);

		int getSectionForPosition(int position);

		View getSectionHeaderView(int section, View convertView, ViewGroup parent);

		int getCount();
	}

	/**
	 * Null when the adapter does not implement the interface, and then no header is pinned.
	 */
	private PinnedSectionedHeaderAdapter mAdapter;
	private OnScrollListener mOnScrollListener;
	private View mCurrentHeader;
	private int mCurrentSection = -1;
	/**
	 * Zero or negative px by which the pinned header is drawn above the top while the next header
	 * pushes it out.
	 */
	private float mHeaderOffset;

	public PinnedHeaderListView(Context context) {
		super(context);
		// The list listens to itself; an outside listener goes through the overridden
		// setOnScrollListener and is forwarded to.
		super.setOnScrollListener(this);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Reset so a header from the old adapter is never drawn or reused for the new one.
		mCurrentHeader = null;
		mCurrentSection = -1;
		mAdapter = adapter instanceof PinnedSectionedHeaderAdapter ? (PinnedSectionedHeaderAdapter) adapter : null;
		super.setAdapter(adapter);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mOnScrollListener = l;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		// Position taken relative to the adapter by removing list header views; in the list's
		// headers it is negative and no header pins.
		updateHeader(firstVisibleItem - getHeaderViewsCount(), visibleItemCount);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	private void updateHeader(int firstItem, int visibleItemCount) {
		if (mAdapter == null || mAdapter.getCount() == 0 || firstItem < 0) {
			mCurrentHeader = null;
			mHeaderOffset = 0;
			invalidate();
			return;
		}
		int section = mAdapter.getSectionForPosition(firstItem);
		// A new header view is asked for only when the section changes, with the old one passed in
		// to be reused.
		if (section != mCurrentSection || mCurrentHeader == null) {
			mCurrentHeader = mAdapter.getSectionHeaderView(section, mCurrentHeader, this);
			mCurrentSection = section;
			measureHeader();
		}
		mHeaderOffset = 0;
		// Only the first header after the top item matters; e.g. its top at 30 px under a 50 px
		// header gives offset -20.
		for (int i = firstItem + 1; i < firstItem + visibleItemCount && i < mAdapter.getCount(); i++) {
			if (mAdapter.isSectionHeader(i)) {
				View next = getChildAt(i - firstItem);
				if (next != null && mCurrentHeader != null && next.getTop() < mCurrentHeader.getMeasuredHeight()) {
					mHeaderOffset = next.getTop() - mCurrentHeader.getMeasuredHeight();
				}
				break;
			}
		}
		invalidate();
	}

	private void measureHeader() {
		if (mCurrentHeader == null) {
			return;
		}
		// Width fits the list inside its padding; height is exact when the layout params fix it,
		// else the header takes its natural height.
		int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
		ViewGroup.LayoutParams lp = mCurrentHeader.getLayoutParams();
		int heightSpec = lp != null && lp.height > 0
				? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		mCurrentHeader.measure(widthSpec, heightSpec);
		// Laid out at 0,0 since it is drawn by translating the canvas, not placed in the view
		// tree.
		mCurrentHeader.layout(0, 0, mCurrentHeader.getMeasuredWidth(), mCurrentHeader.getMeasuredHeight());
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// No header is pinned while the list's own header views are still showing.
		if (mCurrentHeader == null || getFirstVisiblePosition() < getHeaderViewsCount()) {
			return;
		}
		canvas.save();
		// Drawn after the rows so it covers them, moved right by left padding and up by the push
		// offset.
		canvas.translate(getPaddingLeft(), mHeaderOffset);
		mCurrentHeader.draw(canvas);
		canvas.restore();
	}
}
