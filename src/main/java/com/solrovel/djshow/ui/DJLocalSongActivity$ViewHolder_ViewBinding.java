/*
 * Binds the five row views of DJLocalSongActivity.ViewHolder by id into the holder's fields, and
 * clears them again on unbind. Each lookup throws an exception when the id is missing or the view
 * has a different type, so the row layout must contain all five views.
 */
package com.solrovel.djshow.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class DJLocalSongActivity$ViewHolder_ViewBinding implements Unbinder {
  private DJLocalSongActivity.ViewHolder target;

  public DJLocalSongActivity$ViewHolder_ViewBinding(DJLocalSongActivity.ViewHolder target,
      View source) {
    this.target = target;

    target.indexTv = Utils.findRequiredViewAsType(source, R.id.item_index_tv, "field 'indexTv'", TextView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'titleTv'", TextView.class);
    target.commentTv = Utils.findRequiredViewAsType(source, R.id.item_song_comment_tv, "field 'commentTv'", TextView.class);
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.item_user_name_tv, "field 'userNameTv'", TextView.class);
    target.localSongQualityIv = Utils.findRequiredViewAsType(source, R.id.local_song_quality_iv, "field 'localSongQualityIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    DJLocalSongActivity.ViewHolder target = this.target;
    // A second call to unbind fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.indexTv = null;
    target.titleTv = null;
    target.commentTv = null;
    target.userNameTv = null;
    target.localSongQualityIv = null;
  }
}
