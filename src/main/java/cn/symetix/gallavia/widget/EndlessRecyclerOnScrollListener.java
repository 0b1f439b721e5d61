package cn.symetix.gallavia.widget;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Calls onLoadMore once when the list is scrolled down to its last item. No further call comes
 * until the caller reports the load done with completedLoadMore; once that says there is no more
 * data, none comes until reset.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

	/** How many items before the end the next page is asked for. */
	private static final int VISIBLE_THRESHOLD = 1;

	private final RecyclerView.LayoutManager mLayoutManager;
	private boolean mLoading = false;
	private boolean mNoMore = false;

	public EndlessRecyclerOnScrollListener(RecyclerView.LayoutManager layoutManager) {
		mLayoutManager = layoutManager;
	}

	public abstract void onLoadMore();

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		super.onScrolled(recyclerView, dx, dy);
		// Only downward scrolls count, so scrolling up or a layout pass with dy 0 never asks for
		// more. mLoading keeps it to one call until completedLoadMore.
		if (dy <= 0 || mLoading || mNoMore) {
			return;
		}
		// A manager given to the constructor wins; without one the RecyclerView's own is used.
		RecyclerView.LayoutManager lm = mLayoutManager != null ? mLayoutManager : recyclerView.getLayoutManager();
		if (lm == null) {
			return;
		}
		int total = lm.getItemCount();
		int last = findLastVisible(lm);
		// Example: with 20 items and a threshold of 1, the load starts once position 18 is
		// visible. An empty list never starts one.
		if (total > 0 && last >= total - 1 - VISIBLE_THRESHOLD) {
			mLoading = true;
			onLoadMore();
		}
	}

	/** Marks the current load as finished; noMore stops further loads until reset. */
	public void completedLoadMore(boolean noMore) {
		mLoading = false;
		mNoMore = noMore;
	}

	/** Starts over, as for a new list. */
	public void reset() {
		mLoading = false;
		mNoMore = false;
	}

	private static int findLastVisible(RecyclerView.LayoutManager lm) {
		if (lm instanceof GridLayoutManager) {
			return ((GridLayoutManager) lm).findLastVisibleItemPosition();
		}
		if (lm instanceof LinearLayoutManager) {
			return ((LinearLayoutManager) lm).findLastVisibleItemPosition();
		}
		if (lm instanceof StaggeredGridLayoutManager) {
			// Staggered grids report one last position per span, and the largest counts. Any other
			// manager gives -1, which never starts a load.
			int[] positions = ((StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(null);
			int max = -1;
			for (int p : positions) {
				max = Math.max(max, p);
			}
			return max;
		}
		return -1;
	}
}
