/*
 * Binds SettingFragment's view fields for ButterKnife. The constructor finds each required view in
 * the given root by id and assigns it to the matching field on the target, and unbind releases
 * them. All ids here come from one resource class. The binding keeps only the target reference;
 * the views belong to the layout passed as source.
 */
package com.garretra.kshare.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.widget.MyToggleButtonRed;

public class SettingFragment_ViewBinding implements Unbinder {
  private SettingFragment target;

  /**
   * Lookups run in a fixed order and the first missing id throws, naming the quoted field, which
   * leaves the fragment partly bound; every id must exist in the layout passed as source.
   */
  public SettingFragment_ViewBinding(SettingFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType also casts the view, so changing a widget's type in the layout, such
    // as turning a RelativeLayout row into a LinearLayout, makes binding fail here.
    target.btnLogin = Utils.findRequiredViewAsType(source, R.id.setting_layout_loginorlogout, "field 'btnLogin'", RelativeLayout.class);
    target.tvLogin = Utils.findRequiredViewAsType(source, R.id.setting_tv_loginorlogout, "field 'tvLogin'", TextView.class);
    target.btnAccountManager = Utils.findRequiredViewAsType(source, R.id.setting_layout_account_manager, "field 'btnAccountManager'", RelativeLayout.class);
    target.setting_user_face = Utils.findRequiredViewAsType(source, R.id.setting_user_face, "field 'setting_user_face'", ImageView.class);
    target.setting_user_name = Utils.findRequiredViewAsType(source, R.id.setting_user_name, "field 'setting_user_name'", TextView.class);
    target.setting_user_profile = Utils.findRequiredViewAsType(source, R.id.setting_user_profile, "field 'setting_user_profile'", TextView.class);
    // Plain findRequiredView keeps the result as a View, so these fields accept any widget type in
    // the layout.
    target.setting_lagout = Utils.findRequiredView(source, R.id.setting_logout, "field 'setting_lagout'");
    target.setting_lagout_layout = Utils.findRequiredViewAsType(source, R.id.setting_logout_layout, "field 'setting_lagout_layout'", ViewGroup.class);
    target.mSettingNewView = Utils.findRequiredViewAsType(source, R.id.setting_new_notify, "field 'mSettingNewView'", TextView.class);
    // The six toggle fields bound in this constructor are all cast to MyToggleButtonRed, so the
    // layout must declare that class at each of their ids.
    target.uiSetBtn = Utils.findRequiredViewAsType(source, R.id.setting_uiset_btn, "field 'uiSetBtn'", MyToggleButtonRed.class);
    target.setting_layout_echo = Utils.findRequiredView(source, R.id.setting_layout_echo, "field 'setting_layout_echo'");
    target.setting_low_latency_layout = Utils.findRequiredView(source, R.id.setting_low_latency_layout, "field 'setting_low_latency_layout'");
    target.setting_faceu_layout = Utils.findRequiredView(source, R.id.setting_faceu_layout, "field 'setting_faceu_layout'");
    target.echoBtn = Utils.findRequiredViewAsType(source, R.id.setting_echo_btn, "field 'echoBtn'", MyToggleButtonRed.class);
    target.faceuBtn = Utils.findRequiredViewAsType(source, R.id.setting_faceu_btn, "field 'faceuBtn'", MyToggleButtonRed.class);
    target.lowLatencyBtn = Utils.findRequiredViewAsType(source, R.id.setting_low_latency_btn, "field 'lowLatencyBtn'", MyToggleButtonRed.class);
    target.coverAnimalBtn = Utils.findRequiredViewAsType(source, R.id.setting_video_animal_btn, "field 'coverAnimalBtn'", MyToggleButtonRed.class);
    target.tuisongBtn = Utils.findRequiredViewAsType(source, R.id.setting_tuisong_btn, "field 'tuisongBtn'", MyToggleButtonRed.class);
    target.iv_feedback_notify_count = Utils.findRequiredViewAsType(source, R.id.iv_feedback_notify_count, "field 'iv_feedback_notify_count'", ImageView.class);
    target.setting_layout_tuisong = Utils.findRequiredView(source, R.id.setting_layout_tuisong, "field 'setting_layout_tuisong'");
    target.account_no_bound_phone_tip = Utils.findRequiredView(source, R.id.account_no_bound_phone_tip, "field 'account_no_bound_phone_tip'");
    target.setting_userinfo = Utils.findRequiredView(source, R.id.setting_userinfo, "field 'setting_userinfo'");
    target.vipLayout = Utils.findRequiredView(source, R.id.vipLayout, "field 'vipLayout'");
    target.iv_vip_level = Utils.findRequiredViewAsType(source, R.id.iv_vip_level, "field 'iv_vip_level'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Copying target to a local and nulling the field first means a second unbind finds null and
    // throws IllegalStateException.
    SettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field is set back to null, which releases the fragment's hold on the destroyed
    // view tree; when a binding is added to the constructor, this list must gain the matching
    // line.
    target.btnLogin = null;
    target.tvLogin = null;
    target.btnAccountManager = null;
    target.setting_user_face = null;
    target.setting_user_name = null;
    target.setting_user_profile = null;
    target.setting_lagout = null;
    target.setting_lagout_layout = null;
    target.mSettingNewView = null;
    target.uiSetBtn = null;
    target.setting_layout_echo = null;
    target.setting_low_latency_layout = null;
    target.setting_faceu_layout = null;
    target.echoBtn = null;
    target.faceuBtn = null;
    target.lowLatencyBtn = null;
    target.coverAnimalBtn = null;
    target.tuisongBtn = null;
    target.iv_feedback_notify_count = null;
    target.setting_layout_tuisong = null;
    target.account_no_bound_phone_tip = null;
    target.setting_userinfo = null;
    target.vipLayout = null;
    target.iv_vip_level = null;
  }
}
