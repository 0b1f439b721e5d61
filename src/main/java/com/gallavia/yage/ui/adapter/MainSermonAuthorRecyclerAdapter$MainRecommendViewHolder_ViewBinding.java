/*
 * ButterKnife binding for the author row holder. The constructor finds the icon and title views by
 * id and assigns them to the holder, and unbind sets them back to null. A missing or mistyped view
 * makes findRequiredViewAsType fail with the field name in its message.
 */
package com.gallavia.yage.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class MainSermonAuthorRecyclerAdapter$MainRecommendViewHolder_ViewBinding implements Unbinder {
  private MainSermonAuthorRecyclerAdapter.MainRecommendViewHolder target;

  public MainSermonAuthorRecyclerAdapter$MainRecommendViewHolder_ViewBinding(MainSermonAuthorRecyclerAdapter.MainRecommendViewHolder target,
      View source) {
    this.target = target;

    target.iconIv = Utils.findRequiredViewAsType(source, R.id.item_icon_iv, "field 'iconIv'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'titleTv'", TextView.class);
  }

  @Override
  public void unbind() {
    MainSermonAuthorRecyclerAdapter.MainRecommendViewHolder target = this.target;
    // A second unbind call throws here, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconIv = null;
    target.titleTv = null;
  }
}
