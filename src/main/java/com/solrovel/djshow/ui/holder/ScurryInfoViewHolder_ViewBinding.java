/*
 * Binds the five medley views of a ScurryInfoViewHolder with optional lookups and clears them on
 * unbind. Subclass bindings run this constructor before their own lookups and this unbind after
 * clearing their own fields.
 */
package com.solrovel.djshow.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

/**
 * Binds the medley views of ScurryInfoViewHolder (absent ones stay null); the rows' bindings
 * extend it.
 */
public class ScurryInfoViewHolder_ViewBinding implements Unbinder {
  /**
   * Kept apart from any subclass's own target; it becomes null once unbound.
   */
  private ScurryInfoViewHolder target;

  @UiThread
  public ScurryInfoViewHolder_ViewBinding(ScurryInfoViewHolder target, View source) {
    this.target = target;

    target.rl_scurry_tag_container = Utils.findOptionalViewAsType(source, R.id.rl_scurry_tag_container, "field 'rl_scurry_tag_container'", View.class);
    target.item_scurry_tag_tv = Utils.findOptionalViewAsType(source, R.id.item_scurry_tag_tv, "field 'item_scurry_tag_tv'", ImageView.class);
    target.tv_scurry_empty = Utils.findOptionalViewAsType(source, R.id.tv_scurry_empty, "field 'tv_scurry_empty'", TextView.class);
    target.rv_scurry_list = Utils.findOptionalViewAsType(source, R.id.rv_scurry_list, "field 'rv_scurry_list'", RecyclerView.class);
    target.item_origin_tag_tv = Utils.findOptionalViewAsType(source, R.id.item_origin_tag_tv, "field 'item_origin_tag_tv'", View.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScurryInfoViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that a repeated call hits the throw above.
    this.target = null;

    target.rl_scurry_tag_container = null;
    target.item_scurry_tag_tv = null;
    target.tv_scurry_empty = null;
    target.rv_scurry_list = null;
    target.item_origin_tag_tv = null;
  }
}
