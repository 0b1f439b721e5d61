/*
 * Fills a search-result row holder's two text views from its item view, called through
 * ButterKnife.bind in the holder's constructor. unbind clears them once.
 */
package com.solrovel.djshow.ui.addlrc;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class DJSearchLrcResultAdapter$SearchResultHolder_ViewBinding implements Unbinder {
  private DJSearchLrcResultAdapter.SearchResultHolder target;

  public DJSearchLrcResultAdapter$SearchResultHolder_ViewBinding(DJSearchLrcResultAdapter.SearchResultHolder target,
      View source) {
    this.target = target;

    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
    target.singernameTv = Utils.findRequiredViewAsType(source, R.id.singername_tv, "field 'singernameTv'", TextView.class);
  }

  /**
   * Throws if called again after target has been cleared.
   */
  @Override
  public void unbind() {
    DJSearchLrcResultAdapter.SearchResultHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTv = null;
    target.singernameTv = null;
  }
}
