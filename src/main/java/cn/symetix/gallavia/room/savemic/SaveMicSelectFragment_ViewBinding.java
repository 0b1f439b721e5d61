/*
 * Binds SaveMicSelectFragment's views for ButterKnife. It assigns iv_close and routes clicks on
 * iv_close, container, room_kongbai_layout, tv_save and tv_kill to the fragment's onClick through
 * debouncing listeners. Each listener passes the clicked view, so onClick can switch on its id.
 * Each view is kept in a field, so unbind can remove its listener and drop the reference; unbind
 * also clears iv_close. Every lookup is required, so the layout must contain all five ids.
 */
package cn.symetix.gallavia.room.savemic;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class SaveMicSelectFragment_ViewBinding implements Unbinder {
  private SaveMicSelectFragment target;

  private View view2131297810;

  private View view2131296804;

  private View view2131298971;

  private View view2131299894;

  private View view2131299789;

  public SaveMicSelectFragment_ViewBinding(final SaveMicSelectFragment target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the iv_close field and its click wiring.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'iv_close' and method 'onClick'");
    target.iv_close = Utils.castView(view, R.id.iv_close, "field 'iv_close'", ImageView.class);
    view2131297810 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // container is wired as well, though onClick has no case for its id.
    view = Utils.findRequiredView(source, R.id.container, "method 'onClick'");
    view2131296804 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.room_kongbai_layout, "method 'onClick'");
    view2131298971 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_save, "method 'onClick'");
    view2131299894 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_kill, "method 'onClick'");
    view2131299789 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SaveMicSelectFragment target = this.target;
    // Unbinding twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_close = null;

    // Removing each kept view's listener ends that view's reference to the fragment through the
    // anonymous listener.
    view2131297810.setOnClickListener(null);
    view2131297810 = null;
    view2131296804.setOnClickListener(null);
    view2131296804 = null;
    view2131298971.setOnClickListener(null);
    view2131298971 = null;
    view2131299894.setOnClickListener(null);
    view2131299894 = null;
    view2131299789.setOnClickListener(null);
    view2131299789 = null;
  }
}
