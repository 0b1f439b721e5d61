/*
 * Wires the song-list row holder's eight view fields to views found by id in a row layout, and
 * clears them again on unbind. The constructor looks up each id under the given source view and
 * casts it to the expected widget type. unbind drops the held target and nulls every field, and it
 * can run only once per binding.
 */
package com.gallavia.yage.ui.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class SearchSongListRecyclerAdapter$ContentViewHolder_ViewBinding implements Unbinder {
  private SearchSongListRecyclerAdapter.ContentViewHolder target;

  @UiThread
  public SearchSongListRecyclerAdapter$ContentViewHolder_ViewBinding(SearchSongListRecyclerAdapter.ContentViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // field name only labels that exception's message.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'titleTv'", TextView.class);
    target.hotTv = Utils.findRequiredViewAsType(source, R.id.item_hot_tv, "field 'hotTv'", TextView.class);
    target.commentTv = Utils.findRequiredViewAsType(source, R.id.item_song_comment_tv, "field 'commentTv'", TextView.class);
    target.underlineTv = Utils.findRequiredViewAsType(source, R.id.item_underline_tv, "field 'underlineTv'", TextView.class);
    target.playTagIB = Utils.findRequiredViewAsType(source, R.id.item_play_tag_ib, "field 'playTagIB'", ImageButton.class);
    target.downloadTagIv = Utils.findRequiredViewAsType(source, R.id.item_download_tag_iv, "field 'downloadTagIv'", ImageView.class);
    target.qualityTagTv = Utils.findRequiredViewAsType(source, R.id.item_quality_tag_tv, "field 'qualityTagTv'", ImageView.class);
    target.bansouTagIv = Utils.findRequiredViewAsType(source, R.id.item_banzou_tag_iv, "field 'bansouTagIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchSongListRecyclerAdapter.ContentViewHolder target = this.target;
    // A second unbind fails here because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.hotTv = null;
    target.commentTv = null;
    target.underlineTv = null;
    target.playTagIB = null;
    target.downloadTagIv = null;
    target.qualityTagTv = null;
    target.bansouTagIv = null;
  }
}
