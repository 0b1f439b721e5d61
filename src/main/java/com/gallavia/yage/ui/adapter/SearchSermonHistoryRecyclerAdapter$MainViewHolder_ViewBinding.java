/*
 * Binds the single nameTv field of a SearchSermonHistoryRecyclerAdapter.MainViewHolder to the view
 * with id item_name_tv, and clears it on unbind. The lookup throws if the layout lacks that id or
 * the view is not a TextView. A second unbind throws because target is already cleared.
 */
package com.gallavia.yage.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class SearchSermonHistoryRecyclerAdapter$MainViewHolder_ViewBinding implements Unbinder {
  private SearchSermonHistoryRecyclerAdapter.MainViewHolder target;

  @UiThread
  public SearchSermonHistoryRecyclerAdapter$MainViewHolder_ViewBinding(SearchSermonHistoryRecyclerAdapter.MainViewHolder target,
      View source) {
    this.target = target;

    target.nameTv = Utils.findRequiredViewAsType(source, R.id.item_name_tv, "field 'nameTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchSermonHistoryRecyclerAdapter.MainViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTv = null;
  }
}
