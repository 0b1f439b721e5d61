/*
 * Wires the views of the download-row holder. The constructor first lets the parent binding wire
 * the inherited views. It then looks up each subclass view by id in the inflated item and stores
 * it in the holder's fields. `unbind` clears those fields and then delegates to the parent, and it
 * works only once per binding.
 */
package com.gallavia.yage.ui.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.solrovel.djshow.ui.holder.ScurryInfoViewHolder_ViewBinding;

public class SongDownloadRecyclerAdapter$MainViewHolder_ViewBinding extends ScurryInfoViewHolder_ViewBinding {
  /**
   * Holder being bound. It becomes null after `unbind`, which is how a repeated `unbind` is
   * detected.
   */
  private SongDownloadRecyclerAdapter.MainViewHolder target;

  @UiThread
  public SongDownloadRecyclerAdapter$MainViewHolder_ViewBinding(
      SongDownloadRecyclerAdapter.MainViewHolder target, View source) {
    // The parent binds its own views first, so the holder's inherited fields are set before the
    // fields of this subclass.
    super(target, source);

    this.target = target;

    // `findRequiredViewAsType` throws, naming the field, when the id is absent from the layout or
    // the view has another type. A layout that drops any of these ids therefore fails when the
    // holder is created.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'titleTv'", TextView.class);
    target.singerTv = Utils.findRequiredViewAsType(source, R.id.item_singer_tv, "field 'singerTv'", TextView.class);
    target.albumNameTv = Utils.findRequiredViewAsType(source, R.id.item_album_name_tv, "field 'albumNameTv'", TextView.class);
    target.underlineTv = Utils.findRequiredViewAsType(source, R.id.item_underline_tv, "field 'underlineTv'", TextView.class);
    target.downloadStatusTv = Utils.findRequiredViewAsType(source, R.id.item_download_status_tv, "field 'downloadStatusTv'", TextView.class);
    target.playTagIB = Utils.findRequiredViewAsType(source, R.id.item_play_tag_ib, "field 'playTagIB'", ImageButton.class);
    target.downloadTagIv = Utils.findRequiredViewAsType(source, R.id.item_download_tag_iv, "field 'downloadTagIv'", ImageView.class);
    // This view is looked up as an `ImageView` to match the declared type of the holder's field.
    target.qualityTagTv = Utils.findRequiredViewAsType(source, R.id.item_quality_tag_tv, "field 'qualityTagTv'", ImageView.class);
    target.downloadProgessTv = Utils.findRequiredViewAsType(source, R.id.item_download_progress_tv, "field 'downloadProgessTv'", TextView.class);
    target.downloadProgressPb = Utils.findRequiredViewAsType(source, R.id.item_download_progress_pb, "field 'downloadProgressPb'", ProgressBar.class);
    target.bansouTagIv = Utils.findRequiredViewAsType(source, R.id.item_banzou_tag_iv, "field 'bansouTagIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field is nulled before the views are cleared, so a
    // second call sees null and throws.
    SongDownloadRecyclerAdapter.MainViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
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

    // The parent unbind runs last, after the fields of this subclass are cleared.
    super.unbind();
  }
}
