/*
 * Assigns SimpleEditTextDialog's view fields from views looked up by id in the given layout, and
 * sets them back to null on unbind. Construction fails if a required view is missing or has the
 * wrong type. A second unbind throws because target is already cleared.
 */
package cn.gallavia.blackbeauty.common.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class SimpleEditTextDialog_ViewBinding implements Unbinder {
  private SimpleEditTextDialog target;

  @UiThread
  public SimpleEditTextDialog_ViewBinding(SimpleEditTextDialog target, View source) {
    this.target = target;

    // Each lookup names its field, so a missing or mistyped view produces a descriptive error.
    target.edit = Utils.findRequiredViewAsType(source, R.id.edit, "field 'edit'", EditText.class);
    target.inputTips = Utils.findRequiredViewAsType(source, R.id.tv_input_tips, "field 'inputTips'", TextView.class);
    target.btnClear = Utils.findRequiredViewAsType(source, R.id.btn_clear, "field 'btnClear'", Button.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rightAction = Utils.findRequiredViewAsType(source, R.id.right_action, "field 'rightAction'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SimpleEditTextDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any repeated unbind fail the check above.
    this.target = null;

    target.edit = null;
    target.inputTips = null;
    target.btnClear = null;
    target.toolbar = null;
    target.rightAction = null;
  }
}
