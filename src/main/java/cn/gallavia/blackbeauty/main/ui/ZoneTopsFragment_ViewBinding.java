/*
 * Binds ZoneTopsFragment's refreshable list from the given root view. unbind clears the field and
 * throws if it is called a second time.
 */
package cn.gallavia.blackbeauty.main.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.garretra.kshare.widget.PullToRefreshListView;

public class ZoneTopsFragment_ViewBinding implements Unbinder {
  private ZoneTopsFragment target;

  public ZoneTopsFragment_ViewBinding(ZoneTopsFragment target, View source) {
    this.target = target;

    // Fails with an exception naming the field if the list view is missing or has the wrong type.
    target.mRefreshListView = Utils.findRequiredViewAsType(source, R.id.bb_public_items_listview, "field 'mRefreshListView'", PullToRefreshListView.class);
  }

  @Override
  public void unbind() {
    ZoneTopsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshListView = null;
  }
}
