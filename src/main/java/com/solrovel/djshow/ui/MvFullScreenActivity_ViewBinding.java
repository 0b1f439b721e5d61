/*
 * Binds the full-screen video screen's views from a root view into fields of a
 * MvFullScreenActivity, and sends taps on the quality label and the "more" icon to its onClick.
 * The constructor fills the fields and installs the listeners. unbind reverses both, and a second
 * unbind call throws because target is already null.
 */
package com.solrovel.djshow.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.gallavia.yage.ui.BaseActivity_ViewBinding;
import com.gallavia.yage.ui.view.LrcView;
import com.solrovel.djshow.ui.view.CustomSimpleVideoLayout;

public class MvFullScreenActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MvFullScreenActivity target;

  /**
   * Holds the quality-label view so that unbind can remove its click listener.
   */
  private View view7f090def;

  private View view7f090665;

  /**
   * Uses the window's decor view as the lookup root, so the activity's content view must already
   * be set when this runs.
   */
  public MvFullScreenActivity_ViewBinding(MvFullScreenActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MvFullScreenActivity_ViewBinding(final MvFullScreenActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is absent from source or if the view has another type, so a
    // layout that lacks any of these views fails here at bind time.
    target.custom_video_layout = Utils.findRequiredViewAsType(source, R.id.custom_video_layout, "field 'custom_video_layout'", CustomSimpleVideoLayout.class);
    target.rl_pic_ad_container = Utils.findRequiredViewAsType(source, R.id.rl_pic_ad_container, "field 'rl_pic_ad_container'", RelativeLayout.class);
    target.ad_top_container = Utils.findRequiredViewAsType(source, R.id.ad_top_container, "field 'ad_top_container'", RelativeLayout.class);
    // Fetched as a plain View first because the same view serves both the typed field and the
    // click listener.
    View view = Utils.findRequiredView(source, R.id.tv_mv_quality, "field 'tv_mv_quality' and method 'onClick'");
    target.tv_mv_quality = Utils.castView(view, R.id.tv_mv_quality, "field 'tv_mv_quality'", TextView.class);
    view7f090def = view;
    // The debouncing listener drops a click that follows another in quick succession, then
    // forwards the tapped view to target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_mv_more, "field 'iv_mv_more' and method 'onClick'");
    target.iv_mv_more = Utils.castView(view, R.id.iv_mv_more, "field 'iv_mv_more'", ImageView.class);
    view7f090665 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.lrcView = Utils.findRequiredViewAsType(source, R.id.lrc_view_full, "field 'lrcView'", LrcView.class);
    target.bottomSpaceView = Utils.findRequiredView(source, R.id.bottom_space_view, "field 'bottomSpaceView'");
    target.oneLineLyricTv = Utils.findRequiredViewAsType(source, R.id.one_line_lyric_tv, "field 'oneLineLyricTv'", TextView.class);
  }

  @Override
  public void unbind() {
    MvFullScreenActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.custom_video_layout = null;
    target.rl_pic_ad_container = null;
    target.ad_top_container = null;
    target.tv_mv_quality = null;
    target.iv_mv_more = null;
    target.lrcView = null;
    target.bottomSpaceView = null;
    target.oneLineLyricTv = null;

    // The anonymous listeners capture target, so detaching them stops the views from keeping the
    // activity reachable.
    view7f090def.setOnClickListener(null);
    view7f090def = null;
    view7f090665.setOnClickListener(null);
    view7f090665 = null;

    super.unbind();
  }
}
