/*
 * Wires an AudioPlayCommentDetailActivity to its comment detail layout. The container, app bar,
 * author info, comment text, attached media with play and replay controls, refresh layout, reply
 * list and bar text are looked up and stored in the activity's fields. Taps on six views go to the
 * activity's single onClick, and long presses on three views go to its onLongClick; each callback
 * receives the pressed view. Every view with a listener is also kept in a field here, so unbind
 * can detach exactly what was set. unbind does this after clearing the activity's fields and
 * before the base binding is cleared.
 */
package com.gallavia.yage.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class AudioPlayCommentDetailActivity_ViewBinding extends BaseActivity_ViewBinding {
  private AudioPlayCommentDetailActivity target;

  /**
   * There is one field per view that carries a listener. userinfoLlClick is the only one whose
   * view has no activity field, so it is that view's sole reference.
   */
  private View appBarLayoutClick;
  private View diggCountTvClick;
  private View contentTvClick;
  private View ivResIconClick;
  private View ivPlayIconClick;
  private View ivReplayIconClick;
  private View barTvContentClick;
  private View userinfoLlClick;

  public AudioPlayCommentDetailActivity_ViewBinding(AudioPlayCommentDetailActivity target) {
    // Searches from the decor view, so the activity's content must be set before this constructor
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  public AudioPlayCommentDetailActivity_ViewBinding(AudioPlayCommentDetailActivity target,
      View source) {
    // The base binding runs first, so its views are already bound when the lookups below start.
    super(target, source);

    this.target = target;

    target.cdl_container = Utils.findRequiredViewAsType(source, R.id.cdl_container, "field 'cdl_container'", CoordinatorLayout.class);
    View view;
    // The app bar gets only a long-press listener, so plain taps on it are not routed to the
    // activity.
    view = Utils.findRequiredView(source, R.id.app_bar_layout, "field 'app_bar_layout' and method 'onLongClick'");
    target.app_bar_layout = Utils.castView(view, R.id.app_bar_layout, "field 'app_bar_layout'", AppBarLayout.class);
    appBarLayoutClick = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        // The result of onLongClick goes back to the framework; returning true marks the press as
        // consumed.
        return target.onLongClick(p0);
      }
    });
    target.userIconIv = Utils.findRequiredViewAsType(source, R.id.user_icon_iv, "field 'userIconIv'", ImageView.class);
    target.userSermonTagIv = Utils.findRequiredViewAsType(source, R.id.user_sermon_tag_iv, "field 'userSermonTagIv'", ImageView.class);
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.user_name_tv, "field 'userNameTv'", TextView.class);
    target.createTimeTv = Utils.findRequiredViewAsType(source, R.id.create_time_tv, "field 'createTimeTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.digg_count_tv, "field 'diggCountTv' and method 'onClick'");
    target.diggCountTv = Utils.castView(view, R.id.digg_count_tv, "field 'diggCountTv'", TextView.class);
    diggCountTvClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // contentTv takes both listeners. When onLongClick returns true, Android does not also deliver
    // the click for that same press.
    view = Utils.findRequiredView(source, R.id.content_tv, "field 'contentTv', method 'onClick', and method 'onLongClick'");
    target.contentTv = Utils.castView(view, R.id.content_tv, "field 'contentTv'", TextView.class);
    contentTvClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onLongClick(p0);
      }
    });
    target.rl_res_container = Utils.findRequiredViewAsType(source, R.id.rl_res_container, "field 'rl_res_container'", RelativeLayout.class);
    // Wired the same way as contentTv, so a long press that is handled suppresses the tap on this
    // icon too.
    view = Utils.findRequiredView(source, R.id.iv_res_icon, "field 'iv_res_icon', method 'onClick', and method 'onLongClick'");
    target.iv_res_icon = Utils.castView(view, R.id.iv_res_icon, "field 'iv_res_icon'", ImageView.class);
    ivResIconClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onLongClick(p0);
      }
    });
    target.iv_long_pic_tag = Utils.findRequiredViewAsType(source, R.id.iv_long_pic_tag, "field 'iv_long_pic_tag'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_play_icon, "field 'iv_play_icon' and method 'onClick'");
    target.iv_play_icon = Utils.castView(view, R.id.iv_play_icon, "field 'iv_play_icon'", ImageView.class);
    ivPlayIconClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Like iv_long_pic_tag, this is bound as a field only; no input from it is routed to the
    // activity.
    target.progress_percent = Utils.findRequiredViewAsType(source, R.id.progress_percent, "field 'progress_percent'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.iv_replay_icon, "field 'iv_replay_icon' and method 'onClick'");
    target.iv_replay_icon = Utils.castView(view, R.id.iv_replay_icon, "field 'iv_replay_icon'", ImageView.class);
    ivReplayIconClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This id comes from a different R class than its neighbours and must still exist in this
    // layout, or the binding fails.
    target.refreshLayout = Utils.findRequiredViewAsType(source, com.kuaiyuhudong.djshow.R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.commentCountTv = Utils.findRequiredViewAsType(source, R.id.comment_count_tv, "field 'commentCountTv'", TextView.class);
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.bar_tv_content, "field 'bar_tv_content' and method 'onClick'");
    target.bar_tv_content = Utils.castView(view, R.id.bar_tv_content, "field 'bar_tv_content'", TextView.class);
    barTvContentClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Found without a cast because only its click matters. A missing view still aborts the binding
    // with the quoted description.
    view = Utils.findRequiredView(source, R.id.userinfo_ll, "method 'onClick'");
    userinfoLlClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AudioPlayCommentDetailActivity target = this.target;
    // A second unbind throws here instead of clearing fields and listeners twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cdl_container = null;
    target.app_bar_layout = null;
    target.userIconIv = null;
    target.userSermonTagIv = null;
    target.userNameTv = null;
    target.createTimeTv = null;
    target.diggCountTv = null;
    target.contentTv = null;
    target.rl_res_container = null;
    target.iv_res_icon = null;
    target.iv_long_pic_tag = null;
    target.iv_play_icon = null;
    target.progress_percent = null;
    target.iv_replay_icon = null;
    target.refreshLayout = null;
    target.commentCountTv = null;
    target.mainRv = null;
    target.bar_tv_content = null;

    // Each listener is removed with the same kind of setter that added it. contentTv and
    // iv_res_icon had both kinds, so both are cleared; otherwise one anonymous class would keep
    // holding the activity.
    appBarLayoutClick.setOnLongClickListener(null);
    appBarLayoutClick = null;
    diggCountTvClick.setOnClickListener(null);
    diggCountTvClick = null;
    contentTvClick.setOnClickListener(null);
    contentTvClick.setOnLongClickListener(null);
    contentTvClick = null;
    ivResIconClick.setOnClickListener(null);
    ivResIconClick.setOnLongClickListener(null);
    ivResIconClick = null;
    ivPlayIconClick.setOnClickListener(null);
    ivPlayIconClick = null;
    ivReplayIconClick.setOnClickListener(null);
    ivReplayIconClick = null;
    barTvContentClick.setOnClickListener(null);
    barTvContentClick = null;
    userinfoLlClick.setOnClickListener(null);
    userinfoLlClick = null;

    // The base binding is cleared after this binding's own fields and listeners, the reverse of
    // the construction order.
    super.unbind();
  }
}
