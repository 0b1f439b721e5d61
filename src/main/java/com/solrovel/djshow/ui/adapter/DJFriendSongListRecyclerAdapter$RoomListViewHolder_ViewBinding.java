/*
 * Binds the header row's container and horizontal list for
 * DJFriendSongListRecyclerAdapter.RoomListViewHolder and releases them on unbind. It has no parent
 * binding, so it implements Unbinder directly.
 */
package com.solrovel.djshow.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class DJFriendSongListRecyclerAdapter$RoomListViewHolder_ViewBinding implements Unbinder {
  private DJFriendSongListRecyclerAdapter.RoomListViewHolder target;

  public DJFriendSongListRecyclerAdapter$RoomListViewHolder_ViewBinding(DJFriendSongListRecyclerAdapter.RoomListViewHolder target,
      View source) {
    this.target = target;

    target.recyclerLayout = Utils.findRequiredViewAsType(source, R.id.recycler_layout, "field 'recyclerLayout'", ViewGroup.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DJFriendSongListRecyclerAdapter.RoomListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // With target nulled first, any later unbind call fails the null check above and throws.
    this.target = null;

    target.recyclerLayout = null;
    target.mRecyclerView = null;
  }
}
