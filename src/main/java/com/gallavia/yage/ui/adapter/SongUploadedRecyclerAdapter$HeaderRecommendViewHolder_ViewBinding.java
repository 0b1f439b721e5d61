/*
 * Connects the header row's views to the fields of
 * SongUploadedRecyclerAdapter.HeaderRecommendViewHolder and sends clicks on five of them to the
 * holder's onClick. The constructor looks each view up by id in source and casts it to the field's
 * type. For each clickable view it also installs a DebouncingOnClickListener and keeps the view in
 * a private field. unbind undoes this: it nulls the holder's fields, removes the listeners from
 * the kept views and drops them. unbind works only once per binding, because it clears target and
 * refuses to run again.
 */
package com.gallavia.yage.ui.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class SongUploadedRecyclerAdapter$HeaderRecommendViewHolder_ViewBinding implements Unbinder {
  /**
   * Held so that unbind can clear the holder's fields; unbind sets it back to null, and a null
   * target is what marks the binding as already cleared.
   */
  private SongUploadedRecyclerAdapter.HeaderRecommendViewHolder target;

  /**
   * These view fields exist only so unbind can detach the click listeners. Views bound without a
   * listener are written into the holder and not kept here.
   */
  private View view7f0907c3;

  private View view7f090ba7;

  private View view7f0900fb;

  private View view7f090040;

  private View view7f0907bd;

  /**
   * Every lookup below is a required one. Utils.findRequiredView reports an id that is absent from
   * source as an error, using the description string, so the inflated header layout must contain
   * every id listed here.
   */
  public SongUploadedRecyclerAdapter$HeaderRecommendViewHolder_ViewBinding(final SongUploadedRecyclerAdapter.HeaderRecommendViewHolder target,
      View source) {
    this.target = target;

    View view;
    // The login button is both a holder field and a click source. It is found as a plain View,
    // cast for the field, and then stored so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.login_btn, "field 'loginBtn' and method 'onClick'");
    target.loginBtn = Utils.castView(view, R.id.login_btn, "field 'loginBtn'", Button.class);
    view7f0907c3 = view;
    // The debouncing listener ignores a click that arrives too soon after the previous one. All
    // five clickable views call the same target.onClick, which tells them apart only by the view
    // passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // A view that is a field but not a click source is found and cast in one call, and nothing is
    // kept in this binding for it.
    target.userInfoLL = Utils.findRequiredViewAsType(source, R.id.user_info_ll, "field 'userInfoLL'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.back_iv, "field 'backIv' and method 'onClick'");
    target.backIv = Utils.castView(view, R.id.back_iv, "field 'backIv'", ImageView.class);
    view7f0900fb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_rl, "field 'settingRL' and method 'onClick'");
    target.settingRL = Utils.castView(view, R.id.setting_rl, "field 'settingRL'", RelativeLayout.class);
    view7f090ba7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.iconIv = Utils.findRequiredViewAsType(source, R.id.user_icon_iv, "field 'iconIv'", ImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.user_name_tv, "field 'nameTv'", TextView.class);
    target.idTv = Utils.findRequiredViewAsType(source, R.id.user_id_tv, "field 'idTv'", TextView.class);
    target.signTv = Utils.findRequiredViewAsType(source, R.id.user_sign_tv, "field 'signTv'", TextView.class);
    target.fansCountTv = Utils.findRequiredViewAsType(source, R.id.user_fans_count_tv, "field 'fansCountTv'", TextView.class);
    target.followerCountTv = Utils.findRequiredViewAsType(source, R.id.user_follower_count_tv, "field 'followerCountTv'", TextView.class);
    target.songCountTv = Utils.findRequiredViewAsType(source, R.id.song_count_tv, "field 'songCountTv'", TextView.class);
    target.userFollowerStatusTv = Utils.findRequiredViewAsType(source, R.id.user_follower_status_tv, "field 'userFollowerStatusTv'", TextView.class);
    target.fansInfoRl = Utils.findRequiredViewAsType(source, R.id.fans_info_rl, "field 'fansInfoRl'", RelativeLayout.class);
    target.userSexIv = Utils.findRequiredViewAsType(source, R.id.user_sex_iv, "field 'userSexIv'", ImageView.class);
    target.fansLL = Utils.findRequiredViewAsType(source, R.id.fans_ll, "field 'fansLL'", LinearLayout.class);
    target.followingLL = Utils.findRequiredViewAsType(source, R.id.following_ll, "field 'followingLL'", LinearLayout.class);
    target.localInfoLL = Utils.findRequiredViewAsType(source, R.id.local_info_ll, "field 'localInfoLL'", LinearLayout.class);
    target.fansTagIv = Utils.findRequiredViewAsType(source, R.id.fans_tag_iv, "field 'fansTagIv'", ImageView.class);
    target.emptyTipTv = Utils.findRequiredViewAsType(source, R.id.empty_tip_tv, "field 'emptyTipTv'", TextView.class);
    target.listTitleTv = Utils.findRequiredViewAsType(source, R.id.list_title_tv, "field 'listTitleTv'", TextView.class);
    // The download and local buttons are click-only: the holder has no field for them, so the
    // found view is stored only here, for unbind.
    view = Utils.findRequiredView(source, R.id.accompany_download_btn, "method 'onClick'");
    view7f090040 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.local_btn, "method 'onClick'");
    view7f0907bd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SongUploadedRecyclerAdapter.HeaderRecommendViewHolder target = this.target;
    // A second call to unbind throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field drops the holder's references to the header views once the binding
    // is released.
    target.loginBtn = null;
    target.userInfoLL = null;
    target.backIv = null;
    target.settingRL = null;
    target.iconIv = null;
    target.nameTv = null;
    target.idTv = null;
    target.signTv = null;
    target.fansCountTv = null;
    target.followerCountTv = null;
    target.songCountTv = null;
    target.userFollowerStatusTv = null;
    target.fansInfoRl = null;
    target.userSexIv = null;
    target.fansLL = null;
    target.followingLL = null;
    target.localInfoLL = null;
    target.fansTagIv = null;
    target.emptyTipTv = null;
    target.listTitleTv = null;

    // Each kept view loses its listener before being dropped, so it no longer calls back into the
    // released holder. The five pairs are independent, and their order does not matter.
    view7f0907c3.setOnClickListener(null);
    view7f0907c3 = null;
    view7f090ba7.setOnClickListener(null);
    view7f090ba7 = null;
    view7f0900fb.setOnClickListener(null);
    view7f0900fb = null;
    view7f090040.setOnClickListener(null);
    view7f090040 = null;
    view7f0907bd.setOnClickListener(null);
    view7f0907bd = null;
  }
}
