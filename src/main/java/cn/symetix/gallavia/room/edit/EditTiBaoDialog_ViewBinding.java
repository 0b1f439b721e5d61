/*
 * Binds EditTiBaoDialog's etInput and toolbar fields to views in the inflated layout and clears
 * them on unbind. The constructor looks up each view by id and type and fails if one is missing.
 * unbind runs once: it nulls target, so a second call throws IllegalStateException.
 */
package cn.symetix.gallavia.room.edit;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class EditTiBaoDialog_ViewBinding implements Unbinder {
  private EditTiBaoDialog target;

  @UiThread
  public EditTiBaoDialog_ViewBinding(EditTiBaoDialog target, View source) {
    this.target = target;
    
    target.etInput = Utils.findRequiredViewAsType(source, R.id.etInput, "field 'etInput'", EditText.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    EditTiBaoDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etInput = null;
    target.toolbar = null;
  }
}
