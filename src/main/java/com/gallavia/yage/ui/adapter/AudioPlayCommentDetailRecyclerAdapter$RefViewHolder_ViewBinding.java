/*
 * Connects the fields of AudioPlayCommentDetailRecyclerAdapter.RefViewHolder to the views of one
 * inflated quoted-comment layout. The constructor runs from ButterKnife.bind in the holder's
 * constructor and fails fast if a required view is missing or has the wrong type. unbind clears
 * the fields and may be called only once.
 */
package com.gallavia.yage.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class AudioPlayCommentDetailRecyclerAdapter$RefViewHolder_ViewBinding implements Unbinder {
    private AudioPlayCommentDetailRecyclerAdapter.RefViewHolder target;

    public AudioPlayCommentDetailRecyclerAdapter$RefViewHolder_ViewBinding(AudioPlayCommentDetailRecyclerAdapter.RefViewHolder target, View source) {
        this.target = target;

        // Each id here must exist in the layout that RefViewHolder is built from, or binding
        // throws when the quoted view is created.
        target.contentTv = Utils.findRequiredViewAsType(source, R.id.item_content_tv, "field 'contentTv'", TextView.class);
        target.rl_res_container = Utils.findRequiredViewAsType(source, R.id.rl_res_container, "field 'rl_res_container'", RelativeLayout.class);
        target.iv_res_icon = Utils.findRequiredViewAsType(source, R.id.iv_res_icon, "field 'iv_res_icon'", ImageView.class);
        target.iv_play_icon = Utils.findRequiredViewAsType(source, R.id.iv_play_icon, "field 'iv_play_icon'", ImageView.class);
        target.iv_long_pic_tag = Utils.findRequiredViewAsType(source, R.id.iv_long_pic_tag, "field 'iv_long_pic_tag'", ImageView.class);
    }

    @Override
    public void unbind() {
        AudioPlayCommentDetailRecyclerAdapter.RefViewHolder target = this.target;
        // Repeat calls throw because target was set to null by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.contentTv = null;
        target.rl_res_container = null;
        target.iv_res_icon = null;
        target.iv_play_icon = null;
        target.iv_long_pic_tag = null;
    }
}
