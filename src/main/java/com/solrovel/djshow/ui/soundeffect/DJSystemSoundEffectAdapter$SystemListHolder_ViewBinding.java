/*
 * Looks up the three views of a SystemListHolder row by id, checks that each is present and of the
 * expected type, and stores them in the holder's fields. unbind sets those fields to null and may
 * run only once.
 */
package com.solrovel.djshow.ui.soundeffect;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class DJSystemSoundEffectAdapter$SystemListHolder_ViewBinding implements Unbinder {
  private DJSystemSoundEffectAdapter.SystemListHolder target;

  public DJSystemSoundEffectAdapter$SystemListHolder_ViewBinding(
      DJSystemSoundEffectAdapter.SystemListHolder target, View source) {
    this.target = target;

    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_system_effect_name, "field 'tvName'", TextView.class);
    target.tvUse = Utils.findRequiredViewAsType(source, R.id.tv_effect_status, "field 'tvUse'", TextView.class);
    target.rlItem = Utils.findRequiredViewAsType(source, R.id.rl_item, "field 'rlItem'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    DJSystemSoundEffectAdapter.SystemListHolder target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvUse = null;
    target.rlItem = null;
  }
}
