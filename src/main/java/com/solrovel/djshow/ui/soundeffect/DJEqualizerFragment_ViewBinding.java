/*
 * Connects the equalizer fragment's views to its fields and sends three kinds of click to one
 * handler, then undoes all of it in unbind. The constructor looks up, by resource id, ten vertical
 * band seek bars with their value labels, two dashboard views, a centre balance bar, two progress
 * labels and a list, and stores each on the target. A missing or wrongly typed view makes the
 * lookup throw, with a message that carries the quoted description. The custom-effect, save-effect
 * and reset views all get debounced listeners that call target.onViewClicked, so that handler must
 * tell the callers apart by the view it is passed. unbind may run only once; it clears the
 * target's fields and detaches the listeners.
 */
package com.solrovel.djshow.ui.soundeffect;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class DJEqualizerFragment_ViewBinding implements Unbinder {
  /**
   * Held from construction until unbind. A null here means the bindings are already cleared, and
   * unbind checks it.
   */
  private DJEqualizerFragment target;

  /**
   * Only the views that received listeners are kept, so that unbind can detach those listeners
   * after the target's fields have been nulled.
   */
  private View tvCustomEffectView;

  private View tvSaveEffectView;

  private View tvResetView;

  @UiThread
  public DJEqualizerFragment_ViewBinding(final DJEqualizerFragment target, View source) {
    this.target = target;

    // Reused for each view that needs both a field and a click listener, or a listener alone.
    View view;
    target.seekbar32 = Utils.findRequiredViewAsType(source, R.id.seekbar_32, "field 'seekbar32'", DJVerticalSeekBar.class);
    target.seekbar64 = Utils.findRequiredViewAsType(source, R.id.seekbar_64, "field 'seekbar64'", DJVerticalSeekBar.class);
    target.seekbar125 = Utils.findRequiredViewAsType(source, R.id.seekbar_125, "field 'seekbar125'", DJVerticalSeekBar.class);
    target.seekbar250 = Utils.findRequiredViewAsType(source, R.id.seekbar_250, "field 'seekbar250'", DJVerticalSeekBar.class);
    target.seekbar500 = Utils.findRequiredViewAsType(source, R.id.seekbar_500, "field 'seekbar500'", DJVerticalSeekBar.class);
    target.seekbar1k = Utils.findRequiredViewAsType(source, R.id.seekbar_1k, "field 'seekbar1k'", DJVerticalSeekBar.class);
    target.seekbar2k = Utils.findRequiredViewAsType(source, R.id.seekbar_2k, "field 'seekbar2k'", DJVerticalSeekBar.class);
    target.seekbar4k = Utils.findRequiredViewAsType(source, R.id.seekbar_4k, "field 'seekbar4k'", DJVerticalSeekBar.class);
    target.seekbar8k = Utils.findRequiredViewAsType(source, R.id.seekbar_8k, "field 'seekbar8k'", DJVerticalSeekBar.class);
    target.seekbar16k = Utils.findRequiredViewAsType(source, R.id.seekbar_16k, "field 'seekbar16k'", DJVerticalSeekBar.class);
    // The description names both the field and the method, so a failed lookup says what depended
    // on this view.
    view = Utils.findRequiredView(source, R.id.tv_custom_effect, "field 'tvCustomEffect' and method 'onViewClicked'");
    // castView checks that the view found above is a TextView before it is stored, rather than
    // looking the view up a second time.
    target.tvCustomEffect = Utils.castView(view, R.id.tv_custom_effect, "field 'tvCustomEffect'", TextView.class);
    tvCustomEffectView = view;
    // The debouncing listener keeps rapid repeat taps from reaching the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three listeners call this same method, and the target decides what to do from p0,
        // the view that was clicked.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_save_effect, "field 'tvSaveEffect' and method 'onViewClicked'");
    target.tvSaveEffect = Utils.castView(view, R.id.tv_save_effect, "field 'tvSaveEffect'", TextView.class);
    tvSaveEffectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These two fields keep the target's snake_case names exactly as written, because the
    // assignment must match the field names.
    target.dashboard_chain_bass = Utils.findRequiredViewAsType(source, R.id.dashboard_chain_bass, "field 'dashboard_chain_bass'", DJDashboardView.class);
    target.dashboard_chain_reverb = Utils.findRequiredViewAsType(source, R.id.dashboard_chain_reverb, "field 'dashboard_chain_reverb'", DJDashboardView.class);
    target.seekbarBalance = Utils.findRequiredViewAsType(source, R.id.seekbar_balance, "field 'seekbarBalance'", DJCenterSeekBar.class);
    target.tvChainBassProgress = Utils.findRequiredViewAsType(source, R.id.tv_chain_bass_progress, "field 'tvChainBassProgress'", TextView.class);
    target.tvChainReverbProgress = Utils.findRequiredViewAsType(source, R.id.tv_chain_reverb_progress, "field 'tvChainReverbProgress'", TextView.class);
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
    target.tvValue32 = Utils.findRequiredViewAsType(source, R.id.tv_value_32, "field 'tvValue32'", TextView.class);
    target.tvValue64 = Utils.findRequiredViewAsType(source, R.id.tv_value_64, "field 'tvValue64'", TextView.class);
    target.tvValue125 = Utils.findRequiredViewAsType(source, R.id.tv_value_125, "field 'tvValue125'", TextView.class);
    target.tvValue250 = Utils.findRequiredViewAsType(source, R.id.tv_value_250, "field 'tvValue250'", TextView.class);
    target.tvValue500 = Utils.findRequiredViewAsType(source, R.id.tv_value_500, "field 'tvValue500'", TextView.class);
    target.tvValue1k = Utils.findRequiredViewAsType(source, R.id.tv_value_1k, "field 'tvValue1k'", TextView.class);
    target.tvValue2k = Utils.findRequiredViewAsType(source, R.id.tv_value_2k, "field 'tvValue2k'", TextView.class);
    target.tvValue4k = Utils.findRequiredViewAsType(source, R.id.tv_value_4k, "field 'tvValue4k'", TextView.class);
    target.tvValue8k = Utils.findRequiredViewAsType(source, R.id.tv_value_8k, "field 'tvValue8k'", TextView.class);
    target.tvValue16k = Utils.findRequiredViewAsType(source, R.id.tv_value_16k, "field 'tvValue16k'", TextView.class);
    target.tvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tvBalance'", TextView.class);
    // The reset view gets a listener but no field on the target, so tvResetView is the only
    // reference to it that this binding holds.
    view = Utils.findRequiredView(source, R.id.tv_reset, "method 'onViewClicked'");
    tvResetView = view;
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
    // The binding keeps a local copy because this.target is cleared at once, which makes a second
    // call hit the exception below.
    DJEqualizerFragment target = this.target;
    // A repeated unbind is an error here, not a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.seekbar32 = null;
    target.seekbar64 = null;
    target.seekbar125 = null;
    target.seekbar250 = null;
    target.seekbar500 = null;
    target.seekbar1k = null;
    target.seekbar2k = null;
    target.seekbar4k = null;
    target.seekbar8k = null;
    target.seekbar16k = null;
    target.tvCustomEffect = null;
    target.tvSaveEffect = null;
    target.dashboard_chain_bass = null;
    target.dashboard_chain_reverb = null;
    target.seekbarBalance = null;
    target.tvChainBassProgress = null;
    target.tvChainReverbProgress = null;
    target.mainRv = null;
    target.tvValue32 = null;
    target.tvValue64 = null;
    target.tvValue125 = null;
    target.tvValue250 = null;
    target.tvValue500 = null;
    target.tvValue1k = null;
    target.tvValue2k = null;
    target.tvValue4k = null;
    target.tvValue8k = null;
    target.tvValue16k = null;
    target.tvBalance = null;

    // The anonymous listeners capture target, so clearing them keeps the views from holding the
    // fragment after unbind.
    tvCustomEffectView.setOnClickListener(null);
    tvCustomEffectView = null;
    tvSaveEffectView.setOnClickListener(null);
    tvSaveEffectView = null;
    tvResetView.setOnClickListener(null);
    tvResetView = null;
  }
}
