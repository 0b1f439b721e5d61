/*
 * Copies the three views of an album row onto the fields of a ContentViewHolder and later clears
 * them. The constructor looks each view up by id under the row root and casts it to the field's
 * type. ButterKnife fails with an exception if a view is missing or has the wrong type. unbind
 * nulls the same fields and works once only.
 */
package com.solrovel.djshow.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class DJUserAlbumListRecyclerAdapter$ContentViewHolder_ViewBinding implements Unbinder {
  private DJUserAlbumListRecyclerAdapter.ContentViewHolder target;

  public DJUserAlbumListRecyclerAdapter$ContentViewHolder_ViewBinding(DJUserAlbumListRecyclerAdapter.ContentViewHolder target,
      View source) {
    this.target = target;

    target.iconIv = Utils.findRequiredViewAsType(source, R.id.icon_iv, "field 'iconIv'", ImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
    target.countTv = Utils.findRequiredViewAsType(source, R.id.count_tv, "field 'countTv'", TextView.class);
  }

  @Override
  public void unbind() {
    DJUserAlbumListRecyclerAdapter.ContentViewHolder target = this.target;
    // Clearing target first means a second unbind call throws here instead of silently nulling
    // already-null fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconIv = null;
    target.nameTv = null;
    target.countTv = null;
  }
}
