/*
 * Finds the time label and the twenty tone bar views of one second-tone row inside the row's root
 * view and stores them in the holder's fields, then clears those fields on unbind. The constructor
 * fills the holder. unbind can succeed only once: it nulls target, so any later call finds it null
 * and throws.
 */
package com.gallavia.yage.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class SecondToneRecyclerAdapter$MainViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled. unbind nulls it, so a repeated unbind can be detected.
   */
  private SecondToneRecyclerAdapter.MainViewHolder target;

  @UiThread
  public SecondToneRecyclerAdapter$MainViewHolder_ViewBinding(
      SecondToneRecyclerAdapter.MainViewHolder target, View source) {
    this.target = target;

    // Each lookup searches source for the id and throws if it is missing, or here if the view is
    // not a TextView. The quoted field name goes into that error message.
    target.itemSecondTv = Utils.findRequiredViewAsType(source, R.id.item_second_tv, "field 'itemSecondTv'", TextView.class);
    // Tone bars are kept as plain View because the adapter only changes their layout height.
    target.itemTone1 = Utils.findRequiredView(source, R.id.item_tone_1, "field 'itemTone1'");
    target.itemTone2 = Utils.findRequiredView(source, R.id.item_tone_2, "field 'itemTone2'");
    target.itemTone3 = Utils.findRequiredView(source, R.id.item_tone_3, "field 'itemTone3'");
    target.itemTone4 = Utils.findRequiredView(source, R.id.item_tone_4, "field 'itemTone4'");
    target.itemTone5 = Utils.findRequiredView(source, R.id.item_tone_5, "field 'itemTone5'");
    target.itemTone6 = Utils.findRequiredView(source, R.id.item_tone_6, "field 'itemTone6'");
    target.itemTone7 = Utils.findRequiredView(source, R.id.item_tone_7, "field 'itemTone7'");
    target.itemTone8 = Utils.findRequiredView(source, R.id.item_tone_8, "field 'itemTone8'");
    target.itemTone9 = Utils.findRequiredView(source, R.id.item_tone_9, "field 'itemTone9'");
    target.itemTone10 = Utils.findRequiredView(source, R.id.item_tone_10, "field 'itemTone10'");
    target.itemTone11 = Utils.findRequiredView(source, R.id.item_tone_11, "field 'itemTone11'");
    target.itemTone12 = Utils.findRequiredView(source, R.id.item_tone_12, "field 'itemTone12'");
    target.itemTone13 = Utils.findRequiredView(source, R.id.item_tone_13, "field 'itemTone13'");
    target.itemTone14 = Utils.findRequiredView(source, R.id.item_tone_14, "field 'itemTone14'");
    target.itemTone15 = Utils.findRequiredView(source, R.id.item_tone_15, "field 'itemTone15'");
    target.itemTone16 = Utils.findRequiredView(source, R.id.item_tone_16, "field 'itemTone16'");
    target.itemTone17 = Utils.findRequiredView(source, R.id.item_tone_17, "field 'itemTone17'");
    target.itemTone18 = Utils.findRequiredView(source, R.id.item_tone_18, "field 'itemTone18'");
    target.itemTone19 = Utils.findRequiredView(source, R.id.item_tone_19, "field 'itemTone19'");
    target.itemTone20 = Utils.findRequiredView(source, R.id.item_tone_20, "field 'itemTone20'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SecondToneRecyclerAdapter.MainViewHolder target = this.target;
    // A second unbind fails loudly here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are nulled, so this binding no longer holds the
    // holder.
    this.target = null;

    // Every bound field is nulled, so the holder reads null for these views after unbind.
    target.itemSecondTv = null;
    target.itemTone1 = null;
    target.itemTone2 = null;
    target.itemTone3 = null;
    target.itemTone4 = null;
    target.itemTone5 = null;
    target.itemTone6 = null;
    target.itemTone7 = null;
    target.itemTone8 = null;
    target.itemTone9 = null;
    target.itemTone10 = null;
    target.itemTone11 = null;
    target.itemTone12 = null;
    target.itemTone13 = null;
    target.itemTone14 = null;
    target.itemTone15 = null;
    target.itemTone16 = null;
    target.itemTone17 = null;
    target.itemTone18 = null;
    target.itemTone19 = null;
    target.itemTone20 = null;
  }
}
