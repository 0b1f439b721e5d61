/*
 * Connects NotificationDialog's views by id: it fills tv_content and routes clicks on the close
 * and open buttons to the dialog's onClick. unbind reverses these steps and may be called only
 * once.
 */
package cn.symetix.gallavia.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class NotificationDialog_ViewBinding implements Unbinder {
  private NotificationDialog target;

  private View viewClose;

  private View viewGoOpen;

  public NotificationDialog_ViewBinding(NotificationDialog target) {
    // Searches the dialog window's decor view, so the dialog's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public NotificationDialog_ViewBinding(final NotificationDialog target, View source) {
    this.target = target;

    // The findRequired lookups throw if the id is missing from the layout, naming the field or
    // method in the message.
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClick'");
    viewClose = view;
    // The debouncing listener ignores repeat clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_go_open, "method 'onClick'");
    viewGoOpen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    NotificationDialog target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_content = null;

    // Removing the listeners stops the buttons from calling into the dialog.
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewGoOpen.setOnClickListener(null);
    viewGoOpen = null;
  }
}
