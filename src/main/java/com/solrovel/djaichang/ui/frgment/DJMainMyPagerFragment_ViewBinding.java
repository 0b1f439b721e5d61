/*
 * Looks up the views of a DJMainMyPagerFragment layout inside a root view, stores them in the
 * fragment's fields, and wires thirteen of them to the fragment's single onClick method through
 * debouncing listeners. The constructor does all lookups and wiring in one pass and fails fast if
 * any required view is absent or has the wrong type. Each clickable view is also kept in a private
 * field so that unbind can later detach its listener. The fragment's fields are only usable after
 * the constructor returns and until unbind runs. Calling unbind a second time throws.
 */
package com.solrovel.djaichang.ui.frgment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.widget.PendantView;

import com.gallavia.base.R;
import com.gallavia.yage.ui.view.CustomTabLayout;
import com.gallavia.yage.ui.view.ZoneAnimationImageView;
import com.google.android.material.appbar.AppBarLayout;
import com.solrovel.djaichang.ui.view.MyZoneGridView;
import com.solrovel.djaichang.ui.view.SimpleAlbumsViewNew;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Implements ButterKnife's Unbinder contract. The owner keeps the instance and calls unbind once,
 * when the views go away.
 */
public class DJMainMyPagerFragment_ViewBinding implements Unbinder {
  /**
   * Doubles as the "still bound" flag. It is non-null from construction until unbind, which sets
   * it to null first, so any later unbind call fails.
   */
  private DJMainMyPagerFragment target;

  /**
   * Holds the login button only so unbind can remove its listener. The other ListenerView fields
   * below play the same role for their own views.
   */
  private View loginBtnListenerView;

  private View giftLayoutListenerView;

  private View backIvListenerView;

  private View settingRLListenerView;

  private View remindBtnListenerView;

  private View moreBtnListenerView;

  private View userSignLlListenerView;

  private View tvZoneHeadMessageBgListenerView;

  private View fansLLListenerView;

  private View followingLLListenerView;

  private View rlIdCopyListenerView;

  private View localBtnListenerView;

  private View accompanyDownloadBtnListenerView;

