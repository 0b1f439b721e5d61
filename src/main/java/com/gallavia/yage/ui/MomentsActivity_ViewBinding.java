/*
 * Connects MomentsActivity's feedback view to its onClick through a debouncing listener. No view
 * is stored in the activity's fields, so unbind only removes that listener.
 */
package com.gallavia.yage.ui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class MomentsActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MomentsActivity target;

  private View feedbackView;

  public MomentsActivity_ViewBinding(MomentsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MomentsActivity_ViewBinding(final MomentsActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Throws if feedback_tv is missing from the layout, and the quoted text names the method in
    // the error.
    view = Utils.findRequiredView(source, R.id.feedback_tv, "method 'onClick'");
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MomentsActivity target = this.target;
    // A second unbind throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;


    // Removing the listener stops the view from keeping a reference to the activity.
    feedbackView.setOnClickListener(null);
    feedbackView = null;

    super.unbind();
  }
}
