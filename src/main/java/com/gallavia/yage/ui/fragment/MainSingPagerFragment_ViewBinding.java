/*
 * Binds the views of MainSingPagerFragment's layout to its fields by id and routes four clickable
 * views to its onClick. Each lookup is required, so a layout without one of these ids fails at
 * bind time with the quoted field or method name in the message. References to the clickable views
 * are kept so unbind can detach their listeners. unbind nulls every field and listener, and it may
 * be called only once.
 */
package com.gallavia.yage.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;
import com.gallavia.yage.ui.view.CustomTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MainSingPagerFragment_ViewBinding implements Unbinder {
  private MainSingPagerFragment target;

  private View viewFloatSingBtn;
  private View viewSingBtn;
  private View viewToolbarSearchTv;
  private View viewAddFriendBtn;

  /**
   * Every click listener is debouncing, so a second tap arriving straight after the first is
   * dropped instead of calling onClick twice.
   */
  public MainSingPagerFragment_ViewBinding(final MainSingPagerFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.float_sing_btn, "field 'floatSingBtn' and method 'onClick'");
    target.floatSingBtn = Utils.castView(view, R.id.float_sing_btn, "field 'floatSingBtn'", ImageView.class);
    viewFloatSingBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // focusTagv is bound as a plain View; no cast is made.
    target.focusTagv = Utils.findRequiredView(source, R.id.focus_tagv, "field 'focusTagv'");
    target.mainTLRL = Utils.findRequiredViewAsType(source, R.id.main_tl_rl, "field 'mainTLRL'", RelativeLayout.class);
    target.mainTL = Utils.findRequiredViewAsType(source, R.id.main_tl, "field 'mainTL'", CustomTabLayout.class);
    target.mainVp = Utils.findRequiredViewAsType(source, R.id.main_sing_page_vp, "field 'mainVp'", ViewPager.class);
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator_layout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    // These three views are only wired to onClick; the fragment keeps no field for them.
    view = Utils.findRequiredView(source, R.id.sing_btn, "method 'onClick'");
    viewSingBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_search_tv, "method 'onClick'");
    viewToolbarSearchTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_friend_btn, "method 'onClick'");
    viewAddFriendBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MainSingPagerFragment target = this.target;
    // A second unbind finds target already null and throws instead of silently running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.floatSingBtn = null;
    target.focusTagv = null;
    target.mainTLRL = null;
    target.mainTL = null;
    target.mainVp = null;
    target.coordinatorLayout = null;
    target.appBarLayout = null;
    target.refreshLayout = null;

    // Detaching the listeners drops the references that the anonymous listeners hold to the
    // fragment.
    viewFloatSingBtn.setOnClickListener(null);
    viewFloatSingBtn = null;
    viewSingBtn.setOnClickListener(null);
    viewSingBtn = null;
    viewToolbarSearchTv.setOnClickListener(null);
    viewToolbarSearchTv = null;
    viewAddFriendBtn.setOnClickListener(null);
    viewAddFriendBtn = null;
  }
}
