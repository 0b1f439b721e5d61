package cn.symetix.gallavia.utils;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView helpers.
 */
public class RecyclerViewUtil {

	/**
	 * How far the list is scrolled, in px. While the first item is on screen this is exact (how
	 * much of it is hidden above); further down it is the view's own scroll offset estimate.
	 */
	public static int getRecycleViewScrollY(RecyclerView recyclerView) {
		if (recyclerView == null) {
			return 0;
		}
		RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
		if (lm instanceof LinearLayoutManager) {
			int first = ((LinearLayoutManager) lm).findFirstVisibleItemPosition();
			if (first == 0) {
				View firstView = lm.findViewByPosition(0);
				if (firstView != null) {
					// With padding top 20 and the first item's top at -100, the list is scrolled
					// 120 px.
					return recyclerView.getPaddingTop() - firstView.getTop();
				}
			}
		}
		// Other layout managers, and positions past the first item, use RecyclerView's estimate,
		// which depends on the item sizes.
		return recyclerView.computeVerticalScrollOffset();
	}
}
