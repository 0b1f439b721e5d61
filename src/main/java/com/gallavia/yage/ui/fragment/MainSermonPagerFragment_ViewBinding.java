/*
 * Assigns MainSermonPagerFragment's tab layout, pager, tag view and status-bar placeholder to its
 * fields. It fails with IllegalStateException if any of them is missing. No click listeners are
 * bound, so unbind only clears the four fields.
 */
package com.gallavia.yage.ui.fragment;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.gallavia.yage.ui.view.CustomTabLayout;

public class MainSermonPagerFragment_ViewBinding implements Unbinder {
  private MainSermonPagerFragment target;

  public MainSermonPagerFragment_ViewBinding(MainSermonPagerFragment target, View source) {
    this.target = target;

    target.mainTL = Utils.findRequiredViewAsType(source, R.id.main_tl, "field 'mainTL'", CustomTabLayout.class);
    target.mainVp = Utils.findRequiredViewAsType(source, R.id.main_sermon_vp, "field 'mainVp'", ViewPager.class);
    // The tag and placeholder are kept as plain View, so no cast is done for them.
    target.sermonTagV = Utils.findRequiredView(source, R.id.sermon_tagv, "field 'sermonTagV'");
    target.statusbar_placeholder_vm = Utils.findRequiredView(source, R.id.statusbar_placeholder_vm, "field 'statusbar_placeholder_vm'");
  }

  @Override
  public void unbind() {
    MainSermonPagerFragment target = this.target;
    // A repeated unbind throws because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the fragment's own null checks on mainVp and sermonTagV skip work instead of
    // touching released views.
    target.mainTL = null;
    target.mainVp = null;
    target.sermonTagV = null;
    target.statusbar_placeholder_vm = null;
  }
}
