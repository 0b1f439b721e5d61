/*
 * Generated ButterKnife view binding. The constructor looks up four ImageViews by id inside the
 * inflated item view and stores them in the holder's fields, and unbind nulls those fields again.
 * ButterKnife.bind in the holder's constructor is what creates it.
 */
package com.solrovel.djshow.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class DJResMetaAdapter$ResMetaInfoViewHolder_ViewBinding implements Unbinder {
  private DJResMetaAdapter.ResMetaInfoViewHolder target;

  @UiThread
  public DJResMetaAdapter$ResMetaInfoViewHolder_ViewBinding(DJResMetaAdapter.ResMetaInfoViewHolder target,
      View source) {
    this.target = target;

    target.iv_res_icon = Utils.findRequiredViewAsType(source, R.id.iv_res_icon, "field 'iv_res_icon'", ImageView.class);
    target.iv_delete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'iv_delete'", ImageView.class);
    target.iv_gif_tag = Utils.findRequiredViewAsType(source, R.id.iv_gif_tag, "field 'iv_gif_tag'", ImageView.class);
    target.iv_play_tag = Utils.findRequiredViewAsType(source, R.id.iv_play_tag, "field 'iv_play_tag'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DJResMetaAdapter.ResMetaInfoViewHolder target = this.target;
    // Only one unbind is allowed: a second call finds target already null and throws. Target is
    // cleared before the fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_res_icon = null;
    target.iv_delete = null;
    target.iv_gif_tag = null;
    target.iv_play_tag = null;
  }
}
