/*
 * Binds the title TextView of a plain-text category cell to MoreViewHolder.titleTv by the
 * item_title_tv id, throwing if it is missing or not a TextView. Unbind clears the field once; a
 * repeated call throws.
 */
package com.solrovel.djshow.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class DJCategorySubListRecycleAdapter$MoreViewHolder_ViewBinding implements Unbinder {
  private DJCategorySubListRecycleAdapter.MoreViewHolder target;

  public DJCategorySubListRecycleAdapter$MoreViewHolder_ViewBinding(
      DJCategorySubListRecycleAdapter.MoreViewHolder target, View source) {
    this.target = target;

    target.titleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'titleTv'", TextView.class);
  }

  @Override
  public void unbind() {
    DJCategorySubListRecycleAdapter.MoreViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
  }
}
