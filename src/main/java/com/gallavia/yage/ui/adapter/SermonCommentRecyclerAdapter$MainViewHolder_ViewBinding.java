/*
 * Binds the seven view fields of a comment-row holder to their views by resource ID, failing at
 * once if any of them is missing or of another type. No click listeners are attached here. unbind
 * nulls every field and throws if it is called again.
 */
package com.gallavia.yage.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import cn.symetix.gallavia.emoji.EmojiTextView;

public class SermonCommentRecyclerAdapter$MainViewHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null here means this binding has already been released.
   */
  private SermonCommentRecyclerAdapter.MainViewHolder target;

  public SermonCommentRecyclerAdapter$MainViewHolder_ViewBinding(SermonCommentRecyclerAdapter.MainViewHolder target,
                                                                 View source) {
    this.target = target;

    // Lookups use the row's own view tree, so each ID must exist in the comment item layout. The
    // tag icon ID is also used by the header layout, but that causes no clash because each holder
    // searches only its own itemView.
    target.mImgSex = Utils.findRequiredViewAsType(source, R.id.comment_sex, "field 'mImgSex'", ImageView.class);
    target.btnReply = Utils.findRequiredViewAsType(source, R.id.comment_reply, "field 'btnReply'", ImageView.class);
    target.mImgPortrait = Utils.findRequiredViewAsType(source, R.id.comment_img_userphoto, "field 'mImgPortrait'", ImageView.class);
    target.userSermonTagIv = Utils.findRequiredViewAsType(source, R.id.user_sermon_tag_iv, "field 'userSermonTagIv'", ImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.comment_tv_name, "field 'mTvName'", TextView.class);
    target.mTvCommentTime = Utils.findRequiredViewAsType(source, R.id.comment_tv_time, "field 'mTvCommentTime'", TextView.class);
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.comment_tv_content, "field 'mTvContent'", EmojiTextView.class);
  }

  @Override
  public void unbind() {
    SermonCommentRecyclerAdapter.MainViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that a repeated unbind hits the guard above instead of clearing
    // the fields twice.
    this.target = null;

    target.mImgSex = null;
    target.btnReply = null;
    target.mImgPortrait = null;
    target.userSermonTagIv = null;
    target.mTvName = null;
    target.mTvCommentTime = null;
    target.mTvContent = null;
  }
}
