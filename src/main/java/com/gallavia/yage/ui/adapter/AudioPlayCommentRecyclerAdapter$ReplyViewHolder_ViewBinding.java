/*
 * Fills and clears the widget fields of the reply holder, which shows one nested reply inside a
 * top-level comment row. It works like the main row binding: ids are resolved in the constructor
 * and nulled again in unbind.
 */
package com.gallavia.yage.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class AudioPlayCommentRecyclerAdapter$ReplyViewHolder_ViewBinding implements Unbinder {
  private AudioPlayCommentRecyclerAdapter.ReplyViewHolder target;

  public AudioPlayCommentRecyclerAdapter$ReplyViewHolder_ViewBinding(
      AudioPlayCommentRecyclerAdapter.ReplyViewHolder target, View source) {
    this.target = target;

    // Every id here must exist in the inflated reply layout, or the lookup throws while the reply
    // holder is being constructed.
    target.contentReplyTv = Utils.findRequiredViewAsType(source, R.id.item_content_reply_tv, "field 'contentReplyTv'", TextView.class);
    target.rl_res_container = Utils.findRequiredViewAsType(source, R.id.rl_res_container, "field 'rl_res_container'", RelativeLayout.class);
    target.iv_res_icon = Utils.findRequiredViewAsType(source, R.id.iv_res_icon, "field 'iv_res_icon'", ImageView.class);
    target.iv_play_icon = Utils.findRequiredViewAsType(source, R.id.iv_play_icon, "field 'iv_play_icon'", ImageView.class);
    target.iv_long_pic_tag = Utils.findRequiredViewAsType(source, R.id.iv_long_pic_tag, "field 'iv_long_pic_tag'", ImageView.class);
    target.ll_reply_root_container = Utils.findRequiredViewAsType(source, R.id.ll_reply_root_container, "field 'll_reply_root_container'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local before the field is nulled, so a repeated call fails with
    // the exception below instead of silently clearing nothing.
    AudioPlayCommentRecyclerAdapter.ReplyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentReplyTv = null;
    target.rl_res_container = null;
    target.iv_res_icon = null;
    target.iv_play_icon = null;
    target.iv_long_pic_tag = null;
    target.ll_reply_root_container = null;
  }
}
