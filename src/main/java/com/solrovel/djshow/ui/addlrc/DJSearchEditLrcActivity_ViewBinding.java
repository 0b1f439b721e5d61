/*
 * Connects DJSearchEditLrcActivity's annotated fields and click handler to views from its layout.
 * It looks up each view by id, casts it, and wires the back and search buttons to the activity's
 * onClick. unbind reverses this.
 */
package com.solrovel.djshow.ui.addlrc;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.gallavia.yage.ui.BaseActivity_ViewBinding;

public class DJSearchEditLrcActivity_ViewBinding extends BaseActivity_ViewBinding {
  private DJSearchEditLrcActivity target;

  private View backIvView;

  private View searchTvView;

  /**
   * With no explicit root, views are looked up under the activity window's decor view.
   */
  public DJSearchEditLrcActivity_ViewBinding(DJSearchEditLrcActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DJSearchEditLrcActivity_ViewBinding(final DJSearchEditLrcActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // Required lookups throw if the id is missing, using the description string in the message.
    view = Utils.findRequiredView(source, R.id.back_iv, "field 'backIv' and method 'onClick'");
    target.backIv = Utils.castView(view, R.id.back_iv, "field 'backIv'", ImageView.class);
    backIvView = view;
    // A debouncing listener filters rapid repeat clicks before forwarding to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.searchEt = Utils.findRequiredViewAsType(source, R.id.search_et, "field 'searchEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.search_tv, "field 'searchTv' and method 'onClick'");
    target.searchTv = Utils.castView(view, R.id.search_tv, "field 'searchTv'", TextView.class);
    searchTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
  }

  /**
   * Only one unbind is allowed: a second call throws because target is already null. Fields and
   * click listeners are cleared before the base class unbinds its own bindings.
   */
  @Override
  public void unbind() {
    DJSearchEditLrcActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backIv = null;
    target.searchEt = null;
    target.searchTv = null;
    target.mainRv = null;

    backIvView.setOnClickListener(null);
    backIvView = null;
    searchTvView.setOnClickListener(null);
    searchTvView = null;

    super.unbind();
  }
}
