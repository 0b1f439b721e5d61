/*
 * Binds the fragment's multi-state view and RecyclerView from the inflated view by id and clears
 * both fields on unbind. Each binding object serves one fragment and may be unbound once.
 */
package com.gallavia.yage.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.gallavia.yage.ui.view.MultiStateView;

public class SermonImportVideoFragment_ViewBinding implements Unbinder {
  private SermonImportVideoFragment target;

  public SermonImportVideoFragment_ViewBinding(SermonImportVideoFragment target, View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws if the id is missing or the view has another
    // type.
    target.multiStateView = Utils.findRequiredViewAsType(source, R.id.mult_state_view, "field 'multiStateView'", MultiStateView.class);
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SermonImportVideoFragment target = this.target;
    // A second unbind throws instead of failing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.multiStateView = null;
    target.mainRv = null;
  }
}
