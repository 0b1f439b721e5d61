/*
 * Connects ChargeCashActivity's mRecyclerView field to the R.id.mRecyclerView view, searching the
 * window's decor view unless another root is given. unbind nulls the field and may be called only
 * once.
 */
package cn.symetix.gallavia.pay;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class ChargeCashActivity_ViewBinding implements Unbinder {
  private ChargeCashActivity target;

  public ChargeCashActivity_ViewBinding(ChargeCashActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChargeCashActivity_ViewBinding(ChargeCashActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view is not a RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ChargeCashActivity target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
