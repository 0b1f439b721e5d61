/*
 * Extends the MainViewHolder binding for SearchSongHistoryRecyclerAdapter.HotViewHolder, adding
 * the indexTv field on top of the inherited nameTv. Construction binds the parent's field first
 * and then its own. unbind clears its own field and then delegates, so one call clears both
 * levels.
 */
package com.gallavia.yage.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class SearchSongHistoryRecyclerAdapter$HotViewHolder_ViewBinding extends
    SearchSongHistoryRecyclerAdapter$MainViewHolder_ViewBinding {
  /**
   * Keeps its own typed reference to the holder, separate from the parent's private one, so each
   * level tracks its own cleared state.
   */
  private SearchSongHistoryRecyclerAdapter.HotViewHolder target;

  @UiThread
  public SearchSongHistoryRecyclerAdapter$HotViewHolder_ViewBinding(SearchSongHistoryRecyclerAdapter.HotViewHolder target,
      View source) {
    super(target, source);
    this.target = target;

    target.indexTv = Utils.findRequiredViewAsType(source, R.id.item_index_tv, "field 'indexTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchSongHistoryRecyclerAdapter.HotViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.indexTv = null;

    // Calling super last clears nameTv; a repeated unbind throws above before reaching it.
    super.unbind();
  }
}
