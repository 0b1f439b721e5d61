/*
 * Looks up each view of a reply row by resource id and stores it in the matching field of a
 * ContentViewHolder, then clears those fields again on unbind. The constructor does every lookup
 * at once against the inflated row, so the holder's fields are set before any bind call reads
 * them. unbind reverses this and may run only once.
 */
package com.gallavia.yage.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

/**
 * There is one instance per holder, and ButterKnife.bind in the holder's constructor creates it.
 */
public class ReplyMsgSongReyclerAdapter$ContentViewHolder_ViewBinding implements
		Unbinder {
	/**
	 * This is the holder being filled; unbind sets it to null, which is how a second unbind call
	 * is detected.
	 */
	private ReplyMsgSongReyclerAdapter.ContentViewHolder target;

	public ReplyMsgSongReyclerAdapter$ContentViewHolder_ViewBinding(
			ReplyMsgSongReyclerAdapter.ContentViewHolder target, View source) {
		this.target = target;

		// ButterKnife's findRequiredViewAsType throws if the id is absent from the row or the view
		// is not of the given class. The quoted field text only feeds that error message, so a
		// layout mismatch fails here at construction rather than later as a null field.
		target.userHeadIv = Utils.findRequiredViewAsType(source,
				R.id.weibo_user_head, "field 'userHeadIv'", ImageView.class);
		target.userSermonTagIv = Utils.findRequiredViewAsType(source,
				R.id.user_sermon_tag_iv, "field 'userSermonTagIv'",
				ImageView.class);
		target.userNameTv = Utils.findRequiredViewAsType(source,
				R.id.weibo_user_name, "field 'userNameTv'", TextView.class);
		target.hadReplyTv = Utils.findRequiredViewAsType(source,
				R.id.weibo_had_reply, "field 'hadReplyTv'", TextView.class);
		target.addTimeTv = Utils.findRequiredViewAsType(source,
				R.id.weibo_add_time, "field 'addTimeTv'", TextView.class);
		target.contentTv = Utils.findRequiredViewAsType(source,
				R.id.weibo_content, "field 'contentTv'", TextView.class);
		target.forwardContentTv = Utils.findRequiredViewAsType(source,
				R.id.forwarded_weibo_content, "field 'forwardContentTv'",
				TextView.class);
		target.forwardSongNameTv = Utils.findRequiredViewAsType(source,
				R.id.forwarded_weibo_song_name, "field 'forwardSongNameTv'",
				TextView.class);
		target.rl_res_container = Utils.findRequiredViewAsType(source,
				R.id.rl_res_container, "field 'rl_res_container'",
				RelativeLayout.class);
		target.iv_res_icon = Utils.findRequiredViewAsType(source,
				R.id.iv_res_icon, "field 'iv_res_icon'", ImageView.class);
		target.iv_play_icon = Utils.findRequiredViewAsType(source,
				R.id.iv_play_icon, "field 'iv_play_icon'", ImageView.class);
		target.iv_long_pic_tag = Utils.findRequiredViewAsType(source,
				R.id.iv_long_pic_tag, "field 'iv_long_pic_tag'",
				ImageView.class);
		target.forwarded_rl_res_container = Utils.findRequiredViewAsType(
				source, R.id.forwarded_rl_res_container,
				"field 'forwarded_rl_res_container'", RelativeLayout.class);
		target.forwarded_iv_res_icon = Utils.findRequiredViewAsType(source,
				R.id.forwarded_iv_res_icon, "field 'forwarded_iv_res_icon'",
				ImageView.class);
		target.forwarded_iv_play_icon = Utils.findRequiredViewAsType(source,
				R.id.forwarded_iv_play_icon, "field 'forwarded_iv_play_icon'",
				ImageView.class);
		target.forwarded_iv_long_pic_tag = Utils.findRequiredViewAsType(source,
				R.id.forwarded_iv_long_pic_tag,
				"field 'forwarded_iv_long_pic_tag'", ImageView.class);
		target.item_digg_count_tv = Utils.findRequiredViewAsType(source, R.id.item_digg_count_tv, "field 'item_digg_count_tv'", TextView.class);
	}

	@Override
	public void unbind() {
		ReplyMsgSongReyclerAdapter.ContentViewHolder target = this.target;
		// A null target means unbind already ran, so a repeated call fails loudly instead of doing
		// nothing.
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		// The binding drops its own reference before nulling the holder's fields, so afterwards
		// the holder holds no views.
		this.target = null;

		target.userHeadIv = null;
		target.userSermonTagIv = null;
		target.userNameTv = null;
		target.hadReplyTv = null;
		target.addTimeTv = null;
		target.contentTv = null;
		target.forwardContentTv = null;
		target.forwardSongNameTv = null;
		target.rl_res_container = null;
		target.iv_res_icon = null;
		target.iv_play_icon = null;
		target.iv_long_pic_tag = null;
		target.forwarded_rl_res_container = null;
		target.forwarded_iv_res_icon = null;
		target.forwarded_iv_play_icon = null;
		target.forwarded_iv_long_pic_tag = null;
		target.item_digg_count_tv = null;
	}
}
