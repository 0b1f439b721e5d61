package cn.symetix.gallavia.zone;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports single taps and long presses on the items of a RecyclerView with the item's view and adapter position.
 * The touch is left to the list, so scrolling and the items' own views work as before.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

	public interface OnItemClickListener {
		void onItemClick(View view, int position);

		/** A long press on an item; nothing by default. */
		default void onLongClick(View view, int position) {
		}
	}

	private final OnItemClickListener mListener;
	private final GestureDetector mGestureDetector;
	private RecyclerView mRecyclerView;

	public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
		mListener = listener;
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Returning true here is what makes onTouchEvent report the up event of a single
				// tap, which onInterceptTouchEvent treats as a click.
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if (mRecyclerView == null || mListener == null) {
					return;
				}
				View child = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
				if (child != null) {
					int position = mRecyclerView.getChildAdapterPosition(child);
					if (position != RecyclerView.NO_POSITION) {
						mListener.onLongClick(child, position);
					}
				}
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
		// The list is kept because onLongPress gets only the event and needs the list to find the
		// item.
		mRecyclerView = view;
		View child = view.findChildViewUnder(e.getX(), e.getY());
		// Events away from any item, or with no listener, never reach the detector, because the
		// check stops before onTouchEvent.
		if (child != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
			int position = view.getChildAdapterPosition(child);
			// NO_POSITION comes while the adapter is changing; such taps are dropped.
			if (position != RecyclerView.NO_POSITION) {
				mListener.onItemClick(child, position);
			}
		}
		return false;
	}

	@Override
	public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {
		// taps are handled in onInterceptTouchEvent
	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		// nothing is intercepted
	}
}
