/*
 * Binds MultiStatusDialog's recyclerView and toolbar fields to views in the inflated layout and
 * clears them on unbind. Each lookup is by id and expected type, and a missing view fails at once.
 * unbind nulls target first, so calling it a second time throws IllegalStateException.
 */
package cn.symetix.gallavia.room.edit;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class MultiStatusDialog_ViewBinding implements Unbinder {
  private MultiStatusDialog target;

  @UiThread
  public MultiStatusDialog_ViewBinding(MultiStatusDialog target, View source) {
    this.target = target;
    
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    MultiStatusDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.toolbar = null;
  }
}
