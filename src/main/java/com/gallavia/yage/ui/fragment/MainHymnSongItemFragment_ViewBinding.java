/*
 * Assigns the refresh layout and the ScurryRecycleView list of MainHymnSongItemFragment's layout
 * to its fields, failing with IllegalStateException if either is missing. unbind nulls both
 * fields. It has no click handling and no other state, so one unbind per binding is allowed.
 */
package com.gallavia.yage.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kuaiyuhudong.djshow.R;
import com.solrovel.djshow.ui.view.ScurryRecycleView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MainHymnSongItemFragment_ViewBinding implements Unbinder {
  private MainHymnSongItemFragment target;

  public MainHymnSongItemFragment_ViewBinding(MainHymnSongItemFragment target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.mainRv = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.main_rv, "field 'mainRv'", ScurryRecycleView.class);
  }

  @Override
  public void unbind() {
    MainHymnSongItemFragment target = this.target;
    // A second unbind finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.mainRv = null;
  }
}
