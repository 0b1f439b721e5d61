/*
 * Binds the cover ImageView and title TextView of a recommended category cell to
 * RecommandViewHolder. Each lookup fails with the quoted field name if the id is absent or of the
 * wrong type. Unbind clears both fields and the target, so a second call throws.
 */
package com.solrovel.djshow.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class DJCategorySubListRecycleAdapter$RecommandViewHolder_ViewBinding implements Unbinder {
  private DJCategorySubListRecycleAdapter.RecommandViewHolder target;

  public DJCategorySubListRecycleAdapter$RecommandViewHolder_ViewBinding(
      DJCategorySubListRecycleAdapter.RecommandViewHolder target, View source) {
    this.target = target;

    target.albumCoverIv = Utils.findRequiredViewAsType(source, R.id.item_album_cover_iv, "field 'albumCoverIv'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'titleTv'", TextView.class);
  }

  @Override
  public void unbind() {
    DJCategorySubListRecycleAdapter.RecommandViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.albumCoverIv = null;
    target.titleTv = null;
  }
}
