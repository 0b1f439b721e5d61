/*
 * Binds the H5 screen's web view and pull-to-refresh layout into the activity's fields after the
 * base binding runs, and clears them on unbind. Either view missing from the layout makes the
 * constructor throw.
 */
package com.gallavia.yage.ui;

import android.view.View;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class H5Activity_ViewBinding extends BaseActivity_ViewBinding {
  private H5Activity target;

  /**
   * Binds against the window's decor view, so this must run after the activity's content view is
   * set.
   */
  public H5Activity_ViewBinding(H5Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  public H5Activity_ViewBinding(H5Activity target, View source) {
    super(target, source);

    this.target = target;

    target.h5detailWebV = Utils.findRequiredViewAsType(source, R.id.activity_h5_webview, "field 'h5detailWebV'", WebView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, com.kuaiyuhudong.djshow.R.id.refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    H5Activity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.h5detailWebV = null;
    target.swipeRefreshLayout = null;

    super.unbind();
  }
}
