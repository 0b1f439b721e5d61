/*
 * Fills the input dialog's public view fields by id from a root view and clears them again on
 * unbind. The one-argument constructor searches the dialog window's decor view, which holds the
 * content set by setContentView.
 */
package cn.symetix.gallavia.pay;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class ChargeInputDialog_ViewBinding implements Unbinder {
  private ChargeInputDialog target;

  public ChargeInputDialog_ViewBinding(ChargeInputDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChargeInputDialog_ViewBinding(ChargeInputDialog target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing from the source. The AsType form also
    // checks the view's class, so a layout without these views fails at bind time, not on first
    // use.
    target.dialog = Utils.findRequiredView(source, R.id.dialog, "field 'dialog'");
    target.rl_container = Utils.findRequiredView(source, R.id.rl_container, "field 'rl_container'");
    target.iv_close = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'iv_close'", ImageView.class);
    target.et_money = Utils.findRequiredViewAsType(source, R.id.et_money, "field 'et_money'", EditText.class);
    target.tv_present = Utils.findRequiredViewAsType(source, R.id.tv_present, "field 'tv_present'", TextView.class);
    target.btn_confirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btn_confirm'", Button.class);
  }

  @Override
  public void unbind() {
    ChargeInputDialog target = this.target;
    // A second unbind throws, since the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dialog = null;
    target.rl_container = null;
    target.iv_close = null;
    target.et_money = null;
    target.tv_present = null;
    target.btn_confirm = null;
  }
}
