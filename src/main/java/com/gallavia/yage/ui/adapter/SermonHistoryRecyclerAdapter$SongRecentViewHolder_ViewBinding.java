/*
 * Finds the seven views of one history row in its root view, namely the texts, the three images
 * and the user info block, and stores them in the holder. unbind nulls them and can succeed only
 * once; a repeated call throws because target is already null.
 */
package com.gallavia.yage.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class SermonHistoryRecyclerAdapter$SongRecentViewHolder_ViewBinding implements Unbinder {
  private SermonHistoryRecyclerAdapter.SongRecentViewHolder target;

  @UiThread
  public SermonHistoryRecyclerAdapter$SongRecentViewHolder_ViewBinding(
      SermonHistoryRecyclerAdapter.SongRecentViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view has a different type. The error names
    // the quoted field.
    target.currentTv = Utils.findRequiredViewAsType(source, R.id.item_curent_tv, "field 'currentTv'", TextView.class);
    target.videoIconIv = Utils.findRequiredViewAsType(source, R.id.item_video_icon_iv, "field 'videoIconIv'", ImageView.class);
    target.userTagIv = Utils.findRequiredViewAsType(source, R.id.item_video_tag_iv, "field 'userTagIv'", ImageView.class);
    target.userIconIv = Utils.findRequiredViewAsType(source, R.id.item_user_icon_iv, "field 'userIconIv'", ImageView.class);
    target.albumNameTv = Utils.findRequiredViewAsType(source, R.id.item_album_name_tv, "field 'albumNameTv'", TextView.class);
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.item_user_name_tv, "field 'userNameTv'", TextView.class);
    // The user info block is looked up as a LinearLayout because the adapter attaches its own
    // click listener to it.
    target.itemUserInfoLL = Utils.findRequiredViewAsType(source, R.id.item_user_info_ll, "field 'itemUserInfoLL'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SermonHistoryRecyclerAdapter.SongRecentViewHolder target = this.target;
    // A repeated unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.currentTv = null;
    target.videoIconIv = null;
    target.userTagIv = null;
    target.userIconIv = null;
    target.albumNameTv = null;
    target.userNameTv = null;
    target.itemUserInfoLL = null;
  }
}
