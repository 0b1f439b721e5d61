/*
 * Binds the seven view fields of BanZouDownloadRecyclerAdapter.MainViewHolder to the views in one
 * item layout, and releases them again. The constructor assigns each field from its id in the item
 * view. unbind nulls the same fields. A second unbind throws because target has already been
 * cleared.
 */
package com.gallavia.yage.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class BanZouDownloadRecyclerAdapter$MainViewHolder_ViewBinding implements Unbinder {
  private BanZouDownloadRecyclerAdapter.MainViewHolder target;

  public BanZouDownloadRecyclerAdapter$MainViewHolder_ViewBinding(
      BanZouDownloadRecyclerAdapter.MainViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has a different type, and the quoted
    // field name goes into the message.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'titleTv'", TextView.class);
    target.singerTv = Utils.findRequiredViewAsType(source, R.id.item_singer_tv, "field 'singerTv'", TextView.class);
    target.albumNameTv = Utils.findRequiredViewAsType(source, R.id.item_album_name_tv, "field 'albumNameTv'", TextView.class);
    target.singIv = Utils.findRequiredViewAsType(source, R.id.item_sing_iv, "field 'singIv'", ImageView.class);
    target.downloadTagIv = Utils.findRequiredViewAsType(source, R.id.item_download_tag_iv, "field 'downloadTagIv'", ImageView.class);
    // qualityTagTv is looked up as an ImageView, which matches its declared type in the holder.
    target.qualityTagTv = Utils.findRequiredViewAsType(source, R.id.item_quality_tag_tv, "field 'qualityTagTv'", ImageView.class);
    target.pitchTagIv = Utils.findRequiredViewAsType(source, R.id.item_pitch_tag_iv, "field 'pitchTagIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    BanZouDownloadRecyclerAdapter.MainViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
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
