/*
 * Binds a DJVideoPlayActivity's view fields from a layout root and routes five clickable views to
 * the activity's onViewClicked, then reverses all of it in unbind. The constructor must run first
 * and unbind only once: unbind clears the target reference, so a second call throws. Besides
 * filling the activity's fields, the binding keeps its own reference to each clickable view so
 * that unbind can detach the listeners. The song share and back views get only a click listener
 * and no field on the activity.
 */
package com.solrovel.djshow.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.gallavia.yage.ui.BaseActivity_ViewBinding;
import com.gallavia.yage.ui.view.CircleImageView;

public class DJVideoPlayActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set in the constructor and cleared in unbind; null marks bindings that were already released.
   */
  private DJVideoPlayActivity target;

  /**
   * Kept only so unbind can remove this view's listener; the other *ClickView fields serve the
   * same purpose.
   */
  private View userRelationIvClickView;

  private View btDjVideoFullClickView;

  private View messageBtnClickView;

  private View songShareBtnClickView;

  private View backIvClickView;

  /**
   * Uses the window's decor view as the root, so every id below is searched across the whole
   * activity window.
   */
  public DJVideoPlayActivity_ViewBinding(DJVideoPlayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DJVideoPlayActivity_ViewBinding(final DJVideoPlayActivity target, View source) {
    // The base binding sets the inherited fields before this class binds its own.
    super(target, source);

    this.target = target;

    // Each required lookup throws if the id is missing or the view has another type; the quoted
    // string names the field in that error.
    target.bgIv = Utils.findRequiredViewAsType(source, R.id.bg_iv, "field 'bgIv'", ImageView.class);
    target.currentSeekbar = Utils.findRequiredViewAsType(source, R.id.current_seekbar, "field 'currentSeekbar'", SeekBar.class);
    target.currentTimeTv = Utils.findRequiredViewAsType(source, R.id.current_time_tv, "field 'currentTimeTv'", TextView.class);
    target.allTimeTv = Utils.findRequiredViewAsType(source, R.id.all_time_tv, "field 'allTimeTv'", TextView.class);
    target.playPauseBtn = Utils.findRequiredViewAsType(source, R.id.play_pause_btn, "field 'playPauseBtn'", ImageView.class);
    target.userInfoRl = Utils.findRequiredViewAsType(source, R.id.user_info_rl, "field 'userInfoRl'", RelativeLayout.class);
    target.userFaceIv = Utils.findRequiredViewAsType(source, R.id.user_face_iv, "field 'userFaceIv'", CircleImageView.class);
    View view;
    // A single lookup serves both the field and the click listener, which is why the description
    // names both.
    view = Utils.findRequiredView(source, R.id.user_relation_iv, "field 'userRelationIv' and method 'onViewClicked'");
    target.userRelationIv = Utils.castView(view, R.id.user_relation_iv, "field 'userRelationIv'", ImageView.class);
    userRelationIvClickView = view;
    // The listener calls the constructor's final target parameter, not this.target, so it does not
    // depend on the field; unbind removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.userNicknameTv = Utils.findRequiredViewAsType(source, R.id.user_nickname_tv, "field 'userNicknameTv'", TextView.class);
    target.userSignIv = Utils.findRequiredViewAsType(source, R.id.user_sign_iv, "field 'userSignIv'", ImageView.class);
    target.recordPlayerRL = Utils.findRequiredViewAsType(source, R.id.record_player_layout, "field 'recordPlayerRL'", RelativeLayout.class);
    target.topRL = Utils.findRequiredViewAsType(source, R.id.top_rl, "field 'topRL'", RelativeLayout.class);
    target.bottomLl = Utils.findRequiredViewAsType(source, R.id.bottom_ll, "field 'bottomLl'", LinearLayout.class);
    target.mvBtnLl = Utils.findRequiredViewAsType(source, R.id.mv_btn_ll, "field 'mvBtnLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.bt_dj_video_full, "field 'btDjVideoFull' and method 'onViewClicked'");
    target.btDjVideoFull = Utils.castView(view, R.id.bt_dj_video_full, "field 'btDjVideoFull'", ImageView.class);
    btDjVideoFullClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.message_btn, "field 'messageBtn' and method 'onViewClicked'");
    target.messageBtn = Utils.castView(view, R.id.message_btn, "field 'messageBtn'", AppCompatImageButton.class);
    messageBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.commentTv = Utils.findRequiredViewAsType(source, R.id.tv_comment_num, "field 'commentTv'", TextView.class);
    // No activity field is bound here, only the click handler, and the same holds for the back
    // view below.
    view = Utils.findRequiredView(source, R.id.song_share_btn, "method 'onViewClicked'");
    songShareBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.back_iv, "method 'onViewClicked'");
    backIvClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The reference is copied to a local and the field is nulled first, so any later unbind fails
    // the null check.
    DJVideoPlayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bgIv = null;
    target.currentSeekbar = null;
    target.currentTimeTv = null;
    target.allTimeTv = null;
    target.playPauseBtn = null;
    target.userInfoRl = null;
    target.userFaceIv = null;
    target.userRelationIv = null;
    target.userNicknameTv = null;
    target.userSignIv = null;
    target.recordPlayerRL = null;
    target.topRL = null;
    target.bottomLl = null;
    target.mvBtnLl = null;
    target.btDjVideoFull = null;
    target.messageBtn = null;
    target.commentTv = null;

    // Removing each listener drops the anonymous class that holds the activity, so the views no
    // longer reference it.
    userRelationIvClickView.setOnClickListener(null);
    userRelationIvClickView = null;
    btDjVideoFullClickView.setOnClickListener(null);
    btDjVideoFullClickView = null;
    messageBtnClickView.setOnClickListener(null);
    messageBtnClickView = null;
    songShareBtnClickView.setOnClickListener(null);
    songShareBtnClickView = null;
    backIvClickView.setOnClickListener(null);
    backIvClickView = null;

    // The base bindings are released only after this class has cleared its own.
    super.unbind();
  }
}
