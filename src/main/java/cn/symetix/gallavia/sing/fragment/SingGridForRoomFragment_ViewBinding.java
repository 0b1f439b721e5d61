/*
 * Binds the fragment's recycler view from its layout when constructed and clears it on unbind. A
 * second unbind throws, because the target is already null.
 */
package cn.symetix.gallavia.sing.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class SingGridForRoomFragment_ViewBinding implements Unbinder {
  private SingGridForRoomFragment target;

  public SingGridForRoomFragment_ViewBinding(SingGridForRoomFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the layout has no view with this id or the view is not a
    // RecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SingGridForRoomFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
