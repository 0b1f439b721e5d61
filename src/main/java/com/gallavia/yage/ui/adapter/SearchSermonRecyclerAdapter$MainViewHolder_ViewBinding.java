/*
 * Binds six view fields of a SearchSermonRecyclerAdapter.MainViewHolder to views found by id in
 * the item layout, and clears them on unbind: two image views, three text views and a
 * LinearLayout. Binding runs once on the UI thread when the holder is built. unbind is allowed
 * once, because a second call finds target null and throws.
 */
package com.gallavia.yage.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class SearchSermonRecyclerAdapter$MainViewHolder_ViewBinding implements Unbinder {
  private SearchSermonRecyclerAdapter.MainViewHolder target;

  @UiThread
  public SearchSermonRecyclerAdapter$MainViewHolder_ViewBinding(SearchSermonRecyclerAdapter.MainViewHolder target,
      View source) {
    this.target = target;

    // Any id absent from source, or bound to a view of another type, throws an
    // IllegalStateException naming the quoted field.
    target.itemIconIv = Utils.findRequiredViewAsType(source, R.id.item_icon_iv, "field 'itemIconIv'", ImageView.class);
    target.itemUserIconIv = Utils.findRequiredViewAsType(source, R.id.item_user_icon_iv, "field 'itemUserIconIv'", ImageView.class);
    target.itemTitleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'itemTitleTv'", TextView.class);
    target.itemAlbumNameTv = Utils.findRequiredViewAsType(source, R.id.item_album_name_tv, "field 'itemAlbumNameTv'", TextView.class);
    target.itemDescTv = Utils.findRequiredViewAsType(source, R.id.item_desc_tv, "field 'itemDescTv'", TextView.class);
    target.itemUserInfoLL = Utils.findRequiredViewAsType(source, R.id.item_user_info_ll, "field 'itemUserInfoLL'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchSermonRecyclerAdapter.MainViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first so that it serves as the already-unbound flag.
    this.target = null;

    target.itemIconIv = null;
    target.itemUserIconIv = null;
    target.itemTitleTv = null;
    target.itemAlbumNameTv = null;
    target.itemDescTv = null;
    target.itemUserInfoLL = null;
  }
}
