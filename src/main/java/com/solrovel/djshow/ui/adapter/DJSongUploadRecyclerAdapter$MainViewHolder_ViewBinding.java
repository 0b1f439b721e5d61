/*
 * Generated ButterKnife view binding for the upload row holder. The constructor resolves nine
 * views by id in the row layout and assigns them to the holder's package-private fields, and
 * unbind sets every one of them back to null. findRequiredViewAsType throws when an id is missing
 * or the view is not of the requested class, so a layout change must keep these ids and view
 * types.
 */
package com.solrovel.djshow.ui.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class DJSongUploadRecyclerAdapter$MainViewHolder_ViewBinding implements Unbinder {
  private DJSongUploadRecyclerAdapter.MainViewHolder target;

  @UiThread
  public DJSongUploadRecyclerAdapter$MainViewHolder_ViewBinding(
      DJSongUploadRecyclerAdapter.MainViewHolder target, View source) {
    this.target = target;

    target.titleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'titleTv'", TextView.class);
    target.albumNameTv = Utils.findRequiredViewAsType(source, R.id.item_album_name_tv, "field 'albumNameTv'", TextView.class);
    target.uploadStatusTv = Utils.findRequiredViewAsType(source, R.id.item_upload_status_tv, "field 'uploadStatusTv'", TextView.class);
    target.playTagIB = Utils.findRequiredViewAsType(source, R.id.item_play_tag_ib, "field 'playTagIB'", ImageButton.class);
    target.uploadTagIv = Utils.findRequiredViewAsType(source, R.id.item_upload_tag_iv, "field 'uploadTagIv'", ImageView.class);
    // qualityTagTv and item_video_tag_tv are looked up as ImageView despite their names, which
    // matches the holder's field types and the setImageResource calls bindData makes on them.
    target.qualityTagTv = Utils.findRequiredViewAsType(source, R.id.item_quality_tag_tv, "field 'qualityTagTv'", ImageView.class);
    target.item_video_tag_tv = Utils.findRequiredViewAsType(source, R.id.item_video_tag_tv, "field 'item_video_tag_tv'", ImageView.class);
    target.uploadProgessTv = Utils.findRequiredViewAsType(source, R.id.item_upload_progress_tv, "field 'uploadProgessTv'", TextView.class);
    target.uploadProgressPb = Utils.findRequiredViewAsType(source, R.id.item_upload_progress_pb, "field 'uploadProgressPb'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DJSongUploadRecyclerAdapter.MainViewHolder target = this.target;
    // A second unbind throws because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.albumNameTv = null;
    target.uploadStatusTv = null;
    target.playTagIB = null;
    target.uploadTagIv = null;
    target.qualityTagTv = null;
    target.item_video_tag_tv = null;
    target.uploadProgessTv = null;
    target.uploadProgressPb = null;
  }
}
