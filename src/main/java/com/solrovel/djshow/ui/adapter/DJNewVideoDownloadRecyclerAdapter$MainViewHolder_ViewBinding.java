/*
 * Fills the seven view fields of a download-list row holder from views looked up by id in the
 * row's root view, and sets them back to null on unbind so the holder no longer references those
 * views. The constructor runs first, and unbind may run only once.
 */
package com.solrovel.djshow.ui.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class DJNewVideoDownloadRecyclerAdapter$MainViewHolder_ViewBinding implements Unbinder {
    private DJNewVideoDownloadRecyclerAdapter.MainViewHolder target;

    /**
     * Each lookup searches source for the id and casts the view to the given class; the quoted
     * text names the field in the error raised when a required view is absent or of another type.
     */
    public DJNewVideoDownloadRecyclerAdapter$MainViewHolder_ViewBinding(DJNewVideoDownloadRecyclerAdapter.MainViewHolder target, View source) {
        this.target = target;

        target.titleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'titleTv'", TextView.class);
        target.downloadStatusTv = Utils.findRequiredViewAsType(source, R.id.item_download_status_tv, "field 'downloadStatusTv'", TextView.class);
        target.videoDurationTv = Utils.findRequiredViewAsType(source, R.id.item_video_duration_tv, "field 'videoDurationTv'", TextView.class);
        target.playTagIB = Utils.findRequiredViewAsType(source, R.id.item_play_tag_ib, "field 'playTagIB'", ImageButton.class);
        target.downloadTagIv = Utils.findRequiredViewAsType(source, R.id.item_download_tag_iv, "field 'downloadTagIv'", ImageView.class);
        target.typeTagIv = Utils.findRequiredViewAsType(source, R.id.item_type_tag_iv, "field 'typeTagIv'", ImageView.class);
        target.videoCoverIv = Utils.findRequiredViewAsType(source, R.id.item_video_cover_iv, "field 'videoCoverIv'", ImageView.class);
    }

    @Override
    public void unbind() {
        DJNewVideoDownloadRecyclerAdapter.MainViewHolder target = this.target;
        // A second unbind finds target already null and throws, so callers must unbind at most
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTv = null;
        target.downloadStatusTv = null;
        target.videoDurationTv = null;
        target.playTagIB = null;
        target.downloadTagIv = null;
        target.typeTagIv = null;
        target.videoCoverIv = null;
    }
}
