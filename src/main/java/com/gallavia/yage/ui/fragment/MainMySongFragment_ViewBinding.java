/*
 * Binds the RecyclerView, empty text and refresh layout of MainMySongFragment's layout to its
 * fields through ButterKnife, throwing when an id is missing or has another view type. unbind()
 * nulls the three fields.
 */
package com.gallavia.yage.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MainMySongFragment_ViewBinding implements Unbinder {
  private MainMySongFragment target;

  @UiThread
  public MainMySongFragment_ViewBinding(MainMySongFragment target, View source) {
    this.target = target;

    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
    target.emptyTv = Utils.findRequiredViewAsType(source, R.id.empty_tv, "field 'emptyTv'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainMySongFragment target = this.target;
    // target is null after the first unbind, so a repeated call throws instead of silently
    // passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainRv = null;
    target.emptyTv = null;
    target.refreshLayout = null;
  }
}
