/*
 * Connects PKBaojiView's annotated fields to the views found by id under a source view, and sends
 * clicks on the background layout to baojiViewClick through a debouncing listener. Every lookup is
 * required, so a missing id or a wrong view type throws, with the quoted description naming the
 * field. unbind can run only once.
 */
package cn.symetix.gallavia.room.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class PKBaojiView_ViewBinding implements Unbinder {
  private PKBaojiView target;

  private View pkBaojiBgView;

  public PKBaojiView_ViewBinding(PKBaojiView target) {
    // The view itself is used as the source, since its layout was already added in initView.
    this(target, target);
  }

  public PKBaojiView_ViewBinding(final PKBaojiView target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.pk_baoji_bg_ll, "field 'pkBaojiBg' and method 'baojiViewClick'");
    target.pkBaojiBg = Utils.castView(view, R.id.pk_baoji_bg_ll, "field 'pkBaojiBg'", LinearLayout.class);
    // Kept so unbind can remove the click listener.
    pkBaojiBgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.baojiViewClick();
      }
    });
    target.pkBaojiGiftTip = Utils.findRequiredViewAsType(source, R.id.pk_baoji_gift_tip_tv, "field 'pkBaojiGiftTip'", TextView.class);
    target.pkBaojiTipTv = Utils.findRequiredViewAsType(source, R.id.pk_baoji_tip_tv, "field 'pkBaojiTipTv'", TextView.class);
    target.pkBaojiTimeTv = Utils.findRequiredViewAsType(source, R.id.pk_baoji_time_tv, "field 'pkBaojiTimeTv'", TextView.class);
    target.topLL = Utils.findRequiredViewAsType(source, R.id.pk_baoji_top_ll, "field 'topLL'", ViewGroup.class);
    target.pkBaojiIcon = Utils.findRequiredViewAsType(source, R.id.pk_baoji_icon, "field 'pkBaojiIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    PKBaojiView target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pkBaojiBg = null;
    target.pkBaojiGiftTip = null;
    target.pkBaojiTipTv = null;
    target.pkBaojiTimeTv = null;
    target.topLL = null;
    target.pkBaojiIcon = null;

    pkBaojiBgView.setOnClickListener(null);
    pkBaojiBgView = null;
  }
}
