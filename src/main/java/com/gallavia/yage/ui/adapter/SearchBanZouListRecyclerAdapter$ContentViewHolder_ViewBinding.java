/*
 * Binds the seven view fields of a SearchBanZouListRecyclerAdapter.ContentViewHolder to views
 * found by id in an inflated item layout, and clears them again on unbind. The constructor does
 * all lookups at once on the UI thread. unbind may be called only once per binding, because a
 * second call finds target already null and throws.
 */
package com.gallavia.yage.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class SearchBanZouListRecyclerAdapter$ContentViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound; unbind sets it to null, which marks the binding as cleared.
   */
  private SearchBanZouListRecyclerAdapter.ContentViewHolder target;

  @UiThread
  public SearchBanZouListRecyclerAdapter$ContentViewHolder_ViewBinding(SearchBanZouListRecyclerAdapter.ContentViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws an IllegalStateException naming the quoted field if the id is absent from
    // source or the view has another type. A layout lacking any of these ids therefore fails while
    // the holder is being built.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'titleTv'", TextView.class);
    target.singerTv = Utils.findRequiredViewAsType(source, R.id.item_singer_tv, "field 'singerTv'", TextView.class);
    target.albumNameTv = Utils.findRequiredViewAsType(source, R.id.item_album_name_tv, "field 'albumNameTv'", TextView.class);
    target.singIv = Utils.findRequiredViewAsType(source, R.id.item_sing_iv, "field 'singIv'", ImageView.class);
    target.downloadTagIv = Utils.findRequiredViewAsType(source, R.id.item_download_tag_iv, "field 'downloadTagIv'", ImageView.class);
    target.qualityTagTv = Utils.findRequiredViewAsType(source, R.id.item_quality_tag_tv, "field 'qualityTagTv'", ImageView.class);
    target.pitchTagIv = Utils.findRequiredViewAsType(source, R.id.item_pitch_tag_iv, "field 'pitchTagIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchBanZouListRecyclerAdapter.ContentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a repeated unbind throws at the check above instead
    // of clearing the fields twice.
    this.target = null;

    target.titleTv = null;
    target.singerTv = null;
    target.albumNameTv = null;
    target.singIv = null;
    target.downloadTagIv = null;
    target.qualityTagTv = null;
    target.pitchTagIv = null;
  }
}
