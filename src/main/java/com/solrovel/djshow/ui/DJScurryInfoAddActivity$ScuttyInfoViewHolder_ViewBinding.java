/*
 * Looks up each child view of a ScuttyInfoViewHolder row by id and assigns it to the matching
 * holder field, with ButterKnife's Utils throwing if a required view is missing. The instance
 * keeps the holder so that unbind can later clear those same fields.
 */
package com.solrovel.djshow.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class DJScurryInfoAddActivity$ScuttyInfoViewHolder_ViewBinding implements Unbinder {
  private DJScurryInfoAddActivity.ScuttyInfoViewHolder target;

  public DJScurryInfoAddActivity$ScuttyInfoViewHolder_ViewBinding(DJScurryInfoAddActivity.ScuttyInfoViewHolder target,
      View source) {
    this.target = target;

    target.rl_container = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'rl_container'", RelativeLayout.class);
    target.tv_scurry_time = Utils.findRequiredViewAsType(source, R.id.tv_scurry_time, "field 'tv_scurry_time'", TextView.class);
    target.tv_scurry_title = Utils.findRequiredViewAsType(source, R.id.tv_scurry_title, "field 'tv_scurry_title'", TextView.class);
    target.iv_content_edit = Utils.findRequiredViewAsType(source, R.id.iv_content_edit, "field 'iv_content_edit'", ImageView.class);
    target.tv_time_mark = Utils.findRequiredViewAsType(source, R.id.tv_time_mark, "field 'tv_time_mark'", TextView.class);
    // The field is a plain View, so it is looked up without a type check.
    target.v_bottom_line = Utils.findRequiredView(source, R.id.v_bottom_line, "field 'v_bottom_line'");
  }

  @Override
  public void unbind() {
    DJScurryInfoAddActivity.ScuttyInfoViewHolder target = this.target;
    // unbind works once: the target is dropped first, and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_container = null;
    target.tv_scurry_time = null;
    target.tv_scurry_title = null;
    target.iv_content_edit = null;
    target.tv_time_mark = null;
    target.v_bottom_line = null;
  }
}
