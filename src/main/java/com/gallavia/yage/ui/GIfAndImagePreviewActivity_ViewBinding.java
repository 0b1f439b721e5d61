/*
 * Binds the BigView and DragPhotoView fields of GIfAndImagePreviewActivity and routes clicks on
 * the close and sure views to its onClick through debouncing listeners. Those two views are kept
 * here so that unbind can detach their listeners after nulling the fields, before the base class
 * unbind runs.
 */
package com.gallavia.yage.ui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.solrovel.djshow.ui.view.BigView;
import com.solrovel.djshow.ui.view.DragPhotoView;

public class GIfAndImagePreviewActivity_ViewBinding extends BaseActivity_ViewBinding {
  private GIfAndImagePreviewActivity target;

  private View app_res_image_close_view;
  private View app_res_image_sure_view;

  public GIfAndImagePreviewActivity_ViewBinding(GIfAndImagePreviewActivity target) {
    // Searches the whole window via the decor view.
    this(target, target.getWindow().getDecorView());
  }

  public GIfAndImagePreviewActivity_ViewBinding(final GIfAndImagePreviewActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    target.bv_show = Utils.findRequiredViewAsType(source, R.id.bv_show, "field 'bv_show'", BigView.class);
    target.iv_show = Utils.findRequiredViewAsType(source, R.id.iv_show, "field 'iv_show'", DragPhotoView.class);
    // Throws if either ID is missing from the layout; these views only get listeners, with no
    // activity field.
    view = Utils.findRequiredView(source, R.id.app_res_image_close, "method 'onClick'");
    app_res_image_close_view = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both listeners share onClick, which branches on the view ID.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.app_res_image_sure, "method 'onClick'");
    app_res_image_sure_view = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    GIfAndImagePreviewActivity target = this.target;
    // A second unbind throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bv_show = null;
    target.iv_show = null;

    // Removing the listeners drops their captured reference to the activity.
    app_res_image_close_view.setOnClickListener(null);
    app_res_image_close_view = null;
    app_res_image_sure_view.setOnClickListener(null);
    app_res_image_sure_view = null;

    super.unbind();
  }
}
