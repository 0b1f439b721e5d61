/*
 * Connects the fragment's three view fields to views found by id under the given root, and sets
 * them back to null on unbind.
 */
package com.solrovel.djshow.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class DJGiftRecordLatelyFragment_ViewBinding implements Unbinder {
  private DJGiftRecordLatelyFragment target;

  /**
   * Each lookup throws if its id is missing or the view has a different type.
   */
  public DJGiftRecordLatelyFragment_ViewBinding(DJGiftRecordLatelyFragment target, View source) {
    this.target = target;

    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, com.kuaiyuhudong.djshow.R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.noResultLayout = Utils.findRequiredViewAsType(source, R.id.no_result_layout, "field 'noResultLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    DJGiftRecordLatelyFragment target = this.target;
    // target is cleared by the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainRv = null;
    target.refreshLayout = null;
    target.noResultLayout = null;
  }
}
