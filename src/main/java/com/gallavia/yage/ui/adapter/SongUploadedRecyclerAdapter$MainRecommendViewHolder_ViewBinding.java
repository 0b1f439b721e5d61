/*
 * Binds the five views of a song row to the fields of
 * SongUploadedRecyclerAdapter.MainRecommendViewHolder by id and type. No click listener is set
 * here, because the adapter attaches the row's click handler itself in onBindViewHolder. unbind
 * nulls the fields and throws if it is called a second time.
 */
package com.gallavia.yage.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.gallavia.yage.ui.view.GradeTextView;

public class SongUploadedRecyclerAdapter$MainRecommendViewHolder_ViewBinding implements Unbinder {
  private SongUploadedRecyclerAdapter.MainRecommendViewHolder target;

  public SongUploadedRecyclerAdapter$MainRecommendViewHolder_ViewBinding(SongUploadedRecyclerAdapter.MainRecommendViewHolder target,
      View source) {
    this.target = target;

    target.iconIv = Utils.findRequiredViewAsType(source, R.id.item_icon_iv, "field 'iconIv'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'titleTv'", TextView.class);
    // gradeTv is cast to the custom GradeTextView. The view with this id in the row layout must be
    // of that type, or the cast reports an error.
    target.gradeTv = Utils.findRequiredViewAsType(source, R.id.item_grade_tv, "field 'gradeTv'", GradeTextView.class);
    target.listenTv = Utils.findRequiredViewAsType(source, R.id.item_listen_tv, "field 'listenTv'", TextView.class);
    target.privateTv = Utils.findRequiredViewAsType(source, R.id.item_private_tv, "field 'privateTv'", TextView.class);
  }

  @Override
  public void unbind() {
    SongUploadedRecyclerAdapter.MainRecommendViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconIv = null;
    target.titleTv = null;
    target.gradeTv = null;
    target.listenTv = null;
    target.privateTv = null;
  }
}
