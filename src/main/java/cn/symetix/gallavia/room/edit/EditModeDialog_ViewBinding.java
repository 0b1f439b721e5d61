/*
 * Binds EditModeDialog's RecyclerView and toolbar by id from the inflated view, and unbind nulls
 * both fields so the dialog stops holding its views.
 */
package cn.symetix.gallavia.room.edit;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class EditModeDialog_ViewBinding implements Unbinder {
  private EditModeDialog target;

  public EditModeDialog_ViewBinding(EditModeDialog target, View source) {
    this.target = target;

    // Fails with an exception naming the field if the layout lacks the id or holds a different
    // view type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    EditModeDialog target = this.target;
    // Unbind may run only once; a repeat call throws because the target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.toolbar = null;
  }
}
