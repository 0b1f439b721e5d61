/*
 * Links the dialog's bound view fields to the inflated layout and clears them again. The
 * constructor looks up the recycler view and the toolbar in the source view and assigns them to
 * the target. unbind nulls both fields and may run only once per binding.
 */
package cn.symetix.gallavia.room.edit;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class SongChooseModeDialog_ViewBinding implements Unbinder {
  private SongChooseModeDialog target;

  public SongChooseModeDialog_ViewBinding(SongChooseModeDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view has the wrong type; the quoted
    // string names the field in that error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    SongChooseModeDialog target = this.target;
    // Because target is nulled just below, a second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.toolbar = null;
  }
}
