/*
 * Binds the fragment's refresh layout and grid to views found by id in the given root, and unbind
 * clears both fields again.
 */
package com.solrovel.djshow.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kuaiyuhudong.djshow.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class DJRankAlbumListFragment_ViewBinding implements Unbinder {
  private DJRankAlbumListFragment target;

  /**
   * findRequiredViewAsType fails when a view is missing or has another type, so the layout must
   * contain both ids.
   */
  public DJRankAlbumListFragment_ViewBinding(DJRankAlbumListFragment target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.mainRv = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.main_rv, "field 'mainRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DJRankAlbumListFragment target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.mainRv = null;
  }
}
