/*
 * Binds the six view fields of BanZouDetailRecyclerAdapter.ContentViewHolder to the views inside
 * one item layout, and clears them again later. The constructor looks up each id in the item view
 * and assigns the result to the holder. unbind nulls the same fields and can run only once per
 * instance.
 */
package com.gallavia.yage.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class BanZouDetailRecyclerAdapter$ContentViewHolder_ViewBinding implements Unbinder {
  private BanZouDetailRecyclerAdapter.ContentViewHolder target;

  public BanZouDetailRecyclerAdapter$ContentViewHolder_ViewBinding(BanZouDetailRecyclerAdapter.ContentViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view has a different type, and the
    // quoted field name appears in that error message.
    target.rankIv = Utils.findRequiredViewAsType(source, R.id.item_rank_iv, "field 'rankIv'", ImageView.class);
    target.rankTv = Utils.findRequiredViewAsType(source, R.id.item_rank_tv, "field 'rankTv'", TextView.class);
    target.userIconIv = Utils.findRequiredViewAsType(source, R.id.item_user_icon_iv, "field 'userIconIv'", ImageView.class);
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.item_user_name_tv, "field 'userNameTv'", TextView.class);
    target.listenNumTv = Utils.findRequiredViewAsType(source, R.id.item_listen_num_tv, "field 'listenNumTv'", TextView.class);
    target.replyNumTv = Utils.findRequiredViewAsType(source, R.id.item_reply_num_tv, "field 'replyNumTv'", TextView.class);
  }

  @Override
  public void unbind() {
    BanZouDetailRecyclerAdapter.ContentViewHolder target = this.target;
    // Clearing target first makes a second unbind find null and throw, rather than clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rankIv = null;
    target.rankTv = null;
    target.userIconIv = null;
    target.userNameTv = null;
    target.listenNumTv = null;
    target.replyNumTv = null;
  }
}
