/*
 * Connects DJNewDownLoadDialog's list and download button from its inflated layout and sends
 * button clicks to the dialog's onClick. The constructor finds both views by id and fails when
 * either is missing or has the wrong type. It keeps the button in view7f0907e7, so unbind can
 * remove the click listener as well as clearing the fields.
 */
package com.solrovel.djshow.ui.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class DJNewDownLoadDialog_ViewBinding implements Unbinder {
  private DJNewDownLoadDialog target;

  private View view7f0907e7;

  @UiThread
  public DJNewDownLoadDialog_ViewBinding(DJNewDownLoadDialog target, View source) {
    this.target = target;

    View view;
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.main_download_tv, "field 'mainDownloadTv' and method 'onClick'");
    target.mainDownloadTv = Utils.castView(view, R.id.main_download_tv, "field 'mainDownloadTv'", TextView.class);
    view7f0907e7 = view;
    // DebouncingOnClickListener drops a click that follows another too closely, so one quick
    // double tap triggers onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DJNewDownLoadDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainRv = null;
    target.mainDownloadTv = null;

    view7f0907e7.setOnClickListener(null);
    view7f0907e7 = null;
  }
}
