/*
 * Wires FollowDialog's annotated view fields to views in an inflated layout and clears them on
 * unbind. The constructor looks up each id in source and assigns the view to the matching field;
 * unbind nulls every field and then drops the target reference.
 */
package cn.symetix.gallavia.room.agora.ui.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.widget.DrawableCenterTextView;
import cn.symetix.gallavia.widget.PendantView;

public class FollowDialog_ViewBinding implements Unbinder {
  private FollowDialog target;

  public FollowDialog_ViewBinding(FollowDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // field name is used in that error message.
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.close_btn, "field 'ivClose'", ImageView.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.user_head_image, "field 'ivAvatar'", ImageView.class);
    target.tvNameAndGender = Utils.findRequiredViewAsType(source, R.id.face_pager_nickname, "field 'tvNameAndGender'", TextView.class);
    target.facePagerSex = Utils.findRequiredViewAsType(source, R.id.face_pager_sex, "field 'facePagerSex'", ImageView.class);
    target.pv = Utils.findRequiredViewAsType(source, R.id.pv, "field 'pv'", PendantView.class);
    target.ll_title = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'll_title'", LinearLayout.class);
    target.mFollowBtn = Utils.findRequiredViewAsType(source, R.id.follow_btn, "field 'mFollowBtn'", DrawableCenterTextView.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", ViewGroup.class);
    target.realLayout = Utils.findRequiredViewAsType(source, R.id.realLayout, "field 'realLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    FollowDialog target = this.target;
    // A second unbind throws because the first one cleared target. Once the fields are nulled,
    // setFollowBtnStatu in FollowDialog returns early on its null mFollowBtn check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.ivAvatar = null;
    target.tvNameAndGender = null;
    target.facePagerSex = null;
    target.pv = null;
    target.ll_title = null;
    target.mFollowBtn = null;
    target.rootLayout = null;
    target.realLayout = null;
  }
}
