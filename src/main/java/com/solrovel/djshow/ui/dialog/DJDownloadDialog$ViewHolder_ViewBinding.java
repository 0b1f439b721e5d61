/*
 * Fills the five view fields of a DJDownloadDialog.ViewHolder from an inflated list item, and
 * clears them again on unbind. The constructor looks up each view by id under source and casts it
 * to the expected type, failing if a view is missing or has the wrong type.
 */
package com.solrovel.djshow.ui.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class DJDownloadDialog$ViewHolder_ViewBinding implements Unbinder {
  private DJDownloadDialog.ViewHolder target;

  @UiThread
  public DJDownloadDialog$ViewHolder_ViewBinding(DJDownloadDialog.ViewHolder target,
      View source) {
    this.target = target;

    target.titleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'titleTv'", TextView.class);
    target.songSizeTv = Utils.findRequiredViewAsType(source, R.id.item_song_size_tv, "field 'songSizeTv'", TextView.class);
    target.downloadTagIv = Utils.findRequiredViewAsType(source, R.id.item_download_tag_iv, "field 'downloadTagIv'", ImageView.class);
    target.adTagIv = Utils.findRequiredViewAsType(source, R.id.item_ad_tag_iv, "field 'adTagIv'", ImageView.class);
    target.downloadStatusTv = Utils.findRequiredViewAsType(source, R.id.item_download_status_tv, "field 'downloadStatusTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DJDownloadDialog.ViewHolder target = this.target;
    // A null target means unbind already ran, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before its fields are nulled, so any later unbind hits the check
    // above.
    this.target = null;

    target.titleTv = null;
    target.songSizeTv = null;
    target.downloadTagIv = null;
    target.adTagIv = null;
    target.downloadStatusTv = null;
  }
}
