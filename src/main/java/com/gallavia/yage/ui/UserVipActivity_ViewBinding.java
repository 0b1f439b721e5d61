/*
 * Binds UserVipActivity's view fields and click handling to a view tree. The constructor looks up
 * each required view by id and casts it to its field type. Four views get a debouncing click
 * listener that forwards to the activity's onClick. unbind reverses this by nulling the fields and
 * listeners, and it may run only once.
 */
package com.gallavia.yage.ui;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class UserVipActivity_ViewBinding extends BaseActivity_ViewBinding {
  private UserVipActivity target;

  private View autochargeCbView;

  private View commitBtnView;

  private View autochargeBtnTvView;

  private View autochargeInfoBtnIvView;

  public UserVipActivity_ViewBinding(UserVipActivity target) {
    // Uses the window's decor view as the lookup root for the activity.
    this(target, target.getWindow().getDecorView());
  }

  public UserVipActivity_ViewBinding(final UserVipActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'userNameTv'", TextView.class);
    target.userIconIv = Utils.findRequiredViewAsType(source, R.id.icon_iv, "field 'userIconIv'", ImageView.class);
    target.userSexIv = Utils.findRequiredViewAsType(source, R.id.user_sex_iv, "field 'userSexIv'", ImageView.class);
    target.userVipAtTv = Utils.findRequiredViewAsType(source, R.id.user_vip_at_tv, "field 'userVipAtTv'", TextView.class);
    // The checkbox and commit button are both a field and a click source. So the found view is
    // cast into the field and also kept for removing its listener in unbind.
    View view = Utils.findRequiredView(source, R.id.autocharge_cb, "field 'autochargeCb' and method 'onClick'");
    target.autochargeCb = Utils.castView(view, R.id.autocharge_cb, "field 'autochargeCb'", CheckBox.class);
    autochargeCbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.commit_btn, "field 'commitBtn' and method 'onClick'");
    target.commitBtn = Utils.castView(view, R.id.commit_btn, "field 'commitBtn'", Button.class);
    commitBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These two views are used only for clicks, so they are kept here but never assigned to an
    // activity field.
    view = Utils.findRequiredView(source, R.id.autocharge_btn_tv, "method 'onClick'");
    autochargeBtnTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.autocharge_info_btn_iv, "method 'onClick'");
    autochargeInfoBtnIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    UserVipActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainRv = null;
    target.userNameTv = null;
    target.userIconIv = null;
    target.userSexIv = null;
    target.userVipAtTv = null;
    target.autochargeCb = null;
    target.commitBtn = null;

    // Each listener is removed and its reference dropped, so the views no longer point back at the
    // activity.
    autochargeCbView.setOnClickListener(null);
    autochargeCbView = null;
    commitBtnView.setOnClickListener(null);
    commitBtnView = null;
    autochargeBtnTvView.setOnClickListener(null);
    autochargeBtnTvView = null;
    autochargeInfoBtnIvView.setOnClickListener(null);
    autochargeInfoBtnIvView = null;

    super.unbind();
  }
}
