/*
 * Binds the song search fragment's refresh layout, multi-state view and result list from the
 * inflated layout, and unbind nulls them; a second unbind throws IllegalStateException.
 */
package com.gallavia.yage.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallavia.yage.ui.view.MultiStateView;
import com.kuaiyuhudong.djshow.R;
import com.solrovel.djshow.ui.view.ScurryRecycleView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SearchSongPageSongFragment_ViewBinding implements Unbinder {
  private SearchSongPageSongFragment target;

  /**
   * Each lookup throws if the id is absent from source or the view has another type, and the
   * quoted string names the field in that error.
   */
  public SearchSongPageSongFragment_ViewBinding(SearchSongPageSongFragment target, View source) {
    this.target = target;

    // refreshLayout uses the djshow R ids and the other two use the gallavia R ids, matching the
    // @BindView annotations.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.multiStateView = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.mult_state_view, "field 'multiStateView'", MultiStateView.class);
    target.searchContentRv = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.search_content_rv, "field 'searchContentRv'", ScurryRecycleView.class);
  }

  @Override
  public void unbind() {
    SearchSongPageSongFragment target = this.target;
    // The target is cleared before its fields, so the binding can be released only once and a
    // repeat call fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.multiStateView = null;
    target.searchContentRv = null;
  }
}
