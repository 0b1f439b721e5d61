/*
 * Connects the present list fragment to its layout: the constructor looks up the list, the refresh
 * layout and the empty-result layout by id in the given root view and assigns each to the
 * fragment's matching field, failing if one is not found. unbind sets all three fields back to
 * null and may run only once.
 */
package com.solrovel.djshow.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class DJPresentListFragment_ViewBinding implements Unbinder {
  private DJPresentListFragment target;

  public DJPresentListFragment_ViewBinding(DJPresentListFragment target, View source) {
    this.target = target;

    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, com.kuaiyuhudong.djshow.R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.noResultLayout = Utils.findRequiredViewAsType(source, R.id.no_result_layout, "field 'noResultLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    DJPresentListFragment target = this.target;
    // A second unbind finds target already null and throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainRv = null;
    target.refreshLayout = null;
    target.noResultLayout = null;
  }
}
