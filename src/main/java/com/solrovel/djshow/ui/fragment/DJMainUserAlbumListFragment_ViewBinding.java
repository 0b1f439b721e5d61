/*
 * Connects the album list fragment to its layout: the constructor looks up the list and refresh
 * views by id in the given root view and stores them in the fragment's fields, failing when one is
 * missing. unbind clears both fields and may run only once.
 */
package com.solrovel.djshow.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class DJMainUserAlbumListFragment_ViewBinding implements Unbinder {
  private DJMainUserAlbumListFragment target;

  public DJMainUserAlbumListFragment_ViewBinding(DJMainUserAlbumListFragment target,
      View source) {
    this.target = target;

    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, com.kuaiyuhudong.djshow.R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    DJMainUserAlbumListFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainRv = null;
    target.refreshLayout = null;
  }
}
