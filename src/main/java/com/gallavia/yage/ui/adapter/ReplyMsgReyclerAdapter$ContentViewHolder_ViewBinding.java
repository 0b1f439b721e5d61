/*
 * Finds the eight views of a reply-message row by id, stores them in a ContentViewHolder's fields,
 * and clears those fields on unbind. Each lookup throws, naming the field, when the id is missing
 * or the view has another type, so the row layout must contain all eight.
 */
package com.gallavia.yage.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class ReplyMsgReyclerAdapter$ContentViewHolder_ViewBinding implements Unbinder {
  private ReplyMsgReyclerAdapter.ContentViewHolder target;

  /**
   * The target is kept only so that unbind can clear the same holder later.
   */
  public ReplyMsgReyclerAdapter$ContentViewHolder_ViewBinding(ReplyMsgReyclerAdapter.ContentViewHolder target,
      View source) {
    this.target = target;

    target.userHeadIv = Utils.findRequiredViewAsType(source, R.id.weibo_user_head, "field 'userHeadIv'", ImageView.class);
    target.userSermonTagIv = Utils.findRequiredViewAsType(source, R.id.user_sermon_tag_iv, "field 'userSermonTagIv'", ImageView.class);
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.weibo_user_name, "field 'userNameTv'", TextView.class);
    target.hadReplyTv = Utils.findRequiredViewAsType(source, R.id.weibo_had_reply, "field 'hadReplyTv'", TextView.class);
    target.addTimeTv = Utils.findRequiredViewAsType(source, R.id.weibo_add_time, "field 'addTimeTv'", TextView.class);
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.weibo_content, "field 'contentTv'", TextView.class);
    target.forwardContentTv = Utils.findRequiredViewAsType(source, R.id.forwarded_weibo_content, "field 'forwardContentTv'", TextView.class);
    target.forwardSongNameTv = Utils.findRequiredViewAsType(source, R.id.forwarded_weibo_song_name, "field 'forwardSongNameTv'", TextView.class);
  }

  @Override
  public void unbind() {
    ReplyMsgReyclerAdapter.ContentViewHolder target = this.target;
    // Clearing this reference before the fields makes any second unbind throw instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the holder no longer refers to any row view.
    target.userHeadIv = null;
    target.userSermonTagIv = null;
    target.userNameTv = null;
    target.hadReplyTv = null;
    target.addTimeTv = null;
    target.contentTv = null;
    target.forwardContentTv = null;
    target.forwardSongNameTv = null;
  }
}
