/*
 * Fills the seven view fields of the song-sheet manager's row holder from an inflated row and
 * clears them again on unbind. Each view is required and cast to the type of its field, so a
 * missing id or a view of another type fails while the holder is built. The quality tag is looked
 * up as an ImageView, matching the holder's field. unbind may run only once; a second call throws.
 */
package com.gallavia.yage.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class SongSheetManagerRecyclerAdapter$SongRecentViewHolder_ViewBinding implements Unbinder {
  private SongSheetManagerRecyclerAdapter.SongRecentViewHolder target;

  public SongSheetManagerRecyclerAdapter$SongRecentViewHolder_ViewBinding(
      SongSheetManagerRecyclerAdapter.SongRecentViewHolder target, View source) {
    this.target = target;

    target.songNameTv = Utils.findRequiredViewAsType(source, R.id.item_song_name_tv, "field 'songNameTv'", TextView.class);
    target.singerTv = Utils.findRequiredViewAsType(source, R.id.item_singer_tv, "field 'singerTv'", TextView.class);
    target.sortIv = Utils.findRequiredViewAsType(source, R.id.item_sort_iv, "field 'sortIv'", ImageView.class);
    target.selectRb = Utils.findRequiredViewAsType(source, R.id.item_select_rb, "field 'selectRb'", RadioButton.class);
    target.parentLL = Utils.findRequiredViewAsType(source, R.id.item_parent_ll, "field 'parentLL'", LinearLayout.class);
    target.downloadTagIv = Utils.findRequiredViewAsType(source, R.id.item_download_tag_iv, "field 'downloadTagIv'", ImageView.class);
    target.qualityTagTv = Utils.findRequiredViewAsType(source, R.id.item_quality_tag_tv, "field 'qualityTagTv'", ImageView.class);
  }

  @Override
  public void unbind() {
    SongSheetManagerRecyclerAdapter.SongRecentViewHolder target = this.target;
    // A null target means unbind already ran, so the second call fails instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.songNameTv = null;
    target.singerTv = null;
    target.sortIv = null;
    target.selectRb = null;
    target.parentLL = null;
    target.downloadTagIv = null;
    target.qualityTagTv = null;
  }
}
