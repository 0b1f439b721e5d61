/*
 * Binds the fragment's two back buttons, title container, refresh layout and MV list from the root
 * view. Clicks on both back buttons go to the fragment's onClick through debouncing listeners.
 * Both button views are kept in fields so that unbind can remove their listeners after it nulls
 * the fragment's fields. unbind works once; a second call throws.
 */
package com.gallavia.yage.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.solrovel.djshow.ui.DJMvRecycleView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class CommonDouYinMvListFragment_ViewBinding implements Unbinder {
  private CommonDouYinMvListFragment target;

  /**
   * Held only so unbind can detach this view's click listener.
   */
  private View ivBackView;

  private View ivBackTwoView;

  public CommonDouYinMvListFragment_ViewBinding(final CommonDouYinMvListFragment target,
      View source) {
    this.target = target;

    View view;
    // The description string names the field and the method in the error raised when the view is
    // missing or has the wrong type.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onClick'");
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    ivBackView = view;
    // The debouncing listener ignores a click that follows another too quickly, so a double tap
    // calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rl_title_container = Utils.findRequiredViewAsType(source, R.id.rl_title_container, "field 'rl_title_container'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_back_two, "field 'iv_back_two' and method 'onClick'");
    target.iv_back_two = Utils.castView(view, R.id.iv_back_two, "field 'iv_back_two'", ImageView.class);
    ivBackTwoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This id comes from another module's R class, not the app's own R.
    target.refreshLayout = Utils.findRequiredViewAsType(source, com.kuaiyuhudong.djshow.R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.rv_mv_list = Utils.findRequiredViewAsType(source, R.id.rv_mv_list, "field 'rv_mv_list'", DJMvRecycleView.class);
  }

  @Override
  public void unbind() {
    CommonDouYinMvListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_back = null;
    target.rl_title_container = null;
    target.iv_back_two = null;
    target.refreshLayout = null;
    target.rv_mv_list = null;

    // Removing the listeners stops the views from calling into the fragment after unbinding.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivBackTwoView.setOnClickListener(null);
    ivBackTwoView = null;
  }
}
