/*
 * Connects the five child views of one local-catalog row to the holder's fields, and clears them
 * again. The constructor looks up each view by id in the inflated row and casts it. Unbind nulls
 * the same fields and can run only once.
 */
package com.solrovel.djshow.ui.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class DJAddLocalCatalogAdapter$AddLocalCatalogViewHolder_ViewBinding implements Unbinder {
  private DJAddLocalCatalogAdapter.AddLocalCatalogViewHolder target;

  public DJAddLocalCatalogAdapter$AddLocalCatalogViewHolder_ViewBinding(
      DJAddLocalCatalogAdapter.AddLocalCatalogViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the row or the view is not of the given type;
    // the quoted field name goes into that error message.
    target.itemSelectRb = Utils.findRequiredViewAsType(source, R.id.item_select_rb, "field 'itemSelectRb'", Button.class);
    target.itemTitleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'itemTitleTv'", TextView.class);
    target.itemCatalogTv = Utils.findRequiredViewAsType(source, R.id.item_catalog_tv, "field 'itemCatalogTv'", TextView.class);
    target.itemSongNumTv = Utils.findRequiredViewAsType(source, R.id.item_song_num_tv, "field 'itemSongNumTv'", TextView.class);
    target.btLayout = Utils.findRequiredViewAsType(source, R.id.bt_layout, "field 'btLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    DJAddLocalCatalogAdapter.AddLocalCatalogViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding must be unbound at
    // most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemSelectRb = null;
    target.itemTitleTv = null;
    target.itemCatalogTv = null;
    target.itemSongNumTv = null;
    target.btLayout = null;
  }
}
