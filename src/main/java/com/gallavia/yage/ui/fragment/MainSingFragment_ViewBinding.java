/*
 * Finds MainSingFragment's RecyclerView, MultiStateView and SmartRefreshLayout by id when
 * constructed and assigns them to its fields, failing if a view is missing or has the wrong type.
 * unbind clears those fields, and a second unbind throws because the target is already null.
 */
package com.gallavia.yage.ui.fragment;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.gallavia.yage.ui.view.MultiStateView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MainSingFragment_ViewBinding implements Unbinder {
  private MainSingFragment target;

  @UiThread
  public MainSingFragment_ViewBinding(MainSingFragment target, View source) {
    this.target = target;

    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
    target.multiStateView = Utils.findRequiredViewAsType(source, R.id.mult_state_view, "field 'multiStateView'", MultiStateView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    MainSingFragment target = this.target;
    // The target field is the marker for whether bindings are still held, so it is cleared before
    // the views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainRv = null;
    target.multiStateView = null;
    target.refreshLayout = null;
  }
}
