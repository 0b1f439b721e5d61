/*
 * Wraps a GridView as the pull-to-refresh content and reports each of its scroll changes to the
 * base class.
 */
package com.garretra.kshare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** Pull-to-refresh around a GridView. */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context) {
		super(context);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		// An anonymous subclass is used so each onScrollChanged, after the normal scroll handling,
		// also calls the base class's onRefreshableViewScrolled.
		GridView grid = new GridView(context) {
			@Override
			protected void onScrollChanged(int l, int t, int oldl, int oldt) {
				super.onScrollChanged(l, t, oldl, oldt);
				onRefreshableViewScrolled();
			}
		};
		// The grid gets the platform list id, so findViewById(android.R.id.list) returns it.
		grid.setId(android.R.id.list);
		return grid;
	}
}
