/*
 * Binds the eight view fields of the adapter's ViewHolder to a row view by id, and clears them
 * again on unbind.
 */
package cn.gallavia.blackbeauty.main.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class PickFullTopicAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PickFullTopicAdapter.ViewHolder target;

  /**
   * Every lookup is required: findRequiredViewAsType fails when the id is absent or the view has
   * another type, and the quoted field name is put into that error.
   */
  public PickFullTopicAdapter$ViewHolder_ViewBinding(PickFullTopicAdapter.ViewHolder target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.hot_item_image_01, "field 'imageView'", ImageView.class);
    target.roomLable = Utils.findRequiredViewAsType(source, R.id.tv_room_type_01, "field 'roomLable'", TextView.class);
    target.roomName = Utils.findRequiredViewAsType(source, R.id.hot_item_text_01, "field 'roomName'", TextView.class);
    target.roomType = Utils.findRequiredViewAsType(source, R.id.hot_item_type_01, "field 'roomType'", ImageView.class);
    target.roomStatus = Utils.findRequiredViewAsType(source, R.id.tv_status_01, "field 'roomStatus'", TextView.class);
    target.roomUsers = Utils.findRequiredViewAsType(source, R.id.hot_item_num_01, "field 'roomUsers'", TextView.class);
    target.roomMicUser = Utils.findRequiredViewAsType(source, R.id.tv_micnt_num_01, "field 'roomMicUser'", TextView.class);
    target.topTitle = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'topTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    // Reads and clears the target first, so a second unbind throws instead of running again. After
    // this, every bound field of the holder is null.
    PickFullTopicAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.roomLable = null;
    target.roomName = null;
    target.roomType = null;
    target.roomStatus = null;
    target.roomUsers = null;
    target.roomMicUser = null;
    target.topTitle = null;
  }
}
