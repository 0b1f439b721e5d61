/*
 * Sets EmojiFragment's grid and delete image from the inflated layout, routes taps and long
 * presses on the delete image to onViewClick and onViewLongClick, and undoes this in unbind.
 */
package com.solrovel.djshow.ui.fragment;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class EmojiFragment_ViewBinding implements Unbinder {
  private EmojiFragment target;

  private View view2131297818;

  public EmojiFragment_ViewBinding(final EmojiFragment target, View source) {
    this.target = target;

    View view;
    target.page_grid = Utils.findRequiredViewAsType(source, R.id.page_grid, "field 'page_grid'", GridView.class);
    // One lookup serves the field and both listeners, so the delete image must exist in the layout
    // or this throws.
    view = Utils.findRequiredView(source, R.id.iv_delete, "field 'iv_delete', method 'onViewClick', and method 'onViewLongClick'");
    target.iv_delete = Utils.castView(view, R.id.iv_delete, "field 'iv_delete'", ImageView.class);
    view2131297818 = view;
    // The debouncing listener drops a click that arrives before it re-enables itself on the main
    // thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // onViewLongClick always returns true, so a long press is consumed and does not also trigger
    // the click handler on release.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onViewLongClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    EmojiFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.page_grid = null;
    target.iv_delete = null;

    // Both listeners are removed through the stored view, since the fragment's field for it was
    // already set to null above.
    view2131297818.setOnClickListener(null);
    view2131297818.setOnLongClickListener(null);
    view2131297818 = null;
  }
}
