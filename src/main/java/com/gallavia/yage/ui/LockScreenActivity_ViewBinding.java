/*
 * Wires LockScreenActivity's views from the layout into the activity's fields. It sends clicks on
 * the play, previous, next, favorite and play-mode controls to the activity's single onClick,
 * which tells them apart by view. Binding must happen after the activity's content view is set:
 * every lookup is required, and a view that is missing or of the wrong type fails with an
 * IllegalStateException naming the field. The five clickable views are kept here only so unbind
 * can detach their listeners; unbind clears the activity's fields and listeners and may be called
 * once.
 */
package com.gallavia.yage.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;
import com.gallavia.yage.ui.view.LrcView;
import com.gallavia.yage.ui.view.RoundImageView;

public class LockScreenActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; it is null after unbind, which is how a second unbind is detected.
   */
  private LockScreenActivity target;

  /**
   * Clickable views are held only so unbind can remove their listeners; the activity's own fields
   * are cleared separately.
   */
  private View viewPlayBtnIv;
  private View viewPreBtnIv;
  private View viewNextBtnIv;
  private View viewIvFavorite;
  private View viewIvPlayMode;

  @UiThread
  public LockScreenActivity_ViewBinding(LockScreenActivity target) {
    // Binds against the window's decor view, so the lookups cover the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LockScreenActivity_ViewBinding(final LockScreenActivity target, View source) {
    this.target = target;

    View view;
    target.dateTv = Utils.findRequiredViewAsType(source, R.id.date_tv, "field 'dateTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'timeTv'", TextView.class);
    target.weekTv = Utils.findRequiredViewAsType(source, R.id.week_tv, "field 'weekTv'", TextView.class);
    target.bgIv = Utils.findRequiredViewAsType(source, R.id.bg_iv, "field 'bgIv'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.play_btn_iv, "field 'playBtnIv' and method 'onClick'");
    target.playBtnIv = Utils.castView(view, R.id.play_btn_iv, "field 'playBtnIv'", ImageView.class);
    viewPlayBtnIv = view;
    // ButterKnife's DebouncingOnClickListener drops a second click that arrives before the next
    // main-thread pass, so a quick double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pre_btn_iv, "field 'preBtnIv' and method 'onClick'");
    target.preBtnIv = Utils.castView(view, R.id.pre_btn_iv, "field 'preBtnIv'", ImageView.class);
    viewPreBtnIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.next_btn_iv, "field 'nextBtnIv' and method 'onClick'");
    target.nextBtnIv = Utils.castView(view, R.id.next_btn_iv, "field 'nextBtnIv'", ImageView.class);
    viewNextBtnIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_favorite, "field 'iv_favorite' and method 'onClick'");
    target.iv_favorite = Utils.castView(view, R.id.iv_favorite, "field 'iv_favorite'", ImageView.class);
    viewIvFavorite = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_play_mode, "field 'iv_play_mode' and method 'onClick'");
    // Unlike the other buttons, the play-mode control is cast to AppCompatImageButton, so the
    // layout must use that type for this id.
    target.iv_play_mode = Utils.castView(view, R.id.iv_play_mode, "field 'iv_play_mode'", AppCompatImageButton.class);
    viewIvPlayMode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.lrc_view = Utils.findRequiredViewAsType(source, R.id.lrc_view, "field 'lrc_view'", LrcView.class);
    target.round_iv_icon = Utils.findRequiredViewAsType(source, R.id.round_iv_icon, "field 'round_iv_icon'", RoundImageView.class);
  }

  @Override
  public void unbind() {
    LockScreenActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dateTv = null;
    target.timeTv = null;
    target.weekTv = null;
    target.bgIv = null;
    target.titleTv = null;
    target.playBtnIv = null;
    target.preBtnIv = null;
    target.nextBtnIv = null;
    target.iv_favorite = null;
    target.iv_play_mode = null;
    target.lrc_view = null;
    target.round_iv_icon = null;

    // Listeners are removed after the fields are cleared, so the held widgets no longer reach the
    // activity through their click listeners.
    viewPlayBtnIv.setOnClickListener(null);
    viewPlayBtnIv = null;
    viewPreBtnIv.setOnClickListener(null);
    viewPreBtnIv = null;
    viewNextBtnIv.setOnClickListener(null);
    viewNextBtnIv = null;
    viewIvFavorite.setOnClickListener(null);
    viewIvFavorite = null;
    viewIvPlayMode.setOnClickListener(null);
    viewIvPlayMode = null;
  }
}
