/*
 * Fills DjChargeOrderListFragment's list, refresh layout and empty-state fields from the inflated
 * view and clears them in unbind; it sets no listeners, because the fragment wires its own refresh
 * callbacks.
 */
package com.solrovel.djshow.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class DjChargeOrderListFragment_ViewBinding implements Unbinder {
  private DjChargeOrderListFragment target;

  public DjChargeOrderListFragment_ViewBinding(DjChargeOrderListFragment target, View source) {
    this.target = target;

    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
    // This id comes from a different R class than the other two, yet it must still match a view in
    // the layout, or findRequiredViewAsType throws.
    target.refreshLayout = Utils.findRequiredViewAsType(source, com.kuaiyuhudong.djshow.R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.noResultLayout = Utils.findRequiredViewAsType(source, R.id.no_result_layout, "field 'noResultLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    DjChargeOrderListFragment target = this.target;
    // unbind works once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainRv = null;
    target.refreshLayout = null;
    target.noResultLayout = null;
  }
}
