/*
 * Binds the views of a download row to the fields of
 * DJVideoDownloadRecyclerAdapter.MainViewHolder, on top of the views the
 * ScurryInfoViewHolder_ViewBinding parent binds. The constructor runs the parent binding first,
 * keeps the holder, then assigns eleven views found by id in the source view. unbind clears those
 * same fields and then calls the parent's unbind, and it may run only once per binding.
 */
package com.solrovel.djshow.ui.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.solrovel.djshow.ui.holder.ScurryInfoViewHolder_ViewBinding;

public class DJVideoDownloadRecyclerAdapter$MainViewHolder_ViewBinding extends ScurryInfoViewHolder_ViewBinding {
    /**
     * The bound holder; it becomes null once unbind has run, which is how a repeated unbind is
     * detected.
     */
    private DJVideoDownloadRecyclerAdapter.MainViewHolder target;

    public DJVideoDownloadRecyclerAdapter$MainViewHolder_ViewBinding(DJVideoDownloadRecyclerAdapter.MainViewHolder target, View source) {
        super(target, source);
        this.target = target;
        // Butter Knife's Utils.findRequiredViewAsType throws if the id is absent from the row
        // layout or the view is not of the given class; the quoted field name appears in that
        // error.
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'titleTv'", TextView.class);
        target.singerTv = Utils.findRequiredViewAsType(source, R.id.item_singer_tv, "field 'singerTv'", TextView.class);
        target.albumNameTv = Utils.findRequiredViewAsType(source, R.id.item_album_name_tv, "field 'albumNameTv'", TextView.class);
        target.underlineTv = Utils.findRequiredViewAsType(source, R.id.item_underline_tv, "field 'underlineTv'", TextView.class);
        target.downloadStatusTv = Utils.findRequiredViewAsType(source, R.id.item_download_status_tv, "field 'downloadStatusTv'", TextView.class);
        target.playTagIB = Utils.findRequiredViewAsType(source, R.id.item_play_tag_ib, "field 'playTagIB'", ImageButton.class);
        target.downloadTagIv = Utils.findRequiredViewAsType(source, R.id.item_download_tag_iv, "field 'downloadTagIv'", ImageView.class);
        target.qualityTagTv = Utils.findRequiredViewAsType(source, R.id.item_quality_tag_tv, "field 'qualityTagTv'", ImageView.class);
        target.downloadProgessTv = Utils.findRequiredViewAsType(source, R.id.item_download_progress_tv, "field 'downloadProgessTv'", TextView.class);
        target.downloadProgressPb = Utils.findRequiredViewAsType(source, R.id.item_download_progress_pb, "field 'downloadProgressPb'", ProgressBar.class);
        target.bansouTagIv = Utils.findRequiredViewAsType(source, R.id.item_banzou_tag_iv, "field 'bansouTagIv'", ImageView.class);
    }

    @Override
    public void unbind() {
        DJVideoDownloadRecyclerAdapter.MainViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields so any later call fails the check above; the parent's unbind
        // runs last, after this class's own fields are released.
        this.target = null;
        target.titleTv = null;
        target.singerTv = null;
        target.albumNameTv = null;
        target.underlineTv = null;
        target.downloadStatusTv = null;
        target.playTagIB = null;
        target.downloadTagIv = null;
        target.qualityTagTv = null;
        target.downloadProgessTv = null;
        target.downloadProgressPb = null;
        target.bansouTagIv = null;
        super.unbind();
    }
}
