/*
 * Fills the nine view fields of a GiftRecordLatelySongHolder from the song row layout, including
 * the reply area, and clears them again. The constructor looks each view up under source, and
 * unbind nulls all nine fields and drops the target. Both methods cover the same set of fields, so
 * a field added to the holder has to be handled in both.
 */
package com.solrovel.djshow.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.gallavia.yage.ui.view.CircleImageView;

/**
 * Provides direct reference to each of the {@link View Views} within a view hierarchy.
 */

public class DJGiftRecordLatelyAdapter$GiftRecordLatelySongHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled; null after unbind.
   */
  private DJGiftRecordLatelyAdapter.GiftRecordLatelySongHolder target;

  public DJGiftRecordLatelyAdapter$GiftRecordLatelySongHolder_ViewBinding(DJGiftRecordLatelyAdapter.GiftRecordLatelySongHolder target,
      View source) {
    this.target = target;

    // Every lookup is required: a missing id or a view of another class throws, naming the field.
    target.giftItemImageLeft = Utils.findRequiredViewAsType(source, R.id.gift_item_image_left, "field 'giftItemImageLeft'", CircleImageView.class);
    target.giftItemImageRight = Utils.findRequiredViewAsType(source, R.id.gift_item_image_right, "field 'giftItemImageRight'", ImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
    target.giftItemSongNameText = Utils.findRequiredViewAsType(source, R.id.gift_item_song_name_text, "field 'giftItemSongNameText'", TextView.class);
    target.giftItemText = Utils.findRequiredViewAsType(source, R.id.gift_item_text, "field 'giftItemText'", TextView.class);
    // rlReply and giftItemLayout are looked up as RelativeLayout, so the layout must declare them
    // as that class, or the cast check fails.
    target.rlReply = Utils.findRequiredViewAsType(source, R.id.rl_reply, "field 'rlReply'", RelativeLayout.class);
    target.giftItemLayout = Utils.findRequiredViewAsType(source, R.id.gift_item_layout, "field 'giftItemLayout'", RelativeLayout.class);
    target.ivReplyComment = Utils.findRequiredViewAsType(source, R.id.iv_reply_comment, "field 'ivReplyComment'", ImageView.class);
    target.tvReply = Utils.findRequiredViewAsType(source, R.id.tv_reply, "field 'tvReply'", TextView.class);
  }

  @Override
  public void unbind() {
    DJGiftRecordLatelyAdapter.GiftRecordLatelySongHolder target = this.target;
    // Reached on a repeated unbind, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.giftItemImageLeft = null;
    target.giftItemImageRight = null;
    target.nameTv = null;
    target.giftItemSongNameText = null;
    target.giftItemText = null;
    target.rlReply = null;
    target.giftItemLayout = null;
    target.ivReplyComment = null;
    target.tvReply = null;
  }
}
