/*
 * Connects a header view holder's five view fields to the views with matching ids inside the given
 * source view, and releases them on unbind. The constructor looks up each id and casts the view to
 * the field's type. unbind drops the holder reference first and then nulls every field, so a
 * second unbind call is refused.
 */
package com.gallavia.yage.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class MySermonItemRecyclerAdapter$HeaderRecommendViewHolder_ViewBinding implements Unbinder {
  private MySermonItemRecyclerAdapter.HeaderRecommendViewHolder target;

  @UiThread
  public MySermonItemRecyclerAdapter$HeaderRecommendViewHolder_ViewBinding(
      MySermonItemRecyclerAdapter.HeaderRecommendViewHolder target, View source) {
    this.target = target;

    // Each lookup is required, so a layout without this id fails here and the quoted field name
    // appears in the error message.
    target.songCountTv = Utils.findRequiredViewAsType(source, R.id.song_count_tv, "field 'songCountTv'", TextView.class);
    target.emptyTipLL = Utils.findRequiredViewAsType(source, R.id.empty_tip_ll, "field 'emptyTipLL'", LinearLayout.class);
    target.listTitleTv = Utils.findRequiredViewAsType(source, R.id.list_title_tv, "field 'listTitleTv'", TextView.class);
    target.sermonCreateTv = Utils.findRequiredViewAsType(source, R.id.sermon_create_tv, "field 'sermonCreateTv'", TextView.class);
    target.sermonCreatePreTv = Utils.findRequiredViewAsType(source, R.id.sermon_create_pre_tv, "field 'sermonCreatePreTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MySermonItemRecyclerAdapter.HeaderRecommendViewHolder target = this.target;
    // A null target means unbind has already run, so calling it twice throws instead of quietly
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding is marked as spent before the fields are released.
    this.target = null;

    target.songCountTv = null;
    target.emptyTipLL = null;
    target.listTitleTv = null;
    target.sermonCreateTv = null;
    target.sermonCreatePreTv = null;
  }
}
