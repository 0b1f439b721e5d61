/*
 * Looks up the RecyclerView and SmartRefreshLayout by id and assigns them to the fragment's
 * fields. unbind nulls both fields again.
 */
package com.gallavia.yage.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MainMyFragment_ViewBinding implements Unbinder {
  private MainMyFragment target;

  public MainMyFragment_ViewBinding(MainMyFragment target, View source) {
    this.target = target;

    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, com.kuaiyuhudong.djshow.R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    MainMyFragment target = this.target;
    // unbind clears target before nulling the fields, so a second call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainRv = null;
    target.refreshLayout = null;
  }
}
