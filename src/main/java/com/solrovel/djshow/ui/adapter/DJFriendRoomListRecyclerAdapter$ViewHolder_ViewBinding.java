/*
 * Finds the row container, avatar image and name text of a DJFriendRoomListRecyclerAdapter
 * ViewHolder by id and stores them on the holder. Unbind clears the target first and then each
 * field.
 */
package com.solrovel.djshow.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class DJFriendRoomListRecyclerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DJFriendRoomListRecyclerAdapter.ViewHolder target;

  public DJFriendRoomListRecyclerAdapter$ViewHolder_ViewBinding(DJFriendRoomListRecyclerAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // item_layout is accepted as any ViewGroup, because the adapter only uses it as the target for
    // row clicks.
    target.itemLayout = Utils.findRequiredViewAsType(source, R.id.item_layout, "field 'itemLayout'", ViewGroup.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'imageView'", ImageView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.text_view, "field 'textView'", TextView.class);
  }

  @Override
  public void unbind() {
    DJFriendRoomListRecyclerAdapter.ViewHolder target = this.target;
    // Calling unbind a second time fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemLayout = null;
    target.imageView = null;
    target.textView = null;
  }
}
