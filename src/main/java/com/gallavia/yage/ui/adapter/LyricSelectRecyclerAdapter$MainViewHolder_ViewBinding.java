/*
 * Attaches the check image and content text of LyricSelectRecyclerAdapter.MainViewHolder to the
 * views in one lyric row, and clears them in unbind. A lookup throws when an id is missing or the
 * view has another type. A second unbind throws because target is already null.
 */
package com.gallavia.yage.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class LyricSelectRecyclerAdapter$MainViewHolder_ViewBinding implements Unbinder {
  private LyricSelectRecyclerAdapter.MainViewHolder target;

  public LyricSelectRecyclerAdapter$MainViewHolder_ViewBinding(
      LyricSelectRecyclerAdapter.MainViewHolder target, View source) {
    this.target = target;

    target.checkIv = Utils.findRequiredViewAsType(source, R.id.item_radio_btn, "field 'checkIv'", ImageView.class);
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.item_content_tv, "field 'contentTv'", TextView.class);
  }

  @Override
  public void unbind() {
    LyricSelectRecyclerAdapter.MainViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkIv = null;
    target.contentTv = null;
  }
}
