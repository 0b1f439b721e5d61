/*
 * Fills AlbumRecommendMoreActivity's state view, RecyclerView and refresh layout from views looked
 * up by id in a source view, and clears them again on unbind. The one-argument constructor uses
 * the window's decor view as the source. The base binding is set up before these fields are bound
 * and is released after they are cleared.
 */
package com.gallavia.yage.ui;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.gallavia.yage.ui.view.MultiStateView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class AlbumRecommendMoreActivity_ViewBinding extends BaseActivity_ViewBinding {
  private AlbumRecommendMoreActivity target;

  @UiThread
  public AlbumRecommendMoreActivity_ViewBinding(AlbumRecommendMoreActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AlbumRecommendMoreActivity_ViewBinding(AlbumRecommendMoreActivity target, View source) {
    super(target, source);

    this.target = target;

    target.multiStateView = Utils.findRequiredViewAsType(source, R.id.mult_state_view, "field 'multiStateView'", MultiStateView.class);
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, com.kuaiyuhudong.djshow.R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    AlbumRecommendMoreActivity target = this.target;
    // target is nulled on the first unbind, so any later call throws instead of clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.multiStateView = null;
    target.mainRv = null;
    target.refreshLayout = null;

    super.unbind();
  }
}
