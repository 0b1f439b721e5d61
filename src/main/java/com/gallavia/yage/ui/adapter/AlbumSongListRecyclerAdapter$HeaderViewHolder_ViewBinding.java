/*
 * Binds and releases the six views of the plain album header holder: the constructor looks each
 * one up in source by id and casts it, and unbind nulls them after clearing target, with no parent
 * binding involved.
 */
package com.gallavia.yage.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class AlbumSongListRecyclerAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private AlbumSongListRecyclerAdapter.HeaderViewHolder target;

  public AlbumSongListRecyclerAdapter$HeaderViewHolder_ViewBinding(
      AlbumSongListRecyclerAdapter.HeaderViewHolder target, View source) {
    this.target = target;

    // All six ids are required; a missing one or a wrong widget class throws during construction.
    target.albumCoverIv = Utils.findRequiredViewAsType(source, R.id.album_cover_iv, "field 'albumCoverIv'", ImageView.class);
    target.albumCoverSmallIv = Utils.findRequiredViewAsType(source, R.id.album_cover_small_iv, "field 'albumCoverSmallIv'", ImageView.class);
    target.albumNameTv = Utils.findRequiredViewAsType(source, R.id.album_name_tv, "field 'albumNameTv'", TextView.class);
    target.singerNameTv = Utils.findRequiredViewAsType(source, R.id.singer_name_tv, "field 'singerNameTv'", TextView.class);
    target.playAllLL = Utils.findRequiredViewAsType(source, R.id.item_play_all_ll, "field 'playAllLL'", LinearLayout.class);
    target.countTv = Utils.findRequiredViewAsType(source, R.id.item_count_tv, "field 'countTv'", TextView.class);
  }

  @Override
  public void unbind() {
    AlbumSongListRecyclerAdapter.HeaderViewHolder target = this.target;
    // A repeated unbind throws here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.albumCoverIv = null;
    target.albumCoverSmallIv = null;
    target.albumNameTv = null;
    target.singerNameTv = null;
    target.playAllLL = null;
    target.countTv = null;
  }
}
