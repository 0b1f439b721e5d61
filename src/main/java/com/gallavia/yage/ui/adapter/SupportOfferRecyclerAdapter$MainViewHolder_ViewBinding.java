/*
 * Binds the view holder's name text view from its item view and clears it again on unbind. The
 * constructor resolves item_name_btn as a required TextView, and unbind nulls both the stored
 * holder and that field.
 */
package com.gallavia.yage.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class SupportOfferRecyclerAdapter$MainViewHolder_ViewBinding implements Unbinder {
  private SupportOfferRecyclerAdapter.MainViewHolder target;

  @UiThread
  public SupportOfferRecyclerAdapter$MainViewHolder_ViewBinding(
      SupportOfferRecyclerAdapter.MainViewHolder target, View source) {
    this.target = target;

    target.nameBtn = Utils.findRequiredViewAsType(source, R.id.item_name_btn, "field 'nameBtn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SupportOfferRecyclerAdapter.MainViewHolder target = this.target;
    // The holder reference is nulled before the fields, so a second unbind on the same instance
    // finds it null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameBtn = null;
  }
}
