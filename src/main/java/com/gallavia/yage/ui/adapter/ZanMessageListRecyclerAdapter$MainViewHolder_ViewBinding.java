/*
 * Connects the views of a MainViewHolder row to its fields as soon as the binding is built, and
 * lets unbind release them once. The constructor has to run after the row layout is inflated,
 * because every lookup reads ids from that view tree.
 */
package com.gallavia.yage.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class ZanMessageListRecyclerAdapter$MainViewHolder_ViewBinding implements Unbinder {
  private ZanMessageListRecyclerAdapter.MainViewHolder target;

  public ZanMessageListRecyclerAdapter$MainViewHolder_ViewBinding(
      ZanMessageListRecyclerAdapter.MainViewHolder target, View source) {
    this.target = target;

    // Each lookup needs the id to exist under source and the view to be of the given class;
    // otherwise ButterKnife's Utils raises an error that quotes the field name.
    target.userIconIv = Utils.findRequiredViewAsType(source, R.id.item_user_icon_iv, "field 'userIconIv'", ImageView.class);
    target.userSermonTagIv = Utils.findRequiredViewAsType(source, R.id.user_sermon_tag_iv, "field 'userSermonTagIv'", ImageView.class);
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.item_user_name_tv, "field 'userNameTv'", TextView.class);
    target.createTimeTv = Utils.findRequiredViewAsType(source, R.id.item_create_time_tv, "field 'createTimeTv'", TextView.class);
    target.item_zan_desc = Utils.findRequiredViewAsType(source, R.id.item_zan_desc, "field 'item_zan_desc'", TextView.class);
    target.ll_at_container = Utils.findRequiredViewAsType(source, R.id.ll_at_container, "field 'll_at_container'", LinearLayout.class);
    target.v_horizontal_line = Utils.findRequiredView(source, R.id.v_horizontal_line, "field 'v_horizontal_line'");
  }

  @Override
  public void unbind() {
    ZanMessageListRecyclerAdapter.MainViewHolder target = this.target;
    // A second unbind call fails here, because the first one already dropped the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userIconIv = null;
    target.userSermonTagIv = null;
    target.userNameTv = null;
    target.createTimeTv = null;
    target.item_zan_desc = null;
    target.ll_at_container = null;
    target.v_horizontal_line = null;
  }
}
