/*
 * Connects McGameView's annotated view fields to views in a layout and clears them again. The
 * two-argument constructor looks up each view by id in source and assigns it with its declared
 * type, and McGameView.initView supplies the inflated layout as source. unbind nulls every field
 * and drops the target, so a second call throws.
 */
package cn.symetix.gallavia.room;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class McGameView_ViewBinding implements Unbinder {
  private McGameView target;

  /**
   * The target itself is searched for the views.
   */
  public McGameView_ViewBinding(McGameView target) {
    this(target, target);
  }

  public McGameView_ViewBinding(McGameView target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing from source or the view has another type,
    // and it names the quoted field in that failure.
    target.bar_content = Utils.findRequiredViewAsType(source, R.id.bar_content, "field 'bar_content'", ViewGroup.class);
    target.iv_icon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'iv_icon'", ImageView.class);
    target.iv_level = Utils.findRequiredViewAsType(source, R.id.iv_level, "field 'iv_level'", ImageView.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ProgressBar.class);
    target.tv_score_left = Utils.findRequiredViewAsType(source, R.id.tv_score_left, "field 'tv_score_left'", TextView.class);
    target.tv_score_center = Utils.findRequiredViewAsType(source, R.id.tv_score_center, "field 'tv_score_center'", TextView.class);
    target.tv_score_right = Utils.findRequiredViewAsType(source, R.id.tv_score_right, "field 'tv_score_right'", TextView.class);
    target.bar_next = Utils.findRequiredViewAsType(source, R.id.bar_next, "field 'bar_next'", ViewGroup.class);
    target.tv_next = Utils.findRequiredViewAsType(source, R.id.tv_next, "field 'tv_next'", TextView.class);
    target.iv_stars = Utils.findRequiredViewAsType(source, R.id.iv_stars, "field 'iv_stars'", ImageView.class);
  }

  @Override
  public void unbind() {
    McGameView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bar_content = null;
    target.iv_icon = null;
    target.iv_level = null;
    target.pb = null;
    target.tv_score_left = null;
    target.tv_score_center = null;
    target.tv_score_right = null;
    target.bar_next = null;
    target.tv_next = null;
    target.iv_stars = null;
  }
}
