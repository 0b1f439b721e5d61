/*
 * Connects the views of a WorksViewHolder row to its fields and releases them again on unbind. The
 * cover is looked up as a RoundImageView, so the layout must declare that class at that id. The
 * divider is fetched as a plain View, with no type check.
 */
package com.gallavia.yage.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.gallavia.yage.ui.view.RoundImageView;

public class ZanMessageListRecyclerAdapter$WorksViewHolder_ViewBinding implements Unbinder {
  private ZanMessageListRecyclerAdapter.WorksViewHolder target;

  public ZanMessageListRecyclerAdapter$WorksViewHolder_ViewBinding(
      ZanMessageListRecyclerAdapter.WorksViewHolder target, View source) {
    this.target = target;

    // Each id must be found under source; a missing view, or a view of another class, raises an
    // error that quotes the field name.
    target.userIconIv = Utils.findRequiredViewAsType(source, R.id.item_user_icon_iv, "field 'userIconIv'", ImageView.class);
    target.userSermonTagIv = Utils.findRequiredViewAsType(source, R.id.user_sermon_tag_iv, "field 'userSermonTagIv'", ImageView.class);
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.item_user_name_tv, "field 'userNameTv'", TextView.class);
    target.createTimeTv = Utils.findRequiredViewAsType(source, R.id.item_create_time_tv, "field 'createTimeTv'", TextView.class);
    target.item_zan_desc = Utils.findRequiredViewAsType(source, R.id.item_zan_desc, "field 'item_zan_desc'", TextView.class);
    target.iv_works_cover = Utils.findRequiredViewAsType(source, R.id.iv_works_cover, "field 'iv_works_cover'", RoundImageView.class);
    target.iv_work_play_icon = Utils.findRequiredViewAsType(source, R.id.iv_work_play_icon, "field 'iv_work_play_icon'", ImageView.class);
    target.v_horizontal_line = Utils.findRequiredView(source, R.id.v_horizontal_line, "field 'v_horizontal_line'");
  }

  @Override
  public void unbind() {
    ZanMessageListRecyclerAdapter.WorksViewHolder target = this.target;
    // Reading the target and then nulling it first makes a repeated unbind throw
    // IllegalStateException, instead of nulling the fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userIconIv = null;
    target.userSermonTagIv = null;
    target.userNameTv = null;
    target.createTimeTv = null;
    target.item_zan_desc = null;
    target.iv_works_cover = null;
    target.iv_work_play_icon = null;
    target.v_horizontal_line = null;
  }
}
