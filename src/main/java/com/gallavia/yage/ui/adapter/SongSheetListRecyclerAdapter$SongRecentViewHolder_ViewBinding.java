/*
 * Connects the row holder of the song-sheet list to the views in an inflated row. The constructor
 * looks up five views by id in source and stores them in the holder's fields, and unbind clears
 * those fields again. Each lookup is required, so a missing id fails while the holder is being
 * built rather than later.
 */
package com.gallavia.yage.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class SongSheetListRecyclerAdapter$SongRecentViewHolder_ViewBinding implements Unbinder {
  private SongSheetListRecyclerAdapter.SongRecentViewHolder target;

  public SongSheetListRecyclerAdapter$SongRecentViewHolder_ViewBinding(
      SongSheetListRecyclerAdapter.SongRecentViewHolder target, View source) {
    // Kept so unbind can reach the holder; it is nulled there, so a second unbind is caught.
    this.target = target;

    target.nameTv = Utils.findRequiredViewAsType(source, R.id.item_name_tv, "field 'nameTv'", TextView.class);
    target.descTv = Utils.findRequiredViewAsType(source, R.id.item_desc_tv, "field 'descTv'", TextView.class);
    target.downloadIv = Utils.findRequiredViewAsType(source, R.id.item_download_iv, "field 'downloadIv'", ImageView.class);
    target.iconIv = Utils.findRequiredViewAsType(source, R.id.item_icon_iv, "field 'iconIv'", ImageView.class);
    target.divider = Utils.findRequiredView(source, R.id.item_divider, "field 'divider'");
  }

  @Override
  public void unbind() {
    SongSheetListRecyclerAdapter.SongRecentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTv = null;
    target.descTv = null;
    target.downloadIv = null;
    target.iconIv = null;
    target.divider = null;
  }
}
