package cn.symetix.gallavia.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * Pager of the main screens, with its own single page-change listener slot that the
 * NoPreload indicators bind to. It keeps only the pages next to the current one alive unless a
 * larger offscreen limit is set.
 */
public class NoPreloadViewPager extends ViewPager {

	/** Page changes as the indicators of this pager receive them. */
	public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
	}

	private OnPageChangeListener mSingleListener;

	public NoPreloadViewPager(Context context) {
		super(context);
	}

	public NoPreloadViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Replaces the listener set here before; null only removes it. Other listeners stay. */
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		// Removing the earlier listener first keeps at most one registered through this method.
		if (mSingleListener != null) {
			removeOnPageChangeListener(mSingleListener);
		}
		mSingleListener = listener;
		if (listener != null) {
			addOnPageChangeListener(listener);
		}
	}
}
