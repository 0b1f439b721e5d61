/*
 * Binds the album row's icon, name and count views from the item view, and clears them on unbind.
 * The constructor resolves each id as a required view of the field's type. unbind takes and nulls
 * the holder reference first, so a repeated call throws "Bindings already cleared." rather than
 * nulling the fields again.
 */
package com.gallavia.yage.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class TopicAlbumListRecyclerAdapter$ContentViewHolder_ViewBinding implements Unbinder {
  private TopicAlbumListRecyclerAdapter.ContentViewHolder target;

  @UiThread
  public TopicAlbumListRecyclerAdapter$ContentViewHolder_ViewBinding(
      TopicAlbumListRecyclerAdapter.ContentViewHolder target, View source) {
    this.target = target;

    // Each lookup searches inside source by id, so the row layout has to contain icon_iv, name_tv
    // and count_tv with these view types.
    target.iconIv = Utils.findRequiredViewAsType(source, R.id.icon_iv, "field 'iconIv'", ImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
    target.countTv = Utils.findRequiredViewAsType(source, R.id.count_tv, "field 'countTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TopicAlbumListRecyclerAdapter.ContentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconIv = null;
    target.nameTv = null;
    target.countTv = null;
  }
}
