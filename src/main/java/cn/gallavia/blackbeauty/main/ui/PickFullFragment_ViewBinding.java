/*
 * Fills PickFullFragment's refresh_layout and rcv from the given view by id and type, and nulls
 * them in unbind. A second unbind throws IllegalStateException.
 */
package cn.gallavia.blackbeauty.main.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kuaiyuhudong.djshow.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class PickFullFragment_ViewBinding implements Unbinder {
  private PickFullFragment target;

  public PickFullFragment_ViewBinding(PickFullFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing from source or the view is not of the
    // given class.
    target.refresh_layout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refresh_layout'", SmartRefreshLayout.class);
    target.rcv = Utils.findRequiredViewAsType(source, R.id.rcv, "field 'rcv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PickFullFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refresh_layout = null;
    target.rcv = null;
  }
}
