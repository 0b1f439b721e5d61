/*
 * Generated ButterKnife binding that assigns the fragment's refreshLayout, multiStateView and
 * searchContentRv from the inflated view and sets them back to null on unbind.
 */
package com.gallavia.yage.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallavia.yage.ui.view.MultiStateView;
import com.kuaiyuhudong.djshow.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SearchSermonFragment_ViewBinding implements Unbinder {
  private SearchSermonFragment target;

  public SearchSermonFragment_ViewBinding(SearchSermonFragment target, View source) {
    this.target = target;

    // Each required lookup throws if its id is absent or the view is not of the expected class, so
    // the layout must provide all three views.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.multiStateView = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.mult_state_view, "field 'multiStateView'", MultiStateView.class);
    target.searchContentRv = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.search_content_rv, "field 'searchContentRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SearchSermonFragment target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.multiStateView = null;
    target.searchContentRv = null;
  }
}
