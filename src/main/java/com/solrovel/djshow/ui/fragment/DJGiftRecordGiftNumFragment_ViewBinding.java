/*
 * Fills the three view fields of DJGiftRecordGiftNumFragment from an inflated layout by view id,
 * and sets them back to null on unbind.
 */
package com.solrovel.djshow.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class DJGiftRecordGiftNumFragment_ViewBinding implements Unbinder {
  private DJGiftRecordGiftNumFragment target;

  public DJGiftRecordGiftNumFragment_ViewBinding(DJGiftRecordGiftNumFragment target, View source) {
    this.target = target;

    // Throws with this field description if the view is missing or has the wrong type.
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
    // This id is taken from a different R class than the other two.
    target.refreshLayout = Utils.findRequiredViewAsType(source, com.kuaiyuhudong.djshow.R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.noResultLayout = Utils.findRequiredViewAsType(source, R.id.no_result_layout, "field 'noResultLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    DJGiftRecordGiftNumFragment target = this.target;
    // Unbinding twice throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainRv = null;
    target.refreshLayout = null;
    target.noResultLayout = null;
  }
}
