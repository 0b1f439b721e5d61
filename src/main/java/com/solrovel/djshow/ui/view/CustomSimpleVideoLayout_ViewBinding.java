/*
 * Fills CustomSimpleVideoLayout's annotated fields with views found under a source view and routes
 * clicks on five of them to onViewClick, then undoes all of it in unbind. Each required lookup
 * fails if the view is missing or has another type. Clickable views are kept in fields so their
 * listeners can be removed later, and a binding can be cleared only once.
 */
package com.solrovel.djshow.ui.view;

import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class CustomSimpleVideoLayout_ViewBinding implements Unbinder {
  private CustomSimpleVideoLayout target;

  /**
   * Each field holds one clickable view so unbind can detach its listener; they are assigned only
   * in the two-argument constructor.
   */
  private View view2131297891;

  private View view2131299493;

  private View view2131297894;

  private View view2131298009;

  private View view2131297941;

  /**
   * Uses the layout itself as the search root, since init inflates its children into itself.
   */
  public CustomSimpleVideoLayout_ViewBinding(CustomSimpleVideoLayout target) {
    this(target, target);
  }

  public CustomSimpleVideoLayout_ViewBinding(final CustomSimpleVideoLayout target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.texture_play_view, "field 'texture_play_view' and method 'onViewClick'");
    target.texture_play_view = Utils.castView(view, R.id.texture_play_view, "field 'texture_play_view'", TextureView.class);
    view2131299493 = view;
    // Clicks pass through a debouncing listener before reaching onViewClick, in addition to the
    // layout's own fast-click check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_mv_un_fullscreen, "field 'iv_mv_un_fullscreen' and method 'onViewClick'");
    target.iv_mv_un_fullscreen = Utils.castView(view, R.id.iv_mv_un_fullscreen, "field 'iv_mv_un_fullscreen'", ImageView.class);
    view2131297894 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_video_play_icon, "field 'iv_video_play_icon' and method 'onViewClick'");
    target.iv_video_play_icon = Utils.castView(view, R.id.iv_video_play_icon, "field 'iv_video_play_icon'", ImageView.class);
    view2131298009 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_replay_icon, "field 'iv_replay_icon' and method 'onViewClick'");
    target.iv_replay_icon = Utils.castView(view, R.id.iv_replay_icon, "field 'iv_replay_icon'", ImageView.class);
    view2131297941 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_mv_fullscreen, "field 'iv_mv_fullscreen' and method 'onViewClick'");
    target.iv_mv_fullscreen = Utils.castView(view, R.id.iv_mv_fullscreen, "field 'iv_mv_fullscreen'", ImageView.class);
    view2131297891 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // These views get no click listener, so they need no stored field for unbind.
    target.rl_seek_bar_container = Utils.findRequiredViewAsType(source, R.id.rl_seek_bar_container, "field 'rl_seek_bar_container'", RelativeLayout.class);
    target.current_seekbar = Utils.findRequiredViewAsType(source, R.id.current_seekbar, "field 'current_seekbar'", SeekBar.class);
    target.current_time_tv = Utils.findRequiredViewAsType(source, R.id.current_time_tv, "field 'current_time_tv'", TextView.class);
    target.all_time_tv = Utils.findRequiredViewAsType(source, R.id.all_time_tv, "field 'all_time_tv'", TextView.class);
    target.v_bottom_bg = Utils.findRequiredView(source, R.id.v_bottom_bg, "field 'v_bottom_bg'");
    target.pb_loading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'pb_loading'", MaterialCircleView.class);
  }

  @Override
  public void unbind() {
    CustomSimpleVideoLayout target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.texture_play_view = null;
    target.iv_mv_un_fullscreen = null;
    target.iv_video_play_icon = null;
    target.iv_replay_icon = null;
    target.iv_mv_fullscreen = null;
    target.rl_seek_bar_container = null;
    target.current_seekbar = null;
    target.current_time_tv = null;
    target.all_time_tv = null;
    target.v_bottom_bg = null;
    target.pb_loading = null;

    // Detaching the listeners drops the anonymous listener objects, which hold a reference to the
    // target.
    view2131299493.setOnClickListener(null);
    view2131299493 = null;
    view2131297894.setOnClickListener(null);
    view2131297894 = null;
    view2131298009.setOnClickListener(null);
    view2131298009 = null;
    view2131297941.setOnClickListener(null);
    view2131297941 = null;
    view2131297891.setOnClickListener(null);
    view2131297891 = null;
  }
}
