/*
 * Assigns the views of CommonMvListFragment's layout to its fields and sends clicks on the back
 * icon to the fragment's onClick handler. The constructor looks up each required view under the
 * given root. A missing view fails with an IllegalStateException whose message uses the
 * description string. unbind reverses this by clearing the fragment fields and the back icon's
 * click listener.
 */
package com.gallavia.yage.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class CommonMvListFragment_ViewBinding implements Unbinder {
  private CommonMvListFragment target;

  /**
   * Kept separately because unbind clears target.iv_back before it must still reach this view to
   * remove its listener.
   */
  private View ivBackView;

  public CommonMvListFragment_ViewBinding(final CommonMvListFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onClick'");
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    ivBackView = view;
    // ButterKnife's debouncing listener drops a click that arrives while an earlier one is still
    // being handled, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rl_title_container = Utils.findRequiredViewAsType(source, R.id.rl_title_container, "field 'rl_title_container'", RelativeLayout.class);

    target.refreshLayout = Utils.findRequiredViewAsType(source, com.kuaiyuhudong.djshow.R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.rv_mv_list = Utils.findRequiredViewAsType(source, R.id.rv_mv_list, "field 'rv_mv_list'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CommonMvListFragment target = this.target;
    // Each binding can be cleared once; a second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_title_container = null;
    target.iv_back = null;
    target.refreshLayout = null;
    target.rv_mv_list = null;

    // Removing the listener drops the anonymous class's reference to the fragment held by the
    // view.
    ivBackView.setOnClickListener(null);
    ivBackView = null;

  }
}
