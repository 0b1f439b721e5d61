/*
 * Fills the three view fields of a GiftRecordGiftNumHolder from its row layout and clears them
 * again: the constructor looks each view up under source, and unbind nulls the fields and drops
 * the target.
 */
package com.solrovel.djshow.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

/**
 * Provides direct reference to each of the {@link View Views} within a view hierarchy.
 */

public class DJGiftRecordGiftNumAdapter$GiftRecordGiftNumHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled; set to null by unbind.
   */
  private DJGiftRecordGiftNumAdapter.GiftRecordGiftNumHolder target;

  public DJGiftRecordGiftNumAdapter$GiftRecordGiftNumHolder_ViewBinding(DJGiftRecordGiftNumAdapter.GiftRecordGiftNumHolder target,
      View source) {
    this.target = target;

    // These lookups throw if an id is missing under source or the view has a different class, and
    // the message names the field.
    target.giftItemImage = Utils.findRequiredViewAsType(source, R.id.gift_item_image, "field 'giftItemImage'", ImageView.class);
    target.giftItemName = Utils.findRequiredViewAsType(source, R.id.gift_item_name, "field 'giftItemName'", TextView.class);
    target.giftItemValue = Utils.findRequiredViewAsType(source, R.id.gift_item_value, "field 'giftItemValue'", TextView.class);
  }

  @Override
  public void unbind() {
    DJGiftRecordGiftNumAdapter.GiftRecordGiftNumHolder target = this.target;
    // This throws on a second unbind, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.giftItemImage = null;
    target.giftItemName = null;
    target.giftItemValue = null;
  }
}
