/*
 * Binds the album detail screen's state view, list and refresh layout into fields of an
 * AlbumDetialActivity after the base binding has run. unbind clears those fields again and works
 * once per binding.
 */
package com.gallavia.yage.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.gallavia.yage.ui.view.MultiStateView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class AlbumDetialActivity_ViewBinding extends BaseActivity_ViewBinding {
  private AlbumDetialActivity target;

  public AlbumDetialActivity_ViewBinding(AlbumDetialActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public AlbumDetialActivity_ViewBinding(AlbumDetialActivity target, View source) {
    super(target, source);

    this.target = target;

    target.multiStateView = Utils.findRequiredViewAsType(source, R.id.mult_state_view, "field 'multiStateView'", MultiStateView.class);
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
    // This id is read from a different R class than the two lookups above, and must still resolve
    // to a view in this layout.
    target.refreshLayout = Utils.findRequiredViewAsType(source, com.kuaiyuhudong.djshow.R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    AlbumDetialActivity target = this.target;
    // A second unbind finds target null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.multiStateView = null;
    target.mainRv = null;
    target.refreshLayout = null;

    super.unbind();
  }
}
