/*
 * Connects the three TextViews of a SongRecomandRecyclerAdapter.MainViewHolder to its row layout
 * by id, and clears them on unbind. Binding happens once in the constructor. unbind releases the
 * holder and throws if it is called a second time.
 */
package com.gallavia.yage.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class SongRecomandRecyclerAdapter$MainViewHolder_ViewBinding implements Unbinder {
  private SongRecomandRecyclerAdapter.MainViewHolder target;

  @UiThread
  public SongRecomandRecyclerAdapter$MainViewHolder_ViewBinding(
      SongRecomandRecyclerAdapter.MainViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not a TextView, and the message names
    // the field.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'titleTv'", TextView.class);
    target.singerTv = Utils.findRequiredViewAsType(source, R.id.item_singer_tv, "field 'singerTv'", TextView.class);
    target.albumNameTv = Utils.findRequiredViewAsType(source, R.id.item_album_name_tv, "field 'albumNameTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SongRecomandRecyclerAdapter.MainViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.singerTv = null;
    target.albumNameTv = null;
  }
}
