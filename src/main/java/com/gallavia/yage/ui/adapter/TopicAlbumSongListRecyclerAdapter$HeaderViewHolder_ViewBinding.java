/*
 * Connects each view field of the album header holder to its view in the header layout, then
 * releases those references on unbind. The constructor fills every field up front, so all ids must
 * exist in the inflated header layout or construction fails with the quoted field name. `unbind`
 * nulls the same fields in the same set and also drops `target`. Calling `unbind` a second time
 * throws instead of silently doing nothing, which makes a double release easy to spot.
 */
package com.gallavia.yage.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class TopicAlbumSongListRecyclerAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private TopicAlbumSongListRecyclerAdapter.HeaderViewHolder target;

  public TopicAlbumSongListRecyclerAdapter$HeaderViewHolder_ViewBinding(
      TopicAlbumSongListRecyclerAdapter.HeaderViewHolder target, View source) {
    this.target = target;

    target.albumCoverIv = Utils.findRequiredViewAsType(source, R.id.album_cover_iv, "field 'albumCoverIv'", ImageView.class);
    target.albumCoverSmallIv = Utils.findRequiredViewAsType(source, R.id.album_cover_small_iv, "field 'albumCoverSmallIv'", ImageView.class);
    target.albumDescTv = Utils.findRequiredViewAsType(source, R.id.album_desc_tv, "field 'albumDescTv'", TextView.class);
    target.albumPlayBtnTv = Utils.findRequiredViewAsType(source, R.id.play_btn_tv, "field 'albumPlayBtnTv'", TextView.class);
    target.addSermonIv = Utils.findRequiredViewAsType(source, R.id.add_sermon_iv, "field 'addSermonIv'", ImageView.class);
    target.managerSongIv = Utils.findRequiredViewAsType(source, R.id.manager_song_iv, "field 'managerSongIv'", ImageView.class);
    target.albumNameTv = Utils.findRequiredViewAsType(source, R.id.album_name_tv, "field 'albumNameTv'", TextView.class);
    target.singerNameTv = Utils.findRequiredViewAsType(source, R.id.singer_name_tv, "field 'singerNameTv'", TextView.class);
    target.playAllBtnLL = Utils.findRequiredViewAsType(source, R.id.item_play_all_btn_ll, "field 'playAllBtnLL'", LinearLayout.class);
    target.playAllLL = Utils.findRequiredViewAsType(source, R.id.item_play_all_ll, "field 'playAllLL'", LinearLayout.class);
    target.albumDescLL = Utils.findRequiredViewAsType(source, R.id.album_desc_ll, "field 'albumDescLL'", LinearLayout.class);
    target.countTv = Utils.findRequiredViewAsType(source, R.id.item_count_tv, "field 'countTv'", TextView.class);
    target.singerIconIv = Utils.findRequiredViewAsType(source, R.id.singer_icon_iv, "field 'singerIconIv'", ImageView.class);
    // `infoParentV` is declared as a plain View, so it is looked up without a type check and any
    // view class under this id is accepted.
    target.infoParentV = Utils.findRequiredView(source, R.id.info_parent_v, "field 'infoParentV'");
  }

  @Override
  public void unbind() {
    TopicAlbumSongListRecyclerAdapter.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.albumCoverIv = null;
    target.albumCoverSmallIv = null;
    target.albumDescTv = null;
    target.albumPlayBtnTv = null;
    target.addSermonIv = null;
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
