/*
 * Fills the user album header holder with the views of its layout and releases them again. Unlike
 * the song row binding it has no parent binding, so the constructor and unbind cover every field
 * themselves. The constructor sets the fields from source by resource id. unbind nulls target
 * first and then each field in the same order.
 */
package com.gallavia.yage.ui.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class AlbumSongListRecyclerAdapter$HeaderUserViewHolder_ViewBinding implements Unbinder {
  private AlbumSongListRecyclerAdapter.HeaderUserViewHolder target;

  public AlbumSongListRecyclerAdapter$HeaderUserViewHolder_ViewBinding(
      AlbumSongListRecyclerAdapter.HeaderUserViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if its id is absent from source or the view is not the named class, so
    // the layout passed in must hold all fifteen ids.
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
    // infoParentV and emptyRl are fetched with findRequiredView and no cast, since the holder
    // declares them as plain View; a missing id still throws.
    target.infoParentV = Utils.findRequiredView(source, R.id.info_parent_v, "field 'infoParentV'");
    target.emptyRl = Utils.findRequiredView(source, R.id.item_empty_rl, "field 'emptyRl'");
    target.emptyBtn = Utils.findRequiredViewAsType(source, R.id.item_empty_btn, "field 'emptyBtn'", Button.class);
  }

  @Override
  public void unbind() {
    AlbumSongListRecyclerAdapter.HeaderUserViewHolder target = this.target;
    // target is cleared before the fields, so any second unbind reaches this check and throws
    // instead of writing null into a holder that is already released.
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
    target.emptyRl = null;
    target.emptyBtn = null;
  }
}
