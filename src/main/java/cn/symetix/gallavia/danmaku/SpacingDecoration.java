/*
 * Computes per-item offsets for a RecyclerView. A grid splits hSpacing among columns so every
 * column loses the same width, while a linear list puts spacing after every item but the last.
 */
package cn.symetix.gallavia.danmaku;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps between the items of a list or grid: hSpacing between columns (or items of a
 * horizontal list), vSpacing between rows. With includeEdge the same gaps are also kept at the
 * outer edges.
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {

	private final int hSpacing;
	private final int vSpacing;
	private final boolean includeEdge;

	public SpacingDecoration(int hSpacing, int vSpacing, boolean includeEdge) {
		this.hSpacing = hSpacing;
		this.vSpacing = vSpacing;
		this.includeEdge = includeEdge;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = parent.getChildAdapterPosition(view);
		// Views with no adapter position, such as ones being removed, get no offsets.
		if (position == RecyclerView.NO_POSITION) {
			return;
		}
		RecyclerView.LayoutManager lm = parent.getLayoutManager();
		int count = state.getItemCount();
		// GridLayoutManager is a LinearLayoutManager, so it must be tested first; the column math
		// assumes every item takes one span.
		if (lm instanceof GridLayoutManager) {
			int spanCount = ((GridLayoutManager) lm).getSpanCount();
			int column = position % spanCount;
			if (includeEdge) {
				// With 3 columns and hSpacing 30, the left/right offsets are 30/10, 20/20 and
				// 10/30, so every gap is 30 and each column loses 40.
				outRect.left = hSpacing - column * hSpacing / spanCount;
				outRect.right = (column + 1) * hSpacing / spanCount;
				if (position < spanCount) {
					outRect.top = vSpacing;
				}
				outRect.bottom = vSpacing;
			} else {
				// With 3 columns and hSpacing 30, the left/right offsets are 0/20, 10/10 and 20/0:
				// the gaps are 30, there is no edge space, and each column loses 20.
				outRect.left = column * hSpacing / spanCount;
				outRect.right = hSpacing - (column + 1) * hSpacing / spanCount;
				if (position >= spanCount) {
					outRect.top = vSpacing;
				}
			}
			return;
		}
		// Any other layout manager takes the vertical branch.
		boolean horizontal = lm instanceof LinearLayoutManager
				&& ((LinearLayoutManager) lm).getOrientation() == RecyclerView.HORIZONTAL;
		if (horizontal) {
			outRect.top = vSpacing;
			outRect.bottom = vSpacing;
			if (includeEdge && position == 0) {
				outRect.left = hSpacing;
			}
			if (includeEdge || position < count - 1) {
				outRect.right = hSpacing;
			}
		} else {
			outRect.left = hSpacing;
			outRect.right = hSpacing;
			if (includeEdge && position == 0) {
				outRect.top = vSpacing;
			}
			if (includeEdge || position < count - 1) {
				outRect.bottom = vSpacing;
			}
		}
	}
}
