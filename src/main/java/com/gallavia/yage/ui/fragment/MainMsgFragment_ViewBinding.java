/*
 * Binds MainMsgFragment's multi-state view, RecyclerView and refresh layout from the inflated view
 * by id. findRequiredViewAsType fails when a view is missing or has the wrong type. unbind nulls
 * all three fields.
 */
package com.gallavia.yage.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.gallavia.yage.ui.view.MultiStateView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MainMsgFragment_ViewBinding implements Unbinder {
  private MainMsgFragment target;

  public MainMsgFragment_ViewBinding(MainMsgFragment target, View source) {
    this.target = target;

    target.multiStateView = Utils.findRequiredViewAsType(source, R.id.mult_state_view, "field 'multiStateView'", MultiStateView.class);
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, com.kuaiyuhudong.djshow.R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    MainMsgFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.multiStateView = null;
    target.mainRv = null;
    target.refreshLayout = null;
  }
}
