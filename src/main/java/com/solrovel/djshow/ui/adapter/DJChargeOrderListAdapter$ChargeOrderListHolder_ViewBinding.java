/*
 * Looks up the four order text views of a ChargeOrderListHolder by id and assigns them to the
 * holder, and unbind nulls them all so the holder no longer refers to the row's views.
 */
package com.solrovel.djshow.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class DJChargeOrderListAdapter$ChargeOrderListHolder_ViewBinding implements Unbinder {
  private DJChargeOrderListAdapter.ChargeOrderListHolder target;

  public DJChargeOrderListAdapter$ChargeOrderListHolder_ViewBinding(DJChargeOrderListAdapter.ChargeOrderListHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the row or the view found is not a TextView,
    // and the error message names the field.
    target.orderTotalFee = Utils.findRequiredViewAsType(source, R.id.order_total_fee, "field 'orderTotalFee'", TextView.class);
    target.orderSubject = Utils.findRequiredViewAsType(source, R.id.order_subject, "field 'orderSubject'", TextView.class);
    target.orderStatus = Utils.findRequiredViewAsType(source, R.id.order_status, "field 'orderStatus'", TextView.class);
    target.orderTime = Utils.findRequiredViewAsType(source, R.id.order_time, "field 'orderTime'", TextView.class);
  }

  @Override
  public void unbind() {
    DJChargeOrderListAdapter.ChargeOrderListHolder target = this.target;
    // Only one unbind is allowed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.orderTotalFee = null;
    target.orderSubject = null;
    target.orderStatus = null;
    target.orderTime = null;
  }
}
