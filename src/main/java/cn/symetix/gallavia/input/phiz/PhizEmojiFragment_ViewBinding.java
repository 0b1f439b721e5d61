/*
 * Binds the viewpage and flow_indicator views from the inflated layout into PhizEmojiFragment's
 * fields, failing if either is missing or has the wrong type, and clears them on unbind.
 */
package cn.symetix.gallavia.input.phiz;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.garretra.kshare.widget.FlowIndicator;

public class PhizEmojiFragment_ViewBinding implements Unbinder {
  private PhizEmojiFragment target;

  public PhizEmojiFragment_ViewBinding(PhizEmojiFragment target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpage, "field 'viewPager'", ViewPager.class);
    target.flow_indicator = Utils.findRequiredViewAsType(source, R.id.flow_indicator, "field 'flow_indicator'", FlowIndicator.class);
  }

  @Override
  public void unbind() {
    PhizEmojiFragment target = this.target;
    // A second unbind throws, since the target is dropped on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.flow_indicator = null;
  }
}
