/*
 * Binds the refresh layout and the list RecyclerView of TopicAlbumListActivity's layout into its
 * fields, and throws if either id is absent. unbind nulls both fields and then lets the base
 * binding clear its part. No click listeners are set here, so unbind only has fields to reset.
 */
package com.gallavia.yage.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.kuaiyuhudong.djshow.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class TopicAlbumListActivity_ViewBinding extends BaseActivity_ViewBinding {
  private TopicAlbumListActivity target;

  public TopicAlbumListActivity_ViewBinding(TopicAlbumListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TopicAlbumListActivity_ViewBinding(TopicAlbumListActivity target, View source) {
    super(target, source);

    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.mainRv = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.main_rv, "field 'mainRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TopicAlbumListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.mainRv = null;

    super.unbind();
  }
}
