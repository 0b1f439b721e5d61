/*
 * Connects AnnualView's pb and iv_img fields to the views with ids R.id.pb and R.id.iv_img,
 * failing with a message naming the field if a view is missing or has another type; unbind sets
 * both fields back to null.
 */
package cn.symetix.gallavia.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class AnnualView_ViewBinding implements Unbinder {
  private AnnualView target;

  public AnnualView_ViewBinding(AnnualView target) {
    this(target, target);
  }

  public AnnualView_ViewBinding(AnnualView target, View source) {
    this.target = target;

    target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ProgressBar.class);
    target.iv_img = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'iv_img'", ImageView.class);
  }

  @Override
  public void unbind() {
    AnnualView target = this.target;
    // A second unbind throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pb = null;
    target.iv_img = null;
  }
}
