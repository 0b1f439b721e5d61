/*
 * Connects a MainViewHolder of the sermon video import list to the six views inside its item
 * layout, and later detaches them. The constructor looks up each view by id in source and assigns
 * it to the matching holder field. unbind clears the same fields and drops the held target, so
 * each instance can be unbound only once.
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

public class MySermonVideoImportRecyclerAdapter$MainViewHolder_ViewBinding implements Unbinder {
  private MySermonVideoImportRecyclerAdapter.MainViewHolder target;

  /**
   * Each lookup throws with the field name in its message if the id is missing from source or the
   * view found is not of the requested class, so a layout lacking any of these six ids cannot be
   * bound.
   */
  @UiThread
  public MySermonVideoImportRecyclerAdapter$MainViewHolder_ViewBinding(
      MySermonVideoImportRecyclerAdapter.MainViewHolder target, View source) {
    this.target = target;

    target.titleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'titleTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.item_time_tv, "field 'timeTv'", TextView.class);
    target.durationTv = Utils.findRequiredViewAsType(source, R.id.item_duration_tv, "field 'durationTv'", TextView.class);
    target.sizeTv = Utils.findRequiredViewAsType(source, R.id.item_size_tv, "field 'sizeTv'", TextView.class);
    target.iconIv = Utils.findRequiredViewAsType(source, R.id.item_icon_iv, "field 'iconIv'", ImageView.class);
    target.uploadBtn = Utils.findRequiredViewAsType(source, R.id.item_upload_btn, "field 'uploadBtn'", Button.class);
  }

  @Override
  public void unbind() {
    MySermonVideoImportRecyclerAdapter.MainViewHolder target = this.target;
    // A second call finds target already null and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.timeTv = null;
    target.durationTv = null;
    target.sizeTv = null;
    target.iconIv = null;
    target.uploadBtn = null;
  }
}
