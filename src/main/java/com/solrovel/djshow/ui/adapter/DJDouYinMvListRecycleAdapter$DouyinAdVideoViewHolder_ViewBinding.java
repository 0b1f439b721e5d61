/*
 * Fills the nine view fields of a DouyinAdVideoViewHolder from an ad row's layout and clears them
 * again. Each field is looked up and cast in a single findRequiredViewAsType call, so a missing id
 * or a wrong view type fails while the holder is being constructed. No click listeners are
 * attached here; the ad holder sets its own listeners while it displays an ad. unbind may run only
 * once, and it nulls each field.
 */
package com.solrovel.djshow.ui.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.gallavia.yage.ui.view.CircleImageView;

public class DJDouYinMvListRecycleAdapter$DouyinAdVideoViewHolder_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind. A null value marks the binding as already released, and a second call
   * throws.
   */
  private DJDouYinMvListRecycleAdapter.DouyinAdVideoViewHolder target;

  public DJDouYinMvListRecycleAdapter$DouyinAdVideoViewHolder_ViewBinding(
      DJDouYinMvListRecycleAdapter.DouyinAdVideoViewHolder target, View source) {
    this.target = target;

    target.civ_ad_icon = Utils.findRequiredViewAsType(source, R.id.civ_ad_icon, "field 'civ_ad_icon'", CircleImageView.class);
    target.tv_ad_title = Utils.findRequiredViewAsType(source, R.id.tv_ad_title, "field 'tv_ad_title'", TextView.class);
    target.tv_ad_time = Utils.findRequiredViewAsType(source, R.id.tv_ad_time, "field 'tv_ad_time'", TextView.class);
    target.tv_ad_close = Utils.findRequiredViewAsType(source, R.id.tv_ad_close, "field 'tv_ad_close'", TextView.class);
    target.rl_ad_container = Utils.findRequiredViewAsType(source, R.id.rl_ad_container, "field 'rl_ad_container'", RelativeLayout.class);
    target.iv_cover_view = Utils.findRequiredViewAsType(source, R.id.iv_cover_view, "field 'iv_cover_view'", ImageView.class);
    // This uses the same id name as the video row's play icon; the lookup is confined to this
    // row's own inflated view.
    target.iv_play_icon = Utils.findRequiredViewAsType(source, R.id.iv_play_icon, "field 'iv_play_icon'", ImageView.class);
    target.fl_ad_container = Utils.findRequiredViewAsType(source, R.id.fl_ad_container, "field 'fl_ad_container'", FrameLayout.class);
    target.tv_ad_desc = Utils.findRequiredViewAsType(source, R.id.tv_ad_desc, "field 'tv_ad_desc'", TextView.class);
  }

  /**
   * This only drops field references, because there are no listeners to detach from this binding.
   */
  @Override
  public void unbind() {
    DJDouYinMvListRecycleAdapter.DouyinAdVideoViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.civ_ad_icon = null;
    target.tv_ad_title = null;
    target.tv_ad_time = null;
    target.tv_ad_close = null;
    target.rl_ad_container = null;
    target.iv_cover_view = null;
    target.iv_play_icon = null;
    target.fl_ad_container = null;
    target.tv_ad_desc = null;
  }
}
