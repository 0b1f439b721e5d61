/*
 * ButterKnife binding for DJPickFullFragment that fills its refresh_layout and rcv fields from the
 * inflated view by id, and clears them again in unbind.
 */
package com.solrovel.djaichang.ui.frgment;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kuaiyuhudong.djshow.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class DJPickFullFragment_ViewBinding implements Unbinder {
  private DJPickFullFragment target;

  @UiThread
  public DJPickFullFragment_ViewBinding(DJPickFullFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view has another type, and the
    // field name is given for the error message.
    target.refresh_layout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refresh_layout'", SmartRefreshLayout.class);
    target.rcv = Utils.findRequiredViewAsType(source, R.id.rcv, "field 'rcv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DJPickFullFragment target = this.target;
    // A second unbind call throws, because target was set to null by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refresh_layout = null;
    target.rcv = null;
  }
}
