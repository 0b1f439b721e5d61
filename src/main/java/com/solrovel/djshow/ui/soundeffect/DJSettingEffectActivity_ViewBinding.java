/*
 * Assigns DJSettingEffectActivity's annotated fields from views in its layout and routes taps on
 * the play button and both tab headers to the activity's onClick. Each lookup is required, so a
 * missing id or a wrong view type fails at bind time. unbind reverses the setup: it nulls the
 * fields, removes the click listeners and then clears the base binding.
 */
package com.solrovel.djshow.ui.soundeffect;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.gallavia.yage.ui.BaseActivity_ViewBinding;

public class DJSettingEffectActivity_ViewBinding extends BaseActivity_ViewBinding {
  private DJSettingEffectActivity target;

  private View ivPlayView;
  private View recommendView;
  private View equalizerView;

  public DJSettingEffectActivity_ViewBinding(DJSettingEffectActivity target) {
    // Without an explicit root, views are searched from the window's decor view, so the content
    // view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public DJSettingEffectActivity_ViewBinding(final DJSettingEffectActivity target, View source) {
    // The base binding runs first and binds the superclass's fields before this class binds its
    // own.
    super(target, source);

    this.target = target;

    View view;
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", DJNoScrollViewPager.class);
    target.ordersListBtn = Utils.findRequiredViewAsType(source, R.id.btn_orders_list, "field 'ordersListBtn'", TextView.class);
    target.ordersListBtnBottom = Utils.findRequiredView(source, R.id.btn_orders_list_bottom, "field 'ordersListBtnBottom'");
    target.consumeListBtn = Utils.findRequiredViewAsType(source, R.id.btn_consume_list, "field 'consumeListBtn'", TextView.class);
    target.consumeListBtnBottom = Utils.findRequiredView(source, R.id.btn_consume_list_bottom, "field 'consumeListBtnBottom'");
    // iv_play is both a field and a click target. It is found as a plain View, cast separately and
    // kept in ivPlayView so unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.iv_play, "field 'ivPlay' and method 'onClick'");
    target.ivPlay = Utils.castView(view, R.id.iv_play, "field 'ivPlay'", AppCompatImageButton.class);
    ivPlayView = view;
    // Debounced, so a quick second tap is ignored rather than calling onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTimeDesc = Utils.findRequiredViewAsType(source, R.id.tv_time_desc, "field 'tvTimeDesc'", TextView.class);
    target.currentSeekbar = Utils.findRequiredViewAsType(source, R.id.current_seekbar, "field 'currentSeekbar'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.rl_recommed, "method 'onClick'");
    recommendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_equalizer, "method 'onClick'");
    equalizerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DJSettingEffectActivity target = this.target;
    // A repeated unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pager = null;
    target.ordersListBtn = null;
    target.ordersListBtnBottom = null;
    target.consumeListBtn = null;
    target.consumeListBtnBottom = null;
    target.ivPlay = null;
    target.tvTimeDesc = null;
    target.currentSeekbar = null;

    // Removing the listeners stops the views from keeping the activity reachable through the
    // captured target.
    ivPlayView.setOnClickListener(null);
    ivPlayView = null;
    recommendView.setOnClickListener(null);
    recommendView = null;
    equalizerView.setOnClickListener(null);
    equalizerView = null;

    // The base class's fields are cleared last, after this class's own.
    super.unbind();
  }
}
