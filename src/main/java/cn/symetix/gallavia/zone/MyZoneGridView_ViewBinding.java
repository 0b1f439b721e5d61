/*
 * Looks up the RecyclerView with id rcv in the source view and stores it in MyZoneGridView.rcv.
 * The one-argument constructor uses the view itself as the source. unbind clears the field and the
 * target reference, and a repeated call throws IllegalStateException.
 */
package cn.symetix.gallavia.zone;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kuaiyuhudong.djshow.R;

public class MyZoneGridView_ViewBinding implements Unbinder {
  private MyZoneGridView target;

  public MyZoneGridView_ViewBinding(MyZoneGridView target) {
    this(target, target);
  }

  public MyZoneGridView_ViewBinding(MyZoneGridView target, View source) {
    this.target = target;

    target.rcv = Utils.findRequiredViewAsType(source, R.id.rcv, "field 'rcv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MyZoneGridView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcv = null;
  }
}
