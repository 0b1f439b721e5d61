/*
 * Fills the eight view fields of a SongSheetChannelSongSelectRecyclerAdapter.SongRecentViewHolder
 * from its row layout, casting each to its field's declared class, and nulls all eight on unbind.
 * The holder's layout must contain every listed id. unbind is allowed once per binding.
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

public class SongSheetChannelSongSelectRecyclerAdapter$SongRecentViewHolder_ViewBinding implements Unbinder {
  private SongSheetChannelSongSelectRecyclerAdapter.SongRecentViewHolder target;

  @UiThread
  public SongSheetChannelSongSelectRecyclerAdapter$SongRecentViewHolder_ViewBinding(
      SongSheetChannelSongSelectRecyclerAdapter.SongRecentViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when an id is missing or its
    // view has another type. A layout mismatch therefore fails at bind time rather than as a later
    // null.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'titleTv'", TextView.class);
    target.singerTv = Utils.findRequiredViewAsType(source, R.id.item_singer_tv, "field 'singerTv'", TextView.class);
    target.underlineTv = Utils.findRequiredViewAsType(source, R.id.item_underline_tv, "field 'underlineTv'", TextView.class);
    target.albumNameTv = Utils.findRequiredViewAsType(source, R.id.item_album_name_tv, "field 'albumNameTv'", TextView.class);
    target.downloadTagIv = Utils.findRequiredViewAsType(source, R.id.item_download_tag_iv, "field 'downloadTagIv'", ImageView.class);
    target.bansouTagIv = Utils.findRequiredViewAsType(source, R.id.item_banzou_tag_iv, "field 'bansouTagIv'", ImageView.class);
    target.statusAddedTv = Utils.findRequiredViewAsType(source, R.id.item_status_added_tv, "field 'statusAddedTv'", TextView.class);
    target.statusAddIv = Utils.findRequiredViewAsType(source, R.id.item_status_add_iv, "field 'statusAddIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SongSheetChannelSongSelectRecyclerAdapter.SongRecentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a repeated unbind is rejected by the check above.
    this.target = null;

    target.titleTv = null;
    target.singerTv = null;
    target.underlineTv = null;
    target.albumNameTv = null;
    target.downloadTagIv = null;
    target.bansouTagIv = null;
    target.statusAddedTv = null;
    target.statusAddIv = null;
  }
}
