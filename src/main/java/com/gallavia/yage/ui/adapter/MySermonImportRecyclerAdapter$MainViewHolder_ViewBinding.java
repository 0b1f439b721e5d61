/*
 * Binds the view fields of the sermon-import row holder, with no parent binding. The constructor
 * looks up thirteen views in the row by resource id and stores them on the holder, and unbind sets
 * every one back to null. ButterKnife.bind in the holder's constructor reaches this class, so the
 * fields are set before any onBindViewHolder call uses them. Each instance can be unbound once.
 */
package com.gallavia.yage.ui.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class MySermonImportRecyclerAdapter$MainViewHolder_ViewBinding implements Unbinder {
  private MySermonImportRecyclerAdapter.MainViewHolder target;

  public MySermonImportRecyclerAdapter$MainViewHolder_ViewBinding(
      MySermonImportRecyclerAdapter.MainViewHolder target, View source) {
    // Held only so unbind can reach the same holder.
    this.target = target;

    // Each lookup throws if the id is absent from the inflated layout or the view is not the given
    // class, so a layout missing any of these ids fails when the holder is built.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'titleTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.item_time_tv, "field 'timeTv'", TextView.class);
    target.durationTv = Utils.findRequiredViewAsType(source, R.id.item_duration_tv, "field 'durationTv'", TextView.class);
    target.iconIv = Utils.findRequiredViewAsType(source, R.id.item_icon_iv, "field 'iconIv'", ImageView.class);
    target.pauseIv = Utils.findRequiredViewAsType(source, R.id.item_pause_iv, "field 'pauseIv'", ImageView.class);
    target.uploadBtn = Utils.findRequiredViewAsType(source, R.id.item_upload_btn, "field 'uploadBtn'", Button.class);
    target.playCtrlLL = Utils.findRequiredViewAsType(source, R.id.item_playctrl_ll, "field 'playCtrlLL'", LinearLayout.class);
    target.currentTimeTv = Utils.findRequiredViewAsType(source, R.id.item_current_time_tv, "field 'currentTimeTv'", TextView.class);
    target.totalTimeTv = Utils.findRequiredViewAsType(source, R.id.item_total_time_tv, "field 'totalTimeTv'", TextView.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.item_seekbar, "field 'seekBar'", SeekBar.class);
    target.songSizeTv = Utils.findRequiredViewAsType(source, R.id.item_song_size_tv, "field 'songSizeTv'", TextView.class);
    target.songFromTv = Utils.findRequiredViewAsType(source, R.id.item_song_from_tv, "field 'songFromTv'", TextView.class);
    target.importSongQualityIv = Utils.findRequiredViewAsType(source, R.id.import_song_quality_iv, "field 'importSongQualityIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    MySermonImportRecyclerAdapter.MainViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind hit the exception above.
    this.target = null;

    // Nothing follows the field clearing because this class has no parent binding to unbind.
    target.titleTv = null;
    target.timeTv = null;
    target.durationTv = null;
    target.iconIv = null;
    target.pauseIv = null;
    target.uploadBtn = null;
    target.playCtrlLL = null;
    target.currentTimeTv = null;
    target.totalTimeTv = null;
    target.seekBar = null;
    target.songSizeTv = null;
    target.songFromTv = null;
    target.importSongQualityIv = null;
  }
}
