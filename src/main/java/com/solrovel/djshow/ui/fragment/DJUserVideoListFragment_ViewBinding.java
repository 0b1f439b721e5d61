/*
 * Binds the fragment's count label and video list from its inflated view, failing if either id is
 * missing, and sets both fields back to null in unbind.
 */
package com.solrovel.djshow.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class DJUserVideoListFragment_ViewBinding implements Unbinder {
  private DJUserVideoListFragment target;

  public DJUserVideoListFragment_ViewBinding(DJUserVideoListFragment target, View source) {
    this.target = target;

    target.tv_video_count = Utils.findRequiredViewAsType(source, R.id.tv_video_count, "field 'tv_video_count'", TextView.class);
    target.rv_mv_list = Utils.findRequiredViewAsType(source, R.id.rv_mv_list, "field 'rv_mv_list'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DJUserVideoListFragment target = this.target;
    // A second unbind throws, because the first one clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_video_count = null;
    target.rv_mv_list = null;
  }
}
