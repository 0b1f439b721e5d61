/*
 * Fills the four view fields of a GiftRecordLatelyHolder from the plain row layout and clears them
 * again. The constructor looks each view up under source, and unbind nulls the fields and drops
 * the target, so the holder stops holding the views.
 */
package com.solrovel.djshow.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.gallavia.yage.ui.view.CircleImageView;

/**
 * Provides direct reference to each of the {@link View Views} within a view hierarchy.
 */

public class DJGiftRecordLatelyAdapter$GiftRecordLatelyHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled; unbind sets it to null, and that null marks the bindings as cleared.
   */
  private DJGiftRecordLatelyAdapter.GiftRecordLatelyHolder target;

  public DJGiftRecordLatelyAdapter$GiftRecordLatelyHolder_ViewBinding(DJGiftRecordLatelyAdapter.GiftRecordLatelyHolder target,
      View source) {
    this.target = target;

    // A required lookup: it throws if the id is absent under source or the view is not of the
    // stated class.
    target.giftItemImageLeft = Utils.findRequiredViewAsType(source, R.id.gift_item_image_left, "field 'giftItemImageLeft'", CircleImageView.class);
    target.giftItemImageRight = Utils.findRequiredViewAsType(source, R.id.gift_item_image_right, "field 'giftItemImageRight'", ImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
    target.giftItemText = Utils.findRequiredViewAsType(source, R.id.gift_item_text, "field 'giftItemText'", TextView.class);
  }

  @Override
  public void unbind() {
    DJGiftRecordLatelyAdapter.GiftRecordLatelyHolder target = this.target;
    // A second unbind throws here because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.giftItemImageLeft = null;
    target.giftItemImageRight = null;
    target.nameTv = null;
    target.giftItemText = null;
  }
}
