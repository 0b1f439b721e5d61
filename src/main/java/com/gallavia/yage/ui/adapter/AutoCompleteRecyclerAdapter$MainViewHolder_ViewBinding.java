/*
 * Fills the single name field of an AutoCompleteRecyclerAdapter.MainViewHolder from its row and
 * nulls it on unbind.
 */
package com.gallavia.yage.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class AutoCompleteRecyclerAdapter$MainViewHolder_ViewBinding implements Unbinder {
  private AutoCompleteRecyclerAdapter.MainViewHolder target;

  @UiThread
  public AutoCompleteRecyclerAdapter$MainViewHolder_ViewBinding(
      AutoCompleteRecyclerAdapter.MainViewHolder target, View source) {
    this.target = target;

    // Throws, naming the field, if the row has no such id or the view is not a TextView.
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.item_name_tv, "field 'nameTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AutoCompleteRecyclerAdapter.MainViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Marks the binding as spent, so a second unbind throws at the check above.
    this.target = null;

    target.nameTv = null;
  }
}
