/*
 * Connects a song row holder to the views of its inflated layout. The constructor hands target and
 * source to the ScurryInfoViewHolder binding first. It then finds each required child by resource
 * id, checks that it is the expected widget class and stores it on the holder. unbind clears
 * target before anything else and nulls the same fields. It then lets the parent binding do its
 * own clearing, so a second call fails fast.
 */
package com.gallavia.yage.ui.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.solrovel.djshow.ui.holder.ScurryInfoViewHolder_ViewBinding;

public class AlbumSongListRecyclerAdapter$ContentViewHolder_ViewBinding extends ScurryInfoViewHolder_ViewBinding {
  private AlbumSongListRecyclerAdapter.ContentViewHolder target;

  public AlbumSongListRecyclerAdapter$ContentViewHolder_ViewBinding(
      AlbumSongListRecyclerAdapter.ContentViewHolder target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws IllegalStateException when the id is missing or the view has
    // another class; the quoted text names the field in that message.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'titleTv'", TextView.class);
    target.commentTv = Utils.findRequiredViewAsType(source, R.id.item_song_comment_tv, "field 'commentTv'", TextView.class);
    target.hotTv = Utils.findRequiredViewAsType(source, R.id.item_hot_tv, "field 'hotTv'", TextView.class);
    target.underlineTv = Utils.findRequiredViewAsType(source, R.id.item_underline_tv, "field 'underlineTv'", TextView.class);
    target.playTagIB = Utils.findRequiredViewAsType(source, R.id.item_play_tag_ib, "field 'playTagIB'", ImageButton.class);
    target.downloadTagIv = Utils.findRequiredViewAsType(source, R.id.item_download_tag_iv, "field 'downloadTagIv'", ImageView.class);
    target.isNewTagTv = Utils.findRequiredViewAsType(source, R.id.item_isnew_tag_iv, "field 'isNewTagTv'", ImageView.class);
    target.qualityTagTv = Utils.findRequiredViewAsType(source, R.id.item_quality_tag_tv, "field 'qualityTagTv'", ImageView.class);
    target.bansouTagIv = Utils.findRequiredViewAsType(source, R.id.item_banzou_tag_iv, "field 'bansouTagIv'", ImageView.class);
    target.indexTv = Utils.findRequiredViewAsType(source, R.id.item_index_tv, "field 'indexTv'", TextView.class);
  }

  @Override
  public void unbind() {
    AlbumSongListRecyclerAdapter.ContentViewHolder target = this.target;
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
    target.bansouTagIv = null;
    target.indexTv = null;

    // The parent clears its fields last, after this class has released its own.
    super.unbind();
  }
}
