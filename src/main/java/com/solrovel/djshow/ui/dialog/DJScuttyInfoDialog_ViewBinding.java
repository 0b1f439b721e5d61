/*
 * Binds the dialog's list view to the view with its id inside the inflated sheet layout, and
 * clears it on unbind. A missing id or a view that is not a RecyclerView fails while the binding
 * is built.
 */
package com.solrovel.djshow.ui.dialog;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class DJScuttyInfoDialog_ViewBinding implements Unbinder {
  private DJScuttyInfoDialog target;

  @UiThread
  public DJScuttyInfoDialog_ViewBinding(DJScuttyInfoDialog target, View source) {
    this.target = target;

    target.mainRv = Utils.findRequiredViewAsType(source, R.id.dialog_main_rv, "field 'mainRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DJScuttyInfoDialog target = this.target;
    // Unbinding twice throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainRv = null;
  }
}
