/*
 * Connects the recommended-effect fragment's switch icon, list, effect name and status labels, and
 * refresh layout to its fields. The switch icon and the effect-name row both get debounced
 * listeners that call target.onViewClicked, which must branch on the clicked view. unbind nulls
 * the fields first and then detaches both listeners, and a second call throws.
 */
package com.solrovel.djshow.ui.soundeffect;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class DJRecommendSoundEffectFragment_ViewBinding implements Unbinder {
  private DJRecommendSoundEffectFragment target;

  /**
   * The switch icon is kept so its listener can be removed in unbind.
   */
  private View ivSwitchView;

  /**
   * The effect-name row has no field on the target, so this is the only reference to it.
   */
  private View llEffectNameView;

  @UiThread
  public DJRecommendSoundEffectFragment_ViewBinding(final DJRecommendSoundEffectFragment target,
      View source) {
    this.target = target;

    View view;
    // The description names the field and the method, so a failed lookup shows both.
    view = Utils.findRequiredView(source, R.id.iv_sound_effect_switch, "field 'ivSoundEffectSwitch' and method 'onViewClicked'");
    target.ivSoundEffectSwitch = Utils.castView(view, R.id.iv_sound_effect_switch, "field 'ivSoundEffectSwitch'", ImageView.class);
    ivSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
    target.tvEffectName = Utils.findRequiredViewAsType(source, R.id.tv_effect_name, "field 'tvEffectName'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, com.kuaiyuhudong.djshow.R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.tvEffectStatus = Utils.findRequiredViewAsType(source, R.id.tv_effect_status, "field 'tvEffectStatus'", TextView.class);
    // Only a listener is attached here, and no target field is set.
    view = Utils.findRequiredView(source, R.id.ll_effect_name, "method 'onViewClicked'");
    llEffectNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DJRecommendSoundEffectFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivSoundEffectSwitch = null;
    target.mainRv = null;
    target.tvEffectName = null;
    target.refreshLayout = null;
    target.tvEffectStatus = null;

    // The listeners capture target, so they are detached to stop the views from keeping the
    // fragment alive.
    ivSwitchView.setOnClickListener(null);
    ivSwitchView = null;
    llEffectNameView.setOnClickListener(null);
    llEffectNameView = null;
  }
}
