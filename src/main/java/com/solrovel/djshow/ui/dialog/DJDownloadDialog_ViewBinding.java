/*
 * Connects the dialog's list view and download button from the inflated sheet layout, and routes
 * button clicks to DJDownloadDialog.onClick. The button is kept in mainDownloadView so unbind can
 * remove its listener; unbind also nulls the target's fields, and a second unbind throws.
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

public class DJDownloadDialog_ViewBinding implements Unbinder {
  private DJDownloadDialog target;

  private View mainDownloadView;

  @UiThread
  public DJDownloadDialog_ViewBinding(DJDownloadDialog target, View source) {
    this.target = target;

    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.main_download_tv, "field 'mainDownloadTv' and method 'onClick'");
    target.mainDownloadTv = Utils.castView(view, R.id.main_download_tv, "field 'mainDownloadTv'", TextView.class);
    mainDownloadView = view;
    // A debouncing listener is used so rapid repeated taps do not call onClick more than once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DJDownloadDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainRv = null;
    target.mainDownloadTv = null;

    // Removing the listener releases the captured target, so the button no longer holds the
    // dialog.
    mainDownloadView.setOnClickListener(null);
    mainDownloadView = null;
  }
}
