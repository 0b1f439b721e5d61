/*
 * Listens to its own scroll state and calls the load listener when scrolling settles with the last
 * adapter item visible.
 */
package cn.symetix.gallavia.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that tells a load listener when it has been scrolled to its last item.
 */
public class BaseRecyclerView extends RecyclerView {

	public interface ILoadListener {
		void onLoadMore();
	}

	private ILoadListener mLoadListener;

	public BaseRecyclerView(Context context) {
		super(context);
		init();
	}

	public BaseRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BaseRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		addOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				// Only a stop counts, so a fling calls at most once, when it settles; each later
				// stop at the end calls again.
				if (newState != SCROLL_STATE_IDLE || mLoadListener == null) {
					return;
				}
				LayoutManager lm = getLayoutManager();
				// Requires a LinearLayoutManager (GridLayoutManager counts as one) and a non-empty
				// list. Example: 20 items fire only when position 19 is visible.
				if (lm instanceof LinearLayoutManager && lm.getItemCount() > 0
						&& ((LinearLayoutManager) lm).findLastVisibleItemPosition() == lm.getItemCount() - 1) {
					mLoadListener.onLoadMore();
				}
			}
		});
	}

	public void setLoadListener(ILoadListener listener) {
		mLoadListener = listener;
	}
}