  /**
   * source must be the root that contains every id looked up here. Each lookup throws with the
   * quoted field or method text in its message when a view is missing, so a layout lacking any one
   * id fails here rather than later with a null field.
   */
  public DJMainMyPagerFragment_ViewBinding(final DJMainMyPagerFragment target, View source) {
    this.target = target;

    // One scratch variable is reused for every view that needs both a field and a listener. This
    // way each such view is looked up only once.
    View view;
    // Only this id comes from com.gallavia.base.R; the rest come from cn.symetix.gallavia.R or
    // com.kuaiyuhudong.djshow.R. Moving a view between resource packages means changing the R
    // class used here too.
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ViewGroup.class);
    // findRequiredViewAsType looks up the view and casts it in one call. A view of another class
    // throws rather than leaving a mistyped field.
    target.toolbarRL = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.toolbar_rl, "field 'toolbarRL'", LinearLayout.class);
    target.toolbarTitleTv = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.toolbar_title_tv, "field 'toolbarTitleTv'", TextView.class);
    target.mainTL = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.main_tl, "field 'mainTL'", CustomTabLayout.class);
    target.mainTLRL = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.main_tl_rl, "field 'mainTLRL'", RelativeLayout.class);
    target.mainVp = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.main_my_vp, "field 'mainVp'", ViewPager.class);
    // This is the only lookup resolved through com.kuaiyuhudong.djshow.R.
    target.refreshLayout = Utils.findRequiredViewAsType(source, com.kuaiyuhudong.djshow.R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.coordinator_layout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.hoverLL = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.hover_ll, "field 'hoverLL'", LinearLayout.class);
    // The lookup and the cast are split here because the same View object is needed three ways:
    // cast into the field, kept for unbind, and given the listener.
    view = Utils.findRequiredView(source, cn.symetix.gallavia.R.id.login_btn, "field 'loginBtn' and method 'onClick'");
    target.loginBtn = Utils.castView(view, cn.symetix.gallavia.R.id.login_btn, "field 'loginBtn'", Button.class);
    loginBtnListenerView = view;
    // All thirteen listeners forward to the same target.onClick and pass the clicked view. For
    // example, a tap on login_btn calls onClick with the login button, so onClick must tell the
    // views apart by their id. DebouncingOnClickListener drops rapid repeat clicks before doClick
    // runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // target here is the constructor's final parameter, captured by the listener. The listener
        // therefore keeps the fragment reachable from the view until unbind clears it.
        target.onClick(p0);
      }
    });
    target.userInfoLL = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.user_info_ll, "field 'userInfoLL'", LinearLayout.class);
    view = Utils.findRequiredView(source, cn.symetix.gallavia.R.id.gifts_ll, "field 'giftLayout' and method 'onClick'");
    target.giftLayout = Utils.castView(view, cn.symetix.gallavia.R.id.gifts_ll, "field 'giftLayout'", LinearLayout.class);
    giftLayoutListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, cn.symetix.gallavia.R.id.back_iv, "field 'backIv' and method 'onClick'");
    target.backIv = Utils.castView(view, cn.symetix.gallavia.R.id.back_iv, "field 'backIv'", ImageView.class);
    backIvListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, cn.symetix.gallavia.R.id.setting_rl, "field 'settingRL' and method 'onClick'");
    target.settingRL = Utils.castView(view, cn.symetix.gallavia.R.id.setting_rl, "field 'settingRL'", RelativeLayout.class);
    settingRLListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, cn.symetix.gallavia.R.id.remind_btn, "field 'remindBtn' and method 'onClick'");
    target.remindBtn = Utils.castView(view, cn.symetix.gallavia.R.id.remind_btn, "field 'remindBtn'", AppCompatImageButton.class);
    remindBtnListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, cn.symetix.gallavia.R.id.song_more_btn, "field 'moreBtn' and method 'onClick'");
    target.moreBtn = Utils.castView(view, cn.symetix.gallavia.R.id.song_more_btn, "field 'moreBtn'", AppCompatImageButton.class);
    moreBtnListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.settingTagIv = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.setting_tag_iv, "field 'settingTagIv'", ImageView.class);
    target.iconIv = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.user_icon_iv, "field 'iconIv'", ZoneAnimationImageView.class);
    target.pendantView = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.pv_head, "field 'pendantView'", PendantView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.user_name_tv, "field 'nameTv'", TextView.class);
    target.idTv = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.user_id_tv, "field 'idTv'", TextView.class);
    target.userSignTv = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.user_sign_tv, "field 'userSignTv'", TextView.class);
    target.userSignIv = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.user_sign_iv, "field 'userSignIv'", ImageView.class);
    view = Utils.findRequiredView(source, cn.symetix.gallavia.R.id.user_sign_ll, "field 'userSignLl' and method 'onClick'");
    target.userSignLl = Utils.castView(view, cn.symetix.gallavia.R.id.user_sign_ll, "field 'userSignLl'", LinearLayout.class);
    userSignLlListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.userLevelInfo = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.ll_level_info, "field 'userLevelInfo'", LinearLayout.class);
    target.relationLl = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.user_relation_ll, "field 'relationLl'", LinearLayout.class);
    target.tv_zone_head_follow = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.tv_zone_head_follow, "field 'tv_zone_head_follow'", TextView.class);
    target.tv_zone_head_message = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.tv_zone_head_message, "field 'tv_zone_head_message'", TextView.class);
    // The field receives a plain View with no cast, so its declared type in the fragment must
    // accept a View.
    target.tv_zone_head_follow_bg = Utils.findRequiredView(source, cn.symetix.gallavia.R.id.tv_zone_head_follow_bg, "field 'tv_zone_head_follow_bg'");
    view = Utils.findRequiredView(source, cn.symetix.gallavia.R.id.tv_zone_head_message_bg, "field 'tv_zone_head_message_bg' and method 'onClick'");
    // This view goes into the field uncast, just as it was found, and is also registered for
    // clicks.
    target.tv_zone_head_message_bg = view;
    tvZoneHeadMessageBgListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.fansCountTv = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.user_fans_count_tv, "field 'fansCountTv'", TextView.class);
    target.followerCountTv = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.user_follower_count_tv, "field 'followerCountTv'", TextView.class);
    target.giftCountTv = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.user_gift_count_tv, "field 'giftCountTv'", TextView.class);
    target.fansInfoRl = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.fans_info_rl, "field 'fansInfoRl'", RelativeLayout.class);
    target.userSexIv = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.user_sex_iv, "field 'userSexIv'", ImageView.class);
    view = Utils.findRequiredView(source, cn.symetix.gallavia.R.id.fans_ll, "field 'fansLL' and method 'onClick'");
    target.fansLL = Utils.castView(view, cn.symetix.gallavia.R.id.fans_ll, "field 'fansLL'", LinearLayout.class);
    fansLLListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, cn.symetix.gallavia.R.id.following_ll, "field 'followingLL' and method 'onClick'");
    target.followingLL = Utils.castView(view, cn.symetix.gallavia.R.id.following_ll, "field 'followingLL'", LinearLayout.class);
    followingLLListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.useAlbumsView = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.simpleAlbumsView, "field 'useAlbumsView'", SimpleAlbumsViewNew.class);
    target.myZoneGridView = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.myZoneGridView, "field 'myZoneGridView'", MyZoneGridView.class);
    target.fansTagIv = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.fans_tag_iv, "field 'fansTagIv'", ImageView.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.appbar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.signatureTv = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.signature_tv, "field 'signatureTv'", TextView.class);
    // No field is assigned for rl_id_copy; only a click handler is bound. The view reference is
    // kept solely so unbind can detach the listener.
    view = Utils.findRequiredView(source, cn.symetix.gallavia.R.id.rl_id_copy, "method 'onClick'");
    rlIdCopyListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // local_btn is handled like rl_id_copy: it gets a listener only, with no fragment field.
    view = Utils.findRequiredView(source, cn.symetix.gallavia.R.id.local_btn, "method 'onClick'");
    localBtnListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This is the last click-only binding. Adding another click target means adding a ListenerView
    // field, wiring it here, and clearing it in unbind.
    view = Utils.findRequiredView(source, cn.symetix.gallavia.R.id.accompany_download_btn, "method 'onClick'");
    accompanyDownloadBtnListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Reverses the constructor. It clears every view field on the fragment and detaches every
   * listener, so neither the fragment nor the views keep the other reachable.
   */
  @Override
  public void unbind() {
    DJMainMyPagerFragment target = this.target;
    // A second call finds target already null and throws. Callers must therefore unbind exactly
    // once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before the view fields are nulled. This marks the binding as cleared
    // even if a later step throws.
    this.target = null;

    // Each field assigned in the constructor is set to null here, in the same order. Code in the
    // fragment that runs after unbind will see null for all of them.
    target.container = null;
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
    target.giftLayout = null;
    target.backIv = null;
    target.settingRL = null;
    target.remindBtn = null;
    target.moreBtn = null;
    target.settingTagIv = null;
    target.iconIv = null;
    target.pendantView = null;
    target.nameTv = null;
    target.idTv = null;
    target.userSignTv = null;
    target.userSignIv = null;
    target.userSignLl = null;
    target.userLevelInfo = null;
    target.relationLl = null;
    target.tv_zone_head_follow = null;
    target.tv_zone_head_message = null;
    target.tv_zone_head_follow_bg = null;
    target.tv_zone_head_message_bg = null;
    target.fansCountTv = null;
    target.followerCountTv = null;
    target.giftCountTv = null;
    target.fansInfoRl = null;
    target.userSexIv = null;
    target.fansLL = null;
    target.followingLL = null;
    target.useAlbumsView = null;
    target.myZoneGridView = null;
    target.fansTagIv = null;
    target.appBarLayout = null;
    target.signatureTv = null;

    // Removing the listeners drops the anonymous classes that capture target. The field is then
    // nulled so this binder also stops referencing the view.
    loginBtnListenerView.setOnClickListener(null);
    loginBtnListenerView = null;
    giftLayoutListenerView.setOnClickListener(null);
    giftLayoutListenerView = null;
    backIvListenerView.setOnClickListener(null);
    backIvListenerView = null;
    settingRLListenerView.setOnClickListener(null);
    settingRLListenerView = null;
    remindBtnListenerView.setOnClickListener(null);
    remindBtnListenerView = null;
    moreBtnListenerView.setOnClickListener(null);
    moreBtnListenerView = null;
    userSignLlListenerView.setOnClickListener(null);
    userSignLlListenerView = null;
    tvZoneHeadMessageBgListenerView.setOnClickListener(null);
    tvZoneHeadMessageBgListenerView = null;
    fansLLListenerView.setOnClickListener(null);
    fansLLListenerView = null;
    followingLLListenerView.setOnClickListener(null);
    followingLLListenerView = null;
    // Click-only views are detached here just like the others, even though the fragment never held
    // a field for them.
    rlIdCopyListenerView.setOnClickListener(null);
    rlIdCopyListenerView = null;
    localBtnListenerView.setOnClickListener(null);
    localBtnListenerView = null;
    accompanyDownloadBtnListenerView.setOnClickListener(null);
    accompanyDownloadBtnListenerView = null;
  }
}
