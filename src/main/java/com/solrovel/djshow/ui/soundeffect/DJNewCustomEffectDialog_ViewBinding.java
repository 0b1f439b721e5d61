/*
 * Binds the dialog's one RecyclerView field from the inflated layout and nulls it again on unbind.
 * A second unbind throws.
 */
package com.solrovel.djshow.ui.soundeffect;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class DJNewCustomEffectDialog_ViewBinding implements Unbinder {
  private DJNewCustomEffectDialog target;

  @UiThread
  public DJNewCustomEffectDialog_ViewBinding(DJNewCustomEffectDialog target, View source) {
    this.target = target;

    // The view must exist and be a RecyclerView, or the lookup throws with the quoted field name.
    target.dialogMainRv = Utils.findRequiredViewAsType(source, R.id.dialog_main_rv, "field 'dialogMainRv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DJNewCustomEffectDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dialogMainRv = null;
  }
}
