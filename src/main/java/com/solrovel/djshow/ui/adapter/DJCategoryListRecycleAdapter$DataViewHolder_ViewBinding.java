/*
 * Binds the single nested RecyclerView of a category data row to DataViewHolder.mainRv and clears
 * it on unbind. The lookup throws if main_rv is missing or is not a RecyclerView. A second unbind
 * throws because target is already null.
 */
package com.solrovel.djshow.ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class DJCategoryListRecycleAdapter$DataViewHolder_ViewBinding implements Unbinder {
  private DJCategoryListRecycleAdapter.DataViewHolder target;

  public DJCategoryListRecycleAdapter$DataViewHolder_ViewBinding(
      DJCategoryListRecycleAdapter.DataViewHolder target, View source) {
    this.target = target;

    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DJCategoryListRecycleAdapter.DataViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainRv = null;
  }
}
