/*
 * Sets DJVideoDownloadFragment's view fields from the inflated layout, routes clicks on the
 * management icon to its onClick, and undoes both in unbind.
 */
package com.solrovel.djshow.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.gallavia.yage.ui.view.MultiStateView;

public class DJVideoDownloadFragment_ViewBinding implements Unbinder {
  private DJVideoDownloadFragment target;

  /**
   * The clicked view is kept here because the fragment holds no field for it, and unbind needs it
   * to detach the click listener.
   */
  private View view2131298313;

  public DJVideoDownloadFragment_ViewBinding(final DJVideoDownloadFragment target, View source) {
    this.target = target;

    View view;
    target.multiStateView = Utils.findRequiredViewAsType(source, R.id.mult_state_view, "field 'multiStateView'", MultiStateView.class);
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.manager_song_iv, "method 'onClick'");
    view2131298313 = view;
    // The debouncing listener drops a click that arrives before it re-enables itself on the main
    // thread, so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DJVideoDownloadFragment target = this.target;
    // unbind works once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.multiStateView = null;
    target.mainRv = null;

    view2131298313.setOnClickListener(null);
    view2131298313 = null;
  }
}
