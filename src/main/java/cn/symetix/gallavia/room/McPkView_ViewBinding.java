/*
 * Wires the child views of a McPkView into its fields by resource id and clears them again on
 * unbind. The constructor does every lookup at once, and unbind may run only once per instance.
 */
package cn.symetix.gallavia.room;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class McPkView_ViewBinding implements Unbinder {
  private McPkView target;

  /**
   * Uses the target itself as the root to search, so the target's own layout must already contain
   * every id below.
   */
  public McPkView_ViewBinding(McPkView target) {
    this(target, target);
  }

  public McPkView_ViewBinding(McPkView target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing under source or the view is not of the given class.
    // The quoted text names the field in that error.
    target.bar_content = Utils.findRequiredViewAsType(source, R.id.bar_content, "field 'bar_content'", ViewGroup.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.iv_red1 = Utils.findRequiredViewAsType(source, R.id.iv_red1, "field 'iv_red1'", ImageView.class);
    target.iv_red2 = Utils.findRequiredViewAsType(source, R.id.iv_red2, "field 'iv_red2'", ImageView.class);
    target.iv_red3 = Utils.findRequiredViewAsType(source, R.id.iv_red3, "field 'iv_red3'", ImageView.class);
    target.iv_blue1 = Utils.findRequiredViewAsType(source, R.id.iv_blue1, "field 'iv_blue1'", ImageView.class);
    target.iv_blue2 = Utils.findRequiredViewAsType(source, R.id.iv_blue2, "field 'iv_blue2'", ImageView.class);
    target.iv_blue3 = Utils.findRequiredViewAsType(source, R.id.iv_blue3, "field 'iv_blue3'", ImageView.class);
    target.iv_p1 = Utils.findRequiredViewAsType(source, R.id.iv_p1, "field 'iv_p1'", ImageView.class);
    target.iv_p2 = Utils.findRequiredViewAsType(source, R.id.iv_p2, "field 'iv_p2'", ImageView.class);
    target.mcPkProgressView = Utils.findRequiredViewAsType(source, R.id.mcPkProgressView, "field 'mcPkProgressView'", PkProgressView.class);
  }

  @Override
  public void unbind() {
    McPkView target = this.target;
    // A second unbind finds target already null and throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bar_content = null;
    target.tv_time = null;
    target.iv_red1 = null;
    target.iv_red2 = null;
    target.iv_red3 = null;
    target.iv_blue1 = null;
    target.iv_blue2 = null;
    target.iv_blue3 = null;
    target.iv_p1 = null;
    target.iv_p2 = null;
    target.mcPkProgressView = null;
  }
}
