/*
 * Looks up the refresh layout, state view and result list by id in the inflated view and assigns
 * them to the fragment's fields; findRequiredViewAsType throws if a view is missing or has another
 * type. unbind nulls those fields and can succeed only once.
 */
package com.gallavia.yage.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallavia.yage.ui.view.MultiStateView;
import com.kuaiyuhudong.djshow.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SearchSongPageAlbumFragment_ViewBinding implements Unbinder {
	/**
	 * Kept until unbind; null afterwards marks the bindings as cleared.
	 */
	private SearchSongPageAlbumFragment target;

	public SearchSongPageAlbumFragment_ViewBinding(SearchSongPageAlbumFragment target, View source) {
		this.target = target;

		target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
		target.multiStateView = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.mult_state_view, "field 'multiStateView'", MultiStateView.class);
		target.searchContentRv = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.search_content_rv, "field 'searchContentRv'", RecyclerView.class);
	}

	@Override
	public void unbind() {
		SearchSongPageAlbumFragment target = this.target;
		// A second unbind call throws instead of silently doing nothing.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.refreshLayout = null;
		target.multiStateView = null;
		target.searchContentRv = null;
	}
}
