/*
 * Binds the five views of a row holder in the scutty info list to the views with the matching ids
 * inside an item view, and clears them again on unbind. Each lookup is a required, typed lookup,
 * so a missing id or a view of another class fails while the binding is being built. The instance
 * keeps the holder until unbind() runs once.
 */
package com.solrovel.djshow.ui.dialog;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.gallavia.yage.ui.view.SongWaveView;

public class DJScuttyInfoDialog$ScuttyInfoViewHolder_ViewBinding implements Unbinder {
  private DJScuttyInfoDialog.ScuttyInfoViewHolder target;

  @UiThread
  public DJScuttyInfoDialog$ScuttyInfoViewHolder_ViewBinding(
      DJScuttyInfoDialog.ScuttyInfoViewHolder target, View source) {
    this.target = target;

    // Each call writes straight into a package-private field of the holder, so these field names
    // must stay in step with the holder's declarations.
    target.itemPlayTagIb = Utils.findRequiredViewAsType(source, R.id.item_play_tag_ib, "field 'itemPlayTagIb'", ImageButton.class);
    target.scuttyInfoNameTv = Utils.findRequiredViewAsType(source, R.id.scutty_info_name_tv, "field 'scuttyInfoNameTv'", TextView.class);
    target.itemPlayStatusIv = Utils.findRequiredViewAsType(source, R.id.item_play_wave, "field 'itemPlayStatusIv'", SongWaveView.class);
    target.numTv = Utils.findRequiredViewAsType(source, R.id.num_tv, "field 'numTv'", TextView.class);
    target.iv_go_song = Utils.findRequiredViewAsType(source, R.id.iv_go_song, "field 'iv_go_song'", ImageView.class);
  }

  @Override
  public void unbind() {
    DJScuttyInfoDialog.ScuttyInfoViewHolder target = this.target;
    // A second unbind() throws rather than returning quietly, because target is nulled on the
    // first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemPlayTagIb = null;
    target.scuttyInfoNameTv = null;
    target.itemPlayStatusIv = null;
    target.numTv = null;
    target.iv_go_song = null;
  }
}
