/*
 * Binds seven child views of a source view into fields of a TongingPopupWindow and later clears
 * them. The constructor looks up each view by resource id with Utils.findRequiredViewAsType, which
 * throws if a view is absent or of the wrong type. unbind nulls the same fields and works only
 * once, because it drops its own target reference first.
 */
package com.garretra.kshare.widget;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.widget.MyToggleButtonRed;

public class TongingPopupWindow_ViewBinding implements Unbinder {
  /**
   * Holds the bound popup until unbind, which sets it to null; a null value marks the bindings as
   * cleared.
   */
  private TongingPopupWindow target;

  public TongingPopupWindow_ViewBinding(TongingPopupWindow target, View source) {
    this.target = target;

    target.tv_echo_status = Utils.findRequiredViewAsType(source, R.id.tv_echo_status, "field 'tv_echo_status'", TextView.class);
    target.sb_echo = Utils.findRequiredViewAsType(source, R.id.sb_echo, "field 'sb_echo'", MyToggleButtonRed.class);
    target.sb_echo_two = Utils.findRequiredViewAsType(source, R.id.sb_echo_two, "field 'sb_echo_two'", MyToggleButtonRed.class);
    target.rl_echo = Utils.findRequiredViewAsType(source, R.id.rl_echo, "field 'rl_echo'", LinearLayout.class);
    target.tonging_top_btns_layout = Utils.findRequiredViewAsType(source, R.id.tonging_top_btns_layout, "field 'tonging_top_btns_layout'", LinearLayout.class);
    target.record_btn_original = Utils.findRequiredViewAsType(source, R.id.record_btn_original, "field 'record_btn_original'", TextView.class);
    target.effectScrollLayout = Utils.findRequiredViewAsType(source, R.id.record_effect_horizontal_scrollview, "field 'effectScrollLayout'", HorizontalScrollView.class);
  }

  @Override
  public void unbind() {
    TongingPopupWindow target = this.target;
    // A second unbind throws here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_echo_status = null;
    target.sb_echo = null;
    target.sb_echo_two = null;
    target.rl_echo = null;
    target.tonging_top_btns_layout = null;
    target.record_btn_original = null;
    target.effectScrollLayout = null;
  }
}
