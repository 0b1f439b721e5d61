/*
 * Binds the song list fragment's three views from the inflated layout and sets them back to null
 * on unbind. Each lookup fails if the view is missing or has a different type.
 */
package com.solrovel.djshow.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.gallavia.yage.ui.view.MultiStateView;
import com.solrovel.djshow.ui.view.ScurryRecycleView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * View binding for DJCategorySongListFragment; refresh_layout is resolved through the djshow R
 * class, the other views through the gallavia R class.
 */
public class DJCategorySongListFragment_ViewBinding implements Unbinder {
  private DJCategorySongListFragment target;

  public DJCategorySongListFragment_ViewBinding(DJCategorySongListFragment target, View source) {
    this.target = target;

    target.multiStateView = Utils.findRequiredViewAsType(source, R.id.mult_state_view, "field 'multiStateView'", MultiStateView.class);
    // main_rv must be a ScurryRecycleView, because the fragment calls its init method.
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", ScurryRecycleView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, com.kuaiyuhudong.djshow.R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    DJCategorySongListFragment target = this.target;
    // unbind may run only once per binding; a second call throws because target has already been
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.multiStateView = null;
    target.mainRv = null;
    target.refreshLayout = null;
  }
}
