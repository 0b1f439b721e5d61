/*
 * Butter Knife view binding for the author grid: the constructor assigns the refresh layout and
 * recycler view from the inflated view, and unbind sets both fields back to null.
 */
package com.gallavia.yage.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kuaiyuhudong.djshow.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MainSermonAuthorItemFragment_ViewBinding implements Unbinder {
  private MainSermonAuthorItemFragment target;

  public MainSermonAuthorItemFragment_ViewBinding(MainSermonAuthorItemFragment target,
      View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.mainRv = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.main_rv, "field 'mainRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MainSermonAuthorItemFragment target = this.target;
    // Unbinding twice throws, because the first call clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.mainRv = null;
  }
}
