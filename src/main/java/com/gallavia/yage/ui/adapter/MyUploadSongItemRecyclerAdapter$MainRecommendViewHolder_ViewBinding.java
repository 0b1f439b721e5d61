/*
 * Looks up the six views of an uploaded-song row by id, stores them in the matching fields of a
 * MainRecommendViewHolder, and nulls those fields again in unbind. The binder keeps the holder
 * until unbind, which clears its own reference first, so a second call throws.
 */
package com.gallavia.yage.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.gallavia.yage.ui.view.GradeTextView;

public class MyUploadSongItemRecyclerAdapter$MainRecommendViewHolder_ViewBinding implements Unbinder {
  private MyUploadSongItemRecyclerAdapter.MainRecommendViewHolder target;

  public MyUploadSongItemRecyclerAdapter$MainRecommendViewHolder_ViewBinding(
      MyUploadSongItemRecyclerAdapter.MainRecommendViewHolder target, View source) {
    this.target = target;

    target.iconIv = Utils.findRequiredViewAsType(source, R.id.item_icon_iv, "field 'iconIv'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'titleTv'", TextView.class);
    // The grade view must be a GradeTextView; a plain TextView under this id makes the lookup
    // fail.
    target.gradeTv = Utils.findRequiredViewAsType(source, R.id.item_grade_tv, "field 'gradeTv'", GradeTextView.class);
    target.listenTv = Utils.findRequiredViewAsType(source, R.id.item_listen_tv, "field 'listenTv'", TextView.class);
    target.privateTv = Utils.findRequiredViewAsType(source, R.id.item_private_tv, "field 'privateTv'", TextView.class);
    target.mvTagTv = Utils.findRequiredViewAsType(source, R.id.item_mv_tag_tv, "field 'mvTagTv'", TextView.class);
  }

  @Override
  public void unbind() {
    MyUploadSongItemRecyclerAdapter.MainRecommendViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the holder's references to the row views.
    target.iconIv = null;
    target.titleTv = null;
    target.gradeTv = null;
    target.listenTv = null;
    target.privateTv = null;
    target.mvTagTv = null;
  }
}
