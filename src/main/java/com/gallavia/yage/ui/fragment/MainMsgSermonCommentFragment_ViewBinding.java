/*
 * Fills the fragment's three @BindView fields from the inflated view and clears them again on
 * unbind. The constructor looks up each view by id through ButterKnife's findRequiredViewAsType,
 * which fails when a view is missing or has the wrong type.
 */
package com.gallavia.yage.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.gallavia.yage.ui.view.MultiStateView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MainMsgSermonCommentFragment_ViewBinding implements Unbinder {
  private MainMsgSermonCommentFragment target;

  public MainMsgSermonCommentFragment_ViewBinding(MainMsgSermonCommentFragment target,
      View source) {
    this.target = target;

    target.multiStateView = Utils.findRequiredViewAsType(source, R.id.mult_state_view, "field 'multiStateView'", MultiStateView.class);
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, com.kuaiyuhudong.djshow.R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    MainMsgSermonCommentFragment target = this.target;
    // A second unbind throws, because the first one drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.multiStateView = null;
    target.mainRv = null;
    target.refreshLayout = null;
  }
}
