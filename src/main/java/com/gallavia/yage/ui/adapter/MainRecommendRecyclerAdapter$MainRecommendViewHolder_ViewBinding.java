/*
 * ButterKnife binding for the recommend row holder. The constructor looks up the icon, play
 * button, title and description views by id and assigns them to the holder, and unbind sets them
 * back to null. A missing view or one of the wrong type makes findRequiredViewAsType fail with the
 * field name in the message.
 */
package com.gallavia.yage.ui.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class MainRecommendRecyclerAdapter$MainRecommendViewHolder_ViewBinding implements Unbinder {
  private MainRecommendRecyclerAdapter.MainRecommendViewHolder target;

  public MainRecommendRecyclerAdapter$MainRecommendViewHolder_ViewBinding(MainRecommendRecyclerAdapter.MainRecommendViewHolder target,
      View source) {
    this.target = target;

    target.iconIv = Utils.findRequiredViewAsType(source, R.id.item_icon_iv, "field 'iconIv'", ImageView.class);
    target.playBtn = Utils.findRequiredViewAsType(source, R.id.item_play_btn, "field 'playBtn'", ImageButton.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'titleTv'", TextView.class);
    target.descTv = Utils.findRequiredViewAsType(source, R.id.item_desc_tv, "field 'descTv'", TextView.class);
  }

  @Override
  public void unbind() {
    MainRecommendRecyclerAdapter.MainRecommendViewHolder target = this.target;
    // A second unbind call throws here, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconIv = null;
    target.playBtn = null;
    target.titleTv = null;
    target.descTv = null;
  }
}
