/*
 * Connects a list row's layout to the named view fields of its holder, and lets those fields be
 * cleared later. The constructor saves the holder and fills each field by looking up its resource
 * id inside source. unbind sets all thirteen fields to null and may run only once per binding.
 * Calling it a second time throws an exception.
 */
package cn.symetix.gallavia.dynamic;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class MultiItemAdapterForZone$SimpleAdapterViewHolder$ZiLiaoHolder_ViewBinding implements Unbinder {
  /**
   * Holds the holder from construction until unbind; null means the bindings are already cleared.
   */
  private MultiItemAdapterForZone.SimpleAdapterViewHolder.ZiLiaoHolder target;

  public MultiItemAdapterForZone$SimpleAdapterViewHolder$ZiLiaoHolder_ViewBinding(MultiItemAdapterForZone.SimpleAdapterViewHolder.ZiLiaoHolder target,
      View source) {
    this.target = target;

    // findRequiredView fails at once if source has no view with this id; the quoted field name
    // appears in that error.
    target.ll_info = Utils.findRequiredView(source, R.id.ll_info, "field 'll_info'");
    target.ll_car = Utils.findRequiredView(source, R.id.ll_car, "field 'll_car'");
    target.ll_club = Utils.findRequiredView(source, R.id.ll_club, "field 'll_club'");
    target.ll_room = Utils.findRequiredView(source, R.id.ll_room, "field 'll_room'");
    target.ll_serial_number = Utils.findRequiredView(source, R.id.ll_serial_number, "field 'll_serial_number'");
    // The AsType variant also casts the view to the given class, so a layout whose view type does
    // not match fails here and not on first use.
    target.ll_car_container = Utils.findRequiredViewAsType(source, R.id.ll_car_container, "field 'll_car_container'", LinearLayout.class);
    target.tv_sex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tv_sex'", TextView.class);
    target.tv_age = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'tv_age'", TextView.class);
    target.tv_sig = Utils.findRequiredViewAsType(source, R.id.tv_sig, "field 'tv_sig'", TextView.class);
    target.tv_loc = Utils.findRequiredViewAsType(source, R.id.tv_loc, "field 'tv_loc'", TextView.class);
    target.tv_serial_number = Utils.findRequiredViewAsType(source, R.id.tv_serial_number, "field 'tv_serial_number'", TextView.class);
    target.tv_club = Utils.findRequiredViewAsType(source, R.id.tv_club, "field 'tv_club'", TextView.class);
    target.tv_room = Utils.findRequiredViewAsType(source, R.id.tv_room, "field 'tv_room'", TextView.class);
  }

  @Override
  public void unbind() {
    MultiItemAdapterForZone.SimpleAdapterViewHolder.ZiLiaoHolder target = this.target;
    // A second unbind ends here with IllegalStateException instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so a later call sees null and
    // throws.
    this.target = null;

    // Clearing every field means the holder no longer keeps the inflated views reachable.
    target.ll_info = null;
    target.ll_car = null;
    target.ll_club = null;
    target.ll_room = null;
    target.ll_serial_number = null;
    target.ll_car_container = null;
    target.tv_sex = null;
    target.tv_age = null;
    target.tv_sig = null;
    target.tv_loc = null;
    target.tv_serial_number = null;
    target.tv_club = null;
    target.tv_room = null;
  }
}
