/*
 * Finds the dialog's cancel, confirm, title and name-input views under a root view and assigns
 * them to the dialog's fields. unbind nulls those fields again so the dialog no longer holds its
 * views.
 */
package com.solrovel.djshow.ui.soundeffect;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class DJSaveEffectDialog_ViewBinding implements Unbinder {
  private DJSaveEffectDialog target;

  public DJSaveEffectDialog_ViewBinding(DJSaveEffectDialog target, View source) {
    this.target = target;

    target.cancelTv = Utils.findRequiredViewAsType(source, R.id.cancel_tv, "field 'cancelTv'", TextView.class);
    target.sureTv = Utils.findRequiredViewAsType(source, R.id.sure_tv, "field 'sureTv'", TextView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.editNameEv = Utils.findRequiredViewAsType(source, R.id.edit_name_ev, "field 'editNameEv'", EditText.class);
  }

  @Override
  public void unbind() {
    DJSaveEffectDialog target = this.target;
    // A second unbind finds target already null and throws, so each binding can be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cancelTv = null;
    target.sureTv = null;
    target.titleTv = null;
    target.editNameEv = null;
  }
}
