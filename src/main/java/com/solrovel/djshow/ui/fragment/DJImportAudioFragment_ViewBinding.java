/*
 * Binds the fragment's two view fields by id when created and clears them on unbind; a second
 * unbind throws.
 */
package com.solrovel.djshow.ui.fragment;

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

    // Required lookups: each view must exist with the given id and type.
    target.multiStateView = Utils.findRequiredViewAsType(source, R.id.mult_state_view, "field 'multiStateView'", MultiStateView.class);
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DJImportAudioFragment target = this.target;
    // Clearing target here makes a repeat unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.multiStateView = null;
    target.mainRv = null;
  }
}
