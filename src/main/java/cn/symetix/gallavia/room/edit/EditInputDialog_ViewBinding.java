/*
 * Binds EditInputDialog's input field, toolbar and counter by id from the inflated view and clears
 * them again on unbind.
 */
package cn.symetix.gallavia.room.edit;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class EditInputDialog_ViewBinding implements Unbinder {
  private EditInputDialog target;

  public EditInputDialog_ViewBinding(EditInputDialog target, View source) {
    this.target = target;

    // Throws if a view id is absent or has the wrong type; the quoted field name identifies which
    // binding failed.
    target.etInput = Utils.findRequiredViewAsType(source, R.id.etInput, "field 'etInput'", EditText.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.textNumLimit = Utils.findRequiredViewAsType(source, R.id.textNumLimit, "field 'textNumLimit'", TextView.class);
  }

  @Override
  public void unbind() {
    EditInputDialog target = this.target;
    // A second unbind throws, because the target reference is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etInput = null;
    target.toolbar = null;
    target.textNumLimit = null;
  }
}
