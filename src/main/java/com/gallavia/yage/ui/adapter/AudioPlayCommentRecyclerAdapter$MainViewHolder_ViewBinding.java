/*
 * Wires each view field of the comment row holder to its widget in the inflated item layout, and
 * later releases those references. The constructor looks up every id inside the given source view
 * and assigns the result straight into the holder's package-visible fields. unbind nulls the same
 * fields again. ButterKnife.bind, called in the holder's constructor, creates this object by
 * looking for the holder's binary class name plus the _ViewBinding suffix, so this class name has
 * to stay in step with the holder.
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

public class AudioPlayCommentRecyclerAdapter$MainViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; unbind sets it to null, which is how a second unbind is detected.
   */
  private AudioPlayCommentRecyclerAdapter.MainViewHolder target;

  public AudioPlayCommentRecyclerAdapter$MainViewHolder_ViewBinding(
      AudioPlayCommentRecyclerAdapter.MainViewHolder target, View source) {
    this.target = target;

    // Each lookup searches the source view tree by id and casts to the given widget class. A
    // missing id makes ButterKnife throw, and the quoted field text goes into the message, so the
    // item layout must contain every id bound here.
    target.ll_root_container = Utils.findRequiredViewAsType(source, R.id.ll_root_container, "field 'll_root_container'", LinearLayout.class);
    target.userInfoLL = Utils.findRequiredViewAsType(source, R.id.item_userinfo_ll, "field 'userInfoLL'", LinearLayout.class);
    target.userIconIv = Utils.findRequiredViewAsType(source, R.id.item_user_icon_iv, "field 'userIconIv'", ImageView.class);
    target.userNameTimeLl = Utils.findRequiredViewAsType(source, R.id.user_name_time_ll, "field 'userNameTimeLl'", LinearLayout.class);
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.item_user_name_tv, "field 'userNameTv'", TextView.class);
    target.createTimeTv = Utils.findRequiredViewAsType(source, R.id.item_create_time_tv, "field 'createTimeTv'", TextView.class);
    target.userSermonTagIv = Utils.findRequiredViewAsType(source, R.id.user_sermon_tag_iv, "field 'userSermonTagIv'", ImageView.class);
    target.item_digg_count_tv = Utils.findRequiredViewAsType(source, R.id.item_digg_count_tv, "field 'item_digg_count_tv'", TextView.class);
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.item_content_tv, "field 'contentTv'", TextView.class);
    target.item_reply_tv = Utils.findRequiredViewAsType(source, R.id.item_reply_tv, "field 'item_reply_tv'", TextView.class);
    target.rl_res_container = Utils.findRequiredViewAsType(source, R.id.rl_res_container, "field 'rl_res_container'", RelativeLayout.class);
    target.iv_res_icon = Utils.findRequiredViewAsType(source, R.id.iv_res_icon, "field 'iv_res_icon'", ImageView.class);
    target.iv_play_icon = Utils.findRequiredViewAsType(source, R.id.iv_play_icon, "field 'iv_play_icon'", ImageView.class);
    target.tv_upload_progress = Utils.findRequiredViewAsType(source, R.id.tv_upload_progress, "field 'tv_upload_progress'", TextView.class);
    target.iv_long_pic_tag = Utils.findRequiredViewAsType(source, R.id.iv_long_pic_tag, "field 'iv_long_pic_tag'", ImageView.class);
    target.replyMoreTv = Utils.findRequiredViewAsType(source, R.id.item_reply_more_tv, "field 'replyMoreTv'", TextView.class);
    target.ll_reply_container = Utils.findRequiredViewAsType(source, R.id.ll_reply_container, "field 'll_reply_container'", LinearLayout.class);
    // These two are bound as plain View, so the layout may use any widget type for them.
    target.v_empty_area = Utils.findRequiredView(source, R.id.v_empty_area, "field 'v_empty_area'");
    target.v_horizontal_line = Utils.findRequiredView(source, R.id.v_horizontal_line, "field 'v_horizontal_line'");
  }

  @Override
  public void unbind() {
    AudioPlayCommentRecyclerAdapter.MainViewHolder target = this.target;
    // Unbinding twice is treated as an error rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field lets the holder drop its references to the row's widgets.
    target.ll_root_container = null;
    target.userInfoLL = null;
    target.userIconIv = null;
    target.userNameTimeLl = null;
    target.userNameTv = null;
    target.createTimeTv = null;
    target.userSermonTagIv = null;
    target.item_digg_count_tv = null;
    target.contentTv = null;
    target.item_reply_tv = null;
    target.rl_res_container = null;
    target.iv_res_icon = null;
    target.iv_play_icon = null;
    target.tv_upload_progress = null;
    target.iv_long_pic_tag = null;
    target.replyMoreTv = null;
    target.ll_reply_container = null;
    target.v_empty_area = null;
    target.v_horizontal_line = null;
  }
}
