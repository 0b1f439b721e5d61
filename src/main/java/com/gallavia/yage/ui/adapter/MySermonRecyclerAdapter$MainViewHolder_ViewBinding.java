/*
 * Binds the six views of a sermon row holder (title, time, duration, icon, upload button and
 * preview panel) by id from the row view. On unbind, it drops the holder reference and nulls each
 * field, and a repeated unbind is refused with an exception.
 */
package com.gallavia.yage.ui.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class MySermonRecyclerAdapter$MainViewHolder_ViewBinding implements Unbinder {
  private MySermonRecyclerAdapter.MainViewHolder target;

  @UiThread
  public MySermonRecyclerAdapter$MainViewHolder_ViewBinding(
      MySermonRecyclerAdapter.MainViewHolder target, View source) {
    this.target = target;

    // Each lookup is required, so a row layout missing one of these ids fails when the holder is
    // built rather than on first use.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'titleTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.item_time_tv, "field 'timeTv'", TextView.class);
    target.durationTv = Utils.findRequiredViewAsType(source, R.id.item_duration_tv, "field 'durationTv'", TextView.class);
    target.iconIv = Utils.findRequiredViewAsType(source, R.id.item_icon_iv, "field 'iconIv'", ImageView.class);
    target.uploadBtn = Utils.findRequiredViewAsType(source, R.id.item_upload_btn, "field 'uploadBtn'", Button.class);
    target.previewLL = Utils.findRequiredViewAsType(source, R.id.item_preview_ll, "field 'previewLL'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MySermonRecyclerAdapter.MainViewHolder target = this.target;
    // Unbinding twice throws, because the target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields are released, which marks this binding as spent.
    this.target = null;

    target.titleTv = null;
    target.timeTv = null;
    target.durationTv = null;
    target.iconIv = null;
    target.uploadBtn = null;
    target.previewLL = null;
  }
}
