/*
 * Connects the views in DJScurryInfoAddActivity's layout to its fields through ButterKnife's
 * Utils, which throws if a required id is missing. Taps on the next-or-sure text and on the play
 * icon are sent to target.onClick. The constructor needs the content view already set. unbind may
 * run only once; it nulls the fields and detaches the two listeners.
 */
package com.solrovel.djshow.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;
import com.gallavia.yage.ui.BaseActivity_ViewBinding;

public class DJScurryInfoAddActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Held until unbind. Null afterwards marks the bindings as cleared.
   */
  private DJScurryInfoAddActivity target;

  /**
   * The two clickable views are kept only so that unbind can remove their listeners.
   */
  private View viewTvNextOrSure;
  private View viewIvPlay;

  @UiThread
  public DJScurryInfoAddActivity_ViewBinding(DJScurryInfoAddActivity target) {
    // Uses the window's decor view as the search root, so every id is looked up across the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DJScurryInfoAddActivity_ViewBinding(final DJScurryInfoAddActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.et_add_content = Utils.findRequiredViewAsType(source, R.id.et_add_content, "field 'et_add_content'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_next_or_sure, "field 'tv_next_or_sure' and method 'onClick'");
    target.tv_next_or_sure = Utils.castView(view, R.id.tv_next_or_sure, "field 'tv_next_or_sure'", TextView.class);
    viewTvNextOrSure = view;
    // DebouncingOnClickListener drops clicks that follow too closely on an earlier one, so a quick
    // double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rl_check_layout = Utils.findRequiredViewAsType(source, R.id.rl_check_layout, "field 'rl_check_layout'", RelativeLayout.class);
    target.rv_scurry_info_list = Utils.findRequiredViewAsType(source, R.id.rv_scurry_info_list, "field 'rv_scurry_info_list'", RecyclerView.class);
    target.rv_time_seek = Utils.findRequiredViewAsType(source, R.id.rv_time_seek, "field 'rv_time_seek'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_play, "field 'iv_play' and method 'onClick'");
    target.iv_play = Utils.castView(view, R.id.iv_play, "field 'iv_play'", ImageView.class);
    viewIvPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_time_desc = Utils.findRequiredViewAsType(source, R.id.tv_time_desc, "field 'tv_time_desc'", TextView.class);
  }

  @Override
  public void unbind() {
    DJScurryInfoAddActivity target = this.target;
    // A second unbind fails here instead of touching views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_add_content = null;
    target.tv_next_or_sure = null;
    target.rl_check_layout = null;
    target.rv_scurry_info_list = null;
    target.rv_time_seek = null;
    target.iv_play = null;
    target.tv_time_desc = null;

    // Removing the listeners drops the anonymous classes' reference to target, so the views no
    // longer keep the activity reachable.
    viewTvNextOrSure.setOnClickListener(null);
    viewTvNextOrSure = null;
    viewIvPlay.setOnClickListener(null);
    viewIvPlay = null;

    // The base class's bindings are cleared last, after this class's own.
    super.unbind();
  }
}
