/*
 * Connects a MainViewHolder of the song list to the eight views of its item layout, and releases
 * them again. The constructor assigns each view found by id in source to the matching holder
 * field. unbind nulls the same fields and the held target, so each instance can be unbound once.
 */
package com.gallavia.yage.ui.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class MySongRecyclerAdapter$MainViewHolder_ViewBinding implements Unbinder {
  private MySongRecyclerAdapter.MainViewHolder target;

  /**
   * A missing id, or a view of the wrong class, makes the lookup throw with the field name in its
   * message, which aborts the whole bind.
   */
  @UiThread
  public MySongRecyclerAdapter$MainViewHolder_ViewBinding(MySongRecyclerAdapter.MainViewHolder target,
      View source) {
    this.target = target;

    target.titleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'titleTv'", TextView.class);
    target.mvTagTv = Utils.findRequiredViewAsType(source, R.id.item_mv_tag_tv, "field 'mvTagTv'", TextView.class);
    target.gradeTv = Utils.findRequiredViewAsType(source, R.id.item_grade_tv, "field 'gradeTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.item_time_tv, "field 'timeTv'", TextView.class);
    target.durationTv = Utils.findRequiredViewAsType(source, R.id.item_duration_tv, "field 'durationTv'", TextView.class);
    target.albumTv = Utils.findRequiredViewAsType(source, R.id.item_album_tv, "field 'albumTv'", TextView.class);
    target.iconIv = Utils.findRequiredViewAsType(source, R.id.item_icon_iv, "field 'iconIv'", ImageView.class);
    target.uploadBtn = Utils.findRequiredViewAsType(source, R.id.item_upload_btn, "field 'uploadBtn'", Button.class);
  }

  @Override
  public void unbind() {
    MySongRecyclerAdapter.MainViewHolder target = this.target;
    // Guards against a second unbind after target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.mvTagTv = null;
    target.gradeTv = null;
    target.timeTv = null;
    target.durationTv = null;
    target.albumTv = null;
    target.iconIv = null;
    target.uploadBtn = null;
  }
}
