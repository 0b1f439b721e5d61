/*
 * Looks up the import fragment's state view and RecyclerView in the inflated layout by id, failing
 * if either is missing or of the wrong type, and clears both fields on unbind.
 */
package com.gallavia.yage.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.gallavia.yage.ui.view.MultiStateView;

public class SermonImportAudioFragment_ViewBinding implements Unbinder {
  private SermonImportAudioFragment target;

  public SermonImportAudioFragment_ViewBinding(SermonImportAudioFragment target, View source) {
    this.target = target;

    target.multiStateView = Utils.findRequiredViewAsType(source, R.id.mult_state_view, "field 'multiStateView'", MultiStateView.class);
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SermonImportAudioFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target here makes a second unbind fail at the check above.
    this.target = null;

    target.multiStateView = null;
    target.mainRv = null;
  }
}
