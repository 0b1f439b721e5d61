/*
 * Looks up each row view of SongRecentViewHolder by its layout id and stores it in the matching
 * holder field, then clears those fields again in unbind. The constructor must run first, and
 * unbind can succeed only once.
 */
package com.gallavia.yage.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class SongSheetSongSelectRecyclerAdapter$SongRecentViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the holder being filled. It is set to null on unbind, and the second call uses that null
   * to detect a repeat.
   */
  private SongSheetSongSelectRecyclerAdapter.SongRecentViewHolder target;

  public SongSheetSongSelectRecyclerAdapter$SongRecentViewHolder_ViewBinding(
      SongSheetSongSelectRecyclerAdapter.SongRecentViewHolder target, View source) {
    this.target = target;

    // Butter Knife's findRequiredViewAsType throws if the id is missing or the view has another
    // type; the quoted field name goes into that error message.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'titleTv'", TextView.class);
    target.singerTv = Utils.findRequiredViewAsType(source, R.id.item_singer_tv, "field 'singerTv'", TextView.class);
    target.underlineTv = Utils.findRequiredViewAsType(source, R.id.item_underline_tv, "field 'underlineTv'", TextView.class);
    target.albumNameTv = Utils.findRequiredViewAsType(source, R.id.item_album_name_tv, "field 'albumNameTv'", TextView.class);
    target.downloadTagIv = Utils.findRequiredViewAsType(source, R.id.item_download_tag_iv, "field 'downloadTagIv'", ImageView.class);
    target.bansouTagIv = Utils.findRequiredViewAsType(source, R.id.item_banzou_tag_iv, "field 'bansouTagIv'", ImageView.class);
    target.qualityTagTv = Utils.findRequiredViewAsType(source, R.id.item_quality_tag_tv, "field 'qualityTagTv'", ImageView.class);
    target.selectRb = Utils.findRequiredViewAsType(source, R.id.item_select_rb, "field 'selectRb'", RadioButton.class);
  }

  @Override
  public void unbind() {
    SongSheetSongSelectRecyclerAdapter.SongRecentViewHolder target = this.target;
    // A second unbind fails here instead of clearing fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.singerTv = null;
    target.underlineTv = null;
    target.albumNameTv = null;
    target.downloadTagIv = null;
    target.bansouTagIv = null;
    target.qualityTagTv = null;
    target.selectRb = null;
  }
}
