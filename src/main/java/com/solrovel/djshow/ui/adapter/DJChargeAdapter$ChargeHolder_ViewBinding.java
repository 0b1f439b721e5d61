/*
 * Looks up the two text views of a ChargeHolder inside its row view by id and stores them on the
 * holder, and unbind clears them again; unbind may be called only once.
 */
package com.solrovel.djshow.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class DJChargeAdapter$ChargeHolder_ViewBinding implements Unbinder {
  private DJChargeAdapter.ChargeHolder target;

  public DJChargeAdapter$ChargeHolder_ViewBinding(DJChargeAdapter.ChargeHolder target,
      View source) {
    this.target = target;

    target.tvBi = Utils.findRequiredViewAsType(source, R.id.tv_aibi, "field 'tvBi'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
  }

  @Override
  public void unbind() {
    DJChargeAdapter.ChargeHolder target = this.target;
    // A second unbind finds target already null and fails here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBi = null;
    target.tvPrice = null;
  }
}
