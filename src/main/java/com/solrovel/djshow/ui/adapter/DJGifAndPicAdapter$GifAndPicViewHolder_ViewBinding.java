/*
 * Binds the four views of a DJGifAndPicAdapter.GifAndPicViewHolder cell by id and nulls them on
 * unbind. The holder's constructor reads rl_container right after binding, so this lookup must
 * succeed before that sizing runs.
 */
package com.solrovel.djshow.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class DJGifAndPicAdapter$GifAndPicViewHolder_ViewBinding implements Unbinder {
  private DJGifAndPicAdapter.GifAndPicViewHolder target;

  public DJGifAndPicAdapter$GifAndPicViewHolder_ViewBinding(DJGifAndPicAdapter.GifAndPicViewHolder target,
      View source) {
    this.target = target;

    target.iv_res_icon = Utils.findRequiredViewAsType(source, R.id.iv_res_icon, "field 'iv_res_icon'", ImageView.class);
    target.iv_select = Utils.findRequiredViewAsType(source, R.id.iv_select, "field 'iv_select'", ImageView.class);
    target.iv_gif_tag = Utils.findRequiredViewAsType(source, R.id.iv_gif_tag, "field 'iv_gif_tag'", ImageView.class);
    target.rl_container = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'rl_container'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    DJGifAndPicAdapter.GifAndPicViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind throw instead of nulling the fields a second
    // time.
    this.target = null;

    target.iv_res_icon = null;
    target.iv_select = null;
    target.iv_gif_tag = null;
    target.rl_container = null;
  }
}
