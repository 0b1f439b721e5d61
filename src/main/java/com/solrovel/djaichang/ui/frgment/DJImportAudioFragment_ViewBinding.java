/*
 * Binds the fragment's state view and list to views found by id in the inflated layout, and clears
 * both fields when unbind is called.
 */
package com.solrovel.djaichang.ui.frgment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.gallavia.yage.ui.view.MultiStateView;

public class DJImportAudioFragment_ViewBinding implements Unbinder {
  private DJImportAudioFragment target;

  public DJImportAudioFragment_ViewBinding(DJImportAudioFragment target, View source) {
    this.target = target;

    target.multiStateView = Utils.findRequiredViewAsType(source, R.id.mult_state_view, "field 'multiStateView'", MultiStateView.class);
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DJImportAudioFragment target = this.target;
    // target is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.multiStateView = null;
    target.mainRv = null;
  }
}
