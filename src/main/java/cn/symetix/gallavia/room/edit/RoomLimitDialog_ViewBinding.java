/*
 * Binds RoomLimitDialog's recyclerView and toolbar fields to views in the inflated layout and
 * clears them on unbind. The constructor finds each view by id and checks its type, failing if the
 * view is absent. unbind nulls target before clearing the fields, so a repeated call throws
 * IllegalStateException.
 */
package cn.symetix.gallavia.room.edit;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class RoomLimitDialog_ViewBinding implements Unbinder {
  private RoomLimitDialog target;

  @UiThread
  public RoomLimitDialog_ViewBinding(RoomLimitDialog target, View source) {
    this.target = target;
    
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    RoomLimitDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.toolbar = null;
  }
}
