/*
 * Connects the audio player screen's layout to an activity. The constructor looks up each view by
 * resource id, stores it in a field of the activity, and attaches a debounced click listener to
 * the clickable views. Every listener forwards the clicked view to the activity's single onClick
 * method. A private field keeps each view that got a listener so that unbind can detach the
 * listeners later. unbind must run at most once and after the constructor has finished, because it
 * nulls the activity's fields, removes the listeners and then hands off to the base binding.
 */
package com.gallavia.yage.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewpager.widget.ViewPager;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.gallavia.gles.views.ImageView;
import com.airbnb.lottie.LottieAnimationView;
import com.solrovel.djshow.ui.view.DJTJRoomView;

/**
 * Extends the base binding so that views declared by the base activity type are bound first and
 * released last. This class adds only the player-screen views.
 */
public class AudioPlayerActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Activity being bound, kept so unbind can clear its fields. unbind sets it to null, and a later
   * unbind uses that null to detect a repeated call.
   */
  private AudioPlayerActivity target;

  /**
   * Each field named ...ClickView holds a view that got a click listener in the constructor. Some
   * of these views are also stored on the activity, and some are kept only here, so unbind can
   * reach them to remove the listener.
   */
  private View bgIvClickView;

  private View userInfoRlClickView;

  private View userRelationIvClickView;

  private View prePlayBtnClickView;

  private View playPauseBtnClickView;

  private View nextPlayBtnClickView;

  private View loopBtnClickView;

  private View carLoopBtnClickView;

  private View songListBtnClickView;

  private View messageBtnClickView;

  private View playGiftBtnClickView;

  private View carModeCloseClickView;

  private View carPlayFavoriteBtnClickView;

  private View carModeControlIvClickView;

  private View djScuttyInfoTvClickView;

  private View songMoreBtnClickView;

  private View entryRoomLayoutClickView;

  private View oneLineLyricTvClickView;

  private View ivAudioFavoriteClickView;

  private View goSongBtnClickView;

  private View rlMvMenuClickView;

  private View messageBtnLayoutClickView;

  private View downloadRlClickView;

  private View giftBtnLayoutClickView;

  private View ivBackClickView;

  private View ivShareClickView;

  private View carModePreIvClickView;

  private View carModeNextIvClickView;

  private View rlModeMenuClickView;

  private View rlEffectMenuClickView;

  private View ivBackBelowAdClickView;

  /**
   * Convenience form for binding a whole activity: the window's decor view is used as the root to
   * search, so any id in the activity's content can be found.
   */
  public AudioPlayerActivity_ViewBinding(AudioPlayerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Lookups go through Butter Knife's Utils. A required id that is absent, or a view whose type
   * differs from the requested class, raises IllegalStateException, and the message includes the
   * quoted description string. The constructor therefore either binds every view or fails partway
   * through.
   */
  public AudioPlayerActivity_ViewBinding(final AudioPlayerActivity target, View source) {
    // Base bindings are made before this class's own, which mirrors unbind, where super.unbind
    // runs after this class's cleanup.
    super(target, source);

    this.target = target;

    // The id and the field name differ here (main_rl is bound to mainLL, and its type is
    // RelativeLayout), so a search by id must use the id rather than the field name.
    target.mainLL = Utils.findRequiredViewAsType(source, R.id.main_rl, "field 'mainLL'", RelativeLayout.class);
    View view;
    // Clickable views are found with findRequiredView and then cast separately, because the
    // untyped view is also needed for the listener and the ...ClickView field.
    view = Utils.findRequiredView(source, R.id.bg_iv, "field 'bgIv' and method 'onClick'");
    // ImageView here is the imported class from the app's views package, not the Android one.
    // Fields that need the platform class spell out android.widget.ImageView in full because the
    // import shadows it.
    target.bgIv = Utils.castView(view, R.id.bg_iv, "field 'bgIv'", ImageView.class);
    bgIvClickView = view;
    // DebouncingOnClickListener collapses rapid repeat taps before doClick runs, so a quick double
    // tap on a button is not delivered twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All handlers call the same onClick and pass the clicked view, so the activity must tell
        // the buttons apart by the view it receives.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_info_rl, "field 'userInfoRl' and method 'onClick'");
    target.userInfoRl = Utils.castView(view, R.id.user_info_rl, "field 'userInfoRl'", LinearLayout.class);
    userInfoRlClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views that are read or updated but not tapped are bound in one step with
    // findRequiredViewAsType, which combines the lookup and the type check.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.userNicknameTv = Utils.findRequiredViewAsType(source, R.id.user_nickname_tv, "field 'userNicknameTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.user_relation_iv, "field 'userRelationIv' and method 'onClick'");
    // Fully qualified because the import at the top of the file refers to a different ImageView.
    target.userRelationIv = Utils.castView(view, R.id.user_relation_iv, "field 'userRelationIv'", android.widget.ImageView.class);
    userRelationIvClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.userSignIv = Utils.findRequiredViewAsType(source, R.id.user_sign_iv, "field 'userSignIv'", android.widget.ImageView.class);
    // ViewPager must be present in the layout like every other required view, or construction
    // fails with IllegalStateException.
    target.playerVP = Utils.findRequiredViewAsType(source, R.id.player_vp, "field 'playerVP'", ViewPager.class);
    target.currentTimeTv = Utils.findRequiredViewAsType(source, R.id.current_time_tv, "field 'currentTimeTv'", TextView.class);
    target.allTimeTv = Utils.findRequiredViewAsType(source, R.id.all_time_tv, "field 'allTimeTv'", TextView.class);
    target.currentSeekBar = Utils.findRequiredViewAsType(source, R.id.current_seekbar, "field 'currentSeekBar'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.pre_play_btn, "field 'prePlayBtn' and method 'onClick'");
    target.prePlayBtn = Utils.castView(view, R.id.pre_play_btn, "field 'prePlayBtn'", AppCompatImageButton.class);
    prePlayBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.play_pause_btn, "field 'playPauseBtn' and method 'onClick'");
    target.playPauseBtn = Utils.castView(view, R.id.play_pause_btn, "field 'playPauseBtn'", AppCompatImageButton.class);
    playPauseBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.next_play_btn, "field 'nextPlayBtn' and method 'onClick'");
    target.nextPlayBtn = Utils.castView(view, R.id.next_play_btn, "field 'nextPlayBtn'", AppCompatImageButton.class);
    nextPlayBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The id play_mode_btn is bound to the field loopBtn; the layout and the activity use
    // different names for the same button.
    view = Utils.findRequiredView(source, R.id.play_mode_btn, "field 'loopBtn' and method 'onClick'");
    target.loopBtn = Utils.castView(view, R.id.play_mode_btn, "field 'loopBtn'", AppCompatImageButton.class);
    loopBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The car-mode view has its own play-mode button, separate from loopBtn, so both have their
    // own listeners and both receive clicks.
    view = Utils.findRequiredView(source, R.id.car_mode_play_mode_btn, "field 'carLoopBtn' and method 'onClick'");
    target.carLoopBtn = Utils.castView(view, R.id.car_mode_play_mode_btn, "field 'carLoopBtn'", AppCompatImageButton.class);
    carLoopBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.song_list_btn, "field 'songListBtn' and method 'onClick'");
    target.songListBtn = Utils.castView(view, R.id.song_list_btn, "field 'songListBtn'", AppCompatImageButton.class);
    songListBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The download icon and progress bar are display-only; taps are handled by the surrounding
    // download_rl container bound further down.
    target.downloadIv = Utils.findRequiredViewAsType(source, R.id.download_iv, "field 'downloadIv'", android.widget.ImageView.class);
    target.downloadProgressbar = Utils.findRequiredViewAsType(source, R.id.download_progressbar, "field 'downloadProgressbar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.message_btn, "field 'messageBtn' and method 'onClick'");
    target.messageBtn = Utils.castView(view, R.id.message_btn, "field 'messageBtn'", android.widget.ImageView.class);
    messageBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The description strings must match the field names exactly, including the underscored ones
    // such as play_gift_btn, because they appear in any lookup error.
    view = Utils.findRequiredView(source, R.id.play_gift_btn, "field 'play_gift_btn' and method 'onClick'");
    target.play_gift_btn = Utils.castView(view, R.id.play_gift_btn, "field 'play_gift_btn'", android.widget.ImageView.class);
    playGiftBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Id tv_comment_num is bound to commentTv, and tv_gift_num to giftNumTv.
    target.commentTv = Utils.findRequiredViewAsType(source, R.id.tv_comment_num, "field 'commentTv'", TextView.class);
    target.giftNumTv = Utils.findRequiredViewAsType(source, R.id.tv_gift_num, "field 'giftNumTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.car_mode_close, "field 'carModeClose' and method 'onClick'");
    target.carModeClose = Utils.castView(view, R.id.car_mode_close, "field 'carModeClose'", android.widget.ImageView.class);
    carModeCloseClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Both the car-mode and normal containers are bound at once, so the layout must include both
    // even though the activity may show only one of them.
    target.carModeRl = Utils.findRequiredViewAsType(source, R.id.car_mode_rl, "field 'carModeRl'", RelativeLayout.class);
    target.normalRl = Utils.findRequiredViewAsType(source, R.id.normal_rl, "field 'normalRl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.car_play_favorite_btn, "field 'carPlayFavoriteBtn' and method 'onClick'");
    target.carPlayFavoriteBtn = Utils.castView(view, R.id.car_play_favorite_btn, "field 'carPlayFavoriteBtn'", AppCompatImageButton.class);
    carPlayFavoriteBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.car_mode_control_iv, "field 'carModeControlIv' and method 'onClick'");
    target.carModeControlIv = Utils.castView(view, R.id.car_mode_control_iv, "field 'carModeControlIv'", android.widget.ImageView.class);
    carModeControlIvClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.carModeTitleTv = Utils.findRequiredViewAsType(source, R.id.car_mode_title_tv, "field 'carModeTitleTv'", TextView.class);
    target.carModeProgressbar = Utils.findRequiredViewAsType(source, R.id.car_mode_progressbar, "field 'carModeProgressbar'", ProgressBar.class);
    // A TextView with a click listener; it behaves as a button but is stored with its text type.
    view = Utils.findRequiredView(source, R.id.dj_scutty_info_tv, "field 'djScuttyInfoTv' and method 'onClick'");
    target.djScuttyInfoTv = Utils.castView(view, R.id.dj_scutty_info_tv, "field 'djScuttyInfoTv'", TextView.class);
    djScuttyInfoTvClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Id giftDanMu is bound to the field djGiftDanMu as a RelativeLayout.
    target.djGiftDanMu = Utils.findRequiredViewAsType(source, R.id.giftDanMu, "field 'djGiftDanMu'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.song_more_btn, "field 'songMoreBtn' and method 'onClick'");
    target.songMoreBtn = Utils.castView(view, R.id.song_more_btn, "field 'songMoreBtn'", AppCompatImageButton.class);
    songMoreBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // A custom view type; if the layout inflates a different class under this id, castView throws.
    target.mTjRoomView = Utils.findRequiredViewAsType(source, R.id.dj_tj_room_view, "field 'mTjRoomView'", DJTJRoomView.class);
    view = Utils.findRequiredView(source, R.id.entry_room_layout, "field 'entryRoomLayout' and method 'onClick'");
    // Typed only as ViewGroup, so the layout may use any container class for this id.
    target.entryRoomLayout = Utils.castView(view, R.id.entry_room_layout, "field 'entryRoomLayout'", ViewGroup.class);
    entryRoomLayoutClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Id room_live_status_video is bound to roomLiveStatus as a LottieAnimationView.
    target.roomLiveStatus = Utils.findRequiredViewAsType(source, R.id.room_live_status_video, "field 'roomLiveStatus'", LottieAnimationView.class);
    view = Utils.findRequiredView(source, R.id.one_line_lyric_tv, "field 'oneLineLyricTv' and method 'onClick'");
    target.oneLineLyricTv = Utils.castView(view, R.id.one_line_lyric_tv, "field 'oneLineLyricTv'", TextView.class);
    oneLineLyricTvClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The favorite toggle on the normal player is separate from carPlayFavoriteBtn in the car-mode
    // view.
    view = Utils.findRequiredView(source, R.id.iv_audio_favorite, "field 'iv_audio_favorite' and method 'onClick'");
    target.iv_audio_favorite = Utils.castView(view, R.id.iv_audio_favorite, "field 'iv_audio_favorite'", android.widget.ImageView.class);
    ivAudioFavoriteClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ll_menu_container = Utils.findRequiredViewAsType(source, R.id.ll_menu_container, "field 'll_menu_container'", LinearLayout.class);
    target.bottom_ll = Utils.findRequiredViewAsType(source, R.id.bottom_ll, "field 'bottom_ll'", LinearLayout.class);
    target.rl_video_container = Utils.findRequiredViewAsType(source, R.id.rl_video_container, "field 'rl_video_container'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.go_song_btn, "field 'go_song_btn' and method 'onClick'");
    target.go_song_btn = Utils.castView(view, R.id.go_song_btn, "field 'go_song_btn'", android.widget.ImageView.class);
    goSongBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_effect_menu = Utils.findRequiredViewAsType(source, R.id.tv_effect_menu, "field 'tv_effect_menu'", TextView.class);
    target.tv_mode_menu = Utils.findRequiredViewAsType(source, R.id.tv_mode_menu, "field 'tv_mode_menu'", TextView.class);
    target.iv_mode_notify_hot = Utils.findRequiredViewAsType(source, R.id.iv_mode_notify_hot, "field 'iv_mode_notify_hot'", android.widget.ImageView.class);
    target.rl_title_container = Utils.findRequiredViewAsType(source, R.id.rl_title_container, "field 'rl_title_container'", RelativeLayout.class);
    // The ad container and its wrapper are bound separately: the wrapper is typed only as
    // ViewGroup, and the inner container is a RelativeLayout.
    target.ad_top_container_layout = Utils.findRequiredViewAsType(source, R.id.ad_top_container_layout, "field 'ad_top_container_layout'", ViewGroup.class);
    target.ad_top_container = Utils.findRequiredViewAsType(source, R.id.ad_top_container, "field 'ad_top_container'", RelativeLayout.class);
    target.ad_bottom_container = Utils.findRequiredViewAsType(source, R.id.ad_bottom_container, "field 'ad_bottom_container'", RelativeLayout.class);
    // This is the last view that is both stored on the activity and made clickable. The views
    // after it get listeners only.
    view = Utils.findRequiredView(source, R.id.rl_mv_menu, "field 'rl_mv_menu' and method 'onClick'");
    target.rl_mv_menu = Utils.castView(view, R.id.rl_mv_menu, "field 'rl_mv_menu'", RelativeLayout.class);
    rlMvMenuClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Listener-only binding: the activity has no field for this container, so the description
    // names only the method, and the only reference to the view is messageBtnLayoutClickView.
    view = Utils.findRequiredView(source, R.id.message_btn_layout, "method 'onClick'");
    messageBtnLayoutClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.download_rl, "method 'onClick'");
    downloadRlClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.gift_btn_layout, "method 'onClick'");
    giftBtnLayoutClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Back is bound here, and iv_back_below_ad is bound at the end. Both forward to the same
    // onClick, so both back controls lead to the same handling.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    ivBackClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_share, "method 'onClick'");
    ivShareClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.car_mode_pre_iv, "method 'onClick'");
    carModePreIvClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.car_mode_next_iv, "method 'onClick'");
    carModeNextIvClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_mode_menu, "method 'onClick'");
    rlModeMenuClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_effect_menu, "method 'onClick'");
    rlEffectMenuClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The last listener is attached here. From this point every ...ClickView field is non-null,
    // which unbind depends on.
    view = Utils.findRequiredView(source, R.id.iv_back_below_ad, "method 'onClick'");
    ivBackBelowAdClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Tears down in the reverse order of binding: this class's activity fields, then its listeners,
   * then the base binding.
   */
  @Override
  public void unbind() {
    // Copied into a local so the field can be cleared before any other step; a second call then
    // finds null and fails fast.
    AudioPlayerActivity target = this.target;
    // Calling unbind twice, or after a failed earlier unbind, raises this exception rather than
    // clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's view fields stops the activity from holding views after teardown.
    // Any activity code that reads these fields after unbind gets null.
    target.mainLL = null;
    target.bgIv = null;
    target.userInfoRl = null;
    target.tv_title = null;
    target.userNicknameTv = null;
    target.userRelationIv = null;
    target.userSignIv = null;
    target.playerVP = null;
    target.currentTimeTv = null;
    target.allTimeTv = null;
    target.currentSeekBar = null;
    target.prePlayBtn = null;
    target.playPauseBtn = null;
    target.nextPlayBtn = null;
    target.loopBtn = null;
    target.carLoopBtn = null;
    target.songListBtn = null;
    target.downloadIv = null;
    target.downloadProgressbar = null;
    target.messageBtn = null;
    target.play_gift_btn = null;
    target.commentTv = null;
    target.giftNumTv = null;
    target.carModeClose = null;
    target.carModeRl = null;
    target.normalRl = null;
    target.carPlayFavoriteBtn = null;
    target.carModeControlIv = null;
    target.carModeTitleTv = null;
    target.carModeProgressbar = null;
    target.djScuttyInfoTv = null;
    target.djGiftDanMu = null;
    target.songMoreBtn = null;
    target.mTjRoomView = null;
    target.entryRoomLayout = null;
    target.roomLiveStatus = null;
    target.oneLineLyricTv = null;
    target.iv_audio_favorite = null;
    target.ll_menu_container = null;
    target.bottom_ll = null;
    target.rl_video_container = null;
    target.go_song_btn = null;
    target.tv_effect_menu = null;
    target.tv_mode_menu = null;
    target.iv_mode_notify_hot = null;
    target.rl_title_container = null;
    target.ad_top_container_layout = null;
    target.ad_top_container = null;
    target.ad_bottom_container = null;
    target.rl_mv_menu = null;

    // Removing each listener breaks the link from the view back to the activity through the
    // anonymous listener. The stored views are non-null here because a constructor that returned
    // normally assigned all of them.
    bgIvClickView.setOnClickListener(null);
    bgIvClickView = null;
    userInfoRlClickView.setOnClickListener(null);
    userInfoRlClickView = null;
    userRelationIvClickView.setOnClickListener(null);
    userRelationIvClickView = null;
    prePlayBtnClickView.setOnClickListener(null);
    prePlayBtnClickView = null;
    playPauseBtnClickView.setOnClickListener(null);
    playPauseBtnClickView = null;
    nextPlayBtnClickView.setOnClickListener(null);
    nextPlayBtnClickView = null;
    loopBtnClickView.setOnClickListener(null);
    loopBtnClickView = null;
    carLoopBtnClickView.setOnClickListener(null);
    carLoopBtnClickView = null;
    songListBtnClickView.setOnClickListener(null);
    songListBtnClickView = null;
    messageBtnClickView.setOnClickListener(null);
    messageBtnClickView = null;
    playGiftBtnClickView.setOnClickListener(null);
    playGiftBtnClickView = null;
    carModeCloseClickView.setOnClickListener(null);
    carModeCloseClickView = null;
    carPlayFavoriteBtnClickView.setOnClickListener(null);
    carPlayFavoriteBtnClickView = null;
    carModeControlIvClickView.setOnClickListener(null);
    carModeControlIvClickView = null;
    djScuttyInfoTvClickView.setOnClickListener(null);
    djScuttyInfoTvClickView = null;
    songMoreBtnClickView.setOnClickListener(null);
    songMoreBtnClickView = null;
    entryRoomLayoutClickView.setOnClickListener(null);
    entryRoomLayoutClickView = null;
    oneLineLyricTvClickView.setOnClickListener(null);
    oneLineLyricTvClickView = null;
    ivAudioFavoriteClickView.setOnClickListener(null);
    ivAudioFavoriteClickView = null;
    goSongBtnClickView.setOnClickListener(null);
    goSongBtnClickView = null;
    rlMvMenuClickView.setOnClickListener(null);
    rlMvMenuClickView = null;
    // Views bound only for clicks are released in the same way; the activity never held them, so
    // this is their only cleanup.
    messageBtnLayoutClickView.setOnClickListener(null);
    messageBtnLayoutClickView = null;
    downloadRlClickView.setOnClickListener(null);
    downloadRlClickView = null;
    giftBtnLayoutClickView.setOnClickListener(null);
    giftBtnLayoutClickView = null;
    ivBackClickView.setOnClickListener(null);
    ivBackClickView = null;
    ivShareClickView.setOnClickListener(null);
    ivShareClickView = null;
    carModePreIvClickView.setOnClickListener(null);
    carModePreIvClickView = null;
    carModeNextIvClickView.setOnClickListener(null);
    carModeNextIvClickView = null;
    rlModeMenuClickView.setOnClickListener(null);
    rlModeMenuClickView = null;
    rlEffectMenuClickView.setOnClickListener(null);
    rlEffectMenuClickView = null;
    ivBackBelowAdClickView.setOnClickListener(null);
    ivBackBelowAdClickView = null;

    // Runs last so the base binding releases its own views only after this class's views are
    // cleared, the mirror image of the constructor.
    super.unbind();
  }
}
