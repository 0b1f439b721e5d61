/*
 * Wires the four views of a SimpleDialog.Builder from an inflated layout and clears them again.
 * The constructor looks each view up by id and casts it, failing with the quoted field name if a
 * view is absent. unbind nulls the same fields and may be called only once.
 */
package cn.symetix.gallavia.widget;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class SimpleDialog$Builder_ViewBinding implements Unbinder {
  private SimpleDialog.Builder target;

  public SimpleDialog$Builder_ViewBinding(SimpleDialog.Builder target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", TextView.class);
    target.mButton1 = Utils.findRequiredViewAsType(source, R.id.button1, "field 'mButton1'", Button.class);
    target.mButton2 = Utils.findRequiredViewAsType(source, R.id.button2, "field 'mButton2'", Button.class);
  }

  @Override
  public void unbind() {
    SimpleDialog.Builder target = this.target;
    // A second unbind finds target already null and throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mContent = null;
    target.mButton1 = null;
    target.mButton2 = null;
  }
}
