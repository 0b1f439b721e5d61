/*
 * Binds and releases the views of a video row holder. It covers the song row's ten fields plus a
 * user name text and a cover image, and implements Unbinder directly instead of extending a parent
 * binding. The constructor fills every field from source by id with a type check, and unbind
 * releases them in the same order after clearing target.
 */
package com.gallavia.yage.ui.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class AlbumSongListRecyclerAdapter$VideoViewHolder_ViewBinding implements Unbinder {
  private AlbumSongListRecyclerAdapter.VideoViewHolder target;

  public AlbumSongListRecyclerAdapter$VideoViewHolder_ViewBinding(
      AlbumSongListRecyclerAdapter.VideoViewHolder target, View source) {
    this.target = target;

    // Lookups throw when an id is absent or the view has another class, naming the field in the
    // message, so the video layout must contain all twelve ids.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'titleTv'", TextView.class);
    target.commentTv = Utils.findRequiredViewAsType(source, R.id.item_song_comment_tv, "field 'commentTv'", TextView.class);
    target.hotTv = Utils.findRequiredViewAsType(source, R.id.item_hot_tv, "field 'hotTv'", TextView.class);
    target.underlineTv = Utils.findRequiredViewAsType(source, R.id.item_underline_tv, "field 'underlineTv'", TextView.class);
    target.playTagIB = Utils.findRequiredViewAsType(source, R.id.item_play_tag_ib, "field 'playTagIB'", ImageButton.class);
    target.downloadTagIv = Utils.findRequiredViewAsType(source, R.id.item_download_tag_iv, "field 'downloadTagIv'", ImageView.class);
    target.isNewTagTv = Utils.findRequiredViewAsType(source, R.id.item_isnew_tag_iv, "field 'isNewTagTv'", ImageView.class);
    target.qualityTagTv = Utils.findRequiredViewAsType(source, R.id.item_quality_tag_tv, "field 'qualityTagTv'", ImageView.class);
    // These two are the only fields beyond what the song row binds.
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.item_user_name_tv, "field 'userNameTv'", TextView.class);
    target.bansouTagIv = Utils.findRequiredViewAsType(source, R.id.item_banzou_tag_iv, "field 'bansouTagIv'", ImageView.class);
    target.indexTv = Utils.findRequiredViewAsType(source, R.id.item_index_tv, "field 'indexTv'", TextView.class);
    target.songCoverIv = Utils.findRequiredViewAsType(source, R.id.item_song_cover_iv, "field 'songCoverIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    AlbumSongListRecyclerAdapter.VideoViewHolder target = this.target;
    // Because target is nulled first, calling unbind twice throws here rather than clearing an
    // already released holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.commentTv = null;
    target.hotTv = null;
    target.underlineTv = null;
    target.playTagIB = null;
    target.downloadTagIv = null;
    target.isNewTagTv = null;
    target.qualityTagTv = null;
    target.userNameTv = null;
    target.bansouTagIv = null;
    target.indexTv = null;
    target.songCoverIv = null;
  }
}
