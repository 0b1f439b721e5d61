/*
 * Generated ButterKnife binding that looks up the fragment's refreshLayout and mainRv in the
 * inflated view and clears them on unbind.
 */
package com.gallavia.yage.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kuaiyuhudong.djshow.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MainSermonPagerAudioFragment_ViewBinding implements Unbinder {
  private MainSermonPagerAudioFragment target;

  public MainSermonPagerAudioFragment_ViewBinding(MainSermonPagerAudioFragment target,
      View source) {
    this.target = target;

    // Required lookups throw if a view with the id is missing or has another type.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.mainRv = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.main_video_rv, "field 'mainRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MainSermonPagerAudioFragment target = this.target;
    // unbind may run only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.mainRv = null;
  }
}
