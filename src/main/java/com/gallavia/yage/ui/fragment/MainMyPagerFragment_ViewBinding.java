/*
 * Binds the views of a MainMyPagerFragment's layout onto the fragment's fields and, through
 * ButterKnife, sends taps on sixteen of them to the fragment's single onClick(View). The
 * constructor looks up each id under the given root view and casts it where the field has a
 * concrete type. For each clickable view it installs a debouncing listener and keeps the view in a
 * private field. unbind() undoes both steps: it nulls every fragment field the constructor filled
 * and detaches the listeners from the kept views. The constructor runs first, and unbind() may
 * succeed only once per instance.
 */
package com.gallavia.yage.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.gallavia.yage.ui.view.CustomTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Implements ButterKnife's Unbinder, so the owner can release every binding with one unbind()
 * call; one instance serves one fragment and one view tree.
 */
public class MainMyPagerFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled. unbind() sets it to null, which is how a second unbind()
   * call is detected.
   */
  private MainMyPagerFragment target;

  /**
   * Kept only so unbind() can remove the click listener from the login button; the fragment holds
   * its own typed loginBtn field for other use.
   */
  private View loginBtnView;

  private View backIvView;

  private View settingRlView;

  private View moreBtnView;

  private View userSignLlView;

  private View fansLlView;

  private View followingLlView;

  private View recordBtnView;

  /**
   * This field and the ones below hold views that have a click handler but no field on the
   * fragment, so these references are the only way unbind() can reach them.
   */
  private View favoriteBtnView;

  private View historyBtnView;

  private View downloadBtnView;

  private View localSongBtnView;

  private View replyBtnView;

  private View accountBtnView;

  private View giftBtnView;

  private View idCopyView;

  /**
   * Must run on the main thread. source is the root of the inflated layout, and target is final
   * because every anonymous listener below captures it.
   */
  @UiThread
  public MainMyPagerFragment_ViewBinding(final MainMyPagerFragment target, View source) {
    this.target = target;

    // Reused for each clickable view in turn: the untyped lookup, then the cast into the
    // fragment's field, then storage for unbind().
    View view;
    // findRequiredView throws an IllegalStateException that names the quoted field when the id is
    // absent under source, so a layout missing any of these ids fails here rather than later as a
    // null field. top_view needs no cast because its field is a plain View.
    target.top_view = Utils.findRequiredView(source, R.id.top_view, "field 'top_view'");
    // findRequiredViewAsType also checks the type and throws if the found view is not of the given
    // class, for example if toolbar_rl became a LinearLayout in the layout XML.
    target.toolbarRL = Utils.findRequiredViewAsType(source, R.id.toolbar_rl, "field 'toolbarRL'", RelativeLayout.class);
    target.toolbarTitleTv = Utils.findRequiredViewAsType(source, R.id.toolbar_title_tv, "field 'toolbarTitleTv'", TextView.class);
    target.mainTL = Utils.findRequiredViewAsType(source, R.id.main_tl, "field 'mainTL'", CustomTabLayout.class);
    target.mainTLRL = Utils.findRequiredViewAsType(source, R.id.main_tl_rl, "field 'mainTLRL'", RelativeLayout.class);
    target.mainVp = Utils.findRequiredViewAsType(source, R.id.main_my_vp, "field 'mainVp'", ViewPager.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator_layout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.hoverLL = Utils.findRequiredViewAsType(source, R.id.hover_ll, "field 'hoverLL'", LinearLayout.class);
    // The description names both the field and the method, so a missing id reports every binding
    // that depends on it.
    view = Utils.findRequiredView(source, R.id.login_btn, "field 'loginBtn' and method 'onClick'");
    target.loginBtn = Utils.castView(view, R.id.login_btn, "field 'loginBtn'", Button.class);
    loginBtnView = view;
    // DebouncingOnClickListener drops clicks that arrive before the main thread comes back to its
    // queue after a handled click, so a burst of taps yields one onClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener in this constructor forwards to the same target.onClick, so the fragment
        // must tell the views apart by their ids.
        target.onClick(p0);
      }
    });
    target.userInfoLL = Utils.findRequiredViewAsType(source, R.id.user_info_ll, "field 'userInfoLL'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.back_iv, "field 'backIv' and method 'onClick'");
    target.backIv = Utils.castView(view, R.id.back_iv, "field 'backIv'", ImageView.class);
    backIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_rl, "field 'settingRL' and method 'onClick'");
    target.settingRL = Utils.castView(view, R.id.setting_rl, "field 'settingRL'", RelativeLayout.class);
    settingRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.song_more_btn, "field 'moreBtn' and method 'onClick'");
    target.moreBtn = Utils.castView(view, R.id.song_more_btn, "field 'moreBtn'", AppCompatImageButton.class);
    moreBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views used only for display get a field, but no listener and no stored reference.
    target.settingTagIv = Utils.findRequiredViewAsType(source, R.id.setting_tag_iv, "field 'settingTagIv'", ImageView.class);
    target.iconIv = Utils.findRequiredViewAsType(source, R.id.user_icon_iv, "field 'iconIv'", ImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.user_name_tv, "field 'nameTv'", TextView.class);
    target.idTv = Utils.findRequiredViewAsType(source, R.id.user_id_tv, "field 'idTv'", TextView.class);
    target.userSignTv = Utils.findRequiredViewAsType(source, R.id.user_sign_tv, "field 'userSignTv'", TextView.class);
    target.userSignIv = Utils.findRequiredViewAsType(source, R.id.user_sign_iv, "field 'userSignIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.user_sign_ll, "field 'userSignLl' and method 'onClick'");
    target.userSignLl = Utils.castView(view, R.id.user_sign_ll, "field 'userSignLl'", LinearLayout.class);
    userSignLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.fansCountTv = Utils.findRequiredViewAsType(source, R.id.user_fans_count_tv, "field 'fansCountTv'", TextView.class);
    target.followerCountTv = Utils.findRequiredViewAsType(source, R.id.user_follower_count_tv, "field 'followerCountTv'", TextView.class);
    target.userFollowerStatusTv = Utils.findRequiredViewAsType(source, R.id.user_follower_status_tv, "field 'userFollowerStatusTv'", TextView.class);
    target.fansInfoRl = Utils.findRequiredViewAsType(source, R.id.fans_info_rl, "field 'fansInfoRl'", RelativeLayout.class);
    target.userSexIv = Utils.findRequiredViewAsType(source, R.id.user_sex_iv, "field 'userSexIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.fans_ll, "field 'fansLL' and method 'onClick'");
    target.fansLL = Utils.castView(view, R.id.fans_ll, "field 'fansLL'", LinearLayout.class);
    fansLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.following_ll, "field 'followingLL' and method 'onClick'");
    target.followingLL = Utils.castView(view, R.id.following_ll, "field 'followingLL'", LinearLayout.class);
    followingLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.localInfoLL = Utils.findRequiredViewAsType(source, R.id.local_info_ll, "field 'localInfoLL'", LinearLayout.class);
    target.fansTagIv = Utils.findRequiredViewAsType(source, R.id.fans_tag_iv, "field 'fansTagIv'", ImageView.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar_layout, "field 'appBarLayout'", AppBarLayout.class);
    view = Utils.findRequiredView(source, R.id.main_my_upload_btn, "field 'recordBtn' and method 'onClick'");
    target.recordBtn = Utils.castView(view, R.id.main_my_upload_btn, "field 'recordBtn'", Button.class);
    recordBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.uploadTagIv = Utils.findRequiredViewAsType(source, R.id.upload_tag_iv, "field 'uploadTagIv'", ImageView.class);
    target.replyTagIv = Utils.findRequiredViewAsType(source, R.id.reply_tag_iv, "field 'replyTagIv'", ImageView.class);
    target.signatureTv = Utils.findRequiredViewAsType(source, R.id.signature_tv, "field 'signatureTv'", TextView.class);
    // From here on the views are clickable but have no field on the fragment. The lookup is still
    // required, so the layout must contain each of these ids.
    view = Utils.findRequiredView(source, R.id.main_my_favorite_btn, "method 'onClick'");
    favoriteBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_my_history_btn, "method 'onClick'");
    historyBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_my_download_btn, "method 'onClick'");
    downloadBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_local_song_btn, "method 'onClick'");
    localSongBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_my_reply_btn, "method 'onClick'");
    replyBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_my_account_btn, "method 'onClick'");
    accountBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_my_gift_btn, "method 'onClick'");
    giftBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // rl_id_copy is the last of the sixteen clickable views; its handler also goes to the shared
    // onClick.
    view = Utils.findRequiredView(source, R.id.rl_id_copy, "method 'onClick'");
    idCopyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Releases everything the constructor set. Because of CallSuper, a subclass that overrides it
   * must call this implementation.
   */
  @Override
  @CallSuper
  public void unbind() {
    MainMyPagerFragment target = this.target;
    // A second call throws instead of silently doing nothing, because the first call already
    // nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so this instance counts as unbound even if a later step throws.
    this.target = null;

    // Nulls the fragment's view fields so it stops referencing views of the released layout; later
    // use of these fields by the fragment hits a NullPointerException.
    target.top_view = null;
    target.toolbarRL = null;
    target.toolbarTitleTv = null;
    target.mainTL = null;
    target.mainTLRL = null;
    target.mainVp = null;
    target.refreshLayout = null;
    target.coordinatorLayout = null;
    target.hoverLL = null;
    target.loginBtn = null;
    target.userInfoLL = null;
    target.backIv = null;
    target.settingRL = null;
    target.moreBtn = null;
    target.settingTagIv = null;
    target.iconIv = null;
    target.nameTv = null;
    target.idTv = null;
    target.userSignTv = null;
    target.userSignIv = null;
    target.userSignLl = null;
    target.fansCountTv = null;
    target.followerCountTv = null;
    target.userFollowerStatusTv = null;
    target.fansInfoRl = null;
    target.userSexIv = null;
    target.fansLL = null;
    target.followingLL = null;
    target.localInfoLL = null;
    target.fansTagIv = null;
    target.appBarLayout = null;
    target.recordBtn = null;
    target.uploadTagIv = null;
    target.replyTagIv = null;
    target.signatureTv = null;

    // Each anonymous listener holds the fragment, so removing it stops a view that is still alive
    // from keeping the fragment reachable. Each stored view is then nulled, so this binding drops
    // its own references too.
    loginBtnView.setOnClickListener(null);
    loginBtnView = null;
    backIvView.setOnClickListener(null);
    backIvView = null;
    settingRlView.setOnClickListener(null);
    settingRlView = null;
    moreBtnView.setOnClickListener(null);
    moreBtnView = null;
    userSignLlView.setOnClickListener(null);
    userSignLlView = null;
    fansLlView.setOnClickListener(null);
    fansLlView = null;
    followingLlView.setOnClickListener(null);
    followingLlView = null;
    recordBtnView.setOnClickListener(null);
    recordBtnView = null;
    favoriteBtnView.setOnClickListener(null);
    favoriteBtnView = null;
    historyBtnView.setOnClickListener(null);
    historyBtnView = null;
    downloadBtnView.setOnClickListener(null);
    downloadBtnView = null;
    localSongBtnView.setOnClickListener(null);
    localSongBtnView = null;
    replyBtnView.setOnClickListener(null);
    replyBtnView = null;
    accountBtnView.setOnClickListener(null);
    accountBtnView = null;
    giftBtnView.setOnClickListener(null);
    giftBtnView = null;
    idCopyView.setOnClickListener(null);
    idCopyView = null;
  }
}
