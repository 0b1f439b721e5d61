/*
 * Connects each view field of the list's ad row holder to its view in the inflated row, and clears
 * those references on unbind. The constructor looks up all eight views by id and expected type, so
 * the row must come from a layout containing every id. unbind works once per binding.
 */
package com.solrovel.djaichang.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.qq.e.ads.nativ.widget.NativeAdContainer;

public class DJACMainSongListRecycleAdapter$AdViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; set to null by unbind, which is how a second unbind call is detected.
   */
  private DJACMainSongListRecycleAdapter.AdViewHolder target;

  @UiThread
  public DJACMainSongListRecycleAdapter$AdViewHolder_ViewBinding(
      DJACMainSongListRecycleAdapter.AdViewHolder target, View source) {
    this.target = target;

    // Each required lookup fails immediately with an error naming the field if the id is absent
    // from the row or the view has a different type.
    target.adContainer = Utils.findRequiredViewAsType(source, R.id.item_ad_cover_layout, "field 'adContainer'", NativeAdContainer.class);
    target.adClickView = Utils.findRequiredView(source, R.id.item_ad_clickview, "field 'adClickView'");
    target.indexTv = Utils.findRequiredViewAsType(source, R.id.item_index_tv, "field 'indexTv'", TextView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'titleTv'", TextView.class);
    target.adImageView = Utils.findRequiredViewAsType(source, R.id.item_image_view, "field 'adImageView'", ImageView.class);
    target.adTypeTv = Utils.findRequiredViewAsType(source, R.id.item_ad_type_tv, "field 'adTypeTv'", TextView.class);
    target.adDescTv = Utils.findRequiredViewAsType(source, R.id.item_ad_desc_tv, "field 'adDescTv'", TextView.class);
    target.closeIv = Utils.findRequiredViewAsType(source, R.id.item_close_iv, "field 'closeIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DJACMainSongListRecycleAdapter.AdViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding drops its holder even though the holder object
    // itself stays alive.
    this.target = null;

    // Nulling the fields stops the holder from keeping the row's views reachable after unbind.
    target.adContainer = null;
    target.adClickView = null;
    target.indexTv = null;
    target.titleTv = null;
    target.adImageView = null;
    target.adTypeTv = null;
    target.adDescTv = null;
    target.closeIv = null;
  }
}
