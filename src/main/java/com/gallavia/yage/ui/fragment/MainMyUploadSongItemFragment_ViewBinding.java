/*
 * Butter Knife view binding: the constructor looks up the recycler view and the refresh layout in
 * the inflated view by id and assigns them to the fragment's fields, and unbind sets them back to
 * null.
 */
package com.gallavia.yage.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MainMyUploadSongItemFragment_ViewBinding implements Unbinder {
  private MainMyUploadSongItemFragment target;

  public MainMyUploadSongItemFragment_ViewBinding(MainMyUploadSongItemFragment target,
      View source) {
    this.target = target;

    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, com.kuaiyuhudong.djshow.R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    MainMyUploadSongItemFragment target = this.target;
    // A second unbind throws, because the target is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainRv = null;
    target.refreshLayout = null;
  }
}
