/*
 * Connects PhizFragment to its layout. The constructor looks up each required view by id, stores
 * it in the fragment's public fields, and attaches debounced click listeners that call deleteClick
 * and sendClick. unbind reverses this and may run only once; a second call throws
 * IllegalStateException.
 */
package cn.symetix.gallavia.input.phiz;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.google.android.material.tabs.TabLayout;

public class PhizFragment_ViewBinding implements Unbinder {
  private PhizFragment target;

  /**
   * Kept here so unbind can still remove the click listener after the fragment's field is cleared.
   */
  private View emojiBtnDeleteView;

  private View tvPhizSendView;

  public PhizFragment_ViewBinding(final PhizFragment target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpage, "field 'viewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.emoji_btn_delete, "field 'emoji_btn_delete' and method 'deleteClick'");
    target.emoji_btn_delete = view;
    emojiBtnDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_phiz_send, "field 'tv_phiz_send' and method 'sendClick'");
    target.tv_phiz_send = view;
    tvPhizSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendClick();
      }
    });
    target.v_line_send = Utils.findRequiredView(source, R.id.v_line_send, "field 'v_line_send'");
  }

  @Override
  public void unbind() {
    PhizFragment target = this.target;
    // target is set to null by the first unbind, which marks the bindings as cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tabLayout = null;
    target.emoji_btn_delete = null;
    target.tv_phiz_send = null;
    target.v_line_send = null;

    emojiBtnDeleteView.setOnClickListener(null);
    emojiBtnDeleteView = null;
    tvPhizSendView.setOnClickListener(null);
    tvPhizSendView = null;
  }
}
