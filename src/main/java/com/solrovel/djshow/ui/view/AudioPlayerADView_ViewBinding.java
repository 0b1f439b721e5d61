/*
 * Assigns AudioPlayerADView's @BindView fields by looking up ids in a source view, and routes the
 * close button's clicks to onViewClick through a debouncing listener. unbind reverses this by
 * nulling the fields and detaching the listener. The one-argument constructor uses the target
 * itself as the source.
 */
package com.solrovel.djshow.ui.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.gallavia.yage.ui.view.RoundImageView;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

public class AudioPlayerADView_ViewBinding implements Unbinder {
  private AudioPlayerADView target;

  /**
   * Kept here so unbind can detach the click listener after the target's field has already been
   * cleared.
   */
  private View tvAdCloseView;

  @UiThread
  public AudioPlayerADView_ViewBinding(AudioPlayerADView target) {
    this(target, target);
  }

  @UiThread
  public AudioPlayerADView_ViewBinding(final AudioPlayerADView target, View source) {
    this.target = target;

    View view;
    // A missing id or wrong view type throws, with the quoted field description in the message.
    target.riv_ad_icon = Utils.findRequiredViewAsType(source, R.id.riv_ad_icon, "field 'riv_ad_icon'", RoundImageView.class);
    target.tv_ad_title = Utils.findRequiredViewAsType(source, R.id.tv_ad_title, "field 'tv_ad_title'", TextView.class);
    target.tv_ad_brand = Utils.findRequiredViewAsType(source, R.id.tv_ad_brand, "field 'tv_ad_brand'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_ad_close, "field 'tv_ad_close' and method 'onViewClick'");
    target.tv_ad_close = Utils.castView(view, R.id.tv_ad_close, "field 'tv_ad_close'", TextView.class);
    tvAdCloseView = view;
    // The debouncing listener filters out rapid repeated clicks before calling onViewClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    target.native_ad_cover_layout = Utils.findRequiredViewAsType(source, R.id.native_ad_cover_layout, "field 'native_ad_cover_layout'", NativeAdContainer.class);
    target.ad_clickview = Utils.findRequiredView(source, R.id.ad_clickview, "field 'ad_clickview'");
    target.item_ad_logo_iv = Utils.findRequiredViewAsType(source, R.id.item_ad_logo_iv, "field 'item_ad_logo_iv'", ImageView.class);
    target.v_bg = Utils.findRequiredView(source, R.id.v_bg, "field 'v_bg'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioPlayerADView target = this.target;
    // Unbinding works once; a second call throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.riv_ad_icon = null;
    target.tv_ad_title = null;
    target.tv_ad_brand = null;
    target.tv_ad_close = null;
    target.native_ad_cover_layout = null;
    target.ad_clickview = null;
    target.item_ad_logo_iv = null;
    target.v_bg = null;

    // Detaching the listener drops the close view's reference to the target.
    tvAdCloseView.setOnClickListener(null);
    tvAdCloseView = null;
  }
}
