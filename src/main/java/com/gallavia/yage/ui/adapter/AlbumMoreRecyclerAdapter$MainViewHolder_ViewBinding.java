/*
 * Fills the four view fields of an AlbumMoreRecyclerAdapter.MainViewHolder from an album row and
 * nulls them on unbind; unbind may run once, and after that it throws IllegalStateException.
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

public class AlbumMoreRecyclerAdapter$MainViewHolder_ViewBinding implements Unbinder {
  private AlbumMoreRecyclerAdapter.MainViewHolder target;

  @UiThread
  public AlbumMoreRecyclerAdapter$MainViewHolder_ViewBinding(
      AlbumMoreRecyclerAdapter.MainViewHolder target, View source) {
    this.target = target;

    // Each view is required: a missing id or a view of another type throws with the field name, so
    // the album row layout must hold all four views.
    target.itemIconIv = Utils.findRequiredViewAsType(source, R.id.item_icon_iv, "field 'itemIconIv'", ImageView.class);
    target.itemTitleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'itemTitleTv'", TextView.class);
    target.itemAlbumNameTv = Utils.findRequiredViewAsType(source, R.id.item_album_name_tv, "field 'itemAlbumNameTv'", TextView.class);
    target.itemDescTv = Utils.findRequiredViewAsType(source, R.id.item_desc_tv, "field 'itemDescTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlbumMoreRecyclerAdapter.MainViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that a repeat call is caught by the check above.
    this.target = null;

    target.itemIconIv = null;
    target.itemTitleTv = null;
    target.itemAlbumNameTv = null;
    target.itemDescTv = null;
  }
}
