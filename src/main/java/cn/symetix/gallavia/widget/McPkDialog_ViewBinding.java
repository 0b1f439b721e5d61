/*
 * Binds McPkDialog's view fields and click handlers from a source view, and unbinds them later.
 * The one-argument constructor uses the dialog window's decor view as the source. Required lookups
 * fail with an exception when an id is absent, and the close and accept views forward clicks to
 * McPkDialog.onClick through debouncing listeners. unbind nulls every field and listener, and may
 * run only once.
 */
package cn.symetix.gallavia.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class McPkDialog_ViewBinding implements Unbinder {
  private McPkDialog target;

  /**
   * Kept so unbind can clear the listeners set on these two views.
   */
  private View tvCloseView;
  private View tvAcceptView;

  public McPkDialog_ViewBinding(McPkDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public McPkDialog_ViewBinding(final McPkDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_close, "field 'tv_close' and method 'onClick'");
    target.tv_close = Utils.castView(view, R.id.tv_close, "field 'tv_close'", TextView.class);
    tvCloseView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so one tap sends one
    // message.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // These fields have no click handler, so each is looked up and cast in a single call.
    target.iv_head1 = Utils.findRequiredViewAsType(source, R.id.iv_head1, "field 'iv_head1'", ImageView.class);
    target.iv_head2 = Utils.findRequiredViewAsType(source, R.id.iv_head2, "field 'iv_head2'", ImageView.class);
    target.tv_name1 = Utils.findRequiredViewAsType(source, R.id.tv_name1, "field 'tv_name1'", TextView.class);
    target.tv_name2 = Utils.findRequiredViewAsType(source, R.id.tv_name2, "field 'tv_name2'", TextView.class);
    target.tv_waiting_accept = Utils.findRequiredViewAsType(source, R.id.tv_waiting_accept, "field 'tv_waiting_accept'", TextView.class);
    target.tv_state_points = Utils.findRequiredViewAsType(source, R.id.tv_state_points, "field 'tv_state_points'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_accept, "field 'tv_accept' and method 'onClick'");
    target.tv_accept = Utils.castView(view, R.id.tv_accept, "field 'tv_accept'", TextView.class);
    tvAcceptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.tv_giveup = Utils.findRequiredViewAsType(source, R.id.tv_giveup, "field 'tv_giveup'", TextView.class);
  }

  @Override
  public void unbind() {
    McPkDialog target = this.target;
    // A second unbind finds target null and throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_close = null;
    target.iv_head1 = null;
    target.iv_head2 = null;
    target.tv_name1 = null;
    target.tv_name2 = null;
    target.tv_waiting_accept = null;
    target.tv_state_points = null;
    target.tv_accept = null;
    target.tv_giveup = null;

    // Listeners are removed because they hold the dialog through target.
    tvCloseView.setOnClickListener(null);
    tvCloseView = null;
    tvAcceptView.setOnClickListener(null);
    tvAcceptView = null;
  }
}
