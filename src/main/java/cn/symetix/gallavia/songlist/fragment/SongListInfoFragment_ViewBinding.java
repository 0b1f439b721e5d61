/*
 * Binds the info fragment's header and detail views from an inflated tree and connects two
 * debounced clicks: head_back runs close and head_right runs goEdit. Both clickable views are kept
 * in fields of their own so unbind can detach their listeners after the fragment's fields are
 * nulled. Unbind works once; target is cleared first, so a second call throws.
 */
package cn.symetix.gallavia.songlist.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class SongListInfoFragment_ViewBinding implements Unbinder {
  private SongListInfoFragment target;

  /**
   * Holds head_back's view until unbind, which needs it to remove the click listener.
   */
  private View headBackView;

  /**
   * Holds head_right's view for the same reason.
   */
  private View headRightView;

  public SongListInfoFragment_ViewBinding(final SongListInfoFragment target, View source) {
    this.target = target;

    View view;
    // head_layout is bound as a plain View; only its background colour is set.
    target.head_layout = Utils.findRequiredView(source, R.id.head_layout, "field 'head_layout'");
    // The description names both the field and the close method, so a missing head_back is
    // reported against both.
    view = Utils.findRequiredView(source, com.kuaiyuhudong.djshow.R.id.head_back, "field 'head_back' and method 'close'");
    target.head_back = Utils.castView(view, com.kuaiyuhudong.djshow.R.id.head_back, "field 'head_back'", ImageView.class);
    headBackView = view;
    // Debounced, so rapid repeat taps should not call close more than once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    // Same pattern as head_back: one lookup feeds both the typed field and the goEdit listener.
    view = Utils.findRequiredView(source, com.kuaiyuhudong.djshow.R.id.head_right, "field 'head_right' and method 'goEdit'");
    target.head_right = Utils.castView(view, com.kuaiyuhudong.djshow.R.id.head_right, "field 'head_right'", Button.class);
    headRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goEdit();
      }
    });
    target.head_title = Utils.findRequiredViewAsType(source, com.kuaiyuhudong.djshow.R.id.head_title, "field 'head_title'", TextView.class);
    target.iv_bg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'iv_bg'", ImageView.class);
    target.iv_cover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'iv_cover'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.iv_head_icon = Utils.findRequiredViewAsType(source, R.id.iv_head_icon, "field 'iv_head_icon'", ImageView.class);
    target.tv_username = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'tv_username'", TextView.class);
    target.tv_desc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tv_desc'", TextView.class);
  }

  @Override
  public void unbind() {
    // The field is copied and cleared before anything else, so a repeated unbind fails at the
    // check.
    SongListInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.head_layout = null;
    target.head_back = null;
    target.head_right = null;
    target.head_title = null;
    target.iv_bg = null;
    target.iv_cover = null;
    target.tv_title = null;
    target.iv_head_icon = null;
    target.tv_username = null;
    target.tv_desc = null;

    // Both anonymous listeners capture target, so removing them ends the views' hold on the
    // fragment.
    headBackView.setOnClickListener(null);
    headBackView = null;
    headRightView.setOnClickListener(null);
    headRightView = null;
  }
}
