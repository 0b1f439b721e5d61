/*
 * Fills the view fields of a room row holder from its inflated layout and empties them again on
 * unbind, using the same lookup-then-clear pattern as the other row bindings. The holder's fields
 * are package-private, so this class writes them directly from the same package. The DJVideoView
 * found here is the player that the adapter adds to its shared list of room players.
 */
package com.solrovel.djshow.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.airbnb.lottie.LottieAnimationView;
import com.solrovel.djshow.ui.view.DJVideoView;

public class DJMainSongListRecycleAdapter$RoomViewHolder_ViewBinding implements Unbinder {
  private DJMainSongListRecycleAdapter.RoomViewHolder target;

  public DJMainSongListRecycleAdapter$RoomViewHolder_ViewBinding(
      DJMainSongListRecycleAdapter.RoomViewHolder target, View source) {
    this.target = target;

    // Typed lookups cast the found view and throw if the cast fails. The ids bound as ViewGroup
    // only need some container class in the layout, while the image, text, Lottie and DJVideoView
    // ids must keep those exact types.
    target.roomCover = Utils.findRequiredViewAsType(source, R.id.item_room_cover_iv, "field 'roomCover'", ImageView.class);
    target.mRoomCoverLayout = Utils.findRequiredViewAsType(source, R.id.item_room_cover_rl, "field 'mRoomCoverLayout'", ViewGroup.class);
    target.indexTv = Utils.findRequiredViewAsType(source, R.id.item_index_tv, "field 'indexTv'", TextView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'titleTv'", TextView.class);
    target.roomCountTv = Utils.findRequiredViewAsType(source, R.id.item_room_count_tv, "field 'roomCountTv'", TextView.class);
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.dj_video_view, "field 'mVideoView'", DJVideoView.class);
    target.miniLiveStatusLayout = Utils.findRequiredViewAsType(source, R.id.mini_room_live_status_layout, "field 'miniLiveStatusLayout'", ViewGroup.class);
    target.miniLiveStatus = Utils.findRequiredViewAsType(source, R.id.mini_room_live_status, "field 'miniLiveStatus'", LottieAnimationView.class);
    target.mVideoViewLayout = Utils.findRequiredViewAsType(source, R.id.dj_video_view_ll, "field 'mVideoViewLayout'", ViewGroup.class);
    target.itemSongInfoLayout = Utils.findRequiredViewAsType(source, R.id.item_song_info, "field 'itemSongInfoLayout'", ViewGroup.class);
    target.mIsFollow = Utils.findRequiredViewAsType(source, R.id.item_is_follow, "field 'mIsFollow'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is read into a local before the field is nulled, so the eleven assignments below
    // still reach the holder after this binding has dropped its own reference.
    DJMainSongListRecycleAdapter.RoomViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.roomCover = null;
    target.mRoomCoverLayout = null;
    target.indexTv = null;
    target.titleTv = null;
    target.roomCountTv = null;
    target.mVideoView = null;
    target.miniLiveStatusLayout = null;
    target.miniLiveStatus = null;
    target.mVideoViewLayout = null;
    target.itemSongInfoLayout = null;
    // Once this runs, any bind code that touches the holder's views would find them null.
    target.mIsFollow = null;
  }
}
