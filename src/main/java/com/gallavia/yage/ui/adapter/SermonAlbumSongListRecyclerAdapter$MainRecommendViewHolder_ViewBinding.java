/*
 * Finds the index and name text views of one album song list row in its root view and stores them
 * in the holder. unbind clears them and can succeed only once; a repeated call throws because
 * target is already null.
 */
package com.gallavia.yage.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class SermonAlbumSongListRecyclerAdapter$MainRecommendViewHolder_ViewBinding implements Unbinder {
  private SermonAlbumSongListRecyclerAdapter.MainRecommendViewHolder target;

  @UiThread
  public SermonAlbumSongListRecyclerAdapter$MainRecommendViewHolder_ViewBinding(
      SermonAlbumSongListRecyclerAdapter.MainRecommendViewHolder target, View source) {
    this.target = target;

    // Both lookups throw if the id is missing or the view is not a TextView. The quoted field name
    // goes into that error.
    target.sermonIndexTv = Utils.findRequiredViewAsType(source, R.id.item_sermon_index_tv, "field 'sermonIndexTv'", TextView.class);
    target.sermonNameTv = Utils.findRequiredViewAsType(source, R.id.item_sermon_name_tv, "field 'sermonNameTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SermonAlbumSongListRecyclerAdapter.MainRecommendViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped first so this binding no longer holds the holder.
    this.target = null;

    target.sermonIndexTv = null;
    target.sermonNameTv = null;
  }
}
