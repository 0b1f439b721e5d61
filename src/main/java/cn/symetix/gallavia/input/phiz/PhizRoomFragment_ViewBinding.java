/*
 * Connects PhizRoomFragment's viewPager and flow_indicator fields to the views with those ids in
 * its layout, and clears them again in unbind, which throws IllegalStateException if the bindings
 * were already cleared.
 */
package cn.symetix.gallavia.input.phiz;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.garretra.kshare.widget.FlowIndicator;

public class PhizRoomFragment_ViewBinding implements Unbinder {
  private PhizRoomFragment target;

  public PhizRoomFragment_ViewBinding(PhizRoomFragment target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpage, "field 'viewPager'", ViewPager.class);
    target.flow_indicator = Utils.findRequiredViewAsType(source, R.id.flow_indicator, "field 'flow_indicator'", FlowIndicator.class);
  }

  @Override
  public void unbind() {
    PhizRoomFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.flow_indicator = null;
  }
}
