/*
 * Connects the views of a RefViewHolder row, the nested layout for a referenced comment, to its
 * fields, and clears them again on unbind.
 */
package com.gallavia.yage.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class ZanMessageListRecyclerAdapter$RefViewHolder_ViewBinding implements Unbinder {
  private ZanMessageListRecyclerAdapter.RefViewHolder target;

  public ZanMessageListRecyclerAdapter$RefViewHolder_ViewBinding(
      ZanMessageListRecyclerAdapter.RefViewHolder target, View source) {
    this.target = target;

    // These are required lookups: a missing id, or a view of another class, stops binding with an
    // error that names the field.
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.item_content_tv, "field 'contentTv'", TextView.class);
    target.rl_res_container = Utils.findRequiredViewAsType(source, R.id.rl_res_container, "field 'rl_res_container'", RelativeLayout.class);
    target.iv_res_icon = Utils.findRequiredViewAsType(source, R.id.iv_res_icon, "field 'iv_res_icon'", ImageView.class);
    target.iv_play_icon = Utils.findRequiredViewAsType(source, R.id.iv_play_icon, "field 'iv_play_icon'", ImageView.class);
    target.iv_long_pic_tag = Utils.findRequiredViewAsType(source, R.id.iv_long_pic_tag, "field 'iv_long_pic_tag'", ImageView.class);
  }

  @Override
  public void unbind() {
    ZanMessageListRecyclerAdapter.RefViewHolder target = this.target;
    // unbind is allowed only once; a null target marks a binding that was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentTv = null;
    target.rl_res_container = null;
    target.iv_res_icon = null;
    target.iv_play_icon = null;
    target.iv_long_pic_tag = null;
  }
}
