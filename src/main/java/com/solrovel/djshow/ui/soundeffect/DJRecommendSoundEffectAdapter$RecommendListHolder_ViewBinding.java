/*
 * Fills the recommend row holder's name and use labels from its item view and nulls them on
 * unbind. Both views are required, and a second unbind throws.
 */
package com.solrovel.djshow.ui.soundeffect;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class DJRecommendSoundEffectAdapter$RecommendListHolder_ViewBinding implements Unbinder {
  private DJRecommendSoundEffectAdapter.RecommendListHolder target;

  @UiThread
  public DJRecommendSoundEffectAdapter$RecommendListHolder_ViewBinding(DJRecommendSoundEffectAdapter.RecommendListHolder target,
      View source) {
    this.target = target;

    // Both ids are looked up inside the row's own view, so each holder gets that row's labels.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvUse = Utils.findRequiredViewAsType(source, R.id.tv_use, "field 'tvUse'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DJRecommendSoundEffectAdapter.RecommendListHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvUse = null;
  }
}
