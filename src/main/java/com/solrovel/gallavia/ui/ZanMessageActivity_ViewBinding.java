/*
 * Connects ZanMessageActivity's view fields and back-button click to the inflated layout, and
 * clears them again in unbind. The constructor stores the back view so that unbind can later
 * remove its listener.
 */
package com.solrovel.gallavia.ui;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.gallavia.yage.ui.BaseActivity_ViewBinding;
import com.gallavia.yage.ui.view.MultiStateView;

public class ZanMessageActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ZanMessageActivity target;

  private View viewIvBack;

  @UiThread
  public ZanMessageActivity_ViewBinding(ZanMessageActivity target) {
    // Uses the window's decor view so the lookups search the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ZanMessageActivity_ViewBinding(final ZanMessageActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mult_state_view = Utils.findRequiredViewAsType(source, R.id.mult_state_view, "field 'mult_state_view'", MultiStateView.class);
    target.main_rv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'main_rv'", RecyclerView.class);
    View view;
    // Required lookups throw if the id is not in the layout.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    viewIvBack = view;
    // Clicks go through the debouncing listener before they reach the activity's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ZanMessageActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mult_state_view = null;
    target.main_rv = null;

    // Removes the listener so the view no longer refers to the activity.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;

    super.unbind();
  }
}
