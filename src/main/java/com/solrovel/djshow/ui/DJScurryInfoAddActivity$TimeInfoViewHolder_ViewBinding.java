/*
 * Assigns the ruler cell's time label of a TimeInfoViewHolder from its row view, and clears it
 * again on unbind.
 */
package com.solrovel.djshow.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class DJScurryInfoAddActivity$TimeInfoViewHolder_ViewBinding implements Unbinder {
  private DJScurryInfoAddActivity.TimeInfoViewHolder target;

  public DJScurryInfoAddActivity$TimeInfoViewHolder_ViewBinding(DJScurryInfoAddActivity.TimeInfoViewHolder target,
      View source) {
    this.target = target;

    target.tv_show_time = Utils.findRequiredViewAsType(source, R.id.tv_show_time, "field 'tv_show_time'", TextView.class);
  }

  @Override
  public void unbind() {
    DJScurryInfoAddActivity.TimeInfoViewHolder target = this.target;
    // A second unbind throws, because the target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_show_time = null;
  }
}
