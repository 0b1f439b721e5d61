/*
 * Links NumberInputFragment's fields to views in its layout and routes taps on the confirm view to
 * onConfirm; unbind clears those links.
 */
package cn.symetix.gallavia.input.input;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class NumberInputFragment_ViewBinding implements Unbinder {
  private NumberInputFragment target;

  private View view7f090d85;

  public NumberInputFragment_ViewBinding(final NumberInputFragment target, View source) {
    this.target = target;

    View view;
    // Both views are required lookups, which throw if the id is missing or has the wrong type.
    target.et_msg = Utils.findRequiredViewAsType(source, R.id.et_msg, "field 'et_msg'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'tv_confirm' and method 'onConfirm'");
    target.tv_confirm = Utils.castView(view, R.id.tv_confirm, "field 'tv_confirm'", TextView.class);
    view7f090d85 = view;
    // The debouncing listener drops repeat taps that arrive before it resets, so onConfirm is not
    // run twice for one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirm();
      }
    });
  }

  @Override
  public void unbind() {
    final NumberInputFragment target = this.target;
    // A second unbind throws, because target is set to null on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_msg = null;
    target.tv_confirm = null;

    // Removes the click listener so the view no longer holds a reference back to the fragment.
    view7f090d85.setOnClickListener(null);
    view7f090d85 = null;
  }
}
