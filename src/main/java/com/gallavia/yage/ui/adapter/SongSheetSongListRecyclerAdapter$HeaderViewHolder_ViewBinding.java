/*
 * Fills the header row holder's view fields from its inflated layout and clears them again. The
 * constructor resolves each field by resource id from the source view. unbind() nulls the same
 * fields and drops the holder reference, so it can run once per binding. The object is created by
 * ButterKnife.bind in the holder's constructor.
 */
package com.gallavia.yage.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class SongSheetSongListRecyclerAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled here. unbind() sets it to null, which marks this binding as
   * cleared.
   */
  private SongSheetSongListRecyclerAdapter.HeaderViewHolder target;

  public SongSheetSongListRecyclerAdapter$HeaderViewHolder_ViewBinding(SongSheetSongListRecyclerAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view is not of the given
    // class. The quoted text names the field in that error.
    target.albumCoverIv = Utils.findRequiredViewAsType(source, R.id.album_cover_iv, "field 'albumCoverIv'", ImageView.class);
    target.albumCoverSmallIv = Utils.findRequiredViewAsType(source, R.id.album_cover_small_iv, "field 'albumCoverSmallIv'", ImageView.class);
    target.albumDescTv = Utils.findRequiredViewAsType(source, R.id.album_desc_tv, "field 'albumDescTv'", TextView.class);
    target.addSongIv = Utils.findRequiredViewAsType(source, R.id.add_song_iv, "field 'addSongIv'", ImageView.class);
    target.managerSongIv = Utils.findRequiredViewAsType(source, R.id.manager_song_iv, "field 'managerSongIv'", ImageView.class);
    target.albumNameTv = Utils.findRequiredViewAsType(source, R.id.album_name_tv, "field 'albumNameTv'", TextView.class);
    target.singerNameTv = Utils.findRequiredViewAsType(source, R.id.singer_name_tv, "field 'singerNameTv'", TextView.class);
    target.playAllBtnLL = Utils.findRequiredViewAsType(source, R.id.item_play_all_btn_ll, "field 'playAllBtnLL'", LinearLayout.class);
    target.playAllLL = Utils.findRequiredViewAsType(source, R.id.item_play_all_ll, "field 'playAllLL'", LinearLayout.class);
    target.albumDescLL = Utils.findRequiredViewAsType(source, R.id.album_desc_ll, "field 'albumDescLL'", LinearLayout.class);
    target.countTv = Utils.findRequiredViewAsType(source, R.id.item_count_tv, "field 'countTv'", TextView.class);
    target.singerIconIv = Utils.findRequiredViewAsType(source, R.id.singer_icon_iv, "field 'singerIconIv'", ImageView.class);
    // Plain View lookup with no class check. The holder uses this view only as a click target.
    target.infoParentV = Utils.findRequiredView(source, R.id.info_parent_v, "field 'infoParentV'");
  }

  @Override
  public void unbind() {
    // The local copy lets the field be cleared before the holder's views are nulled. A second call
    // finds null and throws instead of clearing twice.
    SongSheetSongListRecyclerAdapter.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.albumCoverIv = null;
    target.albumCoverSmallIv = null;
    target.albumDescTv = null;
    target.addSongIv = null;
    target.managerSongIv = null;
    target.albumNameTv = null;
    target.singerNameTv = null;
    target.playAllBtnLL = null;
    target.playAllLL = null;
    target.albumDescLL = null;
    target.countTv = null;
    target.singerIconIv = null;
    target.infoParentV = null;
  }
}
