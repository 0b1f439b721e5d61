/*
 * Fills the seven view fields of a GiftRecordByuserHolder from its row layout and clears them
 * again. The constructor looks up each field's view under the given source view, and unbind nulls
 * the same fields and drops the target, so the holder no longer references the row's views.
 */
package com.solrovel.djshow.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.gallavia.yage.ui.view.CircleImageView;

/**
 * Provides direct reference to each of the {@link View Views} within a view hierarchy.
 */

public class DJGiftRecordByuserAdapter$GiftRecordByuserHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled. It is set to null by unbind, which is how a second unbind call is
   * detected.
   */
  private DJGiftRecordByuserAdapter.GiftRecordByuserHolder target;

  public DJGiftRecordByuserAdapter$GiftRecordByuserHolder_ViewBinding(DJGiftRecordByuserAdapter.GiftRecordByuserHolder target,
      View source) {
    this.target = target;

    // Each lookup is required: ButterKnife's findRequiredViewAsType throws if the id is absent
    // under source or the view is not of the given class, and its message names the field.
    target.giftItemImageLeft = Utils.findRequiredViewAsType(source, R.id.gift_item_image_left, "field 'giftItemImageLeft'", CircleImageView.class);
    target.llTitle = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'llTitle'", LinearLayout.class);
    target.giftItemText = Utils.findRequiredViewAsType(source, R.id.gift_item_text, "field 'giftItemText'", TextView.class);
    target.giftItemLayout = Utils.findRequiredViewAsType(source, R.id.gift_item_layout, "field 'giftItemLayout'", LinearLayout.class);
    target.giftItemImageRight = Utils.findRequiredViewAsType(source, R.id.gift_item_image_right, "field 'giftItemImageRight'", ImageView.class);
    target.rightLayout = Utils.findRequiredViewAsType(source, R.id.right_layout, "field 'rightLayout'", LinearLayout.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
  }

  @Override
  public void unbind() {
    DJGiftRecordByuserAdapter.GiftRecordByuserHolder target = this.target;
    // A repeated unbind reaches this line because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.giftItemImageLeft = null;
    target.llTitle = null;
    target.giftItemText = null;
    target.giftItemLayout = null;
    target.giftItemImageRight = null;
    target.rightLayout = null;
    target.nameTv = null;
  }
}
