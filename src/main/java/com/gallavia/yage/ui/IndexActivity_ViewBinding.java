/*
 * Binds the index screen's logo, ad container, countdown text and ad cover into the activity, and
 * routes clicks on the countdown row and four ad slots to the activity's single onClick. The
 * clickable views are kept in fields so unbind can detach their listeners. The base binding is set
 * up first and torn down last.
 */
package com.gallavia.yage.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class IndexActivity_ViewBinding extends BaseActivity_ViewBinding {
  private IndexActivity target;

  /**
   * Clickable views are held here and not in the activity because unbind must reach them again to
   * remove their listeners.
   */
  private View adTimeLlView;

  private View adClick001View;

  private View adClick002View;

  private View adClick003View;

  private View adClick004View;

  public IndexActivity_ViewBinding(IndexActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public IndexActivity_ViewBinding(final IndexActivity target, View source) {
    super(target, source);

    this.target = target;

    // A single local is reused for each clickable view: it is looked up, stored in its field, then
    // given a listener.
    View view;
    target.firstLogoIv = Utils.findRequiredViewAsType(source, R.id.first_logo_iv, "field 'firstLogoIv'", ImageView.class);
    target.adParentLL = Utils.findRequiredViewAsType(source, R.id.ad_parent_ll, "field 'adParentLL'", LinearLayout.class);
    target.adTime = Utils.findRequiredViewAsType(source, R.id.ad_time_tv, "field 'adTime'", TextView.class);
    target.adCoverLayout = Utils.findRequiredViewAsType(source, R.id.ad_cover_layout, "field 'adCoverLayout'", ViewGroup.class);
    // The description string appears in the exception that findRequiredView throws when the id is
    // absent from the layout.
    view = Utils.findRequiredView(source, R.id.ad_time_ll, "method 'onClick'");
    adTimeLlView = view;
    // DebouncingOnClickListener drops extra clicks that arrive before the main thread re-enables
    // it, so a fast double tap reaches onClick only once; each slot passes its own view, letting
    // the activity tell slots apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ad_click_001, "method 'onClick'");
    adClick001View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ad_click_002, "method 'onClick'");
    adClick002View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ad_click_003, "method 'onClick'");
    adClick003View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ad_click_004, "method 'onClick'");
    adClick004View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    IndexActivity target = this.target;
    // Guards against a double unbind, which would otherwise call setOnClickListener on views
    // already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.firstLogoIv = null;
    target.adParentLL = null;
    target.adTime = null;
    target.adCoverLayout = null;

    // Listeners are cleared before the references are dropped so the views no longer hold the
    // activity through the anonymous classes.
    adTimeLlView.setOnClickListener(null);
    adTimeLlView = null;
    adClick001View.setOnClickListener(null);
    adClick001View = null;
    adClick002View.setOnClickListener(null);
    adClick002View = null;
    adClick003View.setOnClickListener(null);
    adClick003View = null;
    adClick004View.setOnClickListener(null);
    adClick004View = null;

    super.unbind();
  }
}
