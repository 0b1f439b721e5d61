/*
 * Connects BoxView's pb field to the ProgressBar with id R.id.pb, failing with a message naming
 * the field if it is missing or has another type; unbind sets pb back to null.
 */
package cn.symetix.gallavia.widget;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class BoxView_ViewBinding implements Unbinder {
  private BoxView target;

  public BoxView_ViewBinding(BoxView target) {
    this(target, target);
  }

  public BoxView_ViewBinding(BoxView target, View source) {
    this.target = target;

    target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    BoxView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pb = null;
  }
}
