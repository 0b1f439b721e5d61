/*
 * Finds the search-history row's single text view by id and stores it in the holder's nameTv,
 * throwing if the id is missing or is not a TextView. unbind clears it and fails if called a
 * second time.
 */
package com.gallavia.yage.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class SearchBanZouHistoryRecyclerAdapter$MainViewHolder_ViewBinding implements
		Unbinder {
	private SearchBanZouHistoryRecyclerAdapter.MainViewHolder target;

	public SearchBanZouHistoryRecyclerAdapter$MainViewHolder_ViewBinding(
			SearchBanZouHistoryRecyclerAdapter.MainViewHolder target,
			View source) {
		this.target = target;

		target.nameTv = Utils.findRequiredViewAsType(source,
				R.id.item_name_tv, "field 'nameTv'", TextView.class);
	}

	@Override
	public void unbind() {
		SearchBanZouHistoryRecyclerAdapter.MainViewHolder target = this.target;
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.nameTv = null;
	}
}
