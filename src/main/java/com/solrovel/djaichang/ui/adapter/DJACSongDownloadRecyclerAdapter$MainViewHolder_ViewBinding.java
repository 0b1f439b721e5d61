/*
 * Looks up the five views of a song row by their ids and stores them in the matching fields of a
 * MainViewHolder. unbind later clears those fields and drops the held target.
 */
package com.solrovel.djaichang.ui.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class DJACSongDownloadRecyclerAdapter$MainViewHolder_ViewBinding implements Unbinder {
  private DJACSongDownloadRecyclerAdapter.MainViewHolder target;

  public DJACSongDownloadRecyclerAdapter$MainViewHolder_ViewBinding(
      DJACSongDownloadRecyclerAdapter.MainViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the row or if the view is not of the given
    // class. The quoted text names the field in that error.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.song_item_name, "field 'titleTv'", TextView.class);
    target.singerTv = Utils.findRequiredViewAsType(source, R.id.song_item_singer, "field 'singerTv'", TextView.class);
    target.durationTv = Utils.findRequiredViewAsType(source, R.id.song_record_duration, "field 'durationTv'", TextView.class);
    target.songImage = Utils.findRequiredViewAsType(source, R.id.song_item_image, "field 'songImage'", ImageView.class);
    target.songBtn = Utils.findRequiredViewAsType(source, R.id.song_item_btn, "field 'songBtn'", Button.class);
  }

  @Override
  public void unbind() {
    DJACSongDownloadRecyclerAdapter.MainViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.singerTv = null;
    target.durationTv = null;
    target.songImage = null;
    target.songBtn = null;
  }
}
