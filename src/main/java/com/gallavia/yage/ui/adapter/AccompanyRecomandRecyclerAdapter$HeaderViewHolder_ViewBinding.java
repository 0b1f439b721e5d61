/*
 * Fills the three button fields of an AccompanyRecomandRecyclerAdapter.HeaderViewHolder from its
 * item view and clears them again on unbind; a second unbind throws IllegalStateException.
 */
package com.gallavia.yage.ui.adapter;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class AccompanyRecomandRecyclerAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private AccompanyRecomandRecyclerAdapter.HeaderViewHolder target;

  @UiThread
  public AccompanyRecomandRecyclerAdapter$HeaderViewHolder_ViewBinding(
      AccompanyRecomandRecyclerAdapter.HeaderViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or is not a Button, so the header layout
    // must contain all three buttons.
    target.easySingBtn = Utils.findRequiredViewAsType(source, R.id.eazy_sing_btn, "field 'easySingBtn'", Button.class);
    target.accompanyDownloadBtn = Utils.findRequiredViewAsType(source, R.id.accompany_download_btn, "field 'accompanyDownloadBtn'", Button.class);
    target.localBtn = Utils.findRequiredViewAsType(source, R.id.local_btn, "field 'localBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccompanyRecomandRecyclerAdapter.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks this binding as spent before the holder's fields are nulled.
    this.target = null;

    target.easySingBtn = null;
    target.accompanyDownloadBtn = null;
    target.localBtn = null;
  }
}
