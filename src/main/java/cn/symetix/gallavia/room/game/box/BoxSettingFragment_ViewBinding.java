/*
 * Binds the box settings screen's views to fields of a BoxSettingFragment and routes clicks from
 * eight views to its onClick or onBackClick handlers. It uses ButterKnife's Utils lookups, which
 * throw if a required view is missing from the layout. The constructor finds every view once and
 * keeps a reference to each clickable one. unbind later clears the fragment's fields and detaches
 * those listeners, so it may be called only once per binding.
 */
package cn.symetix.gallavia.room.game.box;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kuaiyuhudong.djshow.R;

public class BoxSettingFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind runs; a null value here means the bindings were already cleared.
   */
  private BoxSettingFragment target;

  /**
   * Each of these fields keeps one clickable view so unbind can remove its listener; for rl_gift,
   * rl_gift_count, rl_prize_gift, rl_prize_count, rl_special_gift_switch and head_back this is the
   * only reference, because the fragment has no field for them.
   */
  private View view7f0909f9;

  private View view7f090189;

  private View view7f0909fb;

  private View view7f090a17;

  private View view7f090a16;

  private View view7f090a34;

  private View view7f090a33;

  private View view7f090472;

  /**
   * source is the root view that contains the layout. Lookups run in order, so if a view is
   * missing the exception leaves the earlier listeners already attached.
   */
  public BoxSettingFragment_ViewBinding(final BoxSettingFragment target, View source) {
    this.target = target;

    View view;
    target.head_title = Utils.findRequiredViewAsType(source, R.id.head_title, "field 'head_title'", TextView.class);
    // Most ids come from cn.symetix.gallavia.R while the header views use the app R, so both
    // resource sets must be present in the layout.
    target.tv_gift = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.tv_gift, "field 'tv_gift'", TextView.class);
    target.tv_gift_count = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.tv_gift_count, "field 'tv_gift_count'", TextView.class);
    target.tv_prize_gift = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.tv_prize_gift, "field 'tv_prize_gift'", TextView.class);
    target.tv_prize_gift_count = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.tv_prize_gift_count, "field 'tv_prize_gift_count'", TextView.class);
    target.tv_special_gift = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.tv_special_gift, "field 'tv_special_gift'", TextView.class);
    target.switch_special_gift = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.switch_special_gift, "field 'switch_special_gift'", CheckBox.class);
    // rl_special_gift is both stored on the fragment as a plain View and given a click handler, so
    // the error message names both the field and the method.
    view = Utils.findRequiredView(source, cn.symetix.gallavia.R.id.rl_special_gift, "field 'rl_special_gift' and method 'onClick'");
    target.rl_special_gift = view;
    view7f090a33 = view;
    // Every handler here extends DebouncingOnClickListener, which drops a click that comes too
    // soon after another one; all seven onClick routes share one method, which must tell the views
    // apart by p0.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, cn.symetix.gallavia.R.id.btn_start, "field 'btn_start' and method 'onClick'");
    // The view is found first and then type-checked as a TextView, so the listener below is
    // attached to that same view.
    target.btn_start = Utils.castView(view, cn.symetix.gallavia.R.id.btn_start, "field 'btn_start'", TextView.class);
    view7f090189 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This view only gets a click handler and is never stored on the fragment.
    view = Utils.findRequiredView(source, cn.symetix.gallavia.R.id.rl_gift, "method 'onClick'");
    view7f0909f9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, cn.symetix.gallavia.R.id.rl_gift_count, "method 'onClick'");
    view7f0909fb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, cn.symetix.gallavia.R.id.rl_prize_gift, "method 'onClick'");
    view7f090a17 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, cn.symetix.gallavia.R.id.rl_prize_count, "method 'onClick'");
    view7f090a16 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, cn.symetix.gallavia.R.id.rl_special_gift_switch, "method 'onClick'");
    view7f090a34 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // head_back is looked up through the app's R, and its handler calls onBackClick without
    // passing the view.
    view = Utils.findRequiredView(source, R.id.head_back, "method 'onBackClick'");
    view7f090472 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  @Override
  public void unbind() {
    BoxSettingFragment target = this.target;
    // A second call fails here instead of touching fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.head_title = null;
    target.tv_gift = null;
    target.tv_gift_count = null;
    target.tv_prize_gift = null;
    target.tv_prize_gift_count = null;
    target.tv_special_gift = null;
    target.switch_special_gift = null;
    target.rl_special_gift = null;
    target.btn_start = null;

    // Removing the listeners stops the views from keeping the anonymous listeners, which hold the
    // old target, reachable.
    view7f090a33.setOnClickListener(null);
    view7f090a33 = null;
    view7f090189.setOnClickListener(null);
    view7f090189 = null;
    view7f0909f9.setOnClickListener(null);
    view7f0909f9 = null;
    view7f0909fb.setOnClickListener(null);
    view7f0909fb = null;
    view7f090a17.setOnClickListener(null);
    view7f090a17 = null;
    view7f090a16.setOnClickListener(null);
    view7f090a16 = null;
    view7f090a34.setOnClickListener(null);
    view7f090a34 = null;
    view7f090472.setOnClickListener(null);
    view7f090472 = null;
  }
}
