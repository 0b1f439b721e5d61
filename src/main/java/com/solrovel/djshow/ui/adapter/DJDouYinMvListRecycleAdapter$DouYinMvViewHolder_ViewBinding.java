/*
 * Wires one inflated feed row to its DouYinMvViewHolder. The constructor looks up each required
 * child view by id and casts it into the holder's matching field. For eleven of those views it
 * also installs a debouncing click listener that forwards to the holder's single onClick method,
 * and keeps the view in this object's own fields so unbind can detach the listener later. tv_time,
 * custom_video_layout, tv_mv_desc and civ_user_rl are bound as fields only, with no listener.
 * unbind may run once: it nulls all fifteen holder fields, then clears and drops the eleven stored
 * listener views.
 */
package com.solrovel.djshow.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.gallavia.yage.ui.view.AnimationImageView;
import com.solrovel.djshow.ui.view.CustomDouYinVideoLayout;

public class DJDouYinMvListRecycleAdapter$DouYinMvViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being populated. unbind sets it to null, and a second unbind call detects that null
   * and throws.
   */
  private DJDouYinMvListRecycleAdapter.DouYinMvViewHolder target;

  /**
   * This View field and the others like it keep a reference to each clickable child. unbind needs
   * them to remove the listeners; they are separate from the holder's own typed fields.
   */
  private View rlAuthorInfoView;

  private View civUserIconView;

  private View ivFollowView;

  private View tvAuthorNameView;

  private View ivMvCoverView;

  private View ivPlayIconView;

  private View llBottomOperationContainerView;

  private View tvLikeView;

  private View tvCommentView;

  private View tvGiftView;

  private View tvShareView;

  /**
   * Runs once per holder, before any bind. A missing id or a view of the wrong class makes the
   * ButterKnife lookup fail with an exception whose message uses the description string, so the
   * layout and the holder's field types must stay in step.
   */
  public DJDouYinMvListRecycleAdapter$DouYinMvViewHolder_ViewBinding(final DJDouYinMvListRecycleAdapter.DouYinMvViewHolder target,
      View source) {
    this.target = target;

    View view;
    // One lookup result serves three purposes: the holder field, the reference kept for unbind,
    // and the listener attachment.
    view = Utils.findRequiredView(source, R.id.rl_author_info, "field 'rl_author_info' and method 'onClick'");
    target.rl_author_info = Utils.castView(view, R.id.rl_author_info, "field 'rl_author_info'", RelativeLayout.class);
    rlAuthorInfoView = view;
    // ButterKnife's debouncing listener ignores a click that arrives in quick succession after the
    // previous one before calling doClick. Each listener here forwards to the same onClick, which
    // chooses the action by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The avatar and the author name both reach onClick, where they share one case that either
    // opens a live room or opens the user page.
    view = Utils.findRequiredView(source, R.id.civ_user_icon, "field 'civ_user_icon' and method 'onClick'");
    target.civ_user_icon = Utils.castView(view, R.id.civ_user_icon, "field 'civ_user_icon'", AnimationImageView.class);
    civUserIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // Follow taps arrive here unfiltered; the login check is done in the holder's onClick before
    // the adapter's listener is told.
    view = Utils.findRequiredView(source, R.id.iv_follow, "field 'iv_follow' and method 'onClick'");
    target.iv_follow = Utils.castView(view, R.id.iv_follow, "field 'iv_follow'", ImageView.class);
    ivFollowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_author_name, "field 'tv_author_name' and method 'onClick'");
    target.tv_author_name = Utils.castView(view, R.id.tv_author_name, "field 'tv_author_name'", TextView.class);
    tvAuthorNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // tv_time gets no listener, so lookup and cast are combined in findRequiredViewAsType and
    // nothing is stored for unbind.
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_mv_cover, "field 'iv_mv_cover' and method 'onClick'");
    target.iv_mv_cover = Utils.castView(view, R.id.iv_mv_cover, "field 'iv_mv_cover'", ImageView.class);
    ivMvCoverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_play_icon, "field 'iv_play_icon' and method 'onClick'");
    target.iv_play_icon = Utils.castView(view, R.id.iv_play_icon, "field 'iv_play_icon'", ImageView.class);
    ivPlayIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The video layout and the description are only assigned here; this binding attaches no click
    // listener to them.
    target.custom_video_layout = Utils.findRequiredViewAsType(source, R.id.custom_video_layout, "field 'custom_video_layout'", CustomDouYinVideoLayout.class);
    target.tv_mv_desc = Utils.findRequiredViewAsType(source, R.id.tv_mv_desc, "field 'tv_mv_desc'", TextView.class);
    // The whole bottom bar has its own listener in addition to the like, comment, gift and share
    // views inside it.
    view = Utils.findRequiredView(source, R.id.ll_bottom_operation_container, "field 'll_bottom_operation_container' and method 'onClick'");
    target.ll_bottom_operation_container = Utils.castView(view, R.id.ll_bottom_operation_container, "field 'll_bottom_operation_container'", LinearLayout.class);
    llBottomOperationContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_like, "field 'tv_like' and method 'onClick'");
    target.tv_like = Utils.castView(view, R.id.tv_like, "field 'tv_like'", TextView.class);
    tvLikeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_comment, "field 'tv_comment' and method 'onClick'");
    target.tv_comment = Utils.castView(view, R.id.tv_comment, "field 'tv_comment'", TextView.class);
    tvCommentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_gift, "field 'tv_gift' and method 'onClick'");
    target.tv_gift = Utils.castView(view, R.id.tv_gift, "field 'tv_gift'", TextView.class);
    tvGiftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_share, "field 'tv_share' and method 'onClick'");
    target.tv_share = Utils.castView(view, R.id.tv_share, "field 'tv_share'", TextView.class);
    tvShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // civ_user_rl is bound last and only as a field, so clicks on it reach no handler from this
    // binding.
    target.civ_user_rl = Utils.findRequiredViewAsType(source, R.id.civ_user_rl, "field 'civ_user_rl'", RelativeLayout.class);
  }

  /**
   * The holder is copied into a local before the field is cleared so its views can still be
   * nulled. The listener views must be non-null at this point, which holds because the constructor
   * always sets all eleven.
   */
  @Override
  public void unbind() {
    DJDouYinMvListRecycleAdapter.DouYinMvViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_author_info = null;
    target.civ_user_icon = null;
    target.iv_follow = null;
    target.tv_author_name = null;
    target.tv_time = null;
    target.iv_mv_cover = null;
    target.iv_play_icon = null;
    target.custom_video_layout = null;
    target.tv_mv_desc = null;
    target.ll_bottom_operation_container = null;
    target.tv_like = null;
    target.tv_comment = null;
    target.tv_gift = null;
    target.tv_share = null;
    target.civ_user_rl = null;

    // Listeners are removed before the references are dropped because each anonymous listener
    // captured the holder; leaving them on the views would keep the holder reachable through the
    // view tree.
    rlAuthorInfoView.setOnClickListener(null);
    rlAuthorInfoView = null;
    civUserIconView.setOnClickListener(null);
    civUserIconView = null;
    ivFollowView.setOnClickListener(null);
    ivFollowView = null;
    tvAuthorNameView.setOnClickListener(null);
    tvAuthorNameView = null;
    ivMvCoverView.setOnClickListener(null);
    ivMvCoverView = null;
    ivPlayIconView.setOnClickListener(null);
    ivPlayIconView = null;
    llBottomOperationContainerView.setOnClickListener(null);
    llBottomOperationContainerView = null;
    tvLikeView.setOnClickListener(null);
    tvLikeView = null;
    tvCommentView.setOnClickListener(null);
    tvCommentView = null;
    tvGiftView.setOnClickListener(null);
    tvGiftView = null;
    tvShareView.setOnClickListener(null);
    tvShareView = null;
  }
}
