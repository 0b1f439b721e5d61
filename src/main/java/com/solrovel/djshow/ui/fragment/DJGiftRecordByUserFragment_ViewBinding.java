/*
 * Fills the three view fields of DJGiftRecordByUserFragment from an inflated layout by view id,
 * and clears them again on unbind.
 */
package com.solrovel.djshow.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class DJGiftRecordByUserFragment_ViewBinding implements Unbinder {
  private DJGiftRecordByUserFragment target;

  public DJGiftRecordByUserFragment_ViewBinding(DJGiftRecordByUserFragment target, View source) {
    this.target = target;

    // Throws with this field description if the view is missing or has another type.
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
    // This id comes from a different R class than the other two views.
    target.refreshLayout = Utils.findRequiredViewAsType(source, com.kuaiyuhudong.djshow.R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.noResultLayout = Utils.findRequiredViewAsType(source, R.id.no_result_layout, "field 'noResultLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    DJGiftRecordByUserFragment target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainRv = null;
    target.refreshLayout = null;
    target.noResultLayout = null;
  }
}
