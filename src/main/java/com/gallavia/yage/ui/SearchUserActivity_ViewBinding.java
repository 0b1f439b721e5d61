/*
 * Binds the state view, refresh layout and result list of SearchUserActivity into its fields;
 * unbind nulls them again, and no click handlers are wired.
 */
package com.gallavia.yage.ui;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.gallavia.yage.ui.view.MultiStateView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SearchUserActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SearchUserActivity target;

  @UiThread
  public SearchUserActivity_ViewBinding(SearchUserActivity target) {
    // Looks views up under the activity's decor view when no root is given.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchUserActivity_ViewBinding(SearchUserActivity target, View source) {
    super(target, source);

    this.target = target;

    target.multiStateView = Utils.findRequiredViewAsType(source, R.id.mult_state_view, "field 'multiStateView'", MultiStateView.class);
    // This id comes from a different R class than the other two lookups.
    target.refreshLayout = Utils.findRequiredViewAsType(source, com.kuaiyuhudong.djshow.R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SearchUserActivity target = this.target;
    // Calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.multiStateView = null;
    target.refreshLayout = null;
    target.mainRv = null;

    super.unbind();
  }
}
