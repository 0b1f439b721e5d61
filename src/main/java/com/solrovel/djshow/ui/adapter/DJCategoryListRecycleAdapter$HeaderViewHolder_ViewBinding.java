/*
 * Binds the header row's title TextView to HeaderViewHolder.titleTv, looking it up by
 * item_title_tv and failing if it is absent or of another type. Unbind nulls the field and the
 * target, so calling it twice throws.
 */
package com.solrovel.djshow.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class DJCategoryListRecycleAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private DJCategoryListRecycleAdapter.HeaderViewHolder target;

  public DJCategoryListRecycleAdapter$HeaderViewHolder_ViewBinding(
      DJCategoryListRecycleAdapter.HeaderViewHolder target, View source) {
    this.target = target;

    target.titleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'titleTv'", TextView.class);
  }

  @Override
  public void unbind() {
    DJCategoryListRecycleAdapter.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
  }
}
