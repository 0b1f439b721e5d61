/*
 * Binds the three text views of a song row to a ContentViewHolder by resource id, and clears them
 * again on unbind; `Utils.findRequiredViewAsType` fails with the quoted field name if an id is
 * missing from the row layout or has the wrong view type.
 */
package com.gallavia.yage.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class TopicAlbumSongListRecyclerAdapter$ContentViewHolder_ViewBinding implements Unbinder {
  private TopicAlbumSongListRecyclerAdapter.ContentViewHolder target;

  public TopicAlbumSongListRecyclerAdapter$ContentViewHolder_ViewBinding(
      TopicAlbumSongListRecyclerAdapter.ContentViewHolder target, View source) {
    this.target = target;

    target.titleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'titleTv'", TextView.class);
    target.indexTv = Utils.findRequiredViewAsType(source, R.id.item_index_tv, "field 'indexTv'", TextView.class);
    target.lastPlayedTv = Utils.findRequiredViewAsType(source, R.id.item_song_last_played_tv, "field 'lastPlayedTv'", TextView.class);
  }

  @Override
  public void unbind() {
    TopicAlbumSongListRecyclerAdapter.ContentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.indexTv = null;
    target.lastPlayedTv = null;
  }
}
