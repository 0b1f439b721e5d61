/*
 * Fills the four view fields of a MyMenuViewHolder from its row view by resource id, throwing when
 * a required view is missing or of the wrong type. unbind nulls those fields and forgets the
 * holder, so a second unbind throws IllegalStateException.
 */
package com.gallavia.ksing.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class DialogUtil$MyMenuViewHolder_ViewBinding implements Unbinder {
  private DialogUtil.MyMenuViewHolder target;

  public DialogUtil$MyMenuViewHolder_ViewBinding(DialogUtil.MyMenuViewHolder target, View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.tv_menu_title, "field 'textView'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.iv_menu_icon, "field 'imageView'", ImageView.class);
    target.tv_red_point = Utils.findRequiredViewAsType(source, R.id.tv_red_point, "field 'tv_red_point'", TextView.class);
    target.view_bottom_line = Utils.findRequiredView(source, R.id.view_bottom_line, "field 'view_bottom_line'");
  }

  @Override
  public void unbind() {
    DialogUtil.MyMenuViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
    target.imageView = null;
    target.tv_red_point = null;
    target.view_bottom_line = null;
  }
}
