package com.solrovel.djshow.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;

import cn.symetix.gallavia.R;

/**
 * Row of a song list shared by several lists: title, index, uploader name, hot and comment
 * counts, tags (new, quality, download, accompaniment, MV) and the play button, on top of the
 * medley part of ScurryInfoViewHolder. Lists whose row layout lacks some of these views get null
 * for them.
 */
public class ContentViewHolder extends ScurryInfoViewHolder {
    /**
     * Any of these is null when the row's layout lacks the view, so check before use.
     */
    @BindView(R.id.item_title_tv)
    public TextView titleTv;
    @BindView(R.id.item_index_tv)
    public TextView indexTv;
    @BindView(R.id.item_user_name_tv)
    public TextView userNameTv;
    @BindView(R.id.item_song_comment_tv)
    public TextView commentTv;
    @BindView(R.id.item_hot_tv)
    public TextView hotTv;
    @BindView(R.id.item_underline_tv)
    public TextView underlineTv;
    @BindView(R.id.item_play_tag_ib)
    public ImageButton playTagIB;
    @BindView(R.id.item_download_tag_iv)
    public ImageView downloadTagIv;
    @BindView(R.id.item_isnew_tag_iv)
    public ImageView isNewTagTv;
    @BindView(R.id.item_quality_tag_tv)
    public ImageView qualityTagTv;
    @BindView(R.id.item_banzou_tag_iv)
    public ImageView bansouTagIv;
    @BindView(R.id.iv_mv_icon)
    public ImageView iv_mv_icon;
    @BindView(R.id.iv_preload)
    public ImageView iv_preload;

    /**
     * ButterKnife.bind in the super constructor picks the binding of the runtime class, so these
     * fields are set once it returns.
     */
    public ContentViewHolder(@NonNull View itemView, Context context) {
        super(itemView, context);
    }
}
