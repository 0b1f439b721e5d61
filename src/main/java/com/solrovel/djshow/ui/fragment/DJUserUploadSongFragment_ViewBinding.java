/*
 * Looks up the ScurryRecycleView for DJUserUploadSongFragment's mainRv in the root view and nulls
 * that field on unbind.
 */
package com.solrovel.djshow.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.solrovel.djshow.ui.view.ScurryRecycleView;

public class DJUserUploadSongFragment_ViewBinding implements Unbinder {
  private DJUserUploadSongFragment target;

  public DJUserUploadSongFragment_ViewBinding(DJUserUploadSongFragment target, View source) {
    this.target = target;

    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", ScurryRecycleView.class);
  }

  @Override
  public void unbind() {
    DJUserUploadSongFragment target = this.target;
    // Unbinding twice throws, because the first call clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainRv = null;
  }
}
