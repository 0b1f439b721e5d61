/*
 * Wraps a ListView as the pull-to-refresh content and reports each of its scroll changes to the
 * base class.
 */
package com.garretra.kshare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** Pull-to-refresh around a ListView. */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// An anonymous subclass is used so each onScrollChanged, after the normal scroll handling,
		// also calls the base class's onRefreshableViewScrolled.
		ListView list = new ListView(context) {
			@Override
			protected void onScrollChanged(int l, int t, int oldl, int oldt) {
				super.onScrollChanged(l, t, oldl, oldt);
				onRefreshableViewScrolled();
			}
		};
		// The list gets the platform list id, so findViewById(android.R.id.list) returns it.
		list.setId(android.R.id.list);
		return list;
	}
}
