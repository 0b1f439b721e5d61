/*
 * Binds the grid fragment's refresh layout and recycler view fields to views found by ID in the
 * given layout, and sets them back to null on unbind.
 */
package com.gallavia.yage.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kuaiyuhudong.djshow.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MainSermonPagerVideoFragment_ViewBinding implements Unbinder {
  private MainSermonPagerVideoFragment target;

  public MainSermonPagerVideoFragment_ViewBinding(MainSermonPagerVideoFragment target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if a view is missing or of another type, so a layout without
    // these IDs fails when binding.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.mainRv = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.main_video_rv, "field 'mainRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MainSermonPagerVideoFragment target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.mainRv = null;
  }
}
