/*
 * Wraps a PinnedHeaderListView as the pull-to-refresh content and reports each of its scroll
 * changes to the base class's scroll hook.
 */
package com.garretra.kshare.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.symetix.gallavia.pinnedheaderlistview.PinnedHeaderListView;

/** Pull-to-refresh around a PinnedHeaderListView (sectioned list with a pinned section header). */
public class PullToRefreshPinnedHeaderListView extends PullToRefreshBase<PinnedHeaderListView> {

	public PullToRefreshPinnedHeaderListView(Context context) {
		super(context);
	}

	public PullToRefreshPinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected PinnedHeaderListView createRefreshableView(Context context, AttributeSet attrs) {
		// An anonymous subclass is used so each onScrollChanged, after the list's own scroll
		// handling, also calls onRefreshableViewScrolled on the enclosing pull-to-refresh view.
		PinnedHeaderListView list = new PinnedHeaderListView(context) {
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
