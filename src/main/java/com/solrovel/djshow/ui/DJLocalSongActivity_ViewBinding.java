/*
 * Binds DJLocalSongActivity's list view and routes clicks on its back, add-catalog and copy-to-USB
 * views to onViewClicked, then undoes all of it on unbind. Each clickable view is kept in a field
 * so that unbind can remove its listener. The base binding class handles the views bound for the
 * parent activity.
 */
package com.solrovel.djshow.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.gallavia.yage.ui.BaseActivity_ViewBinding;

public class DJLocalSongActivity_ViewBinding extends BaseActivity_ViewBinding {
  private DJLocalSongActivity target;

  private View view2131296507;

  private View view2131297364;

  private View view2131299720;

  public DJLocalSongActivity_ViewBinding(DJLocalSongActivity target) {
    // When no root is given, views are looked up from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public DJLocalSongActivity_ViewBinding(final DJLocalSongActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.back_iv, "method 'onViewClicked'");
    view2131296507 = view;
    // DebouncingOnClickListener drops repeated clicks that arrive together, so one burst of taps
    // produces a single onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.go_add_catalog_iv, "method 'onViewClicked'");
    view2131297364 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_copy_usb, "method 'onViewClicked'");
    view2131299720 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    DJLocalSongActivity target = this.target;
    // A second call to unbind fails here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainRv = null;

    view2131296507.setOnClickListener(null);
    view2131296507 = null;
    view2131297364.setOnClickListener(null);
    view2131297364 = null;
    view2131299720.setOnClickListener(null);
    view2131299720 = null;

    // The parent's bindings are cleared last, after this class's own fields and listeners.
    super.unbind();
  }
}
