/*
 * Binds mult_state_view by id after the parent binding has handled the views it owns; unbind
 * clears that field before delegating, so the parent unbinds last.
 */
package com.gallavia.yage.ui.fragment;

import android.view.View;

import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.gallavia.yage.ui.view.MultiStateView;

public class SearchSongPageVideoFragment_ViewBinding extends CommonMvListFragment_ViewBinding {
  private SearchSongPageVideoFragment target;

  public SearchSongPageVideoFragment_ViewBinding(SearchSongPageVideoFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mult_state_view = Utils.findRequiredViewAsType(source, R.id.mult_state_view, "field 'mult_state_view'", MultiStateView.class);
  }

  @Override
  public void unbind() {
    SearchSongPageVideoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target here makes a second unbind fail at the check above.
    this.target = null;

    target.mult_state_view = null;

    super.unbind();
  }
}
