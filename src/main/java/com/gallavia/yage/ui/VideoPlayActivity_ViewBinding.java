/*
 * Binds views of a VideoPlayActivity layout into the activity's fields, hooks five of them to its
 * onClick handler, and undoes both on unbind. The two-argument constructor first lets the base
 * binding run. It then looks up each required view under the given root, casts it and stores it on
 * the target, and also keeps the clickable ones in private fields. unbind clears the target's
 * fields, removes the five listeners through those kept references and finishes with the base
 * unbind. It may run only once per binding.
 */
package com.gallavia.yage.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.gallavia.yage.vendor.media.LttPlayer;

public class VideoPlayActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Kept so unbind can clear the activity's fields; unbind sets it to null, which is how a second
   * call is detected.
   */
  private VideoPlayActivity target;

  /**
   * This field and the next four hold the views that get click listeners, so unbind can still
   * reach them to remove the listeners after it has nulled the activity's own fields.
   */
  private View view7f0900c5;

  private View view7f0900c0;

  private View view7f0900c4;

  private View view7f0900c3;

  private View view7f090695;

  @UiThread
  public VideoPlayActivity_ViewBinding(VideoPlayActivity target) {
    // The window's decor view is the search root, so an id anywhere in the activity's view tree
    // can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoPlayActivity_ViewBinding(final VideoPlayActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.dj_ltt_player = Utils.findRequiredViewAsType(source, R.id.dj_ltt_player, "field 'dj_ltt_player'", LttPlayer.class);
    // The view is found as a plain View and cast in a separate step, so the uncast reference can
    // be stored below for removing the listener later; a missing view or a wrong type fails with
    // an exception naming the field.
    view = Utils.findRequiredView(source, R.id.app_comment_video_normal, "field 'app_comment_video_normal' and method 'onClick'");
    target.app_comment_video_normal = Utils.castView(view, R.id.app_comment_video_normal, "field 'app_comment_video_normal'", ImageView.class);
    view7f0900c5 = view;
    // All five listeners call the same target.onClick, which must tell the views apart by the View
    // it receives; the debouncing base class drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.app_comment_video_close, "field 'app_comment_video_close' and method 'onClick'");
    target.app_comment_video_close = Utils.castView(view, R.id.app_comment_video_close, "field 'app_comment_video_close'", ImageView.class);
    view7f0900c0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.app_comment_video_more, "field 'app_comment_video_more' and method 'onClick'");
    target.app_comment_video_more = Utils.castView(view, R.id.app_comment_video_more, "field 'app_comment_video_more'", ImageView.class);
    view7f0900c4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.app_comment_video_fullscreen, "field 'app_comment_video_fullscreen' and method 'onClick'");
    target.app_comment_video_fullscreen = Utils.castView(view, R.id.app_comment_video_fullscreen, "field 'app_comment_video_fullscreen'", ImageView.class);
    view7f0900c3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rl_comment_bottom_container = Utils.findRequiredViewAsType(source, R.id.rl_comment_bottom_container, "field 'rl_comment_bottom_container'", RelativeLayout.class);
    target.app_comment_video_currentTime = Utils.findRequiredViewAsType(source, R.id.app_comment_video_currentTime, "field 'app_comment_video_currentTime'", TextView.class);
    target.app_comment_video_endTime = Utils.findRequiredViewAsType(source, R.id.app_comment_video_endTime, "field 'app_comment_video_endTime'", TextView.class);
    target.app_comment_video_seekBar = Utils.findRequiredViewAsType(source, R.id.app_comment_video_seekBar, "field 'app_comment_video_seekBar'", SeekBar.class);
    target.app_comment_video_play = Utils.findRequiredViewAsType(source, R.id.app_comment_video_play, "field 'app_comment_video_play'", ImageView.class);
    // Bound as a plain View with no cast, so a view of any type at this id is accepted.
    target.v_bg = Utils.findRequiredView(source, R.id.v_bg, "field 'v_bg'");
    view = Utils.findRequiredView(source, R.id.iv_replay_icon, "field 'iv_replay_icon' and method 'onClick'");
    target.iv_replay_icon = Utils.castView(view, R.id.iv_replay_icon, "field 'iv_replay_icon'", ImageView.class);
    view7f090695 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    VideoPlayActivity target = this.target;
    // Unbinding twice throws here instead of failing later on null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dj_ltt_player = null;
    target.app_comment_video_normal = null;
    target.app_comment_video_close = null;
    target.app_comment_video_more = null;
    target.app_comment_video_fullscreen = null;
    target.rl_comment_bottom_container = null;
    target.app_comment_video_currentTime = null;
    target.app_comment_video_endTime = null;
    target.app_comment_video_seekBar = null;
    target.app_comment_video_play = null;
    target.v_bg = null;
    target.iv_replay_icon = null;

    view7f0900c5.setOnClickListener(null);
    view7f0900c5 = null;
    view7f0900c0.setOnClickListener(null);
    view7f0900c0 = null;
    view7f0900c4.setOnClickListener(null);
    view7f0900c4 = null;
    view7f0900c3.setOnClickListener(null);
    view7f0900c3 = null;
    view7f090695.setOnClickListener(null);
    view7f090695 = null;

    // The base bindings are released last, after this class's own fields and listeners.
    super.unbind();
  }
}
