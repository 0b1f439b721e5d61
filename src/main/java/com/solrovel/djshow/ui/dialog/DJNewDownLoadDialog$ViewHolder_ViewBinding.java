/*
 * Connects the four row views of a DJNewDownLoadDialog.ViewHolder to a row layout and later
 * releases them. The constructor looks up each view by id and fails if one is missing or has the
 * wrong type. unbind clears the same four fields.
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

public class DJNewDownLoadDialog$ViewHolder_ViewBinding implements Unbinder {
  private DJNewDownLoadDialog.ViewHolder target;

  @UiThread
  public DJNewDownLoadDialog$ViewHolder_ViewBinding(DJNewDownLoadDialog.ViewHolder target,
      View source) {
    this.target = target;

    target.titleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'titleTv'", TextView.class);
    target.songSizeTv = Utils.findRequiredViewAsType(source, R.id.item_song_size_tv, "field 'songSizeTv'", TextView.class);
    target.downloadTagIv = Utils.findRequiredViewAsType(source, R.id.item_download_tag_iv, "field 'downloadTagIv'", ImageView.class);
    target.adTagIv = Utils.findRequiredViewAsType(source, R.id.item_ad_tag_iv, "field 'adTagIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DJNewDownLoadDialog.ViewHolder target = this.target;
    // unbind may run only once per binding. A second call throws because target was already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.songSizeTv = null;
    target.downloadTagIv = null;
    target.adTagIv = null;
  }
}
