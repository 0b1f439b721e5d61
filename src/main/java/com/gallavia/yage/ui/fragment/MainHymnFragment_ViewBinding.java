/*
 * Binds MainHymnFragment's app bar, tab layout, pager, banner image and top container to its
 * fields. It also wires five clickable views to the fragment's single onClick handler, which tells
 * them apart by the view passed in. The constructor fails with IllegalStateException if any
 * required view is missing. unbind clears the fields first and then detaches each stored listener.
 * A binding is usable for one unbind only.
 */
package com.gallavia.yage.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.gallavia.yage.ui.view.CustomTabLayout;
import com.google.android.material.appbar.AppBarLayout;

public class MainHymnFragment_ViewBinding implements Unbinder {
  private MainHymnFragment target;

  /**
   * One field per clicked view is needed because only the banner is also stored on the fragment;
   * the other four exist nowhere else after construction.
   */
  private View bannerView;

  private View songsheetView;

  private View recentlyPlayedView;

  private View myDownloadView;

  private View searchView;

  public MainHymnFragment_ViewBinding(final MainHymnFragment target, View source) {
    this.target = target;

    View view;
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.mainTL = Utils.findRequiredViewAsType(source, R.id.main_tl, "field 'mainTL'", CustomTabLayout.class);
    target.mainVp = Utils.findRequiredViewAsType(source, R.id.main_sing_vp, "field 'mainVp'", ViewPager.class);
    // The banner is both a field and a click source, so it is looked up once and then cast, rather
    // than looked up twice.
    view = Utils.findRequiredView(source, R.id.ad_banner, "field 'bannerIv' and method 'onClick'");
    target.bannerIv = Utils.castView(view, R.id.ad_banner, "field 'bannerIv'", ImageView.class);
    bannerView = view;
    // Debouncing drops a click arriving while a previous one is still pending, so a double tap on
    // the banner opens its target once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    target.top_ll = Utils.findRequiredViewAsType(source, R.id.top_ll, "field 'top_ll'", LinearLayout.class);
    // The song sheet, recently played, download and search views are bound for clicks only and are
    // not assigned to fragment fields.
    view = Utils.findRequiredView(source, R.id.main_songsheet_tv, "method 'onClick'");
    songsheetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_recently_played_tv, "method 'onClick'");
    recentlyPlayedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_my_download_tv, "method 'onClick'");
    myDownloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The search icon shares the same onClick as the other four views, so onClick must handle
    // every one of these view ids.
    view = Utils.findRequiredView(source, R.id.iv_search, "method 'onClick'");
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MainHymnFragment target = this.target;
    // Guards against unbinding twice: the second call sees null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appBarLayout = null;
    target.mainTL = null;
    target.mainVp = null;
    target.bannerIv = null;
    target.top_ll = null;

    // Clearing each listener releases the anonymous listener's captured reference to the fragment,
    // which the views would otherwise keep.
    bannerView.setOnClickListener(null);
    bannerView = null;
    songsheetView.setOnClickListener(null);
    songsheetView = null;
    recentlyPlayedView.setOnClickListener(null);
    recentlyPlayedView = null;
    myDownloadView.setOnClickListener(null);
    myDownloadView = null;
    searchView.setOnClickListener(null);
    searchView = null;
  }
}
