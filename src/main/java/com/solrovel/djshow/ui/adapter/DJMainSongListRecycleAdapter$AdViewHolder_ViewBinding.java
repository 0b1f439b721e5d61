/*
 * Connects an ad list row's views to the fields of AdViewHolder. The constructor looks up each
 * view in the inflated row by id and stores it in the holder, and unbind clears those fields
 * again. Calls run in that order, and once unbind has run the binding cannot be released a second
 * time.
 */
package com.solrovel.djshow.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.qq.e.ads.nativ.widget.NativeAdContainer;

public class DJMainSongListRecycleAdapter$AdViewHolder_ViewBinding implements Unbinder {
  private DJMainSongListRecycleAdapter.AdViewHolder target;

  public DJMainSongListRecycleAdapter$AdViewHolder_ViewBinding(
      DJMainSongListRecycleAdapter.AdViewHolder target, View source) {
    this.target = target;

    // Each lookup throws at bind time, with a message naming the field, when the layout lacks the
    // id. A row layout missing any of these nine views therefore cannot be bound at all, and
    // changing an id in the layout needs the matching change here.
    target.adContainer = Utils.findRequiredViewAsType(source, R.id.item_ad_cover_layout, "field 'adContainer'", NativeAdContainer.class);
    target.adClickView = Utils.findRequiredView(source, R.id.item_ad_clickview, "field 'adClickView'");
    target.indexTv = Utils.findRequiredViewAsType(source, R.id.item_index_tv, "field 'indexTv'", TextView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'titleTv'", TextView.class);
    target.adImageView = Utils.findRequiredViewAsType(source, R.id.item_image_view, "field 'adImageView'", ImageView.class);
    target.adTypeTv = Utils.findRequiredViewAsType(source, R.id.item_ad_type_tv, "field 'adTypeTv'", TextView.class);
    target.adDescTv = Utils.findRequiredViewAsType(source, R.id.item_ad_desc_tv, "field 'adDescTv'", TextView.class);
    target.closeIv = Utils.findRequiredViewAsType(source, R.id.item_close_iv, "field 'closeIv'", ImageView.class);
    target.adLogIv = Utils.findRequiredViewAsType(source, R.id.item_ad_logo_iv, "field 'adLogIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    DJMainSongListRecycleAdapter.AdViewHolder target = this.target;
    // Clearing target before the fields makes a second unbind throw here rather than run again on
    // an already emptied holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adContainer = null;
    target.adClickView = null;
    target.indexTv = null;
    target.titleTv = null;
    target.adImageView = null;
    target.adTypeTv = null;
    target.adDescTv = null;
    target.closeIv = null;
    target.adLogIv = null;
  }
}
