/*
 * Attaches the amount, time and status TextViews of
 * HistoryOrderRecyclerAdapter.HistoryOrderViewHoder to the views in one order row, and unbind
 * nulls them again. Each lookup throws if its id is missing or the view is not a TextView.
 */
package com.gallavia.yage.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class HistoryOrderRecyclerAdapter$HistoryOrderViewHoder_ViewBinding implements Unbinder {
  private HistoryOrderRecyclerAdapter.HistoryOrderViewHoder target;

  public HistoryOrderRecyclerAdapter$HistoryOrderViewHoder_ViewBinding(
      HistoryOrderRecyclerAdapter.HistoryOrderViewHoder target, View source) {
    this.target = target;

    target.amountTv = Utils.findRequiredViewAsType(source, R.id.amount_tv, "field 'amountTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.order_time_tv, "field 'timeTv'", TextView.class);
    target.statusTv = Utils.findRequiredViewAsType(source, R.id.order_status_tv, "field 'statusTv'", TextView.class);
  }

  @Override
  public void unbind() {
    HistoryOrderRecyclerAdapter.HistoryOrderViewHoder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields is what lets a repeated unbind be detected and throw.
    this.target = null;

    target.amountTv = null;
    target.timeTv = null;
    target.statusTv = null;
  }
}
