/*
 * Binds the check button and name label of a channel row to CheckChannelViewHolder.checkBox and
 * nameTv. Each lookup throws, naming the field, if its id is missing or the view has another type.
 * Unbind nulls both fields and the target, so it can succeed only once.
 */
package com.solrovel.djshow.ui.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class DJChannelListAdapter$CheckChannelViewHolder_ViewBinding implements Unbinder {
  private DJChannelListAdapter.CheckChannelViewHolder target;

  public DJChannelListAdapter$CheckChannelViewHolder_ViewBinding(
      DJChannelListAdapter.CheckChannelViewHolder target, View source) {
    this.target = target;

    target.checkBox = Utils.findRequiredViewAsType(source, R.id.channel_item_check, "field 'checkBox'", Button.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.channel_item_name, "field 'nameTv'", TextView.class);
  }

  @Override
  public void unbind() {
    DJChannelListAdapter.CheckChannelViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkBox = null;
    target.nameTv = null;
  }
}
