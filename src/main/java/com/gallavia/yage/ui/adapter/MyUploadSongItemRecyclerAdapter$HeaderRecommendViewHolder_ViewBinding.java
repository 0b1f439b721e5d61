/*
 * Connects a header view holder to three text views found by id in its row view, and clears them
 * again on unbind. The holder must be bound before unbind, and unbind works only once.
 */
package com.gallavia.yage.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class MyUploadSongItemRecyclerAdapter$HeaderRecommendViewHolder_ViewBinding implements Unbinder {
  private MyUploadSongItemRecyclerAdapter.HeaderRecommendViewHolder target;

  /**
   * Each lookup throws, naming the field, if the id is missing from the row or the view there has
   * another type.
   */
  public MyUploadSongItemRecyclerAdapter$HeaderRecommendViewHolder_ViewBinding(MyUploadSongItemRecyclerAdapter.HeaderRecommendViewHolder target,
      View source) {
    this.target = target;

    target.songCountTv = Utils.findRequiredViewAsType(source, R.id.song_count_tv, "field 'songCountTv'", TextView.class);
    target.emptyTipTv = Utils.findRequiredViewAsType(source, R.id.empty_tip_tv, "field 'emptyTipTv'", TextView.class);
    target.listTitleTv = Utils.findRequiredViewAsType(source, R.id.list_title_tv, "field 'listTitleTv'", TextView.class);
  }

  @Override
  public void unbind() {
    MyUploadSongItemRecyclerAdapter.HeaderRecommendViewHolder target = this.target;
    // A second unbind throws rather than silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.songCountTv = null;
    target.emptyTipTv = null;
    target.listTitleTv = null;
  }
}
