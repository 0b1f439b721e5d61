/*
 * Generated by the ButterKnife pattern; it fills the two public view fields of a UserInfoHolder
 * from its item view, and unbind() clears them again.
 */
package com.solrovel.djshow.ui.dialog.songgift;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.gallavia.yage.ui.view.CircleImageView;

public class DJSongSendGiftDialog$UserInfoHolder_ViewBinding implements Unbinder {
  private DJSongSendGiftDialog.UserInfoHolder target;

  /**
   * The views are required: a missing id or wrong type throws during binding rather than leaving a
   * field null.
   */
  public DJSongSendGiftDialog$UserInfoHolder_ViewBinding(DJSongSendGiftDialog.UserInfoHolder target,
      View source) {
    this.target = target;

    target.civ_user_icon = Utils.findRequiredViewAsType(source, R.id.civ_user_icon, "field 'civ_user_icon'", CircleImageView.class);
    target.iv_mask_icon = Utils.findRequiredViewAsType(source, R.id.iv_mask_icon, "field 'iv_mask_icon'", ImageView.class);
  }

  @Override
  public void unbind() {
    DJSongSendGiftDialog.UserInfoHolder target = this.target;
    // A second unbind() call throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.civ_user_icon = null;
    target.iv_mask_icon = null;
  }
}
