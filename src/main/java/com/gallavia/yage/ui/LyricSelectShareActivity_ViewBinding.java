/*
 * Binds LyricSelectShareActivity's RecyclerView and sends taps on the next button to
 * target.onClick. unbind undoes both and throws if it is called a second time.
 */
package com.gallavia.yage.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class LyricSelectShareActivity_ViewBinding extends BaseActivity_ViewBinding {
  private LyricSelectShareActivity target;

  private View nextBtn;

  public LyricSelectShareActivity_ViewBinding(LyricSelectShareActivity target) {
    // The decor view is the root, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public LyricSelectShareActivity_ViewBinding(final LyricSelectShareActivity target, View source) {
    super(target, source);

    this.target = target;

    // Throws if main_rv is missing from the layout or is not a RecyclerView.
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.next_btn, "method 'onClick'");
    nextBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LyricSelectShareActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainRv = null;

    // Clearing the listener stops the button from keeping a reference to the activity.
    nextBtn.setOnClickListener(null);
    nextBtn = null;

    super.unbind();
  }
}
