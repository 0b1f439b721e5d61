/*
 * Wires the views of GIfAndImageActivity to its fields and click handling. The constructor looks
 * up each view by ID under the source view and assigns it to the activity's field. It attaches
 * debouncing click listeners to seven views, all forwarding to the activity's single onClick. It
 * keeps those clickable views in its own fields so that unbind can detach their listeners,
 * including for views the activity holds no field for. unbind clears every field and listener and
 * then calls the base unbind; a second call throws.
 */
package com.gallavia.yage.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.solrovel.djshow.ui.view.BigView;
import com.solrovel.djshow.ui.view.DragPhotoView;

public class GIfAndImageActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set to null by unbind, so it doubles as the marker that bindings have already been cleared.
   */
  private GIfAndImageActivity target;

  /**
   * Kept only so unbind can remove the listener; each of these seven fields holds a view that
   * received a click listener.
   */
  private View iv_option_menu_view;
  private View iv_add_favorite_view;
  private View iv_download_view;
  private View app_res_image_close_view;
  private View app_res_image_more_view;
  private View ll_user_zan_view;
  private View ll_user_reply_view;

  /**
   * Uses the window's decor view as the search root, so IDs anywhere in the activity's window are
   * found.
   */
  public GIfAndImageActivity_ViewBinding(GIfAndImageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GIfAndImageActivity_ViewBinding(final GIfAndImageActivity target, View source) {
    // Base class binds its own fields first; this class only adds the fields declared on the
    // activity.
    super(target, source);

    this.target = target;

    View view;
    // Throws if the ID is missing from the layout or the view is not of the given type; the quoted
    // text names the field in that error.
    target.bv_show = Utils.findRequiredViewAsType(source, R.id.bv_show, "field 'bv_show'", BigView.class);
    target.iv_show = Utils.findRequiredViewAsType(source, R.id.iv_show, "field 'iv_show'", DragPhotoView.class);
    target.rl_bottom_container = Utils.findRequiredViewAsType(source, R.id.rl_bottom_container, "field 'rl_bottom_container'", RelativeLayout.class);
    // Found and cast in two steps because the same view is needed both as the activity field and
    // as the listener holder.
    view = Utils.findRequiredView(source, R.id.iv_option_menu, "field 'iv_option_menu' and method 'onClick'");
    target.iv_option_menu = Utils.castView(view, R.id.iv_option_menu, "field 'iv_option_menu'", ImageView.class);
    iv_option_menu_view = view;
    // ButterKnife's debouncing listener ignores further clicks until the current one has been
    // handled, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener calls the same onClick, which must tell the views apart by their IDs.
        target.onClick(p0);
      }
    });
    target.iv_zan = Utils.findRequiredViewAsType(source, R.id.iv_zan, "field 'iv_zan'", ImageView.class);
    target.tv_zan_count = Utils.findRequiredViewAsType(source, R.id.tv_zan_count, "field 'tv_zan_count'", TextView.class);
    target.tv_reply_count = Utils.findRequiredViewAsType(source, R.id.tv_reply_count, "field 'tv_reply_count'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_add_favorite, "field 'iv_add_favorite' and method 'onClick'");
    target.iv_add_favorite = Utils.castView(view, R.id.iv_add_favorite, "field 'iv_add_favorite'", ImageView.class);
    iv_add_favorite_view = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_download, "field 'iv_download' and method 'onClick'");
    target.iv_download = Utils.castView(view, R.id.iv_download, "field 'iv_download'", ImageView.class);
    iv_download_view = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.v_touch_bg = Utils.findRequiredView(source, R.id.v_touch_bg, "field 'v_touch_bg'");
    target.v_touch_bottom = Utils.findRequiredView(source, R.id.v_touch_bottom, "field 'v_touch_bottom'");
    // No activity field here; this view is reachable only through app_res_image_close_view.
    view = Utils.findRequiredView(source, R.id.app_res_image_close, "method 'onClick'");
    app_res_image_close_view = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.app_res_image_more, "method 'onClick'");
    app_res_image_more_view = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_user_zan, "method 'onClick'");
    ll_user_zan_view = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_user_reply, "method 'onClick'");
    ll_user_reply_view = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    GIfAndImageActivity target = this.target;
    // Guards against a second unbind, which would otherwise run on an already cleared state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the activity stop pointing at views of a layout it no longer
    // uses.
    target.bv_show = null;
    target.iv_show = null;
    target.rl_bottom_container = null;
    target.iv_option_menu = null;
    target.iv_zan = null;
    target.tv_zan_count = null;
    target.tv_reply_count = null;
    target.iv_add_favorite = null;
    target.iv_download = null;
    target.v_touch_bg = null;
    target.v_touch_bottom = null;

    // The anonymous listeners capture target, so detaching them keeps the views from holding on to
    // the activity.
    iv_option_menu_view.setOnClickListener(null);
    iv_option_menu_view = null;
    iv_add_favorite_view.setOnClickListener(null);
    iv_add_favorite_view = null;
    iv_download_view.setOnClickListener(null);
    iv_download_view = null;
    app_res_image_close_view.setOnClickListener(null);
    app_res_image_close_view = null;
    app_res_image_more_view.setOnClickListener(null);
    app_res_image_more_view = null;
    ll_user_zan_view.setOnClickListener(null);
    ll_user_zan_view = null;
    ll_user_reply_view.setOnClickListener(null);
    ll_user_reply_view = null;

    // Base bindings are cleared last, after this class's own state.
    super.unbind();
  }
}
