/*
 * Binds the list fragment's two views from the inflated layout and clears them again on unbind.
 * Each lookup fails if the view is missing or has another type.
 */
package com.solrovel.djshow.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kuaiyuhudong.djshow.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * View binding for DJCategoryListFragment; refresh_layout is looked up through the djshow R class
 * and main_rv through the gallavia R class.
 */
public class DJCategoryListFragment_ViewBinding implements Unbinder {
  private DJCategoryListFragment target;

  public DJCategoryListFragment_ViewBinding(DJCategoryListFragment target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.mainRv = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.main_rv, "field 'mainRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DJCategoryListFragment target = this.target;
    // A second unbind throws, because target has already been cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.mainRv = null;
  }
}
