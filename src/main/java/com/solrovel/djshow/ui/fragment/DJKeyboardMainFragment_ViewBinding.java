/*
 * Looks up the comment keyboard's views in the inflated layout, stores them in the fragment's
 * fields, and wires the seven tappable views to one shared handler; unbind undoes both. The
 * lookups are required, so a layout missing any of these ids fails here in the constructor instead
 * of leaving a null field. The binding needs the layout to exist when it is created, and unbind
 * may run only once, because a second call throws.
 */
package com.solrovel.djshow.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.solrovel.djshow.ui.soundeffect.DJNoScrollViewPager;

/**
 * Binds the comment keyboard's views from its inflated layout and routes the taps on its panel
 * icons and the send button to target.onViewClick, which tells them apart by the view.
 */
public class DJKeyboardMainFragment_ViewBinding implements Unbinder {
  private DJKeyboardMainFragment target;

  /**
   * The views that got a click listener, kept so unbind clears exactly the same set; their order
   * does not matter because onViewClick tells them apart by view.
   */
  private View[] clicked;

  public DJKeyboardMainFragment_ViewBinding(final DJKeyboardMainFragment target, View source) {
    this.target = target;

    target.ll_root_view = Utils.findRequiredViewAsType(source, R.id.ll_root_view, "field 'll_root_view'", LinearLayout.class);
    target.v_trans_bg = Utils.findRequiredView(source, R.id.v_trans_bg, "field 'v_trans_bg'");
    target.bar_edit_text = Utils.findRequiredViewAsType(source, R.id.bar_edit_text, "field 'bar_edit_text'", EditText.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_layout, "field 'viewPager'", DJNoScrollViewPager.class);
    target.rv_pic_and_video = Utils.findRequiredViewAsType(source, R.id.rv_pic_and_video, "field 'rv_pic_and_video'", RecyclerView.class);
    target.iv_emotion = Utils.findRequiredViewAsType(source, R.id.iv_emotion, "field 'iv_emotion'", ImageView.class);
    target.iv_gif = Utils.findRequiredViewAsType(source, R.id.iv_gif, "field 'iv_gif'", ImageView.class);
    target.iv_video = Utils.findRequiredViewAsType(source, R.id.iv_video, "field 'iv_video'", ImageView.class);
    target.iv_pic = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'iv_pic'", ImageView.class);
    target.iv_like = Utils.findRequiredViewAsType(source, R.id.iv_like, "field 'iv_like'", ImageView.class);
    target.iv_history = Utils.findRequiredViewAsType(source, R.id.iv_history, "field 'iv_history'", ImageView.class);
    target.bar_btn_send = Utils.findRequiredViewAsType(source, R.id.bar_btn_send, "field 'bar_btn_send'", Button.class);

    clicked = new View[]{target.iv_emotion, target.iv_gif, target.iv_video, target.iv_pic, target.iv_like,
        target.iv_history, target.bar_btn_send};
    for (View view : clicked) {
      // The debouncing listener ignores further taps until the main thread has run once after the
      // first, so a quick double tap on send reaches onViewClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClick(p0);
        }
      });
    }
  }

  @Override
  public void unbind() {
    DJKeyboardMainFragment target = this.target;
    // A second unbind throws instead of doing nothing, because target is cleared just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The listeners are removed before the fields are nulled, because each anonymous listener
    // holds the fragment, and leaving them set would keep it reachable from its views.
    for (View view : clicked) {
      view.setOnClickListener(null);
    }
    clicked = null;

    // Nulling the fields lets the views be collected while the fragment object itself lives on.
    target.ll_root_view = null;
    target.v_trans_bg = null;
    target.bar_edit_text = null;
    target.viewPager = null;
    target.rv_pic_and_video = null;
    target.iv_emotion = null;
    target.iv_gif = null;
    target.iv_video = null;
    target.iv_pic = null;
    target.iv_like = null;
    target.iv_history = null;
    target.bar_btn_send = null;
  }
}
