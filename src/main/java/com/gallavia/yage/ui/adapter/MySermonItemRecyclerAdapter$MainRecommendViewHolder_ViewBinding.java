/*
 * Binds the icon, title and count views of an album row holder by id from the source view, and
 * nulls them on unbind. The target reference is cleared before the fields, so a repeated unbind
 * throws rather than running twice.
 */
package com.gallavia.yage.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class MySermonItemRecyclerAdapter$MainRecommendViewHolder_ViewBinding implements Unbinder {
  private MySermonItemRecyclerAdapter.MainRecommendViewHolder target;

  @UiThread
  public MySermonItemRecyclerAdapter$MainRecommendViewHolder_ViewBinding(
      MySermonItemRecyclerAdapter.MainRecommendViewHolder target, View source) {
    this.target = target;

    target.iconIv = Utils.findRequiredViewAsType(source, R.id.item_icon_iv, "field 'iconIv'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'titleTv'", TextView.class);
    target.countTv = Utils.findRequiredViewAsType(source, R.id.item_count_tv, "field 'countTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MySermonItemRecyclerAdapter.MainRecommendViewHolder target = this.target;
    // This guards against a second unbind, because the target is already null after the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconIv = null;
    target.titleTv = null;
    target.countTv = null;
  }
}
