/*
 * Connects the fields of AudioPlayCommentDetailRecyclerAdapter.MainViewHolder to the views in one
 * inflated comment row, and later clears those links. The constructor runs when the holder calls
 * ButterKnife.bind. It finds each view by id under source and stores it in the matching holder
 * field. unbind clears every field and forgets the holder, so the binding can be released only
 * once. The view ids and field names here must match the @BindView annotations on MainViewHolder,
 * or the two will bind different views.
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

public class AudioPlayCommentDetailRecyclerAdapter$MainViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder whose fields this binding fills; it becomes null after unbind, and the second unbind
     * relies on that to detect a repeat call.
     */
    private AudioPlayCommentDetailRecyclerAdapter.MainViewHolder target;

    public AudioPlayCommentDetailRecyclerAdapter$MainViewHolder_ViewBinding(AudioPlayCommentDetailRecyclerAdapter.MainViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType fails at once if the id is absent under source or the view has
        // the wrong class. The quoted text names the field in that error message, so a layout
        // mismatch shows up on the first bind.
        target.userIconIv = Utils.findRequiredViewAsType(source, R.id.item_user_icon_iv, "field 'userIconIv'", ImageView.class);
        target.userSermonTagIv = Utils.findRequiredViewAsType(source, R.id.user_sermon_tag_iv, "field 'userSermonTagIv'", ImageView.class);
        target.userNameTv = Utils.findRequiredViewAsType(source, R.id.item_user_name_tv, "field 'userNameTv'", TextView.class);
        target.createTimeTv = Utils.findRequiredViewAsType(source, R.id.item_create_time_tv, "field 'createTimeTv'", TextView.class);
        target.contentTv = Utils.findRequiredViewAsType(source, R.id.item_content_tv, "field 'contentTv'", TextView.class);
        target.item_reply_tv = Utils.findRequiredViewAsType(source, R.id.item_reply_tv, "field 'item_reply_tv'", TextView.class);
        target.item_digg_count_tv = Utils.findRequiredViewAsType(source, R.id.item_digg_count_tv, "field 'item_digg_count_tv'", TextView.class);
        target.rl_res_root_container = Utils.findRequiredViewAsType(source, R.id.rl_res_root_container, "field 'rl_res_root_container'", RelativeLayout.class);
        target.iv_res_icon = Utils.findRequiredViewAsType(source, R.id.iv_res_icon, "field 'iv_res_icon'", ImageView.class);
        target.iv_play_icon = Utils.findRequiredViewAsType(source, R.id.iv_play_icon, "field 'iv_play_icon'", ImageView.class);
        target.iv_long_pic_tag = Utils.findRequiredViewAsType(source, R.id.iv_long_pic_tag, "field 'iv_long_pic_tag'", ImageView.class);
        target.tv_upload_progress = Utils.findRequiredViewAsType(source, R.id.tv_upload_progress, "field 'tv_upload_progress'", TextView.class);
        target.ll_at_container = Utils.findRequiredViewAsType(source, R.id.ll_at_container, "field 'll_at_container'", LinearLayout.class);
        // This field is typed View, so only its presence is checked and no cast is made.
        target.v_horizontal_line = Utils.findRequiredView(source, R.id.v_horizontal_line, "field 'v_horizontal_line'");
    }

    @Override
    public void unbind() {
        AudioPlayCommentDetailRecyclerAdapter.MainViewHolder target = this.target;
        // A second unbind throws instead of quietly doing nothing, so callers must unbind each
        // binding exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.userIconIv = null;
        target.userSermonTagIv = null;
        target.userNameTv = null;
        target.createTimeTv = null;
        target.contentTv = null;
        target.item_reply_tv = null;
        target.item_digg_count_tv = null;
        target.rl_res_root_container = null;
        target.iv_res_icon = null;
        target.iv_play_icon = null;
        target.iv_long_pic_tag = null;
        target.tv_upload_progress = null;
        target.ll_at_container = null;
        target.v_horizontal_line = null;
    }
}
