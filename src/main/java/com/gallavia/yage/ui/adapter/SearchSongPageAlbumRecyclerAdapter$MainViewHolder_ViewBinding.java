/*
 * Fills the album row holder's cover image and three text fields by looking up ids in the row
 * view, and nulls them on unbind. Each lookup throws if its id is missing or the view has another
 * type. unbind may run once; a second call throws.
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

public class SearchSongPageAlbumRecyclerAdapter$MainViewHolder_ViewBinding implements Unbinder {
  private SearchSongPageAlbumRecyclerAdapter.MainViewHolder target;

  @UiThread
  public SearchSongPageAlbumRecyclerAdapter$MainViewHolder_ViewBinding(SearchSongPageAlbumRecyclerAdapter.MainViewHolder target,
      View source) {
    this.target = target;

    // The quoted field name serves only to label the exception thrown when this lookup fails.
    target.itemIconIv = Utils.findRequiredViewAsType(source, R.id.item_icon_iv, "field 'itemIconIv'", ImageView.class);
    target.itemTitleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'itemTitleTv'", TextView.class);
    target.itemAlbumNameTv = Utils.findRequiredViewAsType(source, R.id.item_album_name_tv, "field 'itemAlbumNameTv'", TextView.class);
    target.itemDescTv = Utils.findRequiredViewAsType(source, R.id.item_desc_tv, "field 'itemDescTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchSongPageAlbumRecyclerAdapter.MainViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemIconIv = null;
    target.itemTitleTv = null;
    target.itemAlbumNameTv = null;
    target.itemDescTv = null;
  }
}
