/*
 * Binds the two views of SimpleWebRefreshFragment. The constructor looks each one up by id in the
 * source view and assigns it to the matching field. unbind nulls both fields and refuses a second
 * call. The two ids come from different R classes, as in the fragment's annotations.
 */
package cn.symetix.gallavia.ui;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kuaiyuhudong.djshow.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SimpleWebRefreshFragment_ViewBinding implements Unbinder {
  private SimpleWebRefreshFragment target;

  public SimpleWebRefreshFragment_ViewBinding(SimpleWebRefreshFragment target, View source) {
    this.target = target;

    // Throws when the view is missing or has the wrong type, naming the field in the message.
    target.refresh_layout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refresh_layout'", SmartRefreshLayout.class);
    target.container_ll = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.container_ll, "field 'container_ll'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SimpleWebRefreshFragment target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refresh_layout = null;
    target.container_ll = null;
  }
}
