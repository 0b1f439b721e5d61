/*
 * Keeps the caller's adapter and, while headers exist, gives the grid a wrapper that puts headers
 * × columns cells in front of the items. Adding or removing a header rewraps the kept adapter so
 * the counts follow. In each header row, the first cell is a full-width holder around the header
 * view and the other cells are fillers as tall as it. Every item query is shifted back by the
 * header cell count before it reaches the original adapter.
 */
package cn.symetix.gallavia.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView with header views above the items. Each header takes a whole row: its own cell,
 * stretched to the grid's width, followed by empty cells filling the rest of the row. Positions
 * given to item listeners count these cells, so the first item of a two-column grid with one
 * header is at position 2.
 */
public class GridViewWithHeaderAndFooter extends GridView {

	private final List<View> mHeaderViews = new ArrayList<View>();
	/**
	 * The adapter last passed to setAdapter, unwrapped; rewrap needs it to build a fresh wrapper.
	 */
	private ListAdapter mOriginalAdapter;

	public GridViewWithHeaderAndFooter(Context context) {
		super(context);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void addHeaderView(View v) {
		// Null and already added headers are ignored.
		if (v == null || mHeaderViews.contains(v)) {
			return;
		}
		mHeaderViews.add(v);
		rewrap();
	}

	public boolean removeHeaderView(View v) {
		boolean removed = mHeaderViews.remove(v);
		if (removed) {
			// Detaches the header from its holder so it can be added again later without a parent.
			if (v.getParent() instanceof ViewGroup) {
				((ViewGroup) v.getParent()).removeView(v);
			}
			rewrap();
		}
		return removed;
	}

	public int getHeaderViewCount() {
		return mHeaderViews.size();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mOriginalAdapter = adapter;
		// With no headers the original adapter goes in unwrapped.
		super.setAdapter(adapter == null || mHeaderViews.isEmpty() ? adapter : new HeaderViewGridAdapter(adapter));
	}

	private void rewrap() {
		// Before any adapter is set there is nothing to rewrap; headers show up once setAdapter is
		// called.
		if (mOriginalAdapter != null) {
			setAdapter(mOriginalAdapter);
		}
	}

	private int columns() {
		int n = getNumColumns();
		// Falls back to 1 when the grid reports no positive column count, so the header cell count
		// and the divide and modulo in getView stay valid.
		return n > 0 ? n : 1;
	}

	private int rowWidth() {
		// This is 0 until the grid is measured, and FullWidthLayout then keeps the spec it was
		// given.
		return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
	}

	/** Holds a header and measures it at the grid's full width. */
	private class FullWidthLayout extends FrameLayout {
		FullWidthLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = rowWidth();
			if (width > 0) {
				// Widens the header past its single cell to the whole row.
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
			}
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/** Empty cell after a header, as tall as that header. */
	private static class FillerView extends View {
		private final View mHeader;

		FillerView(Context context, View header) {
			super(context);
			mHeader = header;
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			ViewGroup.LayoutParams lp = mHeader.getLayoutParams();
			// Uses a fixed positive layout height if there is one, else the header's last measured
			// height, so each filler matches its header's row.
			int height = lp != null && lp.height > 0 ? lp.height : mHeader.getMeasuredHeight();
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
		}
	}

	private class HeaderViewGridAdapter extends BaseAdapter {
		private final ListAdapter mAdapter;

		HeaderViewGridAdapter(ListAdapter adapter) {
			mAdapter = adapter;
			// Forwards the original adapter's change notifications so the grid refreshes through
			// the wrapper.
			mAdapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		private int headerCells() {
			// Example: 2 headers and 3 columns give 6 cells before the first item.
			return mHeaderViews.size() * columns();
		}

		@Override
		public int getCount() {
			return headerCells() + mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			int index = position - headerCells();
			return index >= 0 ? mAdapter.getItem(index) : null;
		}

		@Override
		public long getItemId(int position) {
			int index = position - headerCells();
			return index >= 0 ? mAdapter.getItemId(index) : -1;
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Returning false makes the grid ask isEnabled per position, where header and filler
			// cells report disabled.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			int index = position - headerCells();
			return index >= 0 && mAdapter.isEnabled(index);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			int index = position - headerCells();
			// IGNORE keeps header and filler cells out of view recycling, so they are never passed
			// to the original adapter as convertView.
			return index >= 0 ? mAdapter.getItemViewType(index) : AdapterView.ITEM_VIEW_TYPE_IGNORE;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int index = position - headerCells();
			if (index >= 0) {
				return mAdapter.getView(index, convertView, parent);
			}
			// Example: with 2 columns, positions 0 and 1 belong to header 0. Position 0 gets the
			// holder, 1 a filler, and 2 maps to item 0.
			View header = mHeaderViews.get(position / columns());
			if (position % columns() != 0) {
				return new FillerView(parent.getContext(), header);
			}
			// A header already in a holder returns that holder instead of being wrapped again.
			if (header.getParent() instanceof FullWidthLayout) {
				return (View) header.getParent();
			}
			if (header.getParent() instanceof ViewGroup) {
				((ViewGroup) header.getParent()).removeView(header);
			}
			FullWidthLayout holder = new FullWidthLayout(parent.getContext());
			ViewGroup.LayoutParams lp = header.getLayoutParams();
			int height = lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT;
			// The header's height goes to both the holder's child params and its cell params;
			// WRAP_CONTENT is used when the header has no params.
			holder.addView(header, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
			holder.setLayoutParams(new AbsListViewLayoutParams(height));
			return holder;
		}
	}

	/**
	 * Grid cells take list-style layout params; this one is full width at the header's height.
	 */
	private static class AbsListViewLayoutParams extends android.widget.AbsListView.LayoutParams {
		AbsListViewLayoutParams(int height) {
			super(ViewGroup.LayoutParams.MATCH_PARENT, height);
		}
	}
}
